/*
 * A loading dialog in the loadingDialogStyle theme that shows the message passed at construction.
 * The caller shows and dismisses it.
 */
package cn.lorranor.MenKe.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.lorranor.MenKe.R;

/**
 * 带提示文字的加载框
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        super(context, R.style.loadingDialogStyle);
        setContentView(R.layout.customprogressdialog);
        TextView tv_loadingmsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        tv_loadingmsg.setText(message);
    }
}
