/*
 * Shows a fixed layout under a back title bar, with no handling of its own.
 */
package cn.lorranor.MenKe.ui.find;

import android.os.Bundle;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

public class CreateSpaceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_create);
		initTitleBarBack("创业空间");
	}
}
