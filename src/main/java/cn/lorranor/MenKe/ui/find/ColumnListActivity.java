/*
 * Shows a paged article list, with pull to refresh and load more, for the id passed in as
 * "baijiaid_door"; tapping a row opens DetailArticleActivity. getColumn sends baijiaid, page and
 * page_size. Its success callback replaces or extends articles, records previous_page and
 * num_pager, and posts the list to handler, which refreshes the adapter and ends the pull state.
 * Pulling down steps page back and pulling up steps it forward. isRefreshing and isLoading block a
 * second pull of the same kind until handler or onFailure clears them.
 */
package cn.lorranor.MenKe.ui.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Article;
import cn.lorranor.MenKe.beans.ArticleBean;
import cn.lorranor.MenKe.beans.ArticleEntity;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.ui.circle.DetailArticleActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ColumnListActivity extends BaseActivity {
	private static final int GETCOLUMN = 1;
	protected static final String TAG = "ColumnListActivity";
	private ImageView iv_noinfo;//没有数据显示的图片
	private XListView listView;
	
	/**
	 * Total page count from the last reply. It starts at 1, so a pull-up before the first reply
	 * counts as being on the last page.
	 */
	private int num_pager = 1;//总页数
	private int page = 1;//当前页
	private int page_size = 30;//每页显示数量

	private boolean isRefreshing = false;
	private boolean isLoading = false;//是否加载中
	
	private List<ListRow> rows = new ArrayList<ListRow>();//数据

	private Columnadapter commonListAdapter = null;
	private int baijiaid = 0;
	private List<Article> articles = null;
	private boolean isFirset = false;
	/**
	 * Taken from the last reply. A value of 0 makes a pull-down only show the no-more toast.
	 */
	private int previous_page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_list);
		// The intent extras must hold this int, since it is read before the first request is sent.
		baijiaid = this.getIntent().getExtras().getInt("baijiaid_door");
		initView();
		initTitleBarBack("专栏列表");
		getColumn();
		
	}

	/**
	 * 初始化views
	 */
	private void initView() {
		iv_noinfo = (ImageView) findViewById(R.id.doorlist_iv_noinfo);
		listView = (XListView) findViewById(R.id.doorlist_list_column);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (isRefreshing) {//正在刷新
					return;
				}else{
					isRefreshing = true;
					if (previous_page == 0) {
						Toast.makeText(ColumnListActivity.this,"没有更多数据",Toast.LENGTH_SHORT).show();
						listView.stopRefresh();
						isRefreshing = false;
					}else{
						listView.setRefreshTime(CommonUtils
								.getTime(System.currentTimeMillis()));
						// A pull-down moves one page back and asks for 10 more rows per page. For
						// example, page 3 at size 30 becomes page 2 at size 40. Unless a pull-up
						// is also pending, the reply replaces the list rather than adding to it.
						if (num_pager == 1) {
							page = 1;
						}else{
							page--;
						}
						isFirset = false;
						page_size = page_size+10;
						getColumn();
					}
				}
			}
			@Override
			public void onLoadMore() {
				if (isLoading) {//正在加载
					return;
				} else {
					isLoading = true;
					// With num_pager 3 and page 3, this pull makes page 4, past num_pager, so
					// load-more is turned off and no request is sent.
					if (num_pager == 1) {
						page = 1;
					} else {
						page++;
					}
					if (num_pager == 1 || page > num_pager) {//没有更多数据时
						Toast.makeText(ColumnListActivity.this,"没有更多数据",Toast.LENGTH_SHORT).show();
						// Load-more stays off after this, since only initView turns it on.
						listView.setPullLoadEnable(false);
						listView.stopLoadMore();
						isLoading = false;
					}else{
						isFirset = false;
						getColumn();
					}
				}
			}

		});
	}

	/**
	 * 刷新列表
	 */
	private void refeshUI() {
		// Creates Columnadapter on first use; later calls only notify it, because the adapter
		// reads articles directly.
		if (commonListAdapter == null) {
			commonListAdapter = new Columnadapter();
			listView.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取列表
	 */
	private void getColumn() {
		// page and page_size already hold any change the pull listener just made, so the listener
		// must update them before calling this method.
		RequestParams params = new RequestParams();
		params.put("baijiaid", baijiaid);
		params.put("page", page);
		params.put("page_size", page_size);

		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.sample.example/v1/circle/listArticles", params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						ArticleBean parseObject = JSONObject.parseObject(
								jsonString, ArticleBean.class);
						// 列表数据实体
						ArticleEntity data = parseObject.getData();
						if (parseObject.isSuccess()) {
							// A load-more adds its page below the rows already shown.
							if (isLoading && articles != null) {
								articles.addAll(data.getArticles());
							} else {
								articles = data.getArticles();
							}
							previous_page = data.getPrevious_page();
							num_pager = data.getNum_pages();
							refeshUI();
						} else {
							// On an unsuccessful reply the raw JSON is read again for its "code".
							// Only code 17 stops load-more and shows a toast, and a parse error is
							// printed and ignored.
							try {
								org.json.JSONObject json = new org.json.JSONObject(jsonString);
								int key = json.getInt("code");
								if (key == 17) {
									listView.stopLoadMore();
									showToast(mContext, "该千寻不存在", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						// The message is sent for both outcomes; the handler stores the list again
						// (an unsuccessful response leaves it as it was) and refreshes the adapter.
						Message message = Message.obtain();
						message.what = GETCOLUMN;
						message.obj = articles;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i(TAG, faileInfo);
						// The failed pull gives its page step back, so the next pull asks for it again.
						if (isLoading) {
							page--;
						} else if (isRefreshing) {
							page++;
						}
						// Both pull indicators are stopped and both flags cleared, whichever pull
						// sent the request.
						listView.stopRefresh();
						listView.stopLoadMore();
						isRefreshing = false;
						isLoading = false;
						showToast(mContext, "加载失败", Toast.LENGTH_SHORT);
					}
				});
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCOLUMN:
				// Clearing both flags here lets the next pull of either kind start.
				articles = (List<Article>) msg.obj;
				refeshUI();
				listView.stopRefresh();
				listView.stopLoadMore();
				isRefreshing = false;
				isLoading = false;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * adapter
	 */
	private class Columnadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return articles != null && articles.size() != 0 ? articles.size() : 0;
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
			ColumnViewHolder holder = null;
			if (convertView == null) {
				holder = new ColumnViewHolder();
				convertView = View.inflate(ColumnListActivity.this,
						R.layout.item_column, null);
				holder.column_tv_info = (TextView) convertView
						.findViewById(R.id.column_tv_info);
				holder.column_tv_date = (TextView) convertView
						.findViewById(R.id.column_tv_date);
				holder.column_iv_head = (ImageView) convertView
						.findViewById(R.id.column_iv_head);
				convertView.setTag(holder);
			} else {
				holder = (ColumnViewHolder) convertView.getTag();
			}
			// Rows are read from articles by position, so the list must only change before
			// refeshUI or a notify call.
			Article article = articles.get(position);
			Owner owner = article.getOwner();
			if (holder.column_tv_looknum != null) {
				holder.column_tv_looknum.setText(article.getNum_likes()+"");// 喜欢数目
			}
			holder.column_tv_info.setText(article.getTitle());// 标题
			holder.column_tv_date.setText(article.getPublish_time_display());// 时间
	        // The owner's avatar URL is loaded into the head image by the shared ImageLoader
	        // instance.
	        ImageLoader.getInstance().displayImage(owner.getAvatar(), holder.column_iv_head);// 头像

			setonclick(position, convertView, holder);
			return convertView;
		}
        /**
         * A new listener is set each time a view is bound, so a reused view opens the article of
         * the row it now shows. It passes the article id as "article_id_door" with "isdoor" set to
         * true.
         */
        private void setonclick(final int position, View convertView,ColumnViewHolder holder) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("article_id_door", articles.get(position).getArticle_id());
					bundle.putBoolean("isdoor", true);
					onIntent(ColumnListActivity.this, DetailArticleActivity.class, bundle);
				}
			});
		}
	}
	/**
	 * Holds a row's views so a recycled view skips findViewById.
	 */
	private class ColumnViewHolder {
		ImageView column_iv_head;
		TextView column_tv_info;
		TextView column_tv_date;
		TextView column_tv_looknum;
	}

}
