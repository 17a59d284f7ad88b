/*
 * Base activity that screens can extend for shared lifecycle work and dialog helpers. onCreate
 * stores the activity as mContext and registers it with MainApplication. onResume and onPause
 * report to Umeng analytics, and onResume also shows a toast when NetUtils finds no network. The
 * loading, edit and exit dialogs share the single mDialog slot, so opening one drops the reference
 * to whatever was there, and dismissDialog clears it. Each instance also builds a configured Qiniu
 * UploadManager, and the static onStartAnim and onFinishAnim apply slide transitions.
 */
package cn.lorranor.MenKe.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.utils.BottomDialog;
import cn.lorranor.MenKe.utils.CommentDialog;
import cn.lorranor.MenKe.utils.CustomProgressDialog;

import com.easemob.util.NetUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.Zone;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * Activity基类
 */
public class BaseHomeActivity extends FragmentActivity {

	/**
	 * Single slot shared by initDailog, initDialogEdit, initDialogExit and dismissDialog;
	 * whichever ran last owns it, and the cancel buttons act on whatever dialog is held here at
	 * click time.
	 */
	public Dialog mDialog = null;
	/**
	 * Set only in onCreate, so helpers that use it (showpd, isNetwork, the dialog getters) must
	 * run after onCreate.
	 */
	protected Context mContext = null;
	private CommentDialog commentDialog;
	private BottomDialog bottomDialog;
	private Intent intent;
	protected CustomProgressDialog pd;
	/**
	 * With these values an upload larger than 512 KB is sent in 256 KB pieces; a 1 MB file goes as
	 * 1,048,576 / 262,144 = 4 pieces, while a 300 KB file goes in one request.
	 */
	private com.qiniu.android.storage.Configuration config = new com.qiniu.android.storage.Configuration.Builder()
			.chunkSize(256 * 1024)  //分片上传时，每片的大小
			.putThreshhold(512 * 1024)  // 启用分片上传阀值
			.connectTimeout(10) // 链接超时（秒）
			.responseTimeout(60) // 服务器响应超时（秒）
			.zone(Zone.zone0) // 设置区域
			.build();
	protected UploadManager qiNiuUploadManager = new UploadManager(config);
	/**
	 * Call right after finish() so the closing screen uses the right-slide animations; any
	 * exception is ignored.
	 */
	public static void onFinishAnim(Activity context) {
		try {
			context.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a fresh non-cancelable progress dialog with the given title and stores it in pd but
	 * does not show it; showing is left to the caller, and resetProgress dismisses it.
	 */
	public void showpd(String title) {
		if (pd != null) {
			pd = null;
		}
		pd = new CustomProgressDialog(mContext, title);
		pd.setCancelable(false);
	}
	/**
	 * 是否为当前用户
	 * @param uid 用户id
	 */
	public boolean isCurUser(int uid){
		// Compares as strings: uid 42 becomes "42" and matches only if the stored current-user id
		// is exactly "42".
		if (ShareUtil.getString(Constant.CURUID).equals(String.valueOf(uid))){
			return true;
		}else{
			return false;
		}
	}

	protected void resetProgress() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * 显示加载中的dialog
	 */
	public void initDailog() {
		// Builds a new loading dialog only when none is held or the held one is hidden, so
		// repeated calls while loading leave one dialog on screen, not a stack.
		if (mDialog == null || !mDialog.isShowing()) {
			try {
				mDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.my_dialog_refresh, null);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setContentView(diaView);
				mDialog.show();
			} catch (Exception e) {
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
				// Clearing the reference makes the next initDailog build a fresh dialog instead of
				// reusing a dismissed one.
				mDialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		MainApplication.get().addActivity(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// When offline, the progress dialog is made cancelable so the user can close it with back
		// rather than wait on a request that cannot finish.
		if (!isNetwork()) {
			if (pd != null)
				pd.setCancelable(true);
			Toast.makeText(mContext, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isNetwork() {
		return NetUtils.hasNetwork(mContext);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	

	@SuppressWarnings("deprecation")
	public Button initDialogEdit() {
		// Replaces mDialog without dismissing any dialog already showing; the cancel button is
		// wired to cancel whatever mDialog holds and is returned to the caller.
		mDialog = new Dialog(this, R.style.DialogStyle_black);
		View diaView = LayoutInflater.from(this).inflate(
				R.layout.dialog_home_edit, null);
		Button btn_report;
		Button btn_shielding;
		Button btn_shieldingall;
		Button btn_cancel;
		btn_report = (Button) diaView.findViewById(R.id.report_btn_report);
		btn_shielding = (Button) diaView
				.findViewById(R.id.report_btn_shielding);

		btn_shieldingall = (Button) diaView
				.findViewById(R.id.report_btn_shieldingall);
		btn_cancel = (Button) diaView.findViewById(R.id.btn_cancel);
		btn_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		
		btn_shielding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		btn_shieldingall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		mDialog.setContentView(diaView);
		mDialog.show();
		return btn_cancel;
	}

	public Button initDialogExit(String title) {
		Button btnCancel = null;
		Button btnOK = null;
		// Returns null when the activity is finishing, so callers must check the result before
		// using it.
		if (isFinishing()) {
			return btnOK;

		} else {
			try {
				// Any existing dialog is closed first so only one exit dialog is on screen.
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					mDialog = null;
				}
				mDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.dialog_exit, null);
				TextView textView = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				textView.setText(title);
				LinearLayout layout = (LinearLayout) diaView
						.findViewById(R.id.but_layout);
				layout.setVisibility(View.VISIBLE);
				Button but_centre = (Button) diaView
						.findViewById(R.id.btn_centre);
				// Hiding the centre button and showing OK gives a two-button cancel/OK
				// confirmation.
				but_centre.setVisibility(View.GONE);
				btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
				btnOK = (Button) diaView.findViewById(R.id.btn_ok);
				btnOK.setVisibility(View.VISIBLE);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (mDialog != null) {
							mDialog.cancel();
						}
					}

				});
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setContentView(diaView);
				mDialog.show();
			} catch (Exception e) {
			}

		}
		// The OK button comes back with no listener, and the caller attaches the confirm action,
		// while cancel already closes the dialog; if building failed, the exception was swallowed
		// and this can be null.
		return btnOK;
	}

	public void dealNetworkChange(boolean state) {

	}

	/**
	 * Call right after startActivity so the new screen uses the left-slide animations.
	 */
	public static void onStartAnim(Activity context) {
		try {
			context.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} catch (Exception e) {
		}
	}

	public CommentDialog getCommentDialog() {
		// Each call builds a new comment dialog and overwrites the field, so its cancel button
		// closes the instance held at click time; touching outside does not dismiss it.
		commentDialog = new CommentDialog(mContext, R.style.loadingDialogStyle);
		commentDialog.getCommentCancle().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (commentDialog != null) {
							commentDialog.cancel();
						}
					}
				});
		commentDialog.setCanceledOnTouchOutside(false);

		return commentDialog;
	}

	public BottomDialog getBottomDailog() {
		// Works like getCommentDialog, except that tapping outside this bottom dialog does dismiss
		// it.
		bottomDialog = new BottomDialog(mContext, R.style.DialogStyle_black);
		bottomDialog.getBottonDialogCancel().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (bottomDialog != null) {
							bottomDialog.cancel();
						}
					}
				});
		bottomDialog.setCanceledOnTouchOutside(true);

		return bottomDialog;
	}
}
