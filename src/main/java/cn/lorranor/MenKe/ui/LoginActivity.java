/*
 * Drives the login screen: it checks a phone number and password, posts them to the login
 * endpoint, and on success hands the parsed result to a Handler that decides where the user goes
 * next. A saved isIntoMain flag skips the form on later launches. After an activated login the
 * Handler starts three more asynchronous requests. One looks up a chat account and logs the chat
 * SDK in. One fetches the profile, which comes back to the Handler as message 1 and is stored
 * locally. The third uploads device info, once per app version code. ShareUtil preferences are the
 * shared state that links these steps and later launches.
 */
package cn.lorranor.MenKe.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.LoginBean;
import cn.lorranor.MenKe.beans.Profile;
import cn.lorranor.MenKe.beans.ProfileEntity;
import cn.lorranor.MenKe.beans.UserInfoEntity;
import cn.lorranor.MenKe.db.DbOpenHelper;
import cn.lorranor.MenKe.db.OtherBean;
import cn.lorranor.MenKe.db.OtherDao;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.SharedPresferences_storage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private EditText user_id, user_pwd;
	private ImageView login_verifyClear_1, login_verifyClear_2;
	private Button btn_login = null;
	UserInfoEntity info;
	private String input_user, input_pwd;
	private TextView tv_register, tv_findpwd;
	private ProfileEntity parseObject = null;
	private Profile profileInfo = null;
	private boolean ispwd;// 是否来源于修改密码界面
	private boolean isexit; // 是否需要退出程序
	/**
	 * Filled only by getPhoneInfo and read by SendPhoneInfo, so getPhoneInfo must run first for
	 * the upload to carry real values.
	 */
	private String imei, mtype, mtyb, androidVersion, screenSize;
	private int appVersionCode;
	/**
	 * Receives results posted from the network callbacks: what 0 carries a successful LoginBean,
	 * what 1 carries a Profile, and any other value is ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				LoginBean loginBean = (LoginBean) msg.obj;
				// An activated account goes to MainActivity with the follow-up requests started,
				// while a non-activated one goes to PwdActivity. In both cases the progress dialog
				// is reset and this activity finishes.
				if (loginBean.getData().isActivated()) {
					// Setting isIntoMain makes the next onCreate jump straight to MainActivity.
					ShareUtil.putData("isIntoMain", true);
					DbOpenHelper.getInstance(mContext).initDB();
					getHXUserInfo(context, input_user, input_pwd);// 根据账号密码获取环信账号
					ProfileGet("");
					int appCode = getAppCode(context);
					int isSendPhoneInfo = ShareUtil.getInt("isSendPhoneInfo");
					// isSendPhoneInfo holds the version code recorded by the last getPhoneInfo, so
					// device info is sent once per version. For example, with 5 stored and 6
					// installed it is sent and 6 is stored, and the next login compares 6 with 6
					// and skips it.
					if (appCode != isSendPhoneInfo) {
						getPhoneInfo();// 获取手机信息
						SendPhoneInfo();
						SharedPresferences_storage.isFirstEnter(context, 1);
					}

					// The requests above are asynchronous, so this activity may finish before they
					// complete.
					onIntent(context, MainActivity.class, null);
				} else {
					onIntent(context, PwdActivity.class, null);

				}
				resetProgress();
				LoginActivity.this.finish();
				break;
			case 1:
				// Saves the fetched profile through OtherDao and makes it the current owner;
				// curname is given the phone number, not the name.
				profileInfo = (Profile) msg.obj;
				OtherDao dao = new OtherDao(LoginActivity.this);
				OtherBean bean = new OtherBean();
				bean.setAvatar(profileInfo.getAvatar());
				bean.setName(profileInfo.getName());
				bean.setPhone(profileInfo.getPhone());
				bean.setUserid(profileInfo.getUserid());
				dao.add(bean);
				MainApplication.get().setCurOwner(profileInfo);

				ShareUtil.putData("curuid", profileInfo.getUserid());
				ShareUtil.putData("curname", profileInfo.getPhone());

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		// isLogin is written on every creation, before the isIntoMain check.
		ShareUtil.putData("isLogin", true);
		boolean isIntoMain = ShareUtil.getBoolean("isIntoMain");
		// A user who has already reached the main screen skips the form, and finish removes this
		// activity from the back stack.
		if (isIntoMain) {
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		} else {
			ispwd = getIntent().getBooleanExtra("ispwd", false);
			isexit = getIntent().getBooleanExtra("isexit", false);
			// 需要升级时弹出更新对话框
			if (MainApplication.get().upgrade) {
				MainApplication.get().mUpdateManager
						.showUpdateDialog(LoginActivity.this);
			}
			// 初始化头部
			initTitleBarBack("登录");

			// 初始化视图
			InitView();
			// 检查登录历史
			checkLoginHistory();
			// initOut also requires the exit extra to equal exit before it shows the dialog.
			if (isexit) {
				initOut();
			}
			// Arriving from the password screen, the saved phone and password override what
			// checkLoginHistory filled in, including the password when debug mode is off.
			if (ispwd) {
				String phone = ShareUtil.getString("phone");
				String password = ShareUtil.getString("password");
				user_id.setText(phone);
				user_pwd.setText(password);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 检查登录历史
	 */
	private void checkLoginHistory() {
		// Prefills the account from the username saved after the last successful login.
		String username = ShareUtil.getString("username");
		String pwd = ShareUtil.getString("password");
		if (!TextUtils.isEmpty(username)) {
			user_id.setText(username);
		}
		if (!TextUtils.isEmpty(pwd)) {
			// 仅调试模式下回显密码
			if (MKLoger.isDebug) {
				user_pwd.setText(pwd);
			}
		}
	}

	/**
	 * 处理退出程序时需要执行的逻辑
	 */
	private void initOut() {
		// 退出
		String out = getIntent().getStringExtra("exit");
		if ("exit".equals(out)) {
			new android.app.AlertDialog.Builder(this)
					.setTitle("门客提示")
					.setIcon(R.drawable.icon_app)
					.setMessage("您的账号已经在另一个设备上登录")
					.setPositiveButton("确定", null).show();
		}
	}

	private void InitView() {
		// 初始化进度对话框
		showpd("正在登录...");
		// 初始化控件
		btn_login = (Button) findViewById(R.id.login_btn_login);
		tv_register = (TextView) findViewById(R.id.login_tv_register);
		tv_findpwd = (TextView) findViewById(R.id.login_tv_findpwd);
		user_id = (EditText) findViewById(R.id.login_et_user);
		user_pwd = (EditText) findViewById(R.id.login_et_pwd);
		login_verifyClear_1 = (ImageView) findViewById(R.id.login_verifyClear_1);
		login_verifyClear_2 = (ImageView) findViewById(R.id.login_verifyClear_2);
		// Both fields share one watcher, which updates both clear icons on any edit.
		user_id.addTextChangedListener(mTextWatcher);
		user_pwd.addTextChangedListener(mTextWatcher);
		// 设置监听器
		btn_login.setOnClickListener(this);
		login_verifyClear_1.setOnClickListener(this);
		login_verifyClear_2.setOnClickListener(this);

		tv_findpwd.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 清空输入
		case R.id.login_verifyClear_1:
			user_id.setText("");
			break;
		case R.id.login_verifyClear_2:
			user_pwd.setText("");
			break;
		// 登录
		case R.id.login_btn_login:

			// Both inputs are trimmed, so entries made only of spaces count as empty. Checks run
			// in order: network, then empty account, then empty password, then phone format. The
			// dialog is shown and the request sent only when every check passes.
			input_user = user_id.getText().toString().trim();
			input_pwd = user_pwd.getText().toString().trim();
			if (!CommonUtils.isNetWorkConnected(this)) { // 检查网络
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(input_user) || null == input_user) {
					showToast(this, "账号不能为空", Toast.LENGTH_SHORT);
				} else if ("".equals(input_pwd) || null == input_user) {
					showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
				} else {
					// 校验手机号
					if (!CommonUtils.checkPhone(input_user)) {
						showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
						break;
					}
					pd.show();
					login(); // 登录请求
				}
			}

			break;
		// 注册
		case R.id.login_tv_register:
			// 跳转注册界面
			onIntent(this, RegisterActivity.class, null);
			break;
		// 修改密码
		case R.id.login_tv_findpwd:
			// 跳转忘记密码
			onIntent(this, RevisePwdActivity.class, null);
			break;
		default:
			break;
		}
	}

	private void login() {
		// 设置post请求
		JSONObject json = new JSONObject();
		json.put("phone", input_user); // 手机号
		json.put("password", input_pwd); // 密码
		// The request is asynchronous; its result arrives in the callbacks below.
		MyHttpClient.getInstance().postAsyncHttpClient(context,
				"https://api.loginapp.example/v1/user/login", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						// 从json中提取信息
						JSONObject obj = new JSONObject();
						MainApplication.get().setUserName(input_user);
						LoginBean loginBean = JSON.parseObject(jsonString,
								LoginBean.class);
						// Only the success flag in the parsed response counts. A rejected login
						// and a transport failure both reset the dialog but show different toasts.
						if (loginBean.isSuccess()) {

							// The username saved here is what checkLoginHistory prefills next
							// time.
							ShareUtil.putData("username", input_user);
							ShareUtil.putData("name", input_user);
							Message msg = Message.obtain();
							msg.what = 0;
							msg.obj = loginBean;
							// Posting to the Handler leaves navigation and the follow-up requests
							// to message 0.
							handler.sendMessage(msg);
						} else {
							resetProgress();
							Toast.makeText(context, "账号或者密码错误",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						Toast.makeText(context, "网络数据错误",
								Toast.LENGTH_SHORT).show();
						resetProgress();
					}

				});

		// Runs right after the request is queued, not after it succeeds, so user_phone holds the
		// last attempted number.
		ShareUtil.putData("user_phone", input_user);
	}

	/**
	 * 发送手机信息与服务器匹配
	 */
	private void SendPhoneInfo() {
		JSONObject json = new JSONObject();
		// A new UUID is generated on every upload and saved, so the stored uuid always matches the
		// last one sent.
		String uuid = UUID.randomUUID().toString();
		ShareUtil.putData("uuid", uuid);
		json.put("uuid", uuid);
		json.put("key1", mtype);
		json.put("key2", mtyb);
		json.put("key3", imei);
		json.put("key4", screenSize);
		json.put("key4", androidVersion);
		json.put("key4", appVersionCode);
		// The response is not read; both callbacks are empty.
		MyHttpClient.getInstance().postAsyncHttpClient(context,
				"https://api.loginapp.example/v1/misc/checkToken", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {

					}

					@Override
					public void onFailure(String faileInfo) {

					}
				});

	}

	/**
	 * 将登陆账号密码转换为环信账号密码
	 * 
	 * @param username
	 * @param password
	 */
	static void getHXUserInfo(Context context, final String username, final String password) {
		// Static, so it needs only a Context. It exchanges the app credentials for chat
		// credentials and, if the server reports success, logs the chat SDK in with them. Failures
		// are only logged or ignored, so the app login goes ahead regardless.
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		MyHttpClient.getInstance().getAsyncHttpClient(context,
				"https://api.loginapp.example/v1/im/getEasemobAccount", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {

						JSONObject obj = new JSONObject();
						LoginBean loginBean = JSON.parseObject(jsonString,
								LoginBean.class);
						if (loginBean.isSuccess()) {
							// These locals shadow the parameters, so the chat login and the saved
							// HXusername and HXpassword use the values the server returned.
							final String username = loginBean.getData()
									.getUsername();
							final String password = loginBean.getData()
									.getPassword();
							EMChatManager.getInstance().login(username,
									password, new EMCallBack() {

										@Override
										public void onSuccess() {
											MKLoger.i("zwq", "环信登录成功");
											ShareUtil.putData("HXusername",
													username);
											ShareUtil.putData("HXpassword",
													password);
											// Runs only after the chat login succeeds, so the
											// stored password is the chat one, not the login
											// password.
											MainApplication.get().setPassword(
													password);
										}

										@Override
										public void onProgress(int arg0,
												String arg1) {

										}

										@Override
										public void onError(int arg0,
												String arg1) {
											// Failures are only logged here; no retry is made and
											// the user is not told.
											MKLoger.i("zwq", "环信登录失败" + arg1.toString());

										}
									});
						}
					}

					@Override
					public void onFailure(String faileInfo) {

					}

				});
	}

	// 用户资料接口
	public void ProfileGet(String userid) {

		RequestParams params = new RequestParams();
		// On success the Profile is kept in profileInfo and also posted to the Handler as message
		// 1, where it is saved to the database and preferences.
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.loginapp.example/v1/user/getProfile", params,

				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {

						Log.d("jsonString", jsonString);

						parseObject = JSONObject.parseObject(jsonString,
								ProfileEntity.class);
						// When the response reports failure, nothing is posted and the current
						// owner is left unchanged.
						if (parseObject.isSuccess()) {
							profileInfo = parseObject.getData();

							Message msg = Message.obtain();
							msg.obj = profileInfo;
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(String faileInfo) {

					}

				});

	}

	/**
	 * 获取手机信息
	 */
	private void getPhoneInfo() {
		TelephonyManager mTm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = mTm.getDeviceId();
		mtype = android.os.Build.MODEL; // 手机型号
		mtyb = android.os.Build.BRAND;// 手机品牌
		androidVersion = android.os.Build.VERSION.RELEASE;// 手机当前版本
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Formed as width*height of the default display, for example 1080*1920.
		screenSize = width + "*" + height;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			appVersionCode = packInfo.versionCode;
			// Recording the version code here is what stops message 0 from sending device info
			// again until the app version changes.
			ShareUtil.putData("isSendPhoneInfo", appVersionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the installed version code, or 0 if the package lookup fails. As a side effect it
	 * saves the version name under VersionCode.
	 */
	static int getAppCode(Context context) {
		int firstappVersionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			firstappVersionCode = packInfo.versionCode;
			String VersionCode = packInfo.versionName;
			ShareUtil.putData("VersionCode", VersionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return firstappVersionCode;
	}

	public static String PHPSESSID = null;

	/**
	 * On any change to either field, each clear icon is shown when its field has text and hidden
	 * when it is empty, so tapping an icon to clear its field also hides that icon.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (user_id.getText().toString() != null
					&& !user_id.getText().toString().equals("")) {
				login_verifyClear_1.setVisibility(View.VISIBLE);
			} else {
				login_verifyClear_1.setVisibility(View.GONE);
			}
			if (user_pwd.getText().toString() != null
					&& !user_pwd.getText().toString().equals("")) {
				login_verifyClear_2.setVisibility(View.VISIBLE);
			} else {
				login_verifyClear_2.setVisibility(View.GONE);
			}
		}
	};
}
