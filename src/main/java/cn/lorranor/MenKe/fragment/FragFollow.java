/*
 * Shows the "following" circle feed in a pull-to-refresh XListView and caches it through FeedDao,
 * so the list is filled from the database when there is no network. circleHome fetches a page, and
 * its callback parses the reply and posts it to the Handler as a REFRESH message. The Handler then
 * replaces or extends feeds, drops answer items, stores feeds not yet cached and notifies
 * CricleAdapter. The same Handler also takes CREATAREFRESH, ASKANSWER and DELETETWEET messages to
 * put a new tweet or question at the top or remove a tweet by publish time. CricleAdapter binds
 * each row, nesting CricleGridAdapter for multi-image posts and TagAdapter for tags, and wires
 * taps to detail screens, chat, the image viewer, sharing and like requests.
 */
package cn.lorranor.MenKe.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseFragment;
import cn.lorranor.MenKe.beans.Circle;
import cn.lorranor.MenKe.beans.CircleData;
import cn.lorranor.MenKe.beans.CirclePublishTweet;
import cn.lorranor.MenKe.beans.Feed;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.Tweet;
import cn.lorranor.MenKe.db.dao.FeedDao;
import cn.lorranor.MenKe.ui.ImageShow;
import cn.lorranor.MenKe.ui.TagActivity;
import cn.lorranor.MenKe.ui.circle.AskActivity;
import cn.lorranor.MenKe.ui.circle.DetailArticleActivity;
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
import cn.lorranor.MenKe.widget.XListView.IXListViewListener;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 关注
 */
public class FragFollow extends BaseFragment implements OnItemClickListener {

	/**
	 * The single list that CricleAdapter reads. It is created empty in onCreateView, replaced on
	 * refresh, extended on load more, and edited in place by the insert and delete messages.
	 */
	private List<Feed> feeds = null;
	/**
	 * The page from the latest REFRESH message. It is kept so load more can work out where the new
	 * rows start.
	 */
	private List<Feed> getfeeds = null;
	private XListView listView;
	/**
	 * Created on the first setAdapter call and reused after that.
	 */
	private CricleAdapter adapter = null;
	private int page = 1;
	private int page_size = 50;

