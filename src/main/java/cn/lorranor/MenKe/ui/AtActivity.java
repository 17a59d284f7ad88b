/*
 * Lets the user search for a person to @-mention and passes the chosen Owner to another screen.
 * Every edit of the search box, and each tap of the search button with the trimmed text, sends the
 * query to the autocomplete endpoint. A successful response replaces data and redraws the list
 * through refreshUI; an unsuccessful one swaps the list for the empty-result message. Tapping a
 * row takes the Owner from data, opens the screen picked by extra and closes this one.
 */
package cn.lorranor.MenKe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.SearchBean;
import cn.lorranor.MenKe.ui.circle.AskTooActivity;
import cn.lorranor.MenKe.ui.circle.DetailCirlceActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 搜索要@的人
 */

public class AtActivity extends BaseActivity {

	/**
	 * Comes from the "atperson" extra, -1 when absent; 1 and 2 choose which screen receives the
	 * chosen person, any other value the question screen.
	 */
	private int extra;
	private TextView tv_nomessage;
	private EditText et_search_person = null;
	private Button bt_search = null;
	private XListView lv_search_person = null;
	private List<Owner> data = null;
	private SearchAdapter adapter = null;
	private List<Owner> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initTitleBarBack("搜索@人");
		// With no extra the value is -1, which takes the question-screen branch.
		extra = getIntent().getIntExtra("atperson", -1);
		initView();
		setListener();
	}

	private void setListener() {
		et_search_person.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Searches on every keystroke with the untrimmed text; whichever response arrives
				// last sets data.
				searchAtPerson(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lv_search_person.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps made before any successful search or after an empty result.
				if (data == null || data.size() == 0) {
					return;
				}
				// Subtracts one from the list position, so position 1 maps to data index 0.
				Owner owner = data.get(position - 1);
				Intent intent = null;
				
				if (1 == extra) {
					// 讨论详情评论列表
					intent = new Intent(AtActivity.this, DetailCirlceActivity.class);
				} else if (2 == extra) {
					// 去发表动态
					intent = new Intent(AtActivity.this, CreateStateActivity.class);
				} else {
					// 去提问
					intent = new Intent(AtActivity.this, AskTooActivity.class);
				}
				// The Owner is passed to a newly started screen with isowner true, and this screen
				// finishes so back does not return to the search.
				intent.putExtra("owner", owner);
				intent.putExtra("isowner", true);
				startActivity(intent);
				finish();
			}
		});

	
	}

	/**
	 * The first successful search creates and attaches the adapter; later ones only notify it that
	 * data changed.
	 */
	private void refreshUI() {
		if (adapter == null) {
			adapter = new SearchAdapter();
			lv_search_person.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		et_search_person = (EditText) findViewById(R.id.et_search_person);
		bt_search = (Button) findViewById(R.id.search_btn_search);
		lv_search_person = (XListView) findViewById(R.id.lv_search_person);
		lv_search_person.setOverScrollMode(View.OVER_SCROLL_NEVER);
		tv_nomessage = (TextView) findViewById(R.id.tv_nomessage);
		// Both pull-to-refresh and load-more are turned off; results come only from the search
		// text.
		lv_search_person.setPullRefreshEnable(false);
		lv_search_person.setPullLoadEnable(false);

		bt_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAtPerson(et_search_person.getText().toString().trim());
			}
		});
	}

	private void searchAtPerson(CharSequence text) {
		RequestParams params = new RequestParams();
		// The text goes to the server as the "query" parameter.
		params.put("query", text);
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.demo.example/v1/circle/atAutoComplete", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						SearchBean searchBean = JSONObject.parseObject(
								jsonString, SearchBean.class);
						// A response with isSuccess false hides the list and shows the
						// empty-result message; a later success shows the list again.
						if (searchBean.isSuccess()) {
							data = searchBean.getData();
							lv_search_person.setVisibility(View.VISIBLE);
							tv_nomessage.setVisibility(View.GONE);
							refreshUI();
						} else {
							lv_search_person.setVisibility(View.GONE);
							tv_nomessage.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
					}
				});
	}

	private void setOnclick(View convertView, final Owner owner) {
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				if (1 == extra) {
					// 讨论详情 评论列表
					intent = new Intent(AtActivity.this,
							DetailCirlceActivity.class);
				} else if (2 == extra) {
					// 去发表动态
					intent = new Intent(AtActivity.this,
							CreateStateActivity.class);
				} else {
					// 去提问
					intent = new Intent(AtActivity.this, AskTooActivity.class);
				}
				intent.putExtra("owner", owner);
				AtActivity.this.setResult(200, intent);
				AtActivity.this.finish();
			}
		});
	}

	private class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Zero when data is null or empty, so getView is never asked for a row that data
			// lacks.
			return (data != null && data.size() != 0) ? data.size() : 0;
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
			// A new row is inflated only when no recycled view is offered; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AtActivity.this,
						R.layout.item_search_at_person, null);
				holder.iv_search_head = (ImageView) convertView
						.findViewById(R.id.iv_search_head);
				holder.tv_search_name = (TextView) convertView
						.findViewById(R.id.tv_search_name);
				holder.tv_search_post = (TextView) convertView
						.findViewById(R.id.tv_search_post);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Here the adapter position indexes data directly, without the offset used in the
			// click listener.
			Owner owner = data.get(position);
			ImageLoader.getInstance().displayImage(owner.getAvatar(),
					holder.iv_search_head);
			holder.tv_search_name.setText(owner.getName());
			holder.tv_search_post.setText(owner.getPos_display());
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView iv_search_head;
		TextView tv_search_name;
		TextView tv_search_post;
	}

}
