/*
 * Shows the project-detail screen: it inflates a fixed layout and passes its title to the
 * BaseActivity title-bar helper, with no data loading.
 */
package cn.lorranor.MenKe.ui.find;

import android.os.Bundle;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

public class DetailItemActivity extends BaseActivity{
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_detail_item);
	        initTitleBarBack("项目详情");
	    }
}
