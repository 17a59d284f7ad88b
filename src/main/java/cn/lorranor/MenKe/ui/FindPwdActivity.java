/*
 * Resets a forgotten password in two steps. Tapping the code button checks the phone number,
 * starts a 60-second countdown on that button and posts the number so the server sends a
 * verification code. Tapping next checks the code, new password and phone fields and posts all
 * three as JSON through a Volley queue. The isDaoClick flag and MyCount share state: the flag is
 * set when a countdown starts and cleared in onFinish, so at most one countdown runs at a time. A
 * successful reply closes the activity, and a refused one shows the server's message.
 */
package cn.lorranor.MenKe.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.CommonUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 类描述：找回密码
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 布局文件中的控件及全局变量
     */
    private EditText et_verify;
    private EditText et_newpwd;
    private EditText et_phonenum;
    private Button btn_getverify;
    private Button btn_next;
    /**
     * Countdown for the code button, created only when isDaoClick is false.
     */
    private MyCount mc;

    /**
     * Replaced by a new Volley queue on every findPwd call.
     */
    private RequestQueue requestQueue;
    private CountDownTimer timer;
    /**
     * True from the moment a countdown starts until MyCount.onFinish clears it; while it is true,
     * taps still request a code but do not start another countdown.
     */
    private boolean isDaoClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        initTitleBarBack("重置密码");
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        et_verify = (EditText) findViewById(R.id.findpwd_et_verify);
        et_newpwd = (EditText) findViewById(R.id.findpwd_et_newpwd);
        et_phonenum = (EditText) findViewById(R.id.findpwd_et_phonenum);

        btn_getverify = (Button) findViewById(R.id.findpwd_btn_getverify);
        btn_next = (Button) findViewById(R.id.findpwd_btn_next);
        btn_getverify.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpwd_btn_getverify:
                // The text is trimmed first, so a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(et_phonenum.getText().toString().trim())) {

                    Toast.makeText(FindPwdActivity.this, "亲,手机号不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else if (!CommonUtils.checkPhone(et_phonenum
                        .getText().toString().trim())) {

                    showToast(FindPwdActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);

                } else {
                    // The gate lets getVerify run on every valid tap while keeping a single
                    // countdown label.
                    if (!isDaoClick) {
                        isDaoClick = true;
                        // Runs 60,000 ms in total and ticks every 1,000 ms, so the label counts
                        // down about one second per tick.
                        mc = new MyCount(60 * 1000, 1000);
                        mc.start();

                    }
                    // Called on every tap that passes the phone checks, including taps during a
                    // running countdown.
                    getVerify();


                }
                break;
            case R.id.findpwd_btn_next:


                // Unlike the code-button branch, these values are not trimmed, so surrounding
                // spaces count toward the length check below.
                String intput_verify = et_verify.getText().toString();
                String intput_newpwd = et_newpwd.getText().toString();
                String intput_phonenum = et_phonenum.getText().toString();


                if ("".equals(intput_verify) || intput_verify == null) {
                    showToast(this, "验证码不能为空", Toast.LENGTH_SHORT);
                } else if ("".equals(intput_newpwd) || intput_newpwd == null) {
                    showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
                } else if ("".equals(intput_phonenum)
                        || intput_phonenum == null) {
                    showToast(this, "手机号码不能为空", Toast.LENGTH_SHORT);
                } else if (intput_phonenum.length() != 11) {
                    // Only the length is checked here, not CommonUtils.checkPhone, so any
                    // 11-character string reaches findPwd.
                    showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                } else {

                    // The activity closes once the server has accepted the new password.
                    findPwd(intput_phonenum, intput_verify, intput_newpwd);


                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerify() {
        // The body is a single field, phone, holding the trimmed number; both callbacks are empty,
        // so the user sees nothing about the outcome.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", (String.valueOf(et_phonenum.getText()
                                .toString())).trim());
        MyHttpClient.getInstance().postAsyncHttpClient(
                FindPwdActivity.this,  "https://api.service.example/v1/user/sendRstPwVerCode", jsonObject,
                new MyAsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(String faileInfo) {

                    }

                    @Override
                    public void onSuccess(String jsonString) {

                    }

        });

    }

    /**
     * 找回密码
     *
     * @param intput_phonenum
     * @param intput_verify
     * @param intput_newpwd
     */
    private void findPwd(String intput_phonenum, String intput_verify,
                         String intput_newpwd) {

        // A new queue is built on each submit, and the field keeps only the latest one.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // This is the org.json type rather than the fastjson one used in getVerify, because
        // JsonObjectRequest takes an org.json body.
        final org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("phone", String.valueOf(intput_phonenum));
            params.put("code", String.valueOf(intput_verify));
            params.put("password", String.valueOf(intput_newpwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                MyHttpClient.toServer("https://api.service.example/v1/user/changePassword"), params,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject arg0) {

                        System.out.println("++++++++++++++" + arg0);
                        // optBoolean yields false when success is missing or not a boolean, so
                        // such a reply falls to the toast; optString gives an empty string when
                        // message is missing.
                        if (arg0.optBoolean("success")) {
                            finish();
                        } else {
                            showToast(FindPwdActivity.this, arg0.optString("message"), Toast.LENGTH_SHORT);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Every Volley failure, such as no network, a timeout, an error status or an
                // unparsable body, shows the same toast.
                showToast(FindPwdActivity.this, "网络数据错误", Toast.LENGTH_SHORT);
            }
        }) {

            // 设置请求头为json
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Overriding getHeaders replaces Volley's default request headers with this single
                // JSON content type.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        requestQueue.add(jsonObjReq);

    }

    /**
     * 构造内部类计时器
     *
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets the next valid tap start a fresh countdown, and the label
            // goes back to its idle text.
            isDaoClick = false;
            btn_getverify.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 45,300 ms left shows 45.
            btn_getverify.setText("获取验证码( " + (millisUntilFinished / 1000) + " )");
        }
    }

}
