/*
 * Lets the user type a tag, shows matching tags fetched from a server as the text changes, and
 * lists the tags saved locally through TagDao. Each edit, and each tap on the search button, sends
 * the current text as the "query" parameter. The reply is parsed in the callback and posted to
 * handler, which shows the result grid and refreshes NetAdapter. The title bar's right button
 * saves a new tag through TagDao and opens CreateStateActivity with it, and tapping a tag in
 * either grid opens the same screen. onCreate must run initView before setListener and initData,
 * since both use the views it looks up.
 */
package cn.lorranor.MenKe.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.SearchTagBean;
import cn.lorranor.MenKe.beans.TagDataBean;
import cn.lorranor.MenKe.db.TagBean;
import cn.lorranor.MenKe.db.TagDao;
import cn.lorranor.MenKe.ui.CreateStateActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.ToastUtil;
import cn.lorranor.MenKe.widget.MyGridView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SearchTagActivity extends BaseActivity implements OnClickListener{
	private EditText ed_input_tag = null;
	private TextView tv_search_tag = null;
	// 最近创建标签列表
	private MyGridView tag_recently_list = null;
	/** 搜索到标签列表 */
	private MyGridView tag_search_list = null;
	/** 无网络标签 */
	private TextView tv_tag_no = null;
	/** 无网络标签 */
	private TextView tv_tag_search_no = null;
	/** 在网络中模糊搜索出来的标签 */
	private List<TagDataBean> data = null;
	/** 网络适配器 */
	private NetAdapter netAdapter = null;
	/** 本地标签 */
	private List<TagBean> query = null;
	/**
	 * Adapter for the recent grid. It reads query directly rather than holding its own copy of the
	 * list.
	 */
	private LocAdapter locadapter = null;
	/**
	 * Created in initData. The save button uses it, so saving only works once onCreate has
	 * finished.
	 */
	private TagDao tagDao = null;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_search_tag);
		initTitleBarBack1("搜索标签");
		initView();
		setListener();
		initData();
	}
	/**
	 * Sets the title text, makes the back area finish the activity, and turns the right title text
	 * into a save button.
	 */
	public void initTitleBarBack1(String title) {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		tv_show.setText(title);

		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		
		TextView tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
		tv_tite_right.setVisibility(View.VISIBLE);
		
		tv_tite_right.setText("保存");
		lin_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchTagActivity.this.finish();
			}
		});
		tv_tite_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty and shows the
				// prompt toast.
				String tag = ed_input_tag.getText().toString().trim();
				if (!TextUtils.isEmpty(tag)) {
					TagBean bean = new TagBean();
					bean.setTag(tag);
					// The saved list is reloaded so the duplicate check also sees tags added
					// earlier on this screen. For example, with "art" saved, typing " art " trims
					// to "art" and matches, so the field is only cleared instead of the tag being
					// saved again and the next screen opened.
					query = tagDao.query();
					// 本地是否已有同名标签
					boolean exists = false;
					for (TagBean saved : query) {
						if (tag.equals(saved.getTag())) {
							exists = true;
							break;
						}
					}
					if (!exists) {
						tagDao.add(bean);
						startActivityForTag(tag);
					} else {
						ed_input_tag.setText("");
					}
					hideSoftInputView();
				} else {
					Toast.makeText(SearchTagActivity.this, "请输入标签",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	/**
	 * 数据
	 */
	private void initData() {
		// TagDao is created here, after setListener has run, and the first local list is loaded
		// into the recent grid.
		tagDao = new TagDao();
		query = tagDao.query();
		refreshLocUI();
	}
	/**
	 * 监听
	 */
	private void setListener() {
		tv_search_tag.setOnClickListener(this);
		ed_input_tag.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					// Each edit, even one that empties the field, sends its own request with the
					// full untrimmed text.
					getNetTag(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the limit hint whenever the text is six characters or longer. The text
				// itself is not shortened here.
				if (ed_input_tag.getText().toString().length()>=6) {
					ToastUtil.show(SearchTagActivity.this,"标签字数最大为6");
				}
			}
		});
	}
	/**
	 * 初始化view
	 */

	private void initView() {
		ed_input_tag = (EditText) findViewById(R.id.ed_input_tag);
		tv_search_tag = (TextView) findViewById(R.id.tv_search_tag);
		tag_recently_list = (MyGridView) findViewById(R.id.tag_recently_list);
		tag_search_list = (MyGridView) findViewById(R.id.tag_search_list);
		tv_tag_search_no = (TextView) findViewById(R.id.tv_tag_search_no);
	}
	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_tag:
			// The button searches with the trimmed text, while typing sends the raw text.
			String tag = ed_input_tag.getText().toString().trim();
			getNetTag(tag);
			break;
		}
	}
	/**
	 * 网络获取标签
	 */
	private void getNetTag(String tag) {
		RequestParams params = new RequestParams();
		params.put("query", tag);
		MyHttpClient.getInstance().getAsyncHttpClient(this,"https://api.sample.example/v1/circle/tagAutoComplete",
				params, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						// Runs in the response callback. The list is passed to handler so the
						// views are changed through the handler the activity created.
						SearchTagBean searchTagBean = JSONObject.parseObject(
								jsonString, SearchTagBean.class);
						data = searchTagBean.getData();
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = data;
						handler.sendMessage(msg);
					}
					@Override
					public void onFailure(String faileInfo) {

					}
				});

	}
	/**
	 * 加载网络标签数据
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				data = (List<TagDataBean>) msg.obj;
					// A null list hides both the no-result label and the result grid; any other
					// list shows the grid again and refreshes it.
					if (data == null) {
						tv_tag_search_no.setVisibility(View.GONE);
						tag_search_list.setVisibility(View.GONE);
					} else {
						tag_search_list.setVisibility(View.VISIBLE);
						refreshNetUI();
					} 
					break;

			default:
				break;
			}
		}
	};
	/**
	 * 重新加载网络标签数据
	 */
	private void refreshNetUI() {
		// The adapter is made once, on the first reply, and later replies only notify it, because
		// NetAdapter reads data on each call.
		if (netAdapter == null) {
			netAdapter = new NetAdapter();
			tag_search_list.setAdapter(netAdapter);
		} else {
			netAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 
	 * 重载缓存数据
	 */
	private void refreshLocUI() {
		if (locadapter == null) {
			locadapter = new LocAdapter();
			tag_recently_list.setAdapter(locadapter);
		} else {
			locadapter.notifyDataSetChanged();
		}
	}
	/**
	 * Used for the recent grid. A tap opens CreateStateActivity with the tag name stored on the
	 * item's text view.
	 */
	private void setlistener(View convertView,final NetViewHolder holder){
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = (String) holder.tv_item_tag_net.getTag();
				Intent intent=new Intent(SearchTagActivity.this, CreateStateActivity.class);
				intent.putExtra("tagname", name);
				intent.putExtra("istag", true);
				SearchTagActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 * Used for the search grid. A tap turns the item text white and opens CreateStateActivity
	 * through startActivityForTag.
	 */
	private void setListener(View convertView, final NetViewHolder holder) {
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = (String) holder.tv_item_tag_net.getTag();
				holder.tv_item_tag_net.setTextColor(getResources().getColor(
						R.color.white));
				startActivityForTag(name);
			}
		});
	}
	/**
	 * Passes the tag under "tagname" with "istag" set to true, the same extras that a recent-grid
	 * tap sends.
	 */
	private void startActivityForTag(String name) {
		Intent intent=new Intent(SearchTagActivity.this, CreateStateActivity.class);
		intent.putExtra("tagname", name);
		intent.putExtra("istag", true);
		startActivity(intent);
	}
	/**
	 * 本地标签适配器
	 */
	private class LocAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero until a list has been loaded; after that, one row for each saved tag.
			return (query != null && query.size() != 0) ? query.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 需要根据相应条目的数据设置相应数据
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NetViewHolder holder = null;
			if (convertView == null) {
				holder = new NetViewHolder();
				convertView = View.inflate(SearchTagActivity.this,R.layout.item_net_tag, null);
				holder.tv_item_tag_net = (TextView) convertView.findViewById(R.id.tv_item_tag_net);
				convertView.setTag(holder);
			} else {
				holder = (NetViewHolder) convertView.getTag();
			}
			// The name is stored on the text view's tag so the click listener, which is re-bound
			// on each call, reads the current row's name from the reused holder.
			String name = query.get(position).getTag();
			holder.tv_item_tag_net.setTag(name);
			holder.tv_item_tag_net.setText(name);
			setlistener(convertView, holder);
			return convertView;
		}

	}

	/**
	 * 网络加载适配器
	 */
	private class NetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			NetViewHolder holder = null;
			if (convertView == null) {
				holder = new NetViewHolder();
				convertView = View.inflate(SearchTagActivity.this,R.layout.item_net_tag, null);
				holder.tv_item_tag_net = (TextView) convertView.findViewById(R.id.tv_item_tag_net);
				convertView.setTag(holder);
			} else {
				holder = (NetViewHolder) convertView.getTag();
			}
			// Each row shows the name of one server result, stored the same way for the click
			// listener.
			String name = data.get(position).getName();
			holder.tv_item_tag_net.setTag(name);
			holder.tv_item_tag_net.setText(name);
			setListener(convertView, holder);
			return convertView;
		}

	}
	/**
	 * 缓存条目
	 */
	private class NetViewHolder {
		/**
		 * Both grids share this holder and the item_net_tag layout.
		 */
		public TextView tv_item_tag_net;
	}

}