	/**
	 * The last parsed reply and its data part, written by circleHome's success callback. In
	 * offline mode, data wraps the cached list instead.
	 */
	private Circle parseObject = null;
	private CircleData data = null;
	private ImageView circle_iv_noinfo;
	private Dialog dialog;
	private int datasize = 10;
	private int num_pager = -1;
	/**
	 * The what codes handled by the Handler below; the public ones are the codes that can be
	 * posted from outside this class.
	 */
	private static final int REFRESH = 1;
	public static final int CREATAREFRESH = 2;
	public static final int DELETETWEET = 4;
	private CirclePublishTweet publishTweet;
	private ArrayList<String> urlList = null;
	private static int type = 1;
	public static final int ASKANSWER = 3;
	/**
	 * One Umeng service shared by every instance of this fragment. It is used for the share dialog
	 * and for routing SSO results in onActivityResult.
	 */
	final static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Image options for avatars: RGB_565 bitmaps cached in memory and on disc, with a placeholder
	 * on loading, empty URI and failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_nohead)
			.showImageForEmptyUri(R.drawable.loading_nohead)
			.showImageOnFail(R.drawable.loading_nohead).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc(true).resetViewBeforeLoading(false)
			.considerExifParams(true).build();

	/**
	 * The same settings as options, but with a different placeholder, used for post images in the
	 * single-image view and the grid cells.
	 */
	private DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_longding_icon)
			.showImageForEmptyUri(R.drawable.image_longding_icon)
			.showImageOnFail(R.drawable.image_longding_icon).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.resetViewBeforeLoading(false).considerExifParams(true).build();
	/**
	 * Created in onActivityCreated. REFRESH and CREATAREFRESH handling calls it, so those messages
	 * rely on that step having run.
	 */
	private FeedDao feedDao = null;
	/**
	 * These guards keep a second pull or load-more from starting while a request is in flight.
	 * Every reply path and the failure path reset both to false.
	 */
	private boolean isRefreshing = false;
	private boolean isLoading = false; // 正在加载更多
	private int position = 0;
	private int pre_page_size = 0;
	/**
	 * Like state per list position. It is recorded on the first bind of a position and updated
	 * after each like request, so a rebind keeps the toggled icon and count. It is cleared when a
	 * row is inserted at the top because every position shifts.
	 */
	private Map<Integer, Boolean> isZan = new HashMap<Integer, Boolean>();
	private boolean isFirset = false;
	/**
	 * Read and reset by TagAdapter.getCount; shared by every TagAdapter instance.
	 */
	private boolean isShowMore = false;
	private int page2;
	private int previous_page;

	/**
	 * Built with the looper of the thread that creates the fragment. The UI work in each case runs
	 * on that thread, not inside the HTTP callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				CircleData data = (CircleData) msg.obj;
				// A null reply body or a page without feeds falls to the else branch, which only
				// ends the refresh or load-more state.
				getfeeds = data == null ? null : data.getFeeds();
				if (getfeeds != null) {
					// A pull-to-refresh replaces the list with the page. Otherwise the page is
					// appended, for example 20 new feeds after 50 gives 70. On the first load,
					// circleHome has already cleared feeds, so appending gives the same result as
					// replacing.
					if (isRefreshing) {
						feeds = getfeeds;
					} else {
						feeds.addAll(getfeeds);
					}
					if (feeds != null) {
						// The filter runs over the whole merged list, so answer items are neither
						// shown nor written to the cache.
						Iterator<Feed> iter = feeds.iterator();
						while (iter.hasNext()) {
							Feed feed2 = iter.next();
							String feedtype = feed2.getContent_type();
							if ("answer".equals(feedtype)) {
								iter.remove();
							}
						}
						// The cache treats publish_time as the duplicate key. A feed whose time is
						// already stored is not added again.
						for (Feed feed : feeds) {
							if (!feedDao.checkRepeatFeed(String.valueOf(feed
									.getPublish_time()))) {
								feedDao.add(feed);
							}
						}
						MKLoger.i("feeds", "从网络里获取数据的长度 ---" + feeds.size());
						setAdapter();
						// An empty list hides the XListView and shows the no-info image in its
						// place.
						if (adapter.getCount() == 0) {
							listView.setVisibility(View.GONE);
							circle_iv_noinfo.setVisibility(View.VISIBLE);

						} else {
							listView.setVisibility(View.VISIBLE);
							circle_iv_noinfo.setVisibility(View.GONE);
						}
						if (isRefreshing) {
							listView.setSelection(0);
						}
						// Puts the first newly appended row at the selection. For 50 old feeds
						// plus 20 new ones, the argument is 70 - 20 = 50.
						if (isLoading) {
							listView.setSelection(feeds.size()
									- getfeeds.size());
						}
						// Both indicators are stopped whichever one started the request.
						listView.stopRefresh();
						listView.stopLoadMore();
						isRefreshing = false;
						isLoading = false;
					}
				} else {
					// A reply without a page still ends the request.
					listView.stopRefresh();
					listView.stopLoadMore();
					isRefreshing = false;
					isLoading = false;
				}
				break;
			// A newly sent tweet is converted, cached and placed at index 0. isZan is cleared
			// because every row moves down one position. The adapter is only notified for the
			// "tweet" type.
			case CREATAREFRESH:
				Tweet tweet = (Tweet) msg.obj;
				if (feeds != null) {

					Feed feed = tweet2Feed(tweet);
					feedDao.add(feed);
					feeds.add(0, feed);
					isZan.clear();
					MKLoger.i("feeds", "发送成功后数据的长度 ---" + feeds.size());
					String feedtype = feed.getContent_type();
					if ("tweet".equals(feedtype)) {
						setAdapter();
					}
				}
				break;
			case ASKANSWER:
				// Kept in a field so later code can use the last published question.
				publishTweet = (CirclePublishTweet) msg.obj;
				if (feeds != null) {
					// Unlike CREATAREFRESH, the question is inserted but not written to FeedDao,
					// so it is not in the offline cache until a network load stores it.
					Feed question1 = PublishTweet2Feed(publishTweet);
					feeds.add(0, question1);
					isZan.clear();
					MKLoger.i("feeds", "发送成功后数据的长度 ---" + feeds.size());
					String feedtype = question1.getContent_type();
					if ("question".equals(feedtype)) {
						setAdapter();
					}
				}
				break;
			case DELETETWEET:
				Tweet tweet2 = (Tweet) msg.obj;
				Iterator<Feed> iterator = feeds.iterator();
				while (iterator.hasNext()) {
					Feed next = iterator.next();
					// Matches the tweet's publish_time against each row's publish_time.
					// Every matching row is removed.
					if (tweet2.getPublish_time() == next.getPublish_time()) {
						iterator.remove();
					}
				}
				// Rebinds the list after removal. The count reflects every row whose publish_time
				// matched.
				setAdapter();
				break;
			}
		}
	};

	/**
	 * Copies the published question's fields into a Feed. The comment count is set to 0, and
	 * tweetid and publish_time are not set, so this feed has no publish time to match in
	 * DELETETWEET or to use as a cache key.
	 */
	private Feed PublishTweet2Feed(CirclePublishTweet question) {
		Feed feed = new Feed();
		feed.setAtusers(question.getAtusers());
		feed.setCan_delete(question.isCan_delete());
		feed.setContent_type(question.getContent_type());
		feed.setImages(question.getImages());
		feed.setLiked(question.isLiked());
		feed.setTitle(question.getTitle());
		feed.setNum_comments(0);
		feed.setNum_likes(question.getNum_likes());
		feed.setOwner(question.getOwner());
		feed.setPublish_time_display(question.getPublish_time_display());
		feed.setQuestionid(question.getQuestionid());
		feed.setTags(question.getTags());
		feed.setText_content(question.getText_content());
		return feed;
	}

	/**
	 * Copies a tweet into a Feed, including publish_time. That value is the key for both the cache
	 * check and DELETETWEET.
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
		feed.setPublish_time(tweet.getPublish_time());
		return feed;
	}

	/**
	 * feeds is created here, before onActivityCreated and any network callback, so the handler and
	 * adapter start with a non-null empty list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		feeds = new ArrayList<Feed>();
		MKLoger.i("FragCircle1", "FragFollow");
		return inflater.inflate(R.layout.fragment_circle, container, false);
	}

	/**
	 * Requests one page of the following feed. A tweetID of -1 means a first page or refresh and
	 * sends no timestamp. Any other value sends time as the cursor. On success, the -1 case
	 * empties the list and like state before posting REFRESH.
	 */
	public void circleHome(String time, final int tweetID) {
		RequestParams params = new RequestParams();
		if (tweetID != -1) {
			params.put("filter", "following");
			params.put("timestamp", time);
		} else {
			params.put("filter", "following");
		}
		MyHttpClient.getInstance().getAsyncHttpClient(getActivity(),
				"https://api.app-host.example/v1/feed/circle",
				params, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						dismissDialog();
						// The reply is parsed into Circle on the callback thread. Only the
						// resulting CircleData is handed to the Handler.
						parseObject = JSONObject.parseObject(jsonString,
								Circle.class);
						data = parseObject.getData();
						MKLoger.i("dd", "dddd");
						if (tweetID == -1) {
							feeds.clear();
							isZan.clear();
							// Notifies the adapter right away, so the old rows disappear before
							// the new page is merged.
							setAdapter();
						}
						Message msg = Message.obtain();
						msg.obj = data;
						msg.what = REFRESH;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("dd", "dddd");
						dismissDialog();
						listView.stopRefresh();
						listView.stopLoadMore();
						isRefreshing = false;
						isLoading = false;
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDailog();
		init();
		feedDao = new FeedDao(getActivity());
		// Offline, the list comes from the cache with no answer filtering, and data wraps it.
		// Online, the first page is requested with tweetID -1.
		if (!isNetwork()) {
			feeds = feedDao.queryFeed();
			data = new CircleData();
			data.setFeeds(feeds);
			MKLoger.i("feeds", "从数据库里查数据的长度 ---" + feeds.size());
			setAdapter();
			dismissDialog();
		} else {
			circleHome("", -1);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The first call attaches the adapter and scrolls to the top. Later calls only notify it,
	 * because the adapter reads feeds directly.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new CricleAdapter();
			listView.setAdapter(adapter);
			listView.setSelection(0);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Looks up the list and the no-info image, then enables both pull-to-refresh and load-more on
	 * the XListView.
	 */
	private void init() {
		listView = (XListView) getView().findViewById(R.id.list_circle);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		circle_iv_noinfo = (ImageView) getView().findViewById(
				R.id.circle_iv_noinfo);
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Offline, the pull only ends; no request is sent.
				if (!isNetwork()) {
					listView.stopRefresh();
				} else if (!isRefreshing) {
					isRefreshing = true;
					listView.setSelection(0);
					listView.setRefreshTime(CommonUtils.getTime(System
							.currentTimeMillis()));
					isFirset = false;
					circleHome("", -1);
				}
			}

			@Override
			public void onLoadMore() {
				// Offline, the footer only stops loading and no request is sent.
				if (!isNetwork()) {
					listView.stopLoadMore();
				} else if (!isLoading) {
					isLoading = true;
					// The publish_time of the last row is the paging cursor. If the last feed has
					// publish_time 12345, the request carries timestamp "12345". The tweetID of 0
					// only has to differ from -1.
					String time = String.valueOf(feeds.get(feeds.size() - 1)
							.getPublish_time());
					circleHome(time, 0);
				}
			}
		});
		listView.setOnItemClickListener(this);
	}

	/**
	 * Holds the single ImageView of one grid cell.
	 */
	private class CircleViewHolder {
		ImageView iv_item_girdview;
	}

	/**
	 * Caches every view of one feed row, so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		TextView tv_circle_name, tv_circle_addtext, tv_circile_info,
				tv_circle_date, tv_circle_attention, tv_circle_commentnum,
				tv_circle_company, tv_circle_post, tv_circle_context,
				check_circle_more;
		Button btn_circle_attention, btn_commentstate, btn_share, delete;
		RoundAngleImageView iv_circle_head;
		ImageView iv_circle_tab, iv_circle_icon, iv_circle_replyhead,
				circle_line, circle_iv_address;
		MyGridView grid_circle;
		LinearLayout lin_circle, lin_circle_good, ll_circle, circle_lin_3,
				lin_circle_share;
		GridView grid_circile_tab1;

	}

	/**
	 * Holds the tag label of one tag cell.
	 */
	private class TagViewHolder {
		TextView creata_state_tag;
	}

	/**
	 * Called on every bind because rows are recycled. Each listener captures the feed, position
	 * and num_like of the current bind and replaces the listener from the row's previous use.
	 */
	private void setOnClick(View convertView, final ViewHolder holder,
			final Feed feed, final int position, final int num_like) {
		feed.getOwner();
		holder.check_circle_more.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The label text is the toggle state. "展开" expands to 10000 lines, and any other
				// label collapses back to 5 lines and resets the label.
				if ("展开".equals(holder.check_circle_more.getText())) {
					holder.tv_circle_context.setMaxLines(10000);
					holder.check_circle_more.setText("收起");
				} else {
					holder.tv_circle_context.setMaxLines(5);
					holder.check_circle_more.setText("展开");
				}
				
			}
		});

		holder.iv_circle_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the single image URL set in showImg, so the viewer opens a
				// one-item list.
				String url = (String) holder.iv_circle_icon.getTag();
				urlList = new ArrayList<String>();
				urlList.add(url);
				Intent intent = new Intent(getActivity(), ImageShow.class);
				intent.putExtra("imagePath", urlList);
				startActivity(intent);

			}
		});
		holder.tv_circle_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Owner object was stored as the tag in getView.
				Owner owner = (Owner) holder.tv_circle_name.getTag();
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("owner", owner);
				getActivity().startActivity(intent);
			}
		});
		holder.lin_circle_share.setOnClickListener(new OnClickListener() {// 分享

					@Override
					public void onClick(View v) {
						UmenSharedUtils.shareInfo(mController, getActivity());
						UmenSharedUtils.shareDialog(feed.getText_content(),
								feed.getShare_image(), feed.getShare_url(),
								mController, getActivity());

					}
				});
		// Routes a tap on the row by content type: tweets to the circle detail, questions to
		// AskActivity, and articles to the article detail with isarticle set. Any other type does
		// nothing.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tweet_id = feeds.get(position).getTweetid();
				int question_id = feeds.get(position).getQuestionid();
				int article_id = feeds.get(position).getArticle_id();
				String feedtype = feeds.get(position).getContent_type();

				if (feedtype.equals("tweet")) {
					Bundle bundle = new Bundle();
					bundle.putInt("tweet_id", tweet_id);
					onIntent(getActivity(), DetailCirlceActivity.class, bundle);
				} else if (feedtype.equals("question")) {
					Bundle bundle = new Bundle();
					bundle.putInt("question_id", question_id);
					onIntent(getActivity(), AskActivity.class, bundle);
				} else if (feedtype.equals("article")) {
					Bundle bundle = new Bundle();
					bundle.putInt("article_id", article_id);
					bundle.putBoolean("isarticle", true);
					onIntent(getActivity(), DetailArticleActivity.class, bundle);
				}

			}
		});
		holder.lin_circle_good.setOnClickListener(new OnClickListener() {// 点赞
					@Override
					public void onClick(View v) {
						int tweet_id = feeds.get(position)
								.getTweetid();
						int question_id = feeds.get(position)
								.getQuestionid();
						String feedtype = feeds.get(position)
								.getContent_type();
						// The position used for the like request comes from the view tag set in
						// getView and shadows the captured parameter. The feed data still comes
						// from the captured position.
						int position = (Integer) holder.lin_circle_good.getTag();
						if (feedtype.equals("tweet")) { // 话题点赞
							tweenZan(feed, tweet_id, holder, position, num_like);
						} else if (feedtype.equals("question")) {
							questionZan(feed, question_id, holder, position,
									num_like);

						} else if (feedtype.equals("answer")) {
							ToastUtil.show(getActivity(), "敬请期待");
						}

					}
				});
		// An empty listener still makes the view clickable, so a tap on the comment count is
		// consumed here and does not reach the row's own listener.
		holder.tv_circle_commentnum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		holder.lin_circle.setOnClickListener(new OnClickListener() {// 跳转 评论

					// Same routing as a tap on the row, except that articles are not handled and
					// answers show a toast.
					@Override
					public void onClick(View v) {
						int tweet_id = feeds.get(position)
								.getTweetid();
						int question_id = feeds.get(position)
								.getQuestionid();
						String feedtype = feeds.get(position)
								.getContent_type();
						if (feedtype.equals("tweet")) {
							Bundle bundle = new Bundle();
							bundle.putInt("tweet_id", tweet_id);
							onIntent(getActivity(), DetailCirlceActivity.class,
									bundle);
						} else if (feedtype.equals("question")) {
							Bundle bundle = new Bundle();
							bundle.putInt("question_id", question_id);
							onIntent(getActivity(), AskActivity.class, bundle);
						} else if (feedtype.equals("answer")) {
							ToastUtil.show(getActivity(), "敬请期待");
						}
					}
				});

	}

	/**
	 * With no tags, both the tag grid and its icon are hidden. Otherwise a new TagAdapter is set
	 * on each bind.
	 */
	public void showTag(ViewHolder holder, List<String> tags) {
		if (tags == null || tags.size() == 0) {
			holder.grid_circile_tab1.setVisibility(View.GONE);
			holder.iv_circle_tab.setVisibility(View.GONE);
		} else {
			holder.grid_circile_tab1.setVisibility(View.VISIBLE);
			holder.iv_circle_tab.setVisibility(View.VISIBLE);
			TagAdapter adapter = new TagAdapter(tags);
			holder.grid_circile_tab1.setAdapter(adapter);
		}

	}

	/**
	 * Left empty; taps on rows are handled by the listener set on each row view in setOnClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {

	}

	/**
	 * Feeds the image grid of a multi-image post. It works on its own copy of the list, and a null
	 * list becomes empty.
	 */
	private class CricleGridAdapter extends BaseAdapter {
		private List<Image> images = null;

		private CricleGridAdapter(List<Image> images) {
			setData(images);

		}

		public void setData(List<Image> newImages) {
			images = new ArrayList<Image>();
			if (newImages != null) {
				images.addAll(newImages);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Caps the grid at nine cells. A post with 12 images shows 9, and a post with 4 shows
			// 4.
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
				convertView = View.inflate(getActivity(),
						R.layout.item_cricle_grid_iv, null);
				holder.iv_item_girdview = (ImageView) convertView
						.findViewById(R.id.iv_item_girdview);
				convertView.setTag(holder);
			} else {
				holder = (CircleViewHolder) convertView.getTag();

			}
			// The full-size URL goes into the tag while the thumbnail is displayed.
			final Image image = images.get(position);
			setImage(image, holder.iv_item_girdview);
			holder.iv_item_girdview.setTag(image.getUrl());
			setonclick(holder, position, images);
			return convertView;
		}

		private void setImage(final Image image, ImageView iv_item_girdview) {
			ImageLoader.getInstance().displayImage(image.getThumbnail(),
					iv_item_girdview, options2);

		}

		/**
		 * On tap, the viewer gets every image URL, not just the nine shown, plus the tapped cell
		 * index under the "positon" key.
		 */
		private void setonclick(final CircleViewHolder holder,
				final int positon, final List<Image> images) {
			holder.iv_item_girdview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = (String) holder.iv_item_girdview.getTag();
					urlList = new ArrayList<String>();
					for (Image iamge : images) {
						urlList.add(iamge.getUrl());
					}
					Intent intent = new Intent(getActivity(), ImageShow.class);
					intent.putExtra("imagePath", urlList);
					intent.putExtra("positon", positon);
					startActivity(intent);

				}
			});

		}

	}

	/**
	 * Builds each feed row from feeds. Item and id lookups return null and 0, so rows are reached
	 * only through getView.
	 */
	private class CricleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list.
			return (feeds != null && feeds.size() != 0) ? feeds.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_circle_list, null);
				holder.tv_circle_name = (TextView) convertView
						.findViewById(R.id.tv_circle_name); // 名字
				holder.iv_circle_tab = (ImageView) convertView
						.findViewById(R.id.iv_circle_tab);
				holder.tv_circle_addtext = (TextView) convertView
						.findViewById(R.id.tv_circle_addtext); // 关注
				holder.circle_line = (ImageView) convertView
						.findViewById(R.id.circle_line); // 第一条线
				holder.tv_circle_context = (TextView) convertView
						.findViewById(R.id.tv_circle_context); // 内容
				holder.tv_circile_info = (TextView) convertView
						.findViewById(R.id.tv_circile_info);
				holder.check_circle_more = (TextView) convertView.findViewById(R.id.check_circle_more);
				holder.tv_circle_post = (TextView) convertView
						.findViewById(R.id.tv_circle_post); // 职位
				holder.tv_circle_commentnum = (TextView) convertView
						.findViewById(R.id.tv_circle_commentnum); // 评论人数
				holder.tv_circle_date = (TextView) convertView
						.findViewById(R.id.tv_circle_date); // 时间
				holder.tv_circle_attention = (TextView) convertView
						.findViewById(R.id.tv_circle_attention); // 赞
				holder.btn_circle_attention = (Button) convertView
						.findViewById(R.id.btn_circle_addtetion); // 赞的图片
				holder.grid_circile_tab1 = (GridView) convertView
						.findViewById(R.id.tv_circile_tab1);
				holder.iv_circle_head = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_circle_head);
				holder.iv_circle_icon = (ImageView) convertView
						.findViewById(R.id.iv_circle_icon);
				holder.grid_circle = (MyGridView) convertView
						.findViewById(R.id.grid_circle);
				holder.lin_circle = (LinearLayout) convertView
						.findViewById(R.id.lin_circle_comment);
				holder.lin_circle_good = (LinearLayout) convertView
						.findViewById(R.id.lin_circle_good);
				holder.btn_commentstate = (Button) convertView
						.findViewById(R.id.btn_circle_commentstate);
				holder.ll_circle = (LinearLayout) convertView
						.findViewById(R.id.ll_circle);
				holder.circle_lin_3 = (LinearLayout) convertView
						.findViewById(R.id.circle_lin_3);
				holder.lin_circle_share = (LinearLayout) convertView
						.findViewById(R.id.lin_circle_share);

				holder.tv_circle_company = (TextView) convertView
						.findViewById(R.id.tv_circle_company);
				holder.circle_iv_address = (ImageView) convertView
						.findViewById(R.id.circle_iv_address);
				holder.btn_share = (Button) convertView
						.findViewById(R.id.btn_circle_share);
				holder.delete = (Button) convertView
						.findViewById(R.id.tv_circle_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Resets state a recycled row may have carried: the divider background, and the delete
			// button, which is hidden on every row.
			holder.circle_line.setBackgroundResource(R.drawable.line_vertical);
			holder.delete.setVisibility(View.GONE);
			final Feed feed = feeds.get(position);
			final List<Owner> atusers = feeds.get(position).getAtusers();
			final Owner owner = feed.getOwner();
			final List<String> tags = feed.getTags();

			holder.tv_circle_name.setText(owner.getName());
			holder.tv_circle_name.setTag(owner);
			ImageLoader.getInstance().displayImage(owner.getAvatar(),
					holder.iv_circle_head, options);
			holder.tv_circle_date.setText(feed.getPublish_time_display());
			final String contextType = feed.getContent_type();
			// Both branches show "评论" when there are no comments and the count otherwise. Only the
			// background of circle_lin_3 differs for articles.
			if (!"article".equals(contextType)) { // 动态和问题
				holder.circle_lin_3.setBackgroundResource(R.color.dialog_bg);
				holder.tv_circle_addtext.setText("");
				holder.btn_commentstate
						.setBackgroundResource(R.drawable.icon_status_comments_111nor_9);
				holder.tv_circle_commentnum.setText(feed.getNum_comments() + "");
				if (feed.getNum_comments() == 0) {
					holder.tv_circle_commentnum.setText("评论");
				} else {
					holder.tv_circle_commentnum.setText(feed.getNum_comments()
							+ "");
				}
			} else if ("article".equals(contextType)) {
				holder.circle_lin_3.setBackgroundResource(R.drawable.input_text);
				holder.tv_circle_addtext.setText("");
				holder.btn_commentstate
						.setBackgroundResource(R.drawable.icon_status_comments_111nor_9);
				holder.tv_circle_commentnum.setText(feed.getNum_comments() + "");
				if (feed.getNum_comments() == 0) {
					holder.tv_circle_commentnum.setText("评论");
				} else {
					holder.tv_circle_commentnum.setText(feed.getNum_comments()
							+ "");
				}
			}
			showTag(holder, tags);

			// The like count as loaded from the server. It is passed to setOnClick, where
			// questionZan bases its new count on it.
			int num_like = feed.getNum_likes();
			if (num_like == 0) {
				holder.tv_circle_attention.setText("赞");
			} else {
				holder.tv_circle_attention.setText(num_like + "");
			}

			String org_display = owner.getOrg_display();
			if (TextUtils.isEmpty(org_display)) {
				holder.tv_circle_company.setText("未设置");
			} else {
				holder.tv_circle_company.setText(org_display);
			}
			String pos_display = owner.getPos_display();
			if (TextUtils.isEmpty(pos_display)) {
				holder.tv_circle_post.setText("未设置");
			} else {
				holder.tv_circle_post.setText(pos_display);
			}
			holder.lin_circle_good.setTag(position);
			boolean liked = feed.isLiked();
			// When the recorded like state differs from the loaded one, the count is shifted by
			// one. For example, loaded as 4 and not liked with a recorded like shows 5, and loaded
			// as 4 and liked with a recorded unlike shows 3. A loaded count of 0 with a recorded
			// unlike shows "赞".
			if (isZan.get(position) != null) {
				if (isZan.get(position).booleanValue() != liked) {
					if (isZan.get(position)) {
						holder.btn_circle_attention
								.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
						holder.tv_circle_attention.setText((num_like + 1) + "");
					} else {
						holder.btn_circle_attention
								.setBackgroundResource(R.drawable.icon_button_thumb_up);
						if (num_like == 0) {
							holder.tv_circle_attention.setText("赞");
						} else {
							holder.tv_circle_attention
									.setText((num_like - 1) + "");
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
				if (liked) {
					holder.btn_circle_attention
							.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
				} else {
					holder.btn_circle_attention
							.setBackgroundResource(R.drawable.icon_button_thumb_up);
				}
				// Only a position's first bind records the loaded like state, so later binds
				// compare against it.
				isZan.put(position, liked);
			}

			String text_content = "";
			// Questions display their title. Tweets and articles display their text content.
			if ("question".equals(contextType)) {
				text_content = feed.getTitle();
			} else {
				text_content = feed.getText_content();
			}
			// Text with at-users goes through AtOtherUtils, and the view is made non-focusable.
			// Plain text is set directly and left focusable.
			if (atusers != null && atusers.size() > 0) {
				AtOtherUtils.setAtUserListener(text_content, atusers,
						holder.tv_circle_context);
				holder.tv_circle_context.setFocusable(false);
			} else {
				holder.tv_circle_context.setText(text_content);
				holder.tv_circle_context.setFocusable(true);
			}
			
			CommonUtils.collapseAfterLayout(holder.tv_circle_context, holder.check_circle_more);
			// Images are bound after the text. setOnClick comes last so its listeners use this
			// bind's feed and position.
			List<Image> images = feed.getImages();
			showImg(images, holder.grid_circle, holder.iv_circle_icon);

			setOnClick(convertView, holder, feed, position, num_like);

			return convertView;
		}

	}

	/**
	 * With no images, both views are hidden. One image uses the single ImageView, with its URL as
	 * the tag for the viewer. Two or more use the grid, which is itself disabled while each cell's
	 * ImageView keeps its own click listener.
	 */
	public void showImg(List<Image> images, MyGridView grid_circle,
			ImageView iv_circle_icon) {
		if (images == null || images.size() == 0) {
			grid_circle.setVisibility(View.GONE);
			iv_circle_icon.setVisibility(View.GONE);
		} else {
			if (images.size() == 1) {
				iv_circle_icon.setVisibility(View.VISIBLE);
				grid_circle.setVisibility(View.GONE);
				String url = images.get(0).getUrl();
				iv_circle_icon.setTag(url);
				ImageLoader.getInstance().displayImage(url, iv_circle_icon,
						options2);
			} else if (images.size() > 1) {
				grid_circle.setVisibility(View.VISIBLE);
				iv_circle_icon.setVisibility(View.GONE);
				grid_circle.setClickable(false);
				grid_circle.setEnabled(false);
				grid_circle.setPressed(false);
				CricleGridAdapter cricleGridAdapter = new CricleGridAdapter(
						images);
				grid_circle.setAdapter(cricleGridAdapter);
			}
		}

	}

	/**
	 * Shows a post's tags in the row's tag grid.
	 */
	private class TagAdapter extends BaseAdapter {
		private List<String> tags;

		public TagAdapter(List<String> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {
			
			// Shows at most three tags unless isShowMore is set, and a true flag is reset on the
			// first call that returns the full list. For example, 5 tags show 3, and 2 tags show
			// 2.
			if (tags.size() >= 3 && !isShowMore) {
				return 3;
			} else {
				isShowMore = false;
				return tags.size();
			}
			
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
			TagViewHolder holder = null;
			if (convertView == null) {
				holder = new TagViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_tag_grid, null);
				holder.creata_state_tag = (TextView) convertView
						.findViewById(R.id.tag_name);
				convertView.setTag(holder);
				// Set only when the cell is created. The listener reads the tag at tap time, so a
				// recycled cell opens the tag it currently shows.
				setListener(convertView, holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			holder.creata_state_tag.setText(tags.get(position));
			holder.creata_state_tag.setTag(tags.get(position));
			return convertView;
		}
	}

	/**
	 * Opens the tag screen for the tapped cell's tag.
	 */
	private void setListener(View convertView, final TagViewHolder holder) {
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String tag = (String) holder.creata_state_tag.getTag();
				Intent intent = new Intent(getActivity(), TagActivity.class);
				intent.putExtra("tag", tag);
				getActivity().startActivity(intent);

			}
		});
	}

	/**
	 * Sends a like toggle for a tweet. The new count comes from the label currently shown, not
	 * from num_like, so repeated toggles build on each other.
	 */
	private void tweenZan(final Feed feed, final int tweet_id,
			final ViewHolder holder, final int position, final int num_like) {
		JSONObject json = new JSONObject();
		json.put("tweetid", tweet_id);

		MyHttpClient.getInstance().postAsyncHttpClient(
				getActivity(),
				"https://api.app-host.example/v1/circle/likeTweet", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						try {
							org.json.JSONObject jobj = new org.json.JSONObject(jsonString);
							org.json.JSONObject job = jobj.getJSONObject("data");
							// The server's liked flag decides the direction. Unliking from label
							// "3" gives 2, and a negative result such as unliking from "赞" gives
							// -1 and shows "赞" again.
							boolean liked = job.getBoolean("liked");
							int num = 0;

							// The label shows "赞" instead of a number when there are no likes
							if (liked) {
								String countText = holder.tv_circle_attention
										.getText().toString().trim();
								num = ("赞".equals(countText) ? 0 : Integer.parseInt(countText)) + 1;
								holder.tv_circle_attention.setText(num + "");
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								// Recording the result in isZan lets a later rebind of this
								// position show the same icon and count.
								isZan.put(position, true);
							} else {
								isZan.put(position, false);
								String countText = holder.tv_circle_attention
										.getText().toString().trim();
								num = ("赞".equals(countText) ? 0 : Integer.parseInt(countText)) - 1;
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up);
								if (num < 0) {
									holder.tv_circle_attention.setText("赞");
								} else {
									holder.tv_circle_attention.setText(num + "");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						Toast.makeText(getActivity(), "点赞失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * The count is based on num_like and the feed's liked flag as loaded, not on the current
	 * label. If the response can't be parsed, liked stays false and the unliked branch runs.
	 */
	private void questionZan(final Feed feed, final int question_id,
			final ViewHolder holder, final int position, int num_like) {
		JSONObject json1 = new JSONObject();
		json1.put("questionid", question_id);
		MyHttpClient.getInstance().postAsyncHttpClient(
				getActivity(),
				"https://api.app-host.example/v1/circle/likeQuestion", json1,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("dddddddddd", jsonString);
						boolean liked = false;
						try {
							org.json.JSONObject jobj = new org.json.JSONObject(jsonString);
							org.json.JSONObject job = jobj.getJSONObject("data");
							liked = job.getBoolean("liked");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Liking from a loaded state of liked keeps num_like unchanged, because
						// that like is already counted.
						int num_like2 = 0;
						if (liked) {
							isZan.put(position, liked);
							holder.btn_circle_attention
									.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
							// For example, 4 likes at bind time (not liked then) shows 5 after a
							// successful like, and 4 again after the unlike.
							num_like2 = num_like + (feed.isLiked() ? 0 : 1);
							holder.tv_circle_attention
									.setText(num_like2 + "");
						} else {
							isZan.put(position, liked);
							// For example, a row loaded as liked with 1 like shows 0 after an
							// unlike. Only a negative result falls back to "赞".
							num_like2 = num_like - (feed.isLiked() ? 1 : 0);
							holder.btn_circle_attention
									.setBackgroundResource(R.drawable.icon_button_thumb_up);
							if (num_like2 < 0) {
								holder.tv_circle_attention.setText("赞");
							} else {
								holder.tv_circle_attention.setText(num_like2
										+ "");
							}
						}

					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("dddddddddd", faileInfo);
					}
				});
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		MKLoger.i("lifecycle", "onStop");
	}

	@Override
	public void onStart() {
		super.onStart();
		MKLoger.i("lifecycle", "onStart");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MKLoger.i("lifecycle", "onDestroy");
	}

}
