package cn.lorranor.MenKe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseFragment;

/**
 * 消息页
 */
public class FragMessage extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}
}
