/*
 * Shows one user's feed items in a pull-to-refresh list and lets the viewer open, like, delete and
 * share them. onCreate reads the user id and two filter flags from the intent, then calls
 * circleHome. The async reply is parsed with fastjson into a Circle, and its CircleData is posted
 * to handler1. handler1 filters the items by the flags, stores them in feeds and binds
 * CricleAdapter through setAdapter. Each row's click handlers, wired in setOnClick, start other
 * screens or send like and delete requests; their callbacks update isZan, the row's views or
 * feeds, which page, num_pager and the two loading flags share with the list listener.
 */
package cn.lorranor.MenKe.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.base.DeleteBean;
import cn.lorranor.MenKe.beans.Circle;
import cn.lorranor.MenKe.beans.CircleData;
import cn.lorranor.MenKe.beans.Feed;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.Tweet;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.ImageShow;
import cn.lorranor.MenKe.ui.TagActivity;
import cn.lorranor.MenKe.ui.circle.AskActivity;
import cn.lorranor.MenKe.ui.circle.DetailCirlceActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.utils.AtOtherUtils;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;
import cn.lorranor.MenKe.utils.UmenSharedUtils;
import cn.lorranor.MenKe.widget.MyGridView;
import cn.lorranor.MenKe.widget.RoundAngleImageView;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The list's own item-click callback is registered here but does nothing; row taps are handled by
 * the listeners that setOnClick puts on each row view.
 */
