/*
 * Shows a fixed layout under a back title bar, with no handling of its own.
 */
package cn.lorranor.MenKe.ui.me;

import android.os.Bundle;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

public class AdviceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		initTitleBarBack("意见反馈");
	}
}
