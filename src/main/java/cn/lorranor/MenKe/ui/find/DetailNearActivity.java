/*
 * Shows the detail screen that a tap in the nearby-activities list opens: it inflates a fixed
 * layout and sets its title through the BaseActivity helper.
 */
package cn.lorranor.MenKe.ui.find;

import android.os.Bundle;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

public class DetailNearActivity extends BaseActivity{
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_detal_near);
	        initTitleBarBack("活动详情");
	    }
}