public class ShowInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private XListView listView;
	/**
	 * The list CricleAdapter reads on every call. Each successful load replaces it as a whole, and
	 * deletions and onNewIntent remove items from it in place.
	 */
	private List<Feed> feeds = null;
	/**
	 * Created on the first setAdapter call and reused after that, so later data changes only need
	 * a notify.
	 */
	private CricleAdapter adapter = null;
	// 页数
	private int page = 1;
	// 条数
	private int page_size = 50;
	// 接口返回对象
	private Circle parseObject = null;
	// 列表数据
	private CircleData data = null;
	// 页码
	private int num_pager = -1;

	/**
	 * Taken from the "peopleuserid" extra; it is -1 when the extra is absent, and that value is
	 * sent to the server unchanged.
	 */
	private int userid = 0;

	/**
	 * Rebuilt on every image tap and handed to ImageShow as the "imagePath" extra.
	 */
	private ArrayList<String> urlList = null;

	/**
	 * The Message.what value that circleHome posts and handler1 acts on; any other value is
	 * ignored.
	 */
	private static final int REFRESHA = 1;
	public static final int CREATAREFRESHA = 2;
	/**
	 * Set while a pull-down or pull-up request is in flight, so a second gesture is ignored; both
	 * the success and failure paths clear it.
	 */
	private boolean isRefreshing = false;
	private boolean isLoading = false;

	private int position = 0;

	private boolean isFirset = false;

	private ImageView iv_noinfo;

	/**
	 * Like state per list position, as last shown or confirmed by a like request. getView uses it
	 * to keep a like made after the list loaded, and handler1 clears it on every reply.
	 */
	private Map<Integer, Boolean> isZan = new HashMap<Integer, Boolean>();

	/**
	 * onRefresh fetches only when this is non-zero; at 0 it shows the no-more-data toast and stops
	 * the refresh.
	 */
	private int previous_page = 0;

	/**
	 * When set, and isAsk is not, only items that are neither questions nor answers are kept.
	 */
	private boolean isTween;

	/**
	 * When set, only items that are neither answers nor tweets are kept; it is checked before
	 * isTween, so it wins if both are set.
	 */
	private boolean isAsk;

	/**
	 * Share service used by the share button and by onActivityResult to finish a platform login.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before the first request, because the request callbacks call stopRefresh
		// and stopLoadMore on listView.
		setContentView(R.layout.activity_show_info);
		initTitleBarBack("详情");
		init();
		userid = getIntent().getIntExtra("peopleuserid", -1);
		isTween = getIntent().getBooleanExtra("isTween", false);
		isAsk = getIntent().getBooleanExtra("isAsk", false);
		// Set up before circleHome, whose success and failure callbacks both call dismissDialog.
		initDailog();
		circleHome(userid, page_size, page);
	}

	/**
	 * Copies the fields listed below from a Tweet into a new Feed; any other Feed field keeps its
	 * default.
	 */
	private Feed tweet2Feed(Tweet tweet) {
		Feed feed = new Feed();
		feed.setTweetid(tweet.getTweetid());
		feed.setAtusers(tweet.getAtusers());
		feed.setCan_delete(tweet.isCan_delete());
		feed.setContent_type(tweet.getContent_type());
		feed.setImages(tweet.getImages());
		feed.setLiked(tweet.isLiked());
		feed.setNum_comments(tweet.getNum_comments());
		feed.setNum_likes(tweet.getNum_likes());
		feed.setOwner(tweet.getOwner());
		feed.setPublish_time_display(tweet.getPublish_time_display());
		feed.setTags(tweet.getTags());
		feed.setText_content(tweet.getText_content());
		return feed;
	}

	/**
	 * Requests one page of this user's items. The result reaches the screen only through handler1,
	 * and each successful reply replaces feeds rather than appending to it.
	 */
	public void circleHome(int userid, int page_size, int page) {
		// 请求接口
		String url_circle_home = "https://api.app.example/v1/feed/byUser";
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("page", page);
		params.put("page_size", page_size);
		MyHttpClient.getInstance().getAsyncHttpClient(this, url_circle_home,
				params, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						dismissDialog();
						// fastjson maps the JSON text straight onto Circle; getData is null when
						// the reply carries no data object.
						parseObject = JSONObject.parseObject(jsonString,
								Circle.class);
						// An unsuccessful reply carries no data and ends like a failed request.
						if (parseObject.getData() == null) {
							onFailure(jsonString);
							return;
						}
						data = parseObject.getData();
						MKLoger.i("dd", "dddd");
						// Message.obtain takes a message from the platform's pool instead of
						// allocating a new one.
						Message msg = Message.obtain();
						msg.obj = data;
						msg.what = REFRESHA;
						handler1.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						dismissDialog();
						// The failed pull gives its page step back, so the next pull asks for it again.
						if (isLoading) {
							ShowInfoActivity.this.page--;
						} else if (isRefreshing) {
							ShowInfoActivity.this.page++;
						}
						// Both indicators are stopped whatever the gesture was, so neither spinner
						// is left running.
						listView.stopRefresh();
						listView.stopLoadMore();
						isRefreshing = false;
						isLoading = false;
						showToast(mContext, "加载失败", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Created with no Looper argument in a field initializer, so it is bound to the thread that
	 * constructs the activity and handleMessage runs there.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			CircleData data;
			switch (msg.what) {
			case REFRESHA:
				data = (CircleData) msg.obj;
				num_pager = data.getNum_pages();
				// The new page replaces the old rows instead of joining them.
				feeds = data.getFeeds();
				// The like states are kept by position, so they go with the list they were for.
				isZan.clear();
				if (isAsk) {
					if (feeds == null || feeds.size() == 0) {

					} else {
						// Removal goes through the iterator, because removing through the list
						// during a for-each loop throws ConcurrentModificationException. Example:
						// types [tweet, question, answer] become [question] here.
						Iterator<Feed> iter = feeds.iterator();
						while (iter.hasNext()) {
							Feed feed = iter.next();

							if ("answer".equals(feed.getContent_type())
									|| "tweet".equals(feed.getContent_type())) {
								iter.remove();
							}
						}
					}
					// The toast is checked after filtering, so it also appears when every item was
					// removed by the filter.
					if (feeds == null || feeds.size() == 0) {
						ShowInfoActivity.showToast(mContext,
								"亲，Ta（她）没有加入任何千导", Toast.LENGTH_SHORT);
					}
				} else if (isTween) {
					if (feeds == null || feeds.size() == 0) {

					} else {
						// Example: types [tweet, question, answer] become [tweet] here, since
						// questions and answers are removed.
						Iterator<Feed> iter = feeds.iterator();
						while (iter.hasNext()) {
							Feed feed = iter.next();

							if ("question".equals(feed.getContent_type())
									|| "answer".equals(feed.getContent_type())) {
								iter.remove();
							}
						}
					}
					if (feeds == null || feeds.size() == 0) {
						ShowInfoActivity.showToast(mContext,
								"亲，Ta（她）没有任何动态", Toast.LENGTH_SHORT);
					}
				}
				// 数据显示之前,判断是否可以上拉刷新和下拉加载
				if (feeds == null || feeds.size() <= 10) {
					listView.setPullRefreshEnable(false);
					listView.setPullLoadEnable(false);
				}
				setAdapter();

				// Jumps to the top, because the rows just shown replace what was there before.
				listView.setSelection(0);

				listView.stopRefresh();
				listView.stopLoadMore();
				// Clearing the flags here lets the next gesture start a new request.
				isRefreshing = false;
				isLoading = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The adapter reads the feeds field on every call, so after the field is replaced or edited a
	 * notify is enough to redraw.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new CricleAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds one item per row from feeds. getItem returns null and getItemId returns 0, so the
	 * row's own listeners carry the item instead.
	 */
	private class CricleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list is empty before the first reply.
			return feeds != null && feeds.size() != 0 ? feeds.size() : 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Standard holder pattern: views are looked up once per inflated row and cached in the
			// row's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ShowInfoActivity.this,
						R.layout.item_circle_list, null);
				holder.tv_circle_name = (TextView) convertView
						.findViewById(R.id.tv_circle_name);
				holder.line_shu = (ImageView) convertView
						.findViewById(R.id.line_shu);
				holder.check_circle_more = (TextView) convertView
						.findViewById(R.id.check_circle_more);
				holder.tv_circle_addtext = (TextView) convertView
						.findViewById(R.id.tv_circle_addtext);
				holder.tv_circle_context = (TextView) convertView
						.findViewById(R.id.tv_circle_context);
				// tv_circle_position and tv_circle_post are looked up by the same id, so both
				// fields refer to one view.
				holder.tv_circle_position = (TextView) convertView
						.findViewById(R.id.tv_circle_post);
				holder.tv_circle_company = (TextView) convertView
						.findViewById(R.id.tv_circle_company);
				holder.tv_circile_info = (TextView) convertView
						.findViewById(R.id.tv_circile_info);
				holder.tv_circle_post = (TextView) convertView
						.findViewById(R.id.tv_circle_post);
				holder.tv_circle_commentnum = (TextView) convertView
						.findViewById(R.id.tv_circle_commentnum);
				holder.tv_circle_date = (TextView) convertView
						.findViewById(R.id.tv_circle_date);
				holder.tv_circle_attention = (TextView) convertView
						.findViewById(R.id.tv_circle_attention);
				holder.tv_circile_tab1 = (GridView) convertView
						.findViewById(R.id.tv_circile_tab1);
				holder.iv_circle_head = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_circle_head);
				holder.iv_circle_icon = (ImageView) convertView
						.findViewById(R.id.iv_circle_icon);
				holder.grid_circle = (MyGridView) convertView
						.findViewById(R.id.grid_circle);
				holder.lin_circle = (LinearLayout) convertView
						.findViewById(R.id.lin_circle);
				holder.btn_circle_attention = (Button) convertView
						.findViewById(R.id.btn_circle_addtetion);
				holder.lin_circle_good = (LinearLayout) convertView
						.findViewById(R.id.lin_circle_good);
				holder.ll_circle = (LinearLayout) convertView
						.findViewById(R.id.ll_circle);
				holder.circle_line = (ImageView) convertView
						.findViewById(R.id.circle_line);
				holder.lin_circle_tabs = (LinearLayout) convertView
						.findViewById(R.id.lin_circle_tabs);
				holder.lin_circle_share = (LinearLayout) convertView
						.findViewById(R.id.lin_circle_share);
				holder.delete = (Button) convertView
						.findViewById(R.id.tv_circle_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are reused for other positions, so each visual state below is set on every bind
			// instead of only once.
			holder.circle_line
					.setBackgroundResource(R.drawable.line_vertical);
			Feed feed = feeds.get(position);
			List<Owner> atusers = feeds.get(position).getAtusers();
			final Owner owner = feed.getOwner();
			// The delete button shows only when the stored "curuid" string equals the owner's id
			// in text form. Example: curuid "42" and owner id 42 show it.
			if (ShareUtil.getString("curuid").equals(String.valueOf(owner.getUserid()))) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
			List<String> tags = feed.getTags();
			// An empty tag list hides the tag row; a non-empty one is drawn by showTag.
			if (tags.size() == 0) {
				holder.lin_circle_tabs.setVisibility(View.GONE);
			} else {
				showTag(holder, tags);
			}
			// 显示各个控件
			holder.tv_circle_name.setText(owner.getName());
			ImageLoader.getInstance().displayImage(owner.getAvatar(),
					holder.iv_circle_head, options);
			holder.tv_circle_date.setText(feed.getPublish_time_display());
			String feedtype = feed.getContent_type();
			if ("question".equals(feedtype)) {
				holder.tv_circle_addtext.setVisibility(View.VISIBLE);
				holder.tv_circle_addtext.setText("提问：");
			}
			// An empty organisation string gives an empty label; any other value is shown as it
			// is.
			if ("".equals(feed.getOwner().getOrg_display())) {
				holder.tv_circle_company.setText("");
			} else {
				holder.tv_circle_company.setText(feed.getOwner()
						.getOrg_display()
						+ "");
			}
			if ("".equals(feed.getOwner().getPos_display())) {
				holder.tv_circle_position.setText("");
			} else {
				holder.tv_circle_position.setText(feed.getOwner()
						.getPos_display()
						+ "");
			}
			final int num_like = feed.getNum_likes();
			// A count of zero shows the word "赞" instead of the number.
			if (num_like == 0) {
				holder.tv_circle_attention
						.setText("赞");
			} else {
				holder.tv_circle_attention
						.setText(num_like + "");

			}
			if (feed.getNum_comments() == 0) {
				holder.tv_circle_commentnum
				.setText("评论");
			} else {
				holder.tv_circle_commentnum
						.setText(feed.getNum_comments() + "");
			}
			// The server's liked flag is compared with the state recorded in isZan for this
			// position.
			boolean liked = feed.isLiked();
			if (isZan.get(position) != null) {
				// They differ when a like request changed the state after the list loaded, so the
				// count is shifted by one from the loaded num_likes. Example: 4 likes, loaded as
				// not liked, later liked, shows 5 with the pressed icon.
				if (isZan.get(position) != liked) {
					if (isZan.get(position)) {
						holder.btn_circle_attention
								.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
						holder.tv_circle_attention.setText(num_like + 1 + "");
					} else {
						holder.btn_circle_attention
								.setBackgroundResource(R.drawable.icon_button_thumb_up);
						// With the loaded count at 0, taking one away is not shown; the "赞" label
						// is used instead.
						if (num_like == 0) {
							holder.tv_circle_attention
									.setText("赞");
						} else {
							holder.tv_circle_attention.setText((num_like - 1) + "");
						}

					}
				} else {
					if (liked) {
						holder.btn_circle_attention
								.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
					} else {
						holder.btn_circle_attention
								.setBackgroundResource(R.drawable.icon_button_thumb_up);
					}
				}
			} else {
				// First bind for this position: the loaded state is shown and recorded, so later
				// binds can tell whether a like request changed it.
				if (liked) {
					holder.btn_circle_attention
							.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
				} else {
					holder.btn_circle_attention
							.setBackgroundResource(R.drawable.icon_button_thumb_up);
				}

				isZan.put(position, liked);
			}
			final String text_content;
			// Questions show their title; other item types show their text content.
			if ("question".equals(feedtype)) {
				text_content = feed.getTitle();
			} else {
				text_content = feed.getText_content();
			}
			// When the item mentions users, AtOtherUtils sets the text together with that mention
			// list; otherwise the text is set as it is.
			if (atusers.size() > 0) {
				AtOtherUtils.setAtUserListener(text_content, atusers,
						holder.tv_circle_context);
			} else {
				holder.tv_circle_context.setText(text_content);
			}
			// Sets "展开", which the click handler reads back as the collapsed state.
			CommonUtils.collapseAfterLayout(holder.tv_circle_context, holder.check_circle_more);
			List<Image> images = feed.getImages();

			// Chooses between no image, one large image or a grid.
			showImg(images, holder.grid_circle, holder.iv_circle_icon);
			// Listeners are set again on every bind, so they capture this row's feed and position
			// rather than those of the row's earlier use.
			setOnClick(convertView, holder, feed, position, num_like);

			return convertView;
		}
	}

	/**
	 * Caches one row's views. A field only helps if getView looks it up; any field it does not
	 * look up stays null.
	 */
	private class ViewHolder {
		TextView tv_circle_name;
		RoundAngleImageView iv_circle_head;
		ImageView iv_circle_icon;
		TextView tv_circle_context;
		TextView tv_circle_date;
		TextView tv_circle_position;
		TextView tv_circle_company;
		TextView tv_circile_info;
		TextView tv_circle_addtext;
		GridView tv_circile_tab1;
		TextView tv_circle_commentnum;
		TextView tv_circle_attention;
		MyGridView grid_circle;
		LinearLayout lin_circle;
		LinearLayout ll_circle;
		ImageView iv_circle_replyhead;
		TextView tv_circle_post;
		Button btn_circle_attention;
		Button delete;
		LinearLayout lin_circle_good;
		TextView check_circle_more;
		ImageView line_shu;
		ImageView circle_line;
		LinearLayout lin_circle_tabs;
		LinearLayout lin_circle_share;

	}

	/**
	 * Finds the views and wires the pull gestures. It must run before circleHome, whose callbacks
	 * use listView.
	 */
	private void init() {
		listView = (XListView) findViewById(R.id.list_showlists);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 设置下拉刷新的样式
		listView.setPullRefreshEnable(true);
		// 设置上拉刷新的样式
		listView.setPullLoadEnable(true);
		iv_noinfo = (ImageView) findViewById(R.id.showlists_iv_noinfo);
		// 监听刷新和加载
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A gesture that arrives while a refresh is running is ignored.
				if (isRefreshing) {

				} else {
					// 进入刷新状态
					isRefreshing = true;
					// 如果没有上一页
					if (previous_page == 0) {
						// 弹出提示信息
						Toast.makeText(ShowInfoActivity.this, "没有更多数据",
								Toast.LENGTH_SHORT).show();
						listView.stopRefresh();
						isRefreshing = false;
					} else {
						listView.setRefreshTime(CommonUtils
								.getTime(System.currentTimeMillis()));
						// With a single page, the request stays on page 1; otherwise it steps back
						// one page.
						if (num_pager == 1) {
							page = 1;
						} else {
							page--;

						}
						isFirset = false;
						// Each pull-down asks for ten more items per page. Example: 50 becomes 60,
						// then 70 on the next pull.
						page_size += 10;
						// 拿获取网络数据
						circleHome(userid, page_size, page);
					}
				}
			}

			@Override
			public void onLoadMore() {
				// A gesture that arrives while a load is running is ignored.
				if (isLoading) {

				} else {
					isLoading = true;
					// With a single page, page is pinned to 1; the check below then ends the load
					// without a request.
					if (num_pager == 1) {
						page = 1;
					} else {
						page++;

					}
					// Going past num_pager stops loading with no request and turns off load-more.
					// Example: from page 3 with num_pager 3, the next pull sets page 4 and stops.
					// num_pager is -1 until the first response, when there are no rows to pull yet.
					if (num_pager == 1 || page > num_pager) {
						Toast.makeText(ShowInfoActivity.this, "没有更多数据",
								Toast.LENGTH_SHORT).show();
						listView.setPullLoadEnable(false);
						listView.stopLoadMore();
						isLoading = false;
					} else {
						isFirset = false;
						// 获取网络接口
						circleHome(userid, page_size, page);
					}

				}

			}
		});
		listView.setOnItemClickListener(this);
	}

	/**
	 * 显示标签
	 */
	public void showTag(ViewHolder holder, List<String> tags) {
		// 添加标签
		if (tags == null || tags.size() == 0) {
			holder.lin_circle_tabs.setVisibility(View.GONE);
			holder.tv_circile_tab1.setVisibility(View.GONE);
		} else {
			holder.lin_circle_tabs.setVisibility(View.VISIBLE);
			holder.tv_circile_tab1.setVisibility(View.VISIBLE);
			TagAdapter adapter = new TagAdapter(tags);
			holder.tv_circile_tab1.setAdapter(adapter);
		}
	}

	/**
	 * Holds the list it was given and draws one cell per tag string.
	 */
	private class TagAdapter extends BaseAdapter {

		private List<String> tags;

		public TagAdapter(List<String> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {
			// The list must not be null; showTag passes only lists it has checked are non-empty.
			return tags.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TagViewHolder holder = null;
			if (convertView == null) {
				holder = new TagViewHolder();
				// The holder pattern again: the cell is inflated once and its TextView is cached
				// in the view's tag.
				convertView = View.inflate(mContext,
						R.layout.item_tag_grid, null);
				holder.creata_state_tag = (TextView) convertView
						.findViewById(R.id.tag_name);
				convertView.setTag(holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			holder.creata_state_tag.setText(tags.get(position));
			// The tag text is also stored on the view, so a click listener can read it back
			// without the list.
			holder.creata_state_tag.setTag(tags.get(position));
			return convertView;
		}

	}

	private class TagViewHolder {
		TextView creata_state_tag;
	}

	// 为每一条添加标签的点击事件
	private void setListener(View convertView, TagViewHolder holder) {
		final String tag = (String) holder.creata_state_tag.getTag();
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到标签界面
				Intent intent = new Intent(ShowInfoActivity.this.mContext, TagActivity.class);
				intent.putExtra("tag", tag);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Caches the one ImageView of a grid cell.
	 */
	private class CircleViewHolder {
		ImageView iv_item_girdview;
	}

	/**
	 * 显示图片
	 */
	public void showImg(List<Image> images, MyGridView grid_circle,
			ImageView iv_circle_icon) {

		// Null and empty image lists are treated alike: both image views are hidden.
		if (images == null || images.size() == 0) {
			grid_circle.setVisibility(View.GONE);
			iv_circle_icon.setVisibility(View.GONE);
		} else {
			if (images.size() == 1) {
				iv_circle_icon.setVisibility(View.VISIBLE);
				grid_circle.setVisibility(View.GONE);
				String url = images.get(0).getUrl();
				// The URL is kept on the view so the click listener in setOnClick can open it without the
				// feed.
				iv_circle_icon.setTag(url);
				// Uses the full image URL here, where grid cells use the thumbnail.
				ImageLoader.getInstance().displayImage(url, iv_circle_icon,
						options_nopic);
			} else if (images.size() > 1) {
				grid_circle.setVisibility(View.VISIBLE);
				iv_circle_icon.setVisibility(View.GONE);
				// The grid takes no clicks or pressed state of its own; each cell's ImageView has
				// its own listener from CricleGridAdapter.
				grid_circle.setClickable(false);
				grid_circle.setEnabled(false);
				grid_circle.setPressed(false);
				CricleGridAdapter cricleGridAdapter = new CricleGridAdapter(
						images);
				grid_circle.setAdapter(cricleGridAdapter);
			}

		}
	}

	/* 九宫格 */
	private class CricleGridAdapter extends BaseAdapter {
		private List<Image> images = null;

		private CricleGridAdapter(List<Image> images) {
			setData(images);
		}

		public void setData(List<Image> newImages) {
			// A new list is made on every call, so later changes to the caller's list do not reach
			// this adapter; null gives an empty grid.
			images = new ArrayList<Image>();
			if (newImages != null) {
				images.addAll(newImages);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The cell count is the smaller of the image count and 9.
			return images.size() < 9 ? images.size() : 9;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CircleViewHolder holder = null;
			if (convertView == null) {
				holder = new CircleViewHolder();
				convertView = View.inflate(ShowInfoActivity.this,
						R.layout.item_cricle_grid_iv, null);
				holder.iv_item_girdview = (ImageView) convertView
						.findViewById(R.id.iv_item_girdview);
				convertView.setTag(holder);
			} else {
				holder = (CircleViewHolder) convertView.getTag();
			}

			Image image = images.get(position);
			// Cells load the thumbnail, and the full URL is stored in the tag.
			ImageLoader.getInstance().displayImage(image.getThumbnail(),
					holder.iv_item_girdview, options_nopic);
			holder.iv_item_girdview.setTag(image.getUrl());
			// Set again on every bind, so a reused cell opens with its current position.
			setonclick(holder, position, images);
			return convertView;

		}

		private void setonclick(final CircleViewHolder holder,
				final int positon, final List<Image> images) {
			holder.iv_item_girdview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag = (String) holder.iv_item_girdview.getTag();
					// Every URL is sent, not just the nine shown, along with the tapped index
					// under "positon". Example: a tap on cell 2 of 12 images sends 12 URLs and
					// index 2.
					urlList = new ArrayList<String>();
					for (Image image : images) {
						urlList.add(image.getUrl());
					}
					Intent intent = new Intent(ShowInfoActivity.this,
							ImageShow.class);
					intent.putExtra("imagePath", urlList);
					intent.putExtra("positon", positon);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Wires every tappable part of one row. Each listener captures this bind's holder, feed,
	 * position and like count.
	 */
	private void setOnClick(View convertView, final ViewHolder holder,
			final Feed feed, final int position, final int num_like) {
		feed.getOwner();
		holder.check_circle_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The label text is the only record of whether this row is expanded: "展开" means
				// collapsed, and a tap lifts the limit to 10000 lines; otherwise it goes back to
				// 5.
				if ("展开".equals(holder.check_circle_more.getText())) {
					holder.tv_circle_context.setMaxLines(10000);
					holder.check_circle_more.setText("收起");
				} else {
					holder.tv_circle_context.setMaxLines(5);
					holder.check_circle_more.setText("展开");

				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only tweets and questions can be deleted, and only with a positive id; taps on
				// any other item type do nothing.
				if ("tweet".equals(feed.getContent_type())) {
					int tweetid = feed.getTweetid();
					if (tweetid > 0) {
						deleteTweet(tweetid);
					}
				} else if ("question".equals(feed.getContent_type())) {
					int questionid = feed.getQuestionid();
					if (questionid > 0) {
						deleteQuestion(questionid);
					}
				}
			}
		});
		holder.iv_circle_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the URL that showImg stored on this view and opens it as a one-image
				// gallery.
				String url = (String) holder.iv_circle_icon.getTag();
				urlList = new ArrayList<String>();
				urlList.add(url);
				Intent intent = new Intent(ShowInfoActivity.this,
						ImageShow.class);
				intent.putExtra("imagePath", urlList);
				startActivity(intent);
			}
		});
		holder.tv_circle_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Owner owner = feed.getOwner();
				Intent intent = new Intent(ShowInfoActivity.this,
						ChatActivity.class);
				intent.putExtra("owner", owner);
				startActivity(intent);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the item from feeds when the tap happens rather than using the captured
				// feed, so the position must still be valid in the current list.
				int tweet_id = feeds.get(position).getTweetid();
				int question_id = feeds.get(position).getQuestionid();
				String feedtype = feeds.get(position).getContent_type();
				if (feedtype.equals("tweet")) {
					Bundle bundle = new Bundle();
					bundle.putInt("tweet_id", tweet_id);
					bundle.putBoolean("mytweet", true);
					onIntent(ShowInfoActivity.this,
							DetailCirlceActivity.class, bundle);
				} else if (feedtype.equals("question")) {
					Bundle bundle = new Bundle();
					bundle.putInt("question_id", question_id);
					onIntent(ShowInfoActivity.this, AskActivity.class, bundle);
				} else if (feedtype.equals("answer")) {
					ToastUtil.show(ShowInfoActivity.this, "暂时未开发");
				}
			}
		});

		holder.lin_circle_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads through data.getFeeds() at tap time and passes the like count captured at
				// bind time to the request method.
				int tweet_id = data.getFeeds().get(position).getTweetid();
				int question_id = data.getFeeds().get(position).getQuestionid();
				String feedtype = data.getFeeds().get(position).getContent_type();
				if (feedtype.equals("tweet")) {
					tweenZan(feed, tweet_id, holder, position, num_like);
				} else if (feedtype.equals("question")) {
					questionZan(feed, question_id, holder, position, num_like);

				} else if (feedtype.equals("answer")) {

					ToastUtil.show(ShowInfoActivity.this, "敬请期待");
				}

			}
		});

		holder.lin_circle_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The share settings are applied before the dialog opens with this item's text,
				// image and link.
				UmenSharedUtils.shareInfo(mController, ShowInfoActivity.this);
				UmenSharedUtils.shareDialog(feed.getText_content(), feed.getShare_image(), feed.getShare_url(),
						mController, ShowInfoActivity.this);
			}
		});

	}

	/**
	 * Posts the question id as JSON. On a success reply every item with that question id is
	 * removed from feeds and the list is redrawn; any other result shows a failure toast.
	 */
	protected void deleteQuestion(final int questionid) {
		String url_like = "https://api.app.example/v1/circle/deleteQuestion";
		JSONObject json = new JSONObject();
		json.put("questionid", questionid);
		MyHttpClient.getInstance().postAsyncHttpClient(mContext, url_like,
				json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						DeleteBean deleteBean = JSONObject.parseObject(jsonString,
								DeleteBean.class);
						if (deleteBean.isSuccess()) {
							// Removal goes through the iterator, so deleting while looping does
							// not throw.
							Iterator<Feed> iter = feeds.iterator();
							while (iter.hasNext()) {
								Feed feed = iter.next();
								if (feed.getQuestionid() == questionid) {
									iter.remove();
								}
							}
							setAdapter();
							ShowInfoActivity.showToast(mContext, "删除成功",
									Toast.LENGTH_SHORT);
						} else {
							ShowInfoActivity.showToast(mContext, "删除失败",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						ShowInfoActivity.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
					}
				});
	}

	// 删除微博
	protected void deleteTweet(final int tweetid) {
		String url_like = "https://api.app.example/v1/circle/deleteTweet";
		JSONObject json = new JSONObject();
		json.put("tweetid", tweetid);
		MyHttpClient.getInstance().postAsyncHttpClient(mContext, url_like,
				json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						DeleteBean deleteBean = JSONObject.parseObject(jsonString,
								DeleteBean.class);
						if (deleteBean.isSuccess()) {
							Iterator<Feed> iter = feeds.iterator();
							while (iter.hasNext()) {
								Feed feed = iter.next();
								if (feed.getTweetid() == tweetid) {
									iter.remove();
								}
							}
							setAdapter();
							showToast(mContext, "删除成功", Toast.LENGTH_SHORT);
						} else {
							showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
					}
				});
	}

	// 微博点赞
	private void tweenZan(Feed feed, int tweet_id, final ViewHolder holder,
			final int position, final int num_like) {
		String url_like = "https://api.app.example/v1/circle/likeTweet";
		JSONObject json = new JSONObject();
		json.put("tweetid", tweet_id);
		MyHttpClient.getInstance().postAsyncHttpClient(mContext, url_like,
				json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						boolean liked;
						try {
							liked = new org.json.JSONObject(jsonString)
									.getJSONObject("data").getBoolean("liked");

							if (liked) {
								isZan.put(position, liked);
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								int newNum = (num_like + 1);
								holder.tv_circle_attention
										.setText(String.valueOf(newNum));
							} else {
								isZan.put(position, liked);
								int newNum = (num_like - 1);
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up);
								// newNum is below zero only when num_like was 0; then the label is
								// shown instead of a count.
								if (newNum < 0) {
									holder.tv_circle_attention
											.setText("赞");
								} else {
									holder.tv_circle_attention
											.setText(String.valueOf(num_like));
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String faileInfo) {
						// Only a toast is shown; isZan and the row stay unchanged.
						Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 问题的点赞
	private void questionZan(final Feed feed, int question_id,
			final ViewHolder holder, final int position, final int num_like) {
		String url_likequestion = "https://api.app.example/v1/circle/likeQuestion";
		JSONObject questionJson = new JSONObject();
		questionJson.put("questionid", question_id);
		MyHttpClient.getInstance().postAsyncHttpClient(mContext,
				url_likequestion, questionJson,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						boolean liked;
						MKLoger.i("dddddddddd", jsonString);
						try {
							liked = new org.json.JSONObject(jsonString)
									.getJSONObject("data").getBoolean("liked");
							if (liked) {
								isZan.put(position, liked);
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								int newNum = (num_like + 1);
								holder.tv_circle_attention
										.setText(String.valueOf(newNum));
							} else {
								isZan.put(position, liked);
								int newNum = (num_like - 1);
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up);
								if (newNum < 0) {
									holder.tv_circle_attention
											.setText("赞");
								} else {
									holder.tv_circle_attention
											.setText(String.valueOf(num_like));
								}
							}

						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						// Logged only; the viewer gets no toast for a failed question like.
						MKLoger.i("dddddddddd", faileInfo);
					}
				});

	}

	/**
	 * Intentionally empty. The rows' own click listeners, wired in setOnClick, handle taps.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MKLoger.i("zwq", "onResume");

	}

	@Override
	public void onStop() {
		super.onStop();
		MKLoger.i("zwq", "onStop");
	}

	@Override
	public void onStart() {
		super.onStart();
		MKLoger.i("zwq", "onStart");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MKLoger.i("zwq", "onDestroy");
	}

	// 根据requestCode获取对应的SsoHandler
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Expects a Tweet under the "deleteTweet" extra and a loaded feeds list. It removes every row
	 * with that tweet id and then redraws the list.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Tweet tweet = (Tweet) intent.getSerializableExtra("deleteTweet");
		tweet2Feed(tweet);
		Iterator<Feed> iter = feeds.iterator();
		while (iter.hasNext()) {
			Feed feed1 = iter.next();
			if (tweet.getTweetid() == feed1.getTweetid()) {
				iter.remove();
			}
		}
		// 刷新列表
		setAdapter();
		super.onNewIntent(intent);
	}

}
