/*
 * Resets a password by phone in two steps. Requesting a verification code starts a 60-second
 * countdown on the button and posts the phone number; the user then submits the code, new password
 * and phone. The code returned by the server is kept in the code field and compared locally before
 * submitting; if no code has arrived, the typed code goes to the server unchecked. isDaoClick,
 * shared between the click handler and MyCount, blocks repeat code requests until the countdown
 * finishes. A successful change posts to handler, which opens LoginActivity and closes this
 * screen.
 */
package cn.lorranor.MenKe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.RegisetBean;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.CommonUtils;

import com.alibaba.fastjson.JSONObject;

public class RevisePwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_verify, et_newpwd, et_phonenum;
	private Button btn_getverify;
	private Button btn_next;
	private MyCount mc;
	/**
	 * True while a countdown runs; it is set in onClick and cleared only in MyCount.onFinish.
	 */
	private boolean isDaoClick = false;
	/**
	 * Holds the code from the last successful send response; it stays null until then.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise);
		initTitleBarBack("修改密码");
		initView();
	}

	private void initView() {

		et_verify = (EditText) findViewById(R.id.revise_et_verify);
		et_newpwd = (EditText) findViewById(R.id.revise_et_newpwd);
		et_phonenum = (EditText) findViewById(R.id.revise_et_phonenum);
		btn_getverify = (Button) findViewById(R.id.revise_btn_getverify);
		btn_next = (Button) findViewById(R.id.revise_btn_next);
		btn_getverify.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.revise_btn_getverify:
			String phone = et_phonenum.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast(this, "亲，您还没输入手机号呢", Toast.LENGTH_SHORT);
			} else if (!CommonUtils.checkPhone(phone)) {
				showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
			} else {
				// Taps during the 60-second window do nothing here, though the validation toasts
				// above still show.
				if (isDaoClick == false) {
					isDaoClick = true;
					// The countdown runs 60,000 ms in 1,000 ms steps, so onTick relabels the
					// button about once a second.
					mc = new MyCount(1000 * 60, 1000);
					// The timer starts before the request, so the lockout holds even if the send
					// fails.
					mc.start();
					getVerify1();
				}
			}
			break;
		case R.id.revise_btn_next:
			String intput_verify = et_verify.getText().toString().trim();
			String intput_newpwd = et_newpwd.getText().toString().trim();
			String intput_phonenum = et_phonenum.getText().toString().trim();
			if ("".equals(intput_verify) || intput_verify == null) {
				showToast(this, "验证码不能为空", Toast.LENGTH_SHORT);
			} else if ("".equals(intput_newpwd) || intput_newpwd == null) {
				showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
			} else if ("".equals(intput_phonenum) || intput_phonenum == null) {
				showToast(this, "手机号码不能为空", Toast.LENGTH_SHORT);
			} else if (!CommonUtils.checkPhone(intput_phonenum)) {
				showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
			} else {
				// The local check runs only once a code has been received. With code null or
				// empty, findPasswoed is still called and the server decides. For example, a
				// received 1234 against a typed 1243 stops here.
				if (!TextUtils.isEmpty(code) && !code.equals(intput_verify)) {
					showToast(this, "验证码输入有误", Toast.LENGTH_SHORT);
				} else {
					findPasswoed(intput_phonenum, intput_verify, intput_newpwd);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends phone, code and password as strings. A reply whose RegisetBean reports success hands
	 * off to handler; any other parsed reply shows the wrong-code toast, and transport failures
	 * are ignored.
	 */
	private void findPasswoed(String intput_phonenum, String intput_verify,
			String intput_newpwd) {
		JSONObject json = new JSONObject();
		json.put("phone", String.valueOf(intput_phonenum));
		json.put("code", String.valueOf(intput_verify));
		json.put("password", String.valueOf(intput_newpwd));

		MyHttpClient.getInstance().postAsyncHttpClient(this,
				"https://api.menke.example/v1/user/changePassword", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						RegisetBean parseObject = JSONObject.parseObject(
								jsonString, RegisetBean.class);
						if (parseObject.isSuccess()) {
							// Navigation goes through handler; handleMessage ignores the message
							// contents.
							handler.sendEmptyMessage(0);
						} else {
							showToast(RevisePwdActivity.this, "验证码输入有误", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(String faileInfo) {

					}
				});
	}

	private void getVerify1() {
		JSONObject json = new JSONObject();
		// Reads the phone field again instead of reusing the value validated in onClick, so this
		// value is not trimmed.
		json.put("phone", String.valueOf(et_phonenum.getText().toString()));
		MyHttpClient.getInstance().postAsyncHttpClient(this,
				"https://api.menke.example/v1/user/sendRstPwVerCode", json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						RegisetBean parseObject = JSONObject.parseObject(
								jsonString, RegisetBean.class);
						if (parseObject.isSuccess()) {
							// Kept for the local comparison done in onClick.
							code = parseObject.getData().getCode();

						}
					}

					@Override
					public void onFailure(String faileInfo) {

					}
				});
	}

	/**
	 * Any message opens LoginActivity, shows a success toast and finishes this activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startActivity(new Intent(RevisePwdActivity.this,
					LoginActivity.class));
			Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	};

	/**
	 * Drives the button label during the lockout and ends the lockout.
	 */
	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables code requests and restores the original label.
			isDaoClick = false;
			btn_getverify.setText("获取验证码");

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated: 42,500 ms shows 42.
			btn_getverify.setText("获取验证码( " + (millisUntilFinished / 1000) + " )");
		}

	}
}
