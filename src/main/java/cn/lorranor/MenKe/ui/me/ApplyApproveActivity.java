/*
 * Shows the apply-approval layout. It extends plain Activity, so it gets none of the BaseActivity
 * title-bar setup.
 */
package cn.lorranor.MenKe.ui.me;

import android.app.Activity;
import android.os.Bundle;

import cn.lorranor.MenKe.R;

public class ApplyApproveActivity extends Activity {
   @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_apply_approve);
}
}
