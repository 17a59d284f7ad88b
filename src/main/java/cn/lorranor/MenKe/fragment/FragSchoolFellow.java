/*
 * Shows a pull-to-refresh, load-more list of college-filtered feed rows, fetched from a remote
 * endpoint and copied into a local FeedDao cache, which is read instead when there is no network.
 * circleHome sends the request and posts the parsed CircleData to handler. The handler's REFRESH
 * case replaces or appends rows in the shared feeds list, drops answer rows, caches new rows and
 * rebinds CricleAdapter. The same handler inserts newly published tweets or questions at the top
 * and removes deleted tweets. Each row binds owner, text, tags, images and like state. Its
 * listeners open detail, chat, image, tag or share screens, or send a like toggle whose result is
 * tracked per position in isZan.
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

import com.alibaba.fastjson.JSONException;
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

public class FragSchoolFellow extends BaseFragment implements  OnItemClickListener{

	/**
	 * Message codes handled by handler: CREATAREFRESH inserts a published tweet, ASKANSWER a
	 * published question, and DELETETWEET removes a tweet; all three differ from REFRESH, which is
	 * 1.
	 */
	public static final int CREATAREFRESH = 2;
	public static final int DELETETWEET = 4;
	public static final int ASKANSWER = 3;
	/**
	 * One instance is shared by every fragment of this class; share clicks use it, and
	 * onActivityResult asks it for the SSO handler of a request code.
	 */
	static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private static final int REFRESH = 0x001;
	private static int type = 1;
	private Circle parseObject = null;
	private CircleData data = null;
	/**
	 * Rows shown by CricleAdapter, which reads this field on every call, so reassigning it in the
	 * handler is picked up by the next notifyDataSetChanged.
	 */
	private List<Feed> feeds = null;
	/**
	 * Rows of the last page received, kept so the load-more path can work out where that page sits
	 * in the list.
	 */
	private List<Feed> getfeeds = null;
	private int page = 1;
	private int page_size = 50;
	private CricleAdapter adapter;
	private XListView listView;
	private ImageView circle_iv_noinfo;
	private int datasize = 10;
	private int page2;
	private int num_pager = -1;
	private CirclePublishTweet publishTweet = null;
	private ArrayList<String> urlList = null;
	/**
	 * Avatar image options; options2 below differs only in its placeholder and is used for post
	 * images.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.loading_nohead) // 设置图片在下载期间显示的图片
	.showImageForEmptyUri(R.drawable.loading_nohead)// 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.loading_nohead) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
	.resetViewBeforeLoading(false) // default
	.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	.build();
	/**
	 * Each is set while a pull-refresh or load-more request is pending; it blocks a second request
	 * of the same kind and tells REFRESH whether to replace or append.
	 */
	private boolean isRefreshing = false;
	private boolean isLoading = false;  
	private int previous_page;
	private int position = 0;
	private int pre_page_size = 0; 
	private boolean isShowMore = false;
	/**
	 * Like state per row position as last shown, seeded from feed.isLiked() on first bind and
	 * updated by the like callbacks; cleared when rows shift so states don't land on the wrong
	 * row.
	 */
	private Map<Integer, Boolean> isZan = new HashMap<Integer, Boolean>();
	private Dialog dialog;
	private boolean isFirset = false;
	private DisplayImageOptions options2 = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.image_longding_icon) // 设置图片在下载期间显示的图片
	.showImageForEmptyUri(R.drawable.image_longding_icon)// 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.image_longding_icon) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
	.resetViewBeforeLoading(false) // default
	.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	.build();
	/**
	 * Created in onActivityCreated before the first request, so it exists when REFRESH and
	 * CREATAREFRESH write to it.
	 */
	private FeedDao feedDao=null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Starts empty so the adapter and the handler's append path have a list before the first
		// reply arrives.
		feeds=new ArrayList<Feed>();
		MKLoger.i("FragCircle1", "FragFollow");
		return inflater.inflate(R.layout.fragment_circle,
				container, false);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				CircleData data = (CircleData) msg.obj;
				// A null message object or a page without feeds takes the else branch below.
				getfeeds = data == null ? null : data.getFeeds();
				if(getfeeds!=null){
				// A pull refresh replaces the list with the page; the first load and load-more
				// append, the first load appending to the list that circleHome has just cleared.
				if(isRefreshing){
					feeds = getfeeds;
				}else{

					feeds.addAll(getfeeds);
				} 
				   
				if(feeds!=null){
					// Answer rows are never listed; when refreshing, feeds and getfeeds are the
					// same list, so this also trims getfeeds.
					Iterator<Feed> iter = feeds.iterator();  
					while (iter.hasNext()) {  
						Feed t = iter.next();
						if("answer".equals(t.getContent_type())){
							iter.remove();
						}
					}  
						// A row is cached only if no cached row has the same publish time, so rows
						// already stored from an earlier page are skipped.
						for (Feed feed : feeds) {
							boolean checkRepeatFeed = feedDao.checkRepeatFeed(String.valueOf(feed.getPublish_time()));
							if(!checkRepeatFeed){
								feedDao.add(feed);
							}
						}
						MKLoger.i("feeds", "从网络里获取数据的长度 ---"+feeds.size());
						setAdapter();
						// An empty result swaps the list for the no-info image.
						if(adapter.getCount() == 0){
							listView.setVisibility(View.GONE);
							circle_iv_noinfo.setVisibility(View.VISIBLE);
						}else{
							listView.setVisibility(View.VISIBLE);
							circle_iv_noinfo.setVisibility(View.GONE);	
						}
						if(isRefreshing){
							listView.setSelection(0);
						}
						// Selects feeds.size() minus the page size: with 30 rows after a 10-row
						// page, row 20 is selected.
						if(isLoading){
							listView.setSelection(feeds.size() - getfeeds.size());
						}
						// Both stops and both flag resets run after every page with feeds,
						// whichever request was pending.
						listView.stopRefresh();
						listView.stopLoadMore();
						isRefreshing = false;
						isLoading = false; 
					}
				}else{
					// A reply without a page still ends the request.
					listView.stopRefresh();
					listView.stopLoadMore();
					isRefreshing = false;
					isLoading = false;
				}
				break;
			case CREATAREFRESH:
				// Expects a Tweet; the row is cached without the duplicate check used for fetched
				// pages.
				Tweet tweet = (Tweet) msg.obj;
				if(feeds!=null){
					Feed feed = tweet2Feed(tweet);
					feedDao.add(feed);
					feeds.add(0, feed);
					// Inserting at index 0 moves every position up by one, so like states keyed by
					// position are dropped.
					isZan.clear();
					MKLoger.i("feeds", "发送成功后数据的长度 ---"+feeds.size());
					// Only tweet rows trigger a rebind here; rows of other types are inserted but
					// appear on the next rebind.
					if("tweet".equals(feed.getContent_type())){
						setAdapter();
					}
				}
				break;
			case ASKANSWER:
				publishTweet = (CirclePublishTweet) msg.obj;
				if(feeds!=null){
					// Unlike CREATAREFRESH, the published question is not written to the cache.
					Feed feed = PublishTweet2Feed(publishTweet);
					feeds.add(0, feed);
					isZan.clear();
					MKLoger.i("feeds", "发送成功后数据的长度 ---"+feeds.size());
					if("question".equals(feed.getContent_type()))
						setAdapter();
				}
				break;
			case  DELETETWEET:
				Tweet delete = (Tweet) msg.obj;
				// An iterator is used so rows can be removed while the list is walked.
				Iterator<Feed> it = feeds.iterator();  
				while (it.hasNext()) {  
					Feed t = it.next(); 
					// Rows are matched on publish time, so every row with the same publish time is
					// removed.
					if(delete.getPublish_time() == t.getPublish_time()){
						it.remove();
					}
				}  
				setAdapter();
			}
		}

	}; 

	/**
	 * The first call creates the adapter, attaches it and scrolls to the top; later calls only
	 * notify, since the adapter reads feeds directly.
	 */
	private void setAdapter(){
		if(adapter == null){
			adapter = new CricleAdapter();
			listView.setAdapter(adapter);
			listView.setSelection(0);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches one page of college feed rows. A tweetID of -1 means a fresh load without a
	 * timestamp; any other value sends time as the timestamp. For example, onLoadMore passes the
	 * last row's publish time with 0.
	 */
	public void circleHome(String time, final int tweetID) {
		RequestParams params = new RequestParams();
		if (tweetID != -1) {
			params.put("filter", "college");
			params.put("timestamp", time);
		}else{
			params.put("filter", "college");
		}

		MyHttpClient.getInstance().getAsyncHttpClient(getActivity(), "https://api.feedapp.example/v1/feed/circle",
				params, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				dismissDialog();	
					parseObject = JSONObject.parseObject(jsonString, Circle.class);
					data = parseObject.getData();
					MKLoger.i("dd", "dddd");
					// A fresh load empties the list and the like states and rebinds at once,
					// before the handler adds the new page.
					if (tweetID == -1) {
						feeds.clear();
						isZan.clear();
						setAdapter();
					}
					// The page reaches the list only through the REFRESH case of handler.
					Message msg = Message.obtain();
					msg.obj = data;
					msg.what = REFRESH;
					handler.sendMessage(msg);
			}

			@Override
			public void onFailure(String faileInfo) {
				MKLoger.i("dd", "dddd");
				dismissDialog();
				// A failed request still ends both list animations and clears both flags, so the
				// next pull or load can start.
				listView.stopRefresh();
				listView.stopLoadMore();
				isRefreshing = false;
				isLoading = false;
			}
		});
	}

	/**
	 * 将发布的问题封装到Feed里面
	 * @param question  发布返回的数据
	 * @return  封装的数据
	 */
	private Feed PublishTweet2Feed(CirclePublishTweet question){
		// Builds a list row from a published question. The comment count starts at 0, the title
		// and question id are carried over, and the publish time is not copied.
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
		return  feed;
	}


	/**
	 * 将发布的动态封装到Feed里面
	 * @param tweet  发布返回的数据
	 * @return  封装的数据
	 */
	private Feed tweet2Feed(Tweet tweet){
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
		// Publish time is copied because the cache's duplicate check and DELETETWEET both match
		// rows on it.
		feed.setPublish_time(tweet.getPublish_time());
		return feed;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before circleHome, whose success and failure callbacks both call dismissDialog.
		initDailog();
		// init needs getView(), which onCreateView has already produced at this point.
		init();
		feedDao=new FeedDao(getActivity());
		if (!isNetwork()){
			 // Offline, the list comes from the local cache, and data is filled as well.
			 feeds = feedDao.queryFeed();
			 data=new CircleData();
			 data.setFeeds(feeds);
			 MKLoger.i("feeds", "从数据库里查数据的长度 ---"+feeds.size());
			setAdapter();
			dismissDialog();	
		}else{
			circleHome("",-1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**使用SSO授权必须添加**/
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// When the share service has no SSO handler for this request code, the result goes
		// straight to the superclass.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		listView = (XListView) getView().findViewById(R.id.list_circle);
		listView.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		circle_iv_noinfo=(ImageView) getView().findViewById(R.id.circle_iv_noinfo);
		// Besides the first load, these two gestures are where this class calls circleHome.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Offline, the pull only ends instead of sending a request.
				if(!isNetwork()){

					listView.stopRefresh();
					return;
				}
				// A pull while a refresh is already pending is ignored.
				if(isRefreshing){
					return;
				}
				isRefreshing = true;
				listView.setSelection(0);
				listView.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
				isFirset = false;
				circleHome("",-1);
			}

			@Override
			public void onLoadMore() {
				if(!isNetwork()){
					listView.stopLoadMore();
					return;
				}
				if(isLoading){
					return;
				}
				isLoading = true;
				// Pages by the last row's publish time, so at least one row must be loaded; the 0
				// only marks this as not a fresh load.
				String time = String.valueOf(feeds.get(feeds.size()-1).getPublish_time());
				circleHome(time,0);
				
			}
		});
		listView.setOnItemClickListener(this);
	}


	/**
	 * Every listener is set again on each bind, because a recycled row view would otherwise keep
	 * closures for an earlier position and feed.
	 */
	private void setOnClick(View convertView, final ViewHolder holder, final Feed feed, final int position,final int num_like) {
		final Owner owner = feed.getOwner();
		holder.check_circle_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The toggle's own label holds the state: 展开 expands to effectively unlimited
				// lines, and 收起 collapses back to 5.
				if("展开".equals(holder.check_circle_more.getText())){
					holder.tv_circle_context.setMaxLines(10000);
					holder.check_circle_more.setText("收起");
				}else{
					holder.tv_circle_context.setMaxLines(5);
					holder.check_circle_more.setText("展开");
				}
			}
		});
		holder.iv_circle_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL comes from the tag that showImg sets on the single image view.
				String url = (String) holder.iv_circle_icon.getTag();
				urlList = new ArrayList<String>();
				urlList.add(url);
				Intent intent = new Intent(getActivity(), ImageShow.class);
				intent.putExtra("imagePath",urlList);
				startActivity(intent);
			}
		});
		holder.tv_circle_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The owner is read from the tag set during bind, not from the captured feed.
				Owner owner2 =(Owner) holder.tv_circle_name.getTag();
				Intent intent = new Intent(getActivity(),ChatActivity.class);
				intent.putExtra("owner", owner2);
				getActivity().startActivity(intent);
			}

		});
		holder.lin_circle_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmenSharedUtils.shareInfo(mController, getActivity());

				UmenSharedUtils.shareDialog(feed.getText_content(), feed.getShare_image(), feed.getShare_url(), mController, getActivity());	
			}
		});
		// A tap on the whole row opens the detail screen for the row's type; rows of any other
		// type do nothing.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tweet_id = feeds.get(position).getTweetid();
				int question_id = feeds.get(position)
						.getQuestionid();
				int article_id = feeds.get(position).getArticle_id();
				Bundle bundle;
				String Content_type = feeds.get(position)
						.getContent_type();
				if (Content_type.equals("tweet")) {
					bundle = new Bundle();
					bundle.putInt("tweet_id", tweet_id);
					onIntent(getActivity(), DetailCirlceActivity.class, bundle);
				} else if (Content_type.equals("question")) {
					bundle = new Bundle();
					bundle.putInt("question_id", question_id);
					onIntent(getActivity(), AskActivity.class, bundle);
				} else if(Content_type.equals("article")){
					bundle =new Bundle();
					bundle.putInt("article_id", article_id);
					bundle.putBoolean("isarticle", true); 
					onIntent(getActivity(), DetailArticleActivity.class, bundle);
				}
			}
		});
		holder.lin_circle_good.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tweet_id =feeds.get(position)
						.getTweetid();
				int question_id =feeds.get(position)
						.getQuestionid();
				String Content_type = feeds.get(position)
						.getContent_type();
				// The row index comes from the tag set in getView and becomes the isZan key in the
				// like callbacks.
				int position1 = (Integer) holder.lin_circle_good.getTag();
				if (Content_type.equals("tweet")) {
					tweenZan(feed, tweet_id,holder,position1,num_like);
				} else if (Content_type.equals("question")) {
					questionZan(feed, question_id, holder,position1,num_like);
				} else if(Content_type.equals("answer")) {
					ToastUtil.show(getActivity(), "敬请期待");
				}
			}
		});
		holder.tv_circle_commentnum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The comment area opens the same screens as the row for tweets and questions, shows a
		// placeholder toast for answers and ignores articles.
		holder.lin_circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tweet_id = feeds.get(position)
						.getTweetid();
				int question_id =feeds.get(position)
						.getQuestionid();
				String Content_type = feeds.get(position)
						.getContent_type();
				Bundle bundle;
				if (Content_type.equals("tweet")) {
					bundle = new Bundle();
					bundle.putInt("tweet_id", tweet_id);
					onIntent(getActivity(), DetailCirlceActivity.class, bundle);
				} else if (Content_type.equals("question")) {
					bundle = new Bundle();
					bundle.putInt("question_id", question_id);
					onIntent(getActivity(), AskActivity.class, bundle);
				} else if(Content_type.equals("answer")) {
					ToastUtil.show(getActivity(), "敬请期待");
				}
			}
		});
	}

	/**
	 * The tag bar and its icon are hidden when there are no tags; otherwise a new TagAdapter is
	 * set on every bind.
	 */
	public void showTag(ViewHolder holder, List<String> tags){
		if(tags == null || tags.size() == 0){
			holder.grid_circile_tab1.setVisibility(View.GONE);
			holder.iv_circle_tab.setVisibility(View.GONE);
		}else{
			holder.grid_circile_tab1.setVisibility(View.VISIBLE);
			holder.iv_circle_tab.setVisibility(View.VISIBLE);
			TagAdapter adapter = new TagAdapter(tags);
			holder.grid_circile_tab1.setAdapter(adapter);
		}
	}
	private class CricleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			if (feeds == null || feeds.size() == 0) {
				return 0;
			} else{
				return feeds.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return nothing useful; rows are looked up in feeds by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder reuse: child views are looked up once per inflated row and found again
			// through the row view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_circle_list, null);
				holder.tv_circle_name = (TextView) convertView.findViewById(R.id.tv_circle_name);
				holder.iv_circle_tab = (ImageView) convertView.findViewById(R.id.iv_circle_tab);
				holder.tv_circle_addtext = (TextView) convertView.findViewById(R.id.tv_circle_addtext);
				holder.circle_line = (ImageView) convertView.findViewById(R.id.circle_line);
				holder.tv_circle_context = (TextView) convertView.findViewById(R.id.tv_circle_context);
				holder.tv_circile_info = (TextView) convertView.findViewById(R.id.tv_circile_info);
				holder.check_circle_more = (TextView) convertView.findViewById(R.id.check_circle_more);
				holder.tv_circle_post = (TextView) convertView.findViewById(R.id.tv_circle_post);
				holder.tv_circle_commentnum = (TextView) convertView.findViewById(R.id.tv_circle_commentnum);
				holder.tv_circle_date = (TextView) convertView.findViewById(R.id.tv_circle_date);
				holder.tv_circle_attention = (TextView) convertView.findViewById(R.id.tv_circle_attention);
				holder.btn_circle_attention = (Button) convertView.findViewById(R.id.btn_circle_addtetion);
				holder.grid_circile_tab1 = (GridView) convertView.findViewById(R.id.tv_circile_tab1);
				holder.iv_circle_head = (RoundAngleImageView) convertView.findViewById(R.id.iv_circle_head);
				holder.iv_circle_icon = (ImageView) convertView.findViewById(R.id.iv_circle_icon);
				holder.grid_circle = (MyGridView) convertView.findViewById(R.id.grid_circle);
				holder.lin_circle = (LinearLayout) convertView.findViewById(R.id.lin_circle_comment);
				holder.lin_circle_good = (LinearLayout) convertView.findViewById(R.id.lin_circle_good);
				holder.btn_commentstate = (Button) convertView.findViewById(R.id.btn_circle_commentstate);
				holder.ll_circle = (LinearLayout) convertView.findViewById(R.id.ll_circle);
				holder.lin_circle_share = (LinearLayout) convertView.findViewById(R.id.lin_circle_share);
				holder.tv_circle_company = (TextView) convertView.findViewById(R.id.tv_circle_company);
				holder.circle_iv_address = (ImageView) convertView.findViewById(R.id.circle_iv_address);
				holder.btn_share = (Button) convertView.findViewById(R.id.btn_circle_share);
				holder.delete = (Button) convertView.findViewById(R.id.tv_circle_delete);
				holder.circle_lin_3 = (LinearLayout) convertView.findViewById(R.id.circle_lin_3);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}	
			holder.circle_line.setBackgroundResource(R.drawable.line_vertical);
			// The delete button is hidden on every bind, including binds of recycled views.
			holder.delete.setVisibility(View.GONE);
			String context = "";
			String textcontent ="";
			Feed feed = feeds.get(position);
			List<Owner> atusers = feeds.get(position).getAtusers();
				Owner owner = feed.getOwner();
				List<String> tags = feed.getTags();
				holder.tv_circle_name.setText(owner.getName());
				holder.tv_circle_name.setTag(owner);
				//头像图标
				ImageLoader.getInstance().displayImage(owner.getAvatar(), holder.iv_circle_head, options);
				//日期
				holder.tv_circle_date.setText(feed.getPublish_time_display());
				String contextType = feed.getContent_type();
				// The two branches differ only in the background of circle_lin_3; both show 评论
				// instead of a zero comment count.
				if(!"article".equals(contextType)){ // 动态和问题
					holder.circle_lin_3.setBackgroundResource(R.color.dialog_bg);
					holder.tv_circle_addtext.setText("");
					holder.btn_commentstate.setBackgroundResource(R.drawable.icon_status_comments_111nor_9);
					holder.tv_circle_commentnum.setText(feed.getNum_comments() + "");
					if(feed.getNum_comments() == 0){
						holder.tv_circle_commentnum.setText("评论");
					}else{
						holder.tv_circle_commentnum.setText(feed.getNum_comments() + "");
					}
				}else if("article".equals(contextType)){
					holder.circle_lin_3.setBackgroundResource(R.drawable.input_text);
					holder.tv_circle_addtext.setText("");
					holder.btn_commentstate.setBackgroundResource(R.drawable.icon_status_comments_111nor_9);
					holder.tv_circle_commentnum.setText(feed.getNum_comments() + "");

					if(feed.getNum_comments() == 0){
						holder.tv_circle_commentnum.setText("评论");
					}else{
						holder.tv_circle_commentnum.setText(feed.getNum_comments() + "");
					}

				}
				//显示话题
				showTag(holder, tags);
				//点赞数量
				int num_like = feed.getNum_likes();
				if(num_like == 0){
					holder.tv_circle_attention.setText("赞");
				}else{
					holder.tv_circle_attention.setText(num_like + "");
				}
				//公司
				String org_display = owner.getOrg_display();
				if(TextUtils.isEmpty(org_display)){
					holder.tv_circle_company.setText("未设置");
				}else{
					holder.tv_circle_company.setText(org_display);
				}
				//职位
				String pos_display = owner.getPos_display();
				if(TextUtils.isEmpty(pos_display)){
					holder.tv_circle_post.setText("未设置");
				}else{
					holder.tv_circle_post.setText(pos_display);
				}
				// Lets the like click handler learn which row it belongs to.
				holder.lin_circle_good.setTag(position);
				//是否点赞
				boolean isliked = feed.isLiked();
				// An isZan entry that differs from the feed's own flag means the user toggled
				// after the data loaded, so the shown count moves one step from num_like: a feed
				// with 4 likes, not liked by the user but marked liked in isZan, shows 5.
				if(isZan.get(position) != null){
					if(isZan.get(position).booleanValue() != isliked){
						if(isZan.get(position)){
							//未点赞-->已点赞
							holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
							holder.tv_circle_attention.setText((num_like+1)+"");
						}else{
							//已点赞-->未点赞
							holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
							// Zero likes still shows 赞 rather than -1.
							if(num_like == 0){
								holder.tv_circle_attention.setText("赞");
							}else{
								holder.tv_circle_attention.setText((num_like-1)+"");
							}
						}
					}else{
						if(isliked){
							holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
						}else{
							holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
						}
					}
				}else{
					if(isliked){
						holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
					}else{
						holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
					}
					// The first bind of a position records the feed's own state as the baseline.
					isZan.put(position, isliked);
				}
				//数据加载
				if("question".equals(contextType)){
					textcontent = feed.getTitle();
				}else{
					textcontent = feed.getText_content();
				}
				// Rows with @-mentioned users get their text through AtOtherUtils and a
				// non-focusable text view; other rows get plain text and stay focusable.
				if(atusers != null && atusers.size()>0){
					AtOtherUtils.setAtUserListener(textcontent, atusers, holder.tv_circle_context);
					holder.tv_circle_context.setFocusable(false);
				}else{
					holder.tv_circle_context.setText(textcontent);
					holder.tv_circle_context.setFocusable(true);
				}
				// Texts longer than 5 lines start collapsed with an "展开" toggle.
				CommonUtils.collapseAfterLayout(holder.tv_circle_context, holder.check_circle_more);
				List<Image> images = feed.getImages();
				showImg(images, holder.grid_circle, holder.iv_circle_icon);
				//点击事件
				setOnClick(convertView,holder,feed,position,num_like);
			return convertView;
		}

	}

	/**
	 * Chooses by image count: none hides both views, one uses the large single view with its URL
	 * stored as its tag, and two or more use the grid.
	 */
	public void showImg(List<Image> images, MyGridView grid_circle,
			ImageView iv_circle_icon) {
		if(images == null ||images.size() == 0){
			grid_circle.setVisibility(View.GONE);
			iv_circle_icon.setVisibility(View.GONE);
		}else if(images.size() == 1){
			iv_circle_icon.setVisibility(View.VISIBLE);
			grid_circle.setVisibility(View.GONE);
			String url = images.get(0).getUrl();
			iv_circle_icon.setTag(url);
			ImageLoader.getInstance().displayImage(url, iv_circle_icon, options2);
		}else if(images.size() > 1){
			grid_circle.setVisibility(View.VISIBLE);
			iv_circle_icon.setVisibility(View.GONE);
			// The grid itself takes no taps; each cell has its own listener from
			// CricleGridAdapter.
			grid_circle.setClickable(false);
			grid_circle.setEnabled(false);
			grid_circle.setPressed(false);
			CricleGridAdapter cricleGridAdapter = new CricleGridAdapter(images);
			grid_circle.setAdapter(cricleGridAdapter);
		}
	}

	/**
	 * Caches one row's child views; CricleAdapter.getView fills it once for each inflated row.
	 */
	private class ViewHolder {
		TextView tv_circle_name;
		ImageView iv_circle_head;//头像
		TextView tv_circile_info;
		TextView tv_circle_post;
		TextView tv_circle_company;
		TextView tv_circle_date;//日期
		GridView grid_circile_tab1;//话题
		ImageView iv_circle_tab;//话题图标
		TextView tv_circle_context;//正文
		TextView check_circle_more;//展开/收起
		TextView tv_circle_addtext;
		ImageView iv_circle_icon;//大图
		MyGridView grid_circle;//九宫格（图片）
		LinearLayout lin_circle;//评论
		LinearLayout lin_circle_good;//点赞
		LinearLayout lin_circle_share;//分享
		Button btn_commentstate;//评论按钮
		TextView tv_circle_commentnum;//评论数量
		TextView tv_circle_attention;//点赞数量
		Button btn_circle_attention;//点赞按钮
		ImageView iv_circle_replyhead;
		Button btn_share;
		LinearLayout ll_circle;
		Button delete;
		LinearLayout circle_lin_3;
		ImageView circle_line;
		ImageView circle_iv_address;
	}


	/**
	 * Grid cells for one post's images, backed by the adapter's own list.
	 */
	private class CricleGridAdapter extends BaseAdapter {

		private List<Image> images = null;
		private CricleGridAdapter(List<Image> images){
			setData(images);
		}
		/**
		 * A null list yields an empty grid.
		 */
		public void setData(List<Image> images1){
			images = new ArrayList<Image>();
			if(images1 != null){
				this.images.addAll(images1);
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// Shows at most 9 cells: 12 images give 9 cells, and 4 images give 4.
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
		public View getView( final int  positon,View convertView, ViewGroup parent) {
			final CircleViewHolder holder;
			if(convertView == null){
				holder = new CircleViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_cricle_grid_iv, null);
				holder.iv_item_girdview = (ImageView) convertView.findViewById(R.id.iv_item_girdview);
				convertView.setTag(holder);
			}else{
				holder =  (CircleViewHolder) convertView.getTag();
			}
			final Image image = images.get(positon);
			setImage(image, holder.iv_item_girdview);
			holder.iv_item_girdview.setTag(image.getUrl());
			setonclick(holder ,positon,images);
			return convertView;
		}


		private void setImage(Image image, ImageView iv_item_girdview2) {
			// Cells show thumbnails, while the viewer opened on tap gets the full URLs.
			ImageLoader.getInstance().displayImage(image.getThumbnail(), iv_item_girdview2, options2);
		}


		/**
		 * A tap opens the viewer with every image URL, including any past the ninth cell, and
		 * passes the tapped index under the key positon.
		 */
		private void setonclick(final CircleViewHolder holder,final int positon, final List<Image> images) {
			holder.iv_item_girdview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = (String) holder.iv_item_girdview.getTag();
					urlList = new ArrayList<String>();
					for (Image image : images) {
						urlList.add(image.getUrl());
					}
					Intent intent = new Intent(getActivity(), ImageShow.class);
					intent.putExtra("imagePath",urlList);
					intent.putExtra("positon", positon);
					startActivity(intent);
				}
			});
		}


	}

	private class CircleViewHolder{
		ImageView iv_item_girdview;
	}

	private class TagAdapter extends BaseAdapter{
		private List<String> tags;
		public TagAdapter(List<String> tags){
			this.tags = tags;
		}
		@Override
		public int getCount() {
			// Shows at most 3 tags unless isShowMore is set, and the flag is cleared whenever this
			// branch runs. For 5 tags the count is 3 normally, 5 once with isShowMore true, then 3
			// again.
			int size = 3;
			if(tags.size() < 3 || isShowMore){
				isShowMore = false;
				size = tags.size();
			}
			return size;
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
		public View getView(int positon, View convertView, ViewGroup parent) {
			final TagViewHolder holder;
			if(convertView == null){
				holder = new TagViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_tag_grid, null);
				holder.creata_state_tag = (TextView) convertView.findViewById(R.id.tag_name);
				convertView.setTag(holder);
				// The listener is attached only when the cell is inflated. It reads the tag text
				// from the TextView's tag, which each bind updates, so a recycled cell opens its
				// current tag.
				setListener(convertView, holder);
			}else{
				holder = (TagViewHolder) convertView.getTag();
			}
			holder.creata_state_tag.setText(tags.get(positon));
			holder.creata_state_tag.setTag(tags.get(positon));
			return convertView;
		}

	}

	/**
	 * Opens TagActivity for the tag text stored on the cell's TextView.
	 */
	private void setListener(View convertView,final TagViewHolder holder) {
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String tag = (String) holder.creata_state_tag.getTag();
				Intent intent = new Intent(getActivity(),TagActivity.class);
				intent.putExtra("tag", tag);
				getActivity().startActivity(intent);
			}
		});
	}

	private class TagViewHolder{
		TextView creata_state_tag;
	}

	/**
	 * Left empty because row taps are handled by the listener that setOnClick puts on each row
	 * view.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}


	/**
	 * Like toggle for tweets. The server's liked flag decides the direction, and the new count is
	 * read back from the current label, where 赞 counts as 0. A label of 3 becomes 4 on a like; 赞
	 * on an unlike gives -1 and stays 赞.
	 */
	private void tweenZan( Feed feed,final int tweet_id,
			final ViewHolder holder,final int position,final int num_like){
		JSONObject json = new JSONObject();
		json.put("tweetid", tweet_id);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(),
				"https://api.feedapp.example/v1/circle/likeTweet", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
							org.json.JSONObject jsonObject2 = jsonObject.getJSONObject("data");
							boolean liked = jsonObject2.getBoolean("liked");
							if(liked){
								String countText = (String) holder.tv_circle_attention.getText();
								// 点赞数为0时显示的是"赞"
								int num = "赞".equals(countText) ? 0 : Integer.parseInt(countText);
								int num_like = num +1;
								holder.tv_circle_attention.setText(num_like+"");
								holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								isZan.put(position, liked);
							}else{
								isZan.put(position, liked);
								String countText = (String) holder.tv_circle_attention.getText();
								int num = "赞".equals(countText) ? 0 : Integer.parseInt(countText);
								int num_like = num -1;
								holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
								if(num_like < 0){
									holder.tv_circle_attention.setText("赞");
								}else{
									holder.tv_circle_attention.setText(num_like+"");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 	
					}

					@Override
					public void onFailure(String faileInfo) {
						Toast.makeText(getActivity(), "点赞失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Like toggle for questions: unlike tweenZan, the count is derived from num_like and the liked
	 * flag as they were when the row was bound, not from the label.
	 */
	private void questionZan( Feed feed,final int question_id,
			final ViewHolder holder,final int position ,final int num_like){
		JSONObject json1 = new JSONObject();
		json1.put("questionid", question_id);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(),
				"https://api.feedapp.example/v1/circle/likeQuestion", json1,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("dddddddddd", jsonString);
						boolean liked = false;
						try {
							org.json.JSONObject jsonObject2;
							// If the reply can't be read, liked stays false, and the row is shown
							// as unliked.
							try {
								jsonObject2 = new org.json.JSONObject(jsonString)
								.getJSONObject("data");
								liked = jsonObject2.getBoolean("liked");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(liked){
								isZan.put(position, liked);
								holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								// For example, num_like 2 at bind (not liked then) gives 3 after a
								// like and 2 again after the unlike.
								int num_like1 = num_like + (feed.isLiked() ? 0 : 1);
								holder.tv_circle_attention.setText(num_like1+"");
							}else{
								isZan.put(position, liked);
								int num_like1 = num_like - (feed.isLiked() ? 1 : 0);
								holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
								if(num_like1 < 0){
									holder.tv_circle_attention.setText("赞");
								}else{
									holder.tv_circle_attention.setText(num_like1+"");
								}
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						// A failure is only logged; the row keeps its current state.
						MKLoger.i("dddddddddd", faileInfo);
					}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * These lifecycle overrides add only logging; no request is cancelled and no state is saved
	 * here.
	 */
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

}
