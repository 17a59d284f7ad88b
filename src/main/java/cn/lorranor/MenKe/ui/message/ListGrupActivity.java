package cn.lorranor.MenKe.ui.message;

import android.os.Bundle;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

public class ListGrupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listgroup);
		initTitleBarBack("群聊");
	}
}
