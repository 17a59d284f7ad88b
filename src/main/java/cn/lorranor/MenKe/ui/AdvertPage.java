/*
 * Splash screen that counts down four seconds and then opens the login screen, while it shows a
 * splash image described by the server. getData requests the splash info, parses it into a
 * ShanPingBean and passes it to handler. The handler shows a bundled image when the URL is empty,
 * or a locally saved copy when ImageUtils reports one. Otherwise it deletes the file whose path is
 * read from the splash text file, downloads the new image and saves it when loading completes. The
 * logo is made visible only in the cached-copy branch.
 */
package cn.lorranor.MenKe.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.ShanPingBean;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.ImageUtils;
import cn.lorranor.MenKe.utils.MKLoger;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdvertPage extends BaseActivity {

	private Context context;
	private TextView tv_time;
	private CountDownTimer timer;
	private ShanPingBean shanPingBean = null;
	private ImageView advert_iv_icon;
	private ImageView advert_iv_logo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_page);
		context = this;
		initView();
		getData();
	}
	/**
	 * Created with the activity, so messages are handled on the UI thread; msg.obj must be the
	 * ShanPingBean posted from getData's success callback.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			shanPingBean = (ShanPingBean) msg.obj;
			final String url = shanPingBean.getData().getSplash_url();
			final String localtext = "/storage/emulated/0/menker/splash.txt";
			if (TextUtils.isEmpty(url)) {
				advert_iv_icon.setImageResource(R.drawable.loading_advert);
				advert_iv_logo.setVisibility(View.GONE);
			} else {
				final String filename = url.substring(url.lastIndexOf("/") + 1,
						url.lastIndexOf("."));
				
				boolean isCached = ImageUtils.getLocalImageUrl(filename);
				if (isCached) {
					// The cached copy is always looked up as a .jpg under the menker directory,
					// whatever extension the URL had.
					String localurl = "file:///storage/emulated/0/menker/"+filename+".jpg";
					ImageLoader.getInstance().displayImage(localurl, advert_iv_icon, options);
					advert_iv_logo.setVisibility(View.VISIBLE);
				}else {
					// 删除之前保存的闪屏图片
					
					String imageUrl = CommonUtils.readTxtFile(localtext);
					// The path to delete comes from the text file at localtext, read just above.
					CommonUtils.deleteFile(imageUrl);
					ImageLoader.getInstance().displayImage(url, advert_iv_icon, options,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
									// 保存下载好的图片并记录其路径
									String localurl = ImageUtils.saveBitmap1(loadedImage, filename);
									// The path returned by saveBitmap1 is handed to write2File,
									// and the logo is hidden over the freshly downloaded image.
									CommonUtils.write2File(localurl);
									MKLoger.i("ddddd", localurl);
									advert_iv_logo.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});}

			}

		}

	};

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("device_type", "android");
		MyHttpClient.getInstance().getAsyncHttpClient(
				mContext,
				"https://api.demo.example/v1/misc/getAppSplash",
				params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {

						// Parsing happens in the HTTP callback; the view updates are left to
						// handler.
						shanPingBean = JSONObject.parseObject(jsonString,
								ShanPingBean.class);
						Message msg = Message.obtain();
						msg.obj = shanPingBean;
						handler.sendMessage(msg);
					}

					// On failure nothing changes, so the image from the layout stays in place.
					@Override
					public void onFailure(String faileInfo) {

					}
				});
	}

	private void initView() {
		tv_time = (TextView) findViewById(R.id.advert_tv_time);
		advert_iv_icon = (ImageView) findViewById(R.id.advert_iv_icon);
		advert_iv_logo = (ImageView) findViewById(R.id.advert_iv_logo);

		// Counts down 4000 ms in 1000 ms steps; the label shows whole seconds by integer division,
		// e.g. 2999 ms remaining shows "2".
		timer = new CountDownTimer(4000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				getData();
				tv_time.setText(millisUntilFinished / 1000 + "");

			}

			@Override
			public void onFinish() {
				// Finishing after starting the login screen keeps the back button from returning
				// to the splash.
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			}
		};
		timer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 提前离开闪屏时不再打开登录界面
		timer.cancel();
	}

}
