/*
 * Runs the first registration step: phone, password, verification code and an optional promotion
 * code. The code button posts the phone number and starts a 60-second countdown, and the
 * iscountdown flag blocks repeat requests until the countdown ends or the server rejects the
 * number. Next checks the three required fields, posts the registration, and on success opens
 * PwdActivity with the phone, password and code it sent. The terms link opens AboutActivity with
 * the isXieYi flag.
 */
package cn.lorranor.MenKe.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.me.AboutActivity;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = null;
	private Button btn_countdown;
	private EditText et_phone, et_pwd, et_promotion, et_verifycode;// 手机、密码、推荐码、验证码
	private Context context;
	private MyCount myCount;
	private String message;
	/**
	 * True from a code request until the countdown finishes or the server says the phone already
	 * exists; while true, further taps on the code button do nothing.
	 */
	private boolean iscountdown = false;
	private Button btn_next;
	private TextView tv_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initTitleBarBack("注册新用户（1/2）");
		context = this;
		initView();
	}

	private void initView() {
		btn_next = (Button) findViewById(R.id.register_btn_next);
		et_phone = (EditText) findViewById(R.id.register_et_phone);
		// 获取验证码按钮
		btn_countdown = (Button) findViewById(R.id.register_btn_getverify);
		et_pwd = (EditText) findViewById(R.id.register_et_pwd);
		et_promotion = (EditText) findViewById(R.id.register_et_promotion);
		btn_countdown.setOnClickListener(this);
		et_verifycode = (EditText) findViewById(R.id.register_et_verify);
		// Saves the phone field's text as it stands when the view is first set up, under key
		// "phone" in the "phone" preferences file.
		SharedPreferences sPreferences = getSharedPreferences("phone", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		tv_register = (TextView) findViewById(R.id.tv_register);
		editor.putString("phone", et_phone.getText().toString());
		btn_next.setOnClickListener(this);
		editor.commit();
		tv_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.register_btn_getverify:
			if ("".equals(phone) || phone == null) {
				ToastUtil.show(mContext, "请填写手机号");
				return;
			}
			if (iscountdown) { // 倒计时中不再发送
				return;
			}
			getCode();
			iscountdown = true;
			// A timer can still be running when iscountdown was reset by an "already exists"
			// reply; cancelling it stops two timers from both rewriting the button label.
			if (myCount != null) { // 手机号已存在时倒计时还在走
				myCount.cancel();
			}
			// 60000 ms total with one tick per second.
			myCount = new MyCount(60000, 1000);
			myCount.start();
			break;
		case R.id.register_btn_next:
			if ("".equals(et_phone.getText().toString()) || et_phone.getText().toString() == null) {
				showToast(this, "手机号不能为空", Toast.LENGTH_SHORT);
			} else if ("".endsWith(et_verifycode.getText().toString().trim()) || et_verifycode.getText().toString() == null) {
				showToast(this, "验证码不能为空", Toast.LENGTH_SHORT);
			} else if ("".equals(et_pwd.getText().toString()) || et_pwd.getText().toString() == null) {
				showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
			} else {
				regisetUser();
			}
			break;
		case R.id.tv_register:
			Intent intent = new Intent(RegisterActivity.this, AboutActivity.class);
			intent.putExtra("isXieYi", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/***
	 * 获取验证码
	 */
	private void getCode() {
		JSONObject json = new JSONObject();

		json.put("phone", et_phone.getText().toString().trim());

		MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.app.example/v1/user/sendRegVerCode", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						try {

							org.json.JSONObject json = new org.json.JSONObject(jsonString);
							// Code "1" means the number is already registered; clearing
							// iscountdown lets the user request again for a new number at once.
							if (json.getString("code").equals("1")) {
								showToast(context, "手机号已存在，请从新输入", Toast.LENGTH_SHORT);
								iscountdown = false;
							} else {
								iscountdown = true;
								message = json.getString("message");
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = message;
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("ddd", faileInfo);
					}
				});
	}

	/***
	 * 注册用户
	 */
	private void regisetUser() {

		JSONObject json = new JSONObject();

		// The password is trimmed here, and this trimmed value is what later goes to PwdActivity.
		json.put("phone", String.valueOf(et_phone.getText().toString()));
		json.put("password", et_pwd.getText().toString().trim());
		json.put("code", et_verifycode.getText().toString().trim());
		json.put("promotion_code", et_promotion.getText().toString().trim());

		MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.app.example/v1/user/register", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						try {
							org.json.JSONObject jsonobject = new org.json.JSONObject(jsonString);

							if (jsonobject.getString("success").equals("true")) {
								Bundle bundle = new Bundle();
								// Values are read back from the request JSON, not the fields, so
								// PwdActivity gets exactly what the server accepted even if the
								// user edits the fields meanwhile.
								bundle.putString("phone", json.getString("phone"));
								bundle.putString("pwd", json.getString("password"));
								bundle.putString("verifycode", json.getString("code"));
								onIntent(context, PwdActivity.class, bundle);
							} else {
								showToast(context, jsonobject.getString("message"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						MKLoger.d(jsonString);
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.d(faileInfo);
					}
				});
	}

	/**
	 * 获取验证码按钮的倒计时
	 */
	private class MyCount extends CountDownTimer {
		/**
		 * Drives the code button's label; onFinish re-enables requests by clearing iscountdown.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			iscountdown = false;
			btn_countdown.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds, e.g. 45300 ms left shows "获取验证码( 45 )".
			btn_countdown.setText("获取验证码( " + millisUntilFinished / 1000 + " )");

		}

	}
}
