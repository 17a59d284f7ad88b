/*
 * Lets the user pick a college by typing. Each text change posts the text as "keyword" to the
 * college search endpoint, and the reply's college list goes to the handler, which stores it and
 * calls setAdapter to create or refresh SchoolAdapter. Each row shows the college name with every
 * literal occurrence of the current trimmed input colored red by setColor. Tapping a row returns
 * the name and id as "college" and "college_id" with result code 3, while the cancel text and the
 * back area finish without setting a result.
 */
package cn.lorranor.MenKe.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.College;
import cn.lorranor.MenKe.beans.CollegeData;
import cn.lorranor.MenKe.beans.CollegeEntity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索学校
 */
public class SearchSchoolActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private XListView listView;
	private EditText et_searchschool;
	private TextView tv_searchshow;
	private SchoolAdapter adapter;
	private CollegeEntity collegeEntity;
	private List<College> list_collage;
	/**
	 * Both codes are handled the same way: obj replaces list_collage and the adapter is refreshed.
	 */
	private static final int SEARCHSHCOOL = 1;
	private static final int GETSCHOOL = 2;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEARCHSHCOOL:
				list_collage = (List<College>) msg.obj;
				setAdapter();
				break;
			case GETSCHOOL:
				list_collage = (List<College>) msg.obj;
				setAdapter();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_school);
		initView();
	}

	/**
	 * 根据用户的输入进行搜索
	 */
	private void searchData(String keyword) {
		JSONObject json = new JSONObject();
		json.put("keyword", keyword);
		MyHttpClient.getInstance().postAsyncHttpClient(this,
				"https://api.app.example/v1/college/search", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.d(jsonString);
						CollegeData data = JSONObject.parseObject(jsonString,
								CollegeData.class);
						// collegeEntity keeps the last parsed reply, and only its college list is
						// posted to the handler.
						collegeEntity = data.getData();
						// The list field is set by the handler, next to the adapter's refresh.
						Message msg = Message.obtain();
						msg.what = SEARCHSHCOOL;
						msg.obj = collegeEntity.getColleges();
						handler.sendMessage(msg);
						MKLoger.d(jsonString);
					}

					@Override
					public void onFailure(String faileInfo) {
						// Failures are only logged, and the list keeps its previous rows.
						MKLoger.d(faileInfo);
					}
				});
	}

	/***
	 * 设置adapter
	 */
	private void setAdapter() {
		// The first call attaches the adapter. Later calls only notify it, so the list re-reads
		// list_collage.
		if (adapter == null) {
			adapter = new SchoolAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		TextView tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);		
		tv_show.setText("选择学校");
		tv_tite_right.setText("取消");
		tv_tite_right.setVisibility(View.VISIBLE);
		tv_tite_right.setOnClickListener(this);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (XListView) findViewById(R.id.searchschool_list_school);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		et_searchschool = (EditText) findViewById(R.id.et_searchschool_school);
		tv_searchshow = (TextView) findViewById(R.id.searchschool_tv_show);
		listView.setOnItemClickListener(this);
		et_searchschool.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 搜索所输入的学校
				searchData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged has started the search and echoes the raw text into
				// tv_searchshow.
				tv_searchshow.setText(s.toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tite_right:
			finish();
			break;
		default:
			break;
		}
	}

	private class SchoolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when list_collage is null or empty, so getView is never asked for a row of
			// a missing list.
			return list_collage != null && list_collage.size() != 0 ? list_collage
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(SearchSchoolActivity.this,
								R.layout.item_seachschool, null);
				holder.tv_school = (TextView) convertView
						.findViewById(R.id.tv_school);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			collegeEntity = new CollegeEntity();
			// The highlight reads the field's current text at bind time, so after a new keystroke
			// the old results are colored with the newer keyword.
			SpannableString spannableString = setColor(list_collage
					.get(position).getCollege_name(),et_searchschool.getText().toString().trim());
			holder.tv_school.setText(spannableString);
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView tv_school;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is one ahead of the list index, so position 1 maps to
		// list_collage.get(0). The id is sent as a string.
		String college = list_collage.get(position-1).getCollege_name();
		String college_id = list_collage.get(position-1).getCollege_id()+"";		
		Intent intent = new Intent();
		intent.setAction("cn.lorranor.MenKe.ui.PwdActivity");
		intent.putExtra("college", college);
		intent.putExtra("college_id", college_id);
		// Hands the intent to the calling activity with result code 3 before finishing.
		setResult(3, intent);
		finish();
	}

	/**
	 * 设置搜索的字变色
	 */
	private SpannableString setColor(String text, String Keyword) {
		// Each match gets its own red span. For example, text "北京大学北京" with keyword "北京" gets
		// spans [0,2) and [4,6), and a keyword such as "a.b" matches only that exact text.
		SpannableString s = new SpannableString(text);
		// 按字面匹配用户输入，避免特殊字符被当作正则
		Pattern p = Pattern.compile(Pattern.quote(Keyword));
		Matcher m = p.matcher(s);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			s.setSpan(new ForegroundColorSpan(Color.RED), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}
}
