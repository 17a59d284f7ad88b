/*
 * Decides whether a newer app version exists and shows the update prompt as a separate step.
 * checkVersion compares the server version given at construction with CommonUtils.getVersionCode
 * and only records the answer in MainApplication.upgrade. showUpdateDialog, called later with a
 * current Context, builds a dialog that only its two buttons can close. Both buttons set
 * MainApplication.beforbk. The confirm button also starts NotificationUpdateActivity and marks the
 * application as downloading. The download link sits in a public static field, so other classes
 * can read it without an instance.
 */
package cn.lorranor.MenKe.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.utils.CommonUtils;

public class DownUpdateManager {

    private Context mContext;

    private static final String TAG = "DownUpdateManager";
    private MainApplication app = null;
    //版本标识
    private int up_sversion = 0;
    //更新的内容
    private String up_msg = "";
    //更新链接
    public static String up_url = "";
    //版本号字符串
    private String version_string = "";
    private Dialog mDialog;

    public DownUpdateManager(Context context, String version_string, String up_url, int up_sversion, String up_msg) {
        this.mContext = context;
        // Writing through this still sets the static field, so each new manager replaces the link
        // for every reader.
        this.up_url = up_url;
        this.up_sversion = up_sversion;
        this.up_msg = up_msg;
        this.version_string = version_string;
        app = MainApplication.get();
    }

    /**
     * 检查软件是否有更新版
     */
    public void checkVersion() {
        // Any exception from the version lookup is logged and leaves upgrade at its previous
        // value.
        try {
            if (isUpdate(up_sversion)) {
                MainApplication.get().upgrade = true;
            } else {
                MainApplication.get().upgrade = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "版本更新异常");
            e.printStackTrace();
        }
    }

    // 显示版本更新通知对话框
    public void showUpdateDialog(Context mContext) {
        // The context passed here replaces the constructor's one. Both the dialog and the confirm
        // button's startActivity use it, and showing a Dialog needs an Activity-based context.
        this.mContext = mContext;
        showNoticeDialog(version_string, up_url, up_sversion, up_msg);
    }

    // 检查服务器上的apk版本是否有更新。
    private boolean isUpdate(int version) throws Exception {
        int versionCode = CommonUtils.getVersionCode();
        if (version > versionCode)
            return true;
        return false;
    }

    private void showNoticeDialog(String version_string, String up_url, int up_sversion, String up_msg) {
        mDialog = new Dialog(mContext,R.style.loadingDialogStyle);
        View views = View.inflate(mContext, R.layout.update_version,null);
        mDialog.setContentView(views);
        TextView update_message = (TextView)views.findViewById(R.id.update_message);
        TextView update_version_string = (TextView)views.findViewById(R.id.update_version_string);
        update_version_string.setText("发现新版本 :"+version_string);
        Button btn_update_cancel = (Button)views.findViewById(R.id.btn_update_cancel);
        btn_update_cancel.setText("以后再说");
        Button btn_update_ok = (Button)views.findViewById(R.id.btn_update_ok);
        btn_update_ok.setText("现在更新");
        update_message.setText(up_msg);
        // Together with setCanceledOnTouchOutside(false), this stops the back key and outside taps
        // from closing the dialog.
        mDialog.setCancelable(false);

        btn_update_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity starts from the dialog's context before the download flag is set
                // and the dialog is dismissed.
                Intent it = new Intent(mContext, NotificationUpdateActivity.class);
                mContext.startActivity(it);
                app.setDownload(true);
                MainApplication.get().beforbk = true;
                mDialog.dismiss();
            }
        });
        btn_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                MainApplication.get().beforbk = true;
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
