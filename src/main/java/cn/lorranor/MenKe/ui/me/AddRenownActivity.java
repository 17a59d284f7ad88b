/*
 * Shows the screen for raising renown: it inflates a fixed layout and sets its title through the
 * BaseActivity title-bar helper.
 */
package cn.lorranor.MenKe.ui.me;

import android.os.Bundle;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;

public class AddRenownActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_add_renown);
        initTitleBarBack("提升名望");
    }
}
