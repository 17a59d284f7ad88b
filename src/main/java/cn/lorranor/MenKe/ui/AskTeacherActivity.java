/*
 * Lets the user write a question with a title and a body and publish it. The title-bar right
 * button checks that the body and then the title are non-empty, showing a toast and stopping if
 * either is empty. It then calls initData, which reads both fields again and calls
 * publishQuestion; that posts a JSON body and shows a toast on success. The cancel button closes
 * the screen.
 */
package cn.lorranor.MenKe.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * 向老师提问
 */
public class AskTeacherActivity extends BaseActivity implements OnClickListener{
	
	private EditText et_title;
	private EditText et_context;
	private TextView tv_create;
	private TextView tv_cancel;
	private TextView tv_show;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_teacher);
		
		initView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The title is sent as typed and the body trimmed; images, at-users and tags are always
		// empty arrays here.
		publishQuestion(et_title.getText().toString(), et_context.getText().toString().trim(), new int[]{}, new int[]{}, new String[]{});
	}

	public void publishQuestion(String title, String text_content, int[] images, int[] atusers, String[] tags) {
		// The request body has five keys; fastjson writes the int and String arrays as JSON
		// arrays.
		JSONObject json = new JSONObject();
		json.put("title", title);
		json.put("text_content", text_content);
		json.put("images", images);
		json.put("atusers", atusers);
		json.put("tags", tags);
		MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.demo.example/v1/circle/publishQuestion", json, new MyAsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String jsonString) {
				ToastUtil.show(AskTeacherActivity.this, "提问成功");
			}
		
			// A failed request is ignored: no message appears and the screen stays open with its
			// text.
			@Override
			public void onFailure(String faileInfo) {
				
			}
		});
		
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		et_title = (EditText) findViewById(R.id.et_askT_title);
		et_context = (EditText) findViewById(R.id.et_askT_info);
		tv_create = (TextView) findViewById(R.id.tv_tite_right);
		tv_cancel = (TextView) findViewById(R.id.title_iv_cancel);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText("取消");
		tv_show = (TextView) findViewById(R.id.tv_tite_text);
		tv_show.setText("发表问题");
		tv_create.setVisibility(View.VISIBLE);
		tv_create.setText("提问");
		// The heading is registered too, but onClick has no case for its id, so taps on it fall to
		// default.
		tv_show.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_create.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_cancel: 
			finish();
			break;
		case R.id.tv_tite_right: 
			String title = et_title.getText().toString();
			String context = et_context.getText().toString();
			// The body is checked before the title, so when both are empty only the body message
			// appears.
			if (null==context||"".equals(context)) {
				showToast(this, "内容不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if (null==title||"".equals(title)) {
				showToast(this, "标题不能为空", Toast.LENGTH_SHORT);
				return;
			}
			initData();
			break;

		default:
			break;
		}
	}

}
