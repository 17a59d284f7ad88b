/*
 * Base screen class that registers each screen with MainApplication so that exit and logout can
 * finish it, and reports pause and resume to Umeng analytics. It holds four image-loading option
 * sets that subclasses pass to the image loader. It also builds the shared title bar variants,
 * manages a single loading dialog stored in the inherited mDialog, and shows text through one
 * Toast shared by all screens. The title bar methods look up fixed view ids, so they must be
 * called after a layout containing those ids has been set.
 */
package cn.lorranor.MenKe.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.ui.SearchActivity;
import cn.lorranor.MenKe.ui.find.CreateHundredActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends BaseHomeActivity {
	/**
	 * The same placeholder is shown while loading, for an empty URI and on failure; RGB_565 uses 2
	 * bytes per pixel instead of 4, so a 100x100 image takes 20,000 bytes rather than 40,000.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_nohead).showImageForEmptyUri(R.drawable.loading_nohead)
			.showImageOnFail(R.drawable.loading_nohead).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.resetViewBeforeLoading(false).considerExifParams(true).build();
	/**
	 * The corner radius is 110 pixels, so a square image up to 220 pixels wide comes out fully
	 * round; it uses the circular placeholder.
	 */
	public DisplayImageOptions options_circle = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_nohead_circle).showImageForEmptyUri(R.drawable.loading_nohead_circle)
			.showImageOnFail(R.drawable.loading_nohead_circle).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(110))
			.considerExifParams(true).build();
	public DisplayImageOptions options_nopic = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_longding_icon).showImageForEmptyUri(R.drawable.image_longding_icon)
			.showImageOnFail(R.drawable.image_longding_icon).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.resetViewBeforeLoading(false).considerExifParams(true).build();
	/**
	 * Uses the square placeholder but rounds corners by only 20 pixels, for small avatars.
	 */
	public DisplayImageOptions options_circle_little = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_nohead).showImageForEmptyUri(R.drawable.loading_nohead)
			.showImageOnFail(R.drawable.loading_nohead).displayer(new RoundedBitmapDisplayer(20)).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.resetViewBeforeLoading(false).considerExifParams(true).build();
	/**
	 * Static, so every screen reuses one Toast and a new call replaces the text on screen instead
	 * of queueing another toast.
	 */
	private static Toast mToast = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.get().addActivity(this);
	}

	private Intent intent;

	private LinearLayout lin_back;

	/**
	 * Here the back area opens SearchActivity instead of closing the screen, and the search icon
	 * gets no click listener.
	 */
	public void initTitleBarSearch(String title) {
		ImageView iv_title_search = (ImageView) findViewById(R.id.iv_tite_serach);
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		tv_show.setText(title);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		
			iv_title_search.setImageResource(R.drawable.search_pre_bg);
			lin_back.setVisibility(View.VISIBLE);
			lin_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					onIntent(getApplicationContext(), SearchActivity.class,
							null);

				}
			});
		
	}

	@Override
	public void initDailog() {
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

	@Override
	public void dismissDialog() {
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
		} catch (Exception e) {

		}
	}

	// 隐藏软键盘
	public void hideSoftInputView() {
		// Hides the keyboard only when the window is not already set to hidden and some view has
		// focus, since the window token comes from the focused view.
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE));
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	/**
	 * Unlike initTitleBarSearch, back finishes the screen, the search icon opens SearchActivity,
	 * and the icon is set as a background rather than an image.
	 */
	public void initTitleBarSearchBack(String title) {
		ImageView iv_title_search = (ImageView) findViewById(R.id.iv_tite_serach);
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		tv_show.setText(title);
		
			iv_title_search.setBackgroundResource(R.drawable.search_pre_bg);
			lin_back = (LinearLayout) findViewById(R.id.lin_back);
			lin_back.setVisibility(View.VISIBLE);
			lin_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			iv_title_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					onIntent(getApplicationContext(), SearchActivity.class,
							null);
				}
			});
		
	}

	/**
	 * Hides the search icon and shows orange right-hand text. The back area opens
	 * CreateHundredActivity, and the right-hand text gets no click listener here.
	 */
	public void initTitleRightText(String title, String rightText) {
		ImageView iv_title_search = (ImageView) findViewById(R.id.iv_tite_serach);
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		TextView tv_righ = (TextView) findViewById(R.id.tv_tite_right);
		tv_show.setText(title);
	
			iv_title_search.setVisibility(View.GONE);
			lin_back = (LinearLayout) findViewById(R.id.lin_back);
			lin_back.setVisibility(View.VISIBLE);
			tv_righ.setText(rightText);
			tv_righ.setVisibility(View.VISIBLE);
			tv_righ.setTextColor(getResources().getColor(R.color.orange));
			lin_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					onIntent(getApplicationContext(),
							CreateHundredActivity.class, null);

				}
			});
		
	}

	public void initTitleBarBack(String title) {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		tv_show.setText(title);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Extras are copied only when mBundle is non-null. startActivity is this activity's own, so an
	 * application Context passed in still needs no NEW_TASK flag.
	 */
	public void onIntent(Context context, Class<?> mClass, Bundle mBundle) {
		intent = new Intent(context, mClass);
		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		startActivity(intent);
	}

	/**
	 * Does nothing for a null context. The first call creates the Toast and later calls reuse it,
	 * so showToast(a, "A", SHORT) followed by showToast(b, "B", LONG) shows a single Toast reading
	 * B with the long duration.
	 */
	public static void showToast(Context context, String text, int duration) {
		if (context != null) {
			if (mToast == null) {
				mToast = Toast.makeText(context, text, duration);
			} else {
				mToast.setText(text);
				mToast.setDuration(duration);
			}
			mToast.show();
		}
	}

}
