/*
 * Shared helpers for fragments: one loading dialog kept in mDialog, image-loader options for round
 * avatars, launching an activity with optional extras, a network check and short toasts.
 * initDailog and dismissDialog work as a pair on mDialog. initDailog shows a dialog only when none
 * is showing. dismissDialog hides it and clears the field, so the next initDailog builds a fresh
 * one. Every helper goes through getActivity(), so it relies on the fragment being attached.
 */
package cn.lorranor.MenKe.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.lorranor.MenKe.R;

import com.easemob.util.NetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Fragment基类：加载框、跳转、网络判断、Toast，与BaseActivity相同
 */
public class BaseFragment extends Fragment {

    /**
     * Shared by initDailog and dismissDialog; null means no loading dialog is tracked.
     */
    public Dialog mDialog = null;

    /**
     * The same placeholder shows while loading, for an empty URI and on failure. Images are cached
     * in memory and on disk and decoded as RGB_565, which uses half the memory of ARGB_8888.
     * RoundedBitmapDisplayer(110) rounds the corners with a 110-pixel radius.
     */
    public DisplayImageOptions options_circle = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_nohead_circle).showImageForEmptyUri(R.drawable.loading_nohead_circle)
            .showImageOnFail(R.drawable.loading_nohead_circle).cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(110))
            .considerExifParams(true).build();

    /**
     * 跳转，mBundle为null时不带参数
     */
    public void onIntent(Context context, Class<?> mClass, Bundle mBundle) {
        Intent intent = new Intent(context, mClass);
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        startActivity(intent);
    }

    public boolean isNetwork() {
        return NetUtils.hasNetwork(getActivity());
    }

    /**
     * 显示加载中的dialog
     */
    public void initDailog() {
        // Skips creating another dialog while one is already showing, so repeated calls do not
        // stack dialogs.
        if (mDialog == null || !mDialog.isShowing()) {
            try {
                mDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.my_dialog_refresh, null);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setContentView(diaView);
                mDialog.show();
            } catch (Exception e) {
                // Any failure while building or showing the dialog is only printed, and the
                // fragment carries on without a dialog.
                e.printStackTrace();
            }
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Clearing the field even after a dismiss makes the next initDailog take the
                // create branch.
                mDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
