/*
 * Lets the user create a baijia or, when the "bianji" extra is true, edit one passed in as a
 * serialized BaiJiaListBean whose name, slogan, introduction and industry prefill the form.
 * Tapping the industry field opens TabsActivity, and the picked tags come back through onNewIntent
 * into the tabs field. The right-hand title button runs onClick. In create mode it checks every
 * field before initNetData posts JSON to the create URL; in edit mode it posts to the update URL.
 * A successful reply puts the returned bean into the result intent and closes the screen.
 */
package cn.lorranor.MenKe.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.BaiJiaListBean;
import cn.lorranor.MenKe.beans.CreateBaijia;
import cn.lorranor.MenKe.beans.EditBaijiaBean;
import cn.lorranor.MenKe.ui.TabsActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.json.JSONException;

public class CreateHundredActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_name;
	private EditText et_slogan;
	private TextView et_industry;
	private EditText et_introduce;
	private CreateBaijia baijia = null;
	private CreateBaijia.CreateBean createBean = null;
	/**
	 * Industries picked in TabsActivity; null until one arrives through onNewIntent, and only the
	 * first entry is ever sent.
	 */
	private ArrayList<String> tabs = null;
	/**
	 * True in edit mode; it chooses the title texts, the validation path and the target URL.
	 */
	private boolean bianji;
	/** 编辑的百家 */
	private BaiJiaListBean baiJiaListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_create_hundred);
		bianji = getIntent().getBooleanExtra("bianji", false);
		initView();
		initTitle();
		if (bianji) {
			// Edit mode expects this extra to be present; the prefilled text counts as input, so
			// fields left unchanged are still sent back as they are.
			baiJiaListBean = (BaiJiaListBean) getIntent().getSerializableExtra("BaiJiaListBean");
			et_name.setText(baiJiaListBean.getName());
			et_slogan.setText(baiJiaListBean.getSlogan());
			et_introduce.setText(baiJiaListBean.getIntroduction());
			et_industry.setText(baiJiaListBean.getIndustry());
		}
	}

	// 网络访问，参数是创建百家的名称，口号，简介，行业。
	private void initNetData(String name, String slogan, String introduction,
			ArrayList<String> industry) {
		JSONObject jsonObject = new JSONObject();
		String url = null;
		if (bianji) {
			url = "https://api.menke.example/v1/baijia/update";
			// Edit requests carry the id plus only those fields that are non-empty.
			jsonObject.put("baijiaid", baiJiaListBean.getBaijiaid());
			// This check reads the industry text view, but the industry value sent comes only from
			// tabs, so a prefilled industry that was not picked again is left out of the body.
			if (TextUtils.isEmpty(name) && TextUtils.isEmpty(slogan)
					&& TextUtils.isEmpty(introduction)
					&& TextUtils.isEmpty(et_industry.getText().toString().trim())) {
				showToast(mContext, "亲，写点东西吧...",
						Toast.LENGTH_SHORT);
				return;
			}
			if (!TextUtils.isEmpty(name)) {
				jsonObject.put("name", name);
			}
			if (!TextUtils.isEmpty(slogan)) {
				jsonObject.put("slogan", slogan);
			}
			if (!TextUtils.isEmpty(introduction)) {
				jsonObject.put("introduction", introduction);
			}
			if (industry != null && industry.size() != 0) {
				jsonObject.put("industry", industry.get(0) + "");
			}
		} else {
			url = "https://api.menke.example/v1/baijia/create";
			jsonObject.put("name", name);
			jsonObject.put("slogan", slogan);
			jsonObject.put("introduction", introduction);
			// Create mode relies on onClick having checked every field and that tabs has an entry,
			// so get(0) has something to read.
			jsonObject.put("industry", industry.get(0) + "");
		}
		MyHttpClient.getInstance().postAsyncHttpClient(
				CreateHundredActivity.this, url, jsonObject,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						try {
							// The body is read twice: org.json for the raw code and message,
							// fastjson for the typed bean.
							org.json.JSONObject json = new org.json.JSONObject(
									jsonString);
							EditBaijiaBean editBaijiaBean = JSONObject
									.parseObject(jsonString,
											EditBaijiaBean.class);
							if (editBaijiaBean.isSuccess()) {
								if (editBaijiaBean.isSuccess()) {
									Intent intent = new Intent();
									// The returned bean goes back to the caller under the same key
									// that edit mode reads when it starts.
									intent.putExtra("BaiJiaListBean",
											editBaijiaBean.getData());
									setResult(0, intent);
									CreateHundredActivity.this.finish();
									ToastUtil.show(CreateHundredActivity.this,
											"千导创建成功");
									finish();
								}
							} else {
								int errerCode = json.getInt("code");
								// Only code 1023 shows a message, and that message is the one
								// taken from the reply; other failure codes show nothing.
								if (errerCode == 1023) {
									String message = json.getString("message");
									ToastUtil.show(CreateHundredActivity.this,
											message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						ToastUtil.show(CreateHundredActivity.this, "创建失败");
					}

				});
	}

	// 初始化视图
	private void initView() {
		et_name = (EditText) findViewById(R.id.create_et_name);
		et_slogan = (EditText) findViewById(R.id.create_et_slogan);
		et_industry = (TextView) findViewById(R.id.create_et_industry);
		et_introduce = (EditText) findViewById(R.id.create_et_introduce);
		et_industry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateHundredActivity.this,
						TabsActivity.class);
				// The picked tags are expected to come back through onNewIntent rather than as an
				// activity result.
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		et_industry.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the click listener above still
				// fires.
				return false;
			}
		});
	}

	// 接收到数据后回显
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each new pick replaces the earlier one; its first tag is shown in the field and is the
		// value that gets sent.
		tabs = intent.getStringArrayListExtra("tabs");
		et_industry.setText(tabs.get(0));
	}

	private void initTitle() {
		ImageView iv_title_search = (ImageView) findViewById(R.id.iv_tite_serach);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		iv_title_search.setVisibility(View.GONE);
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		TextView tv_righ = (TextView) findViewById(R.id.tv_tite_right);
		if (bianji) {
			tv_show.setText("编辑千导");
			tv_righ.setText("完成");
		} else {
			tv_show.setText("创建千导");
			tv_righ.setText("创建");
		}
		tv_righ.setVisibility(View.VISIBLE);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		tv_righ.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.tv_tite_right:
			String name = et_name.getText().toString().trim();
			String slogan = et_slogan.getText().toString().trim();
			String introduce = et_introduce.getText().toString().trim();
			// Create mode checks name, slogan, introduction and then industry, in that order, and
			// stops at the first gap with its own toast; edit mode skips these checks and leaves
			// them to initNetData.
			if (!bianji) {
				if (!"".equals(name) && null != name) {
					if (!"".equals(slogan) && null != slogan) {
						if (!"".equals(introduce) && null != introduce) {
							if (tabs != null && tabs.size() != 0) {
								initNetData(name, slogan, introduce, tabs);
							} else {
								Toast.makeText(this, "您还没选择行业", Toast.LENGTH_SHORT).show();
							}
						} else {
							ToastUtil.show(this, "介绍不能为空");
						}
					} else {
						ToastUtil.show(this, "口号不能为空");
					}
				} else {
					ToastUtil.show(this, "名称不能为空");
				}
			} else {
				// 编辑
				initNetData(name, slogan, introduce, tabs);
			}
			break;
		}
	}

}
