/*
 * Entry screen that sends the user to the login or register screen through BaseActivity.onIntent.
 * The back key is taken over: a first press shows a hint and records the time, and a second press
 * within two seconds calls MainApplication's logout(false).
 */
package cn.lorranor.MenKe.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseActivity;

public class FirstLoginActivity extends BaseActivity implements View.OnClickListener{
    /** 布局文件中的控件及全局变量 */
    private Button btn_login;
    private Button btn_register;
    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press always
     * shows the hint.
     */
    private long mExitTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);
        initView();
    }

    private void initView(){
        btn_login = (Button) findViewById(R.id.firstlogin_btn_login);
        btn_register = (Button) findViewById(R.id.firstlogin_btn_register);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // E.g. a press at t and another at t+1,500 gives 1,500, not over 2,000, so the app
            // logs out; a second press at t+2,500 shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();

            } else {
                // Only on API levels above 7 does the second press call logout(false).
                if (Build.VERSION.SDK_INT > 7) {//程序退出
                    MainApplication.get().logout(false);
                }
            }
            // The back key is consumed on both paths, so the default handling never closes this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.firstlogin_btn_login:
                onIntent(FirstLoginActivity.this, LoginActivity.class, null);
                break;
            case R.id.firstlogin_btn_register:
                onIntent(FirstLoginActivity.this, RegisterActivity.class, null);
                break;
        }
    }
}
