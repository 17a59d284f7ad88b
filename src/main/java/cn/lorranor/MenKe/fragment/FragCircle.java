/*
 * Shows a scrollable feed of tweets, questions and articles, loaded from a remote feed endpoint
 * or, when offline, from the local FeedDao store. circleHome sends the request and posts the
 * parsed page to the handler as a REFRESH message. The handler replaces or extends the feeds list,
 * drops answer entries, stores unseen feeds through FeedDao and redraws through setAdapter. The
 * same handler is registered with MainApplication and also handles CREATAREFRESH, ASKANSWER and
 * DELETETWEET messages, which prepend or remove feeds. Each row's like state is kept per list
 * position in isZan, which row binding and the like callbacks both read and write.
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
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseFragment;
import cn.lorranor.MenKe.beans.Article;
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

public class FragCircle extends BaseFragment implements AdapterView.OnItemClickListener{
	private XListView listView;
	/**
	 * The list the row adapter reads on every call. It is created empty in onCreateView, replaced
	 * by a refresh or the first page, and extended by load-more.
	 */
	private List<Feed> feeds = null;
	/**
	 * The last page delivered to the handler. It stays null until a REFRESH message carries feeds,
	 * and onResume requests the first page while it is still null.
	 */
	private List<Feed> getfeeds = null;
	/**
	 * Created on the first setAdapter call and reused after that.
	 */
	private CricleAdapter adapter;
	private int page = 1;
	private int page2 ;
	private int previous_page;
	private int page_size = 50;
	private Circle parseObject = null;
	private CircleData data = null;
	private int datasize = 10;
	private int num_pager = -1;
	private boolean isarticle = false;
	private static final int REFRESH = 1;
	public static final int CREATAREFRESH = 2;
	public static final int ASKANSWER = 3;
	public static final int DELETETWEET = 4;
	private ArrayList<String> urlList=null;
	private CirclePublishTweet publishTweet;
	private static int type = 1;
	/**
	 * Image options for avatars and article covers, with one placeholder for loading, empty and
	 * failed loads. RGB_565 uses two bytes per pixel instead of four, and results are cached in
	 * memory and on disk.
	 */
	private DisplayImageOptions options= new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.loading_nohead)
	.showImageForEmptyUri(R.drawable.loading_nohead)
	.showImageOnFail(R.drawable.loading_nohead)
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisc(true)
	.resetViewBeforeLoading(false)
	.considerExifParams(true)
	.build();
	/**
	 * Same settings as options, with a different placeholder. Used for post images and grid
	 * thumbnails.
	 */
	private DisplayImageOptions options2= new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.image_longding_icon)
	.showImageForEmptyUri(R.drawable.image_longding_icon)
	.showImageOnFail(R.drawable.image_longding_icon)
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisc(true)
	.resetViewBeforeLoading(false)
	.considerExifParams(true)
	.build();
	/**
	 * Maps a list position to the like state last shown or set for that row. Binding a row fills
	 * it from feed.isLiked when it has no entry, and the like callbacks overwrite it. Prepending a
	 * feed shifts every position, so it is cleared at those points.
	 */
	private Map<Integer, Boolean> isZan = null;
	private boolean isFirset = false;
	/**
	 * Set while a pull-to-refresh request is pending, and cleared by the handler or by a failure.
	 */
	private boolean isRefreshing = false;
	/**
	 * Set while a load-more request is pending. The REFRESH handler uses it to choose between
	 * appending and replacing.
	 */
	private boolean isLoading = false;
	private Dialog dialog;
	/**
	 * Shared share service under the "com.umeng.share" descriptor. Share clicks and
	 * onActivityResult both use it.
	 */
	final static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private ImageView circle_iv_noinfo;
	private int position = 0;
	private int pre_page_size = 0;
	/**
	 * Read by TagAdapter.getCount. While false, a row shows at most three tags.
	 */
	private boolean isShowMore = false;
	/**
	 * Built in onActivityCreated. It must exist before the first REFRESH or CREATAREFRESH message
	 * arrives, because both write through it.
	 */
	private FeedDao feedDao;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created here so that the handler and onResume never see a null list before any data
		// arrives.
		feeds = new ArrayList<Feed>();
		MKLoger.i("FragCircle1","FragFollow");
		return inflater.inflate(R.layout.fragment_circle, container, false);
	}
	/**
	 * Created without an explicit Looper, so it runs its messages on the looper of the thread that
	 * builds the fragment. That is where the views it touches were created.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				CircleData data = (CircleData) msg.obj;
				// A refresh replaces the list with the new page, while load-more appends the page
				// to it. The adapter reads the feeds field on every call, so swapping the
				// reference is enough. A first page (also the one onResume asks again) replaces too.
				getfeeds = data == null ? null : data.getFeeds();
				if(getfeeds != null){
					if(isRefreshing || !isLoading){
						feeds = getfeeds;
					}else{
						feeds.addAll(getfeeds);
					}
					if(feeds != null){
						// Answer entries are removed from the whole list, including pages that
						// were already shown, so they never reach the adapter.
						Iterator<Feed> iter = feeds.iterator();
						while(iter.hasNext()) {
							Feed feed_iter = iter.next();
							String content_type = feed_iter.getContent_type();
							if("answer".equals(content_type)){
								iter.remove();
							}
						}
						// Publish time, as a string, is the duplicate key in the local store. Only
						// feeds whose time is not stored yet are added.
						for (Feed feed : feeds) {
							boolean checkRepeatFeed = feedDao.checkRepeatFeed(String.valueOf(feed.getPublish_time()));
							if(!checkRepeatFeed)feedDao.add(feed);
						}
						MKLoger.i("feeds", "从网络里获取数据的长度 ---"+feeds.size());
						setAdapter();
						// On load-more the list scrolls to the first new item. For example, 50
						// shown plus 20 received gives 70, and selection 50.
						if(isRefreshing){
							listView.setSelection(0);
						}
						if(isLoading){
							listView.setSelection(feeds.size() - getfeeds.size());
						}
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
				// A freshly created tweet is stored locally without the duplicate check and put at
				// the top of the list.
				Tweet tweet = (Tweet) msg.obj;
				if(feeds != null){
					Feed feed = tweet2Feed(tweet);
					feedDao.add(feed);
					feeds.add(0, feed);
					// Prepending moves every row down by one, so the position-keyed like states no
					// longer match and are rebuilt on the next bind.
					isZan.clear();
					MKLoger.i("feeds", "发送成功后数据的长度 ---"+feeds.size());
					String content_type = feed.getContent_type();
					// The list changes for every content type, but it is redrawn here only for
					// tweets.
					if("tweet".equals(content_type))
					setAdapter();
				}
				break;
			case ASKANSWER:
				publishTweet = (CirclePublishTweet) msg.obj;
				if(feeds != null){
					// Unlike CREATAREFRESH, a published question is not written to the local
					// store.
					Feed feed = PublishTweet2Feed(publishTweet);
					feeds.add(0, feed);
					isZan.clear();
					MKLoger.i("feeds", "发送成功后数据的长度 ---"+feeds.size());
					String content_type = feed.getContent_type();
					if("question".equals(content_type))
					setAdapter();
				}
				break;
			// Feeds are matched to the deleted tweet or article by publish time. Every
			// feed that matches is removed.
			case DELETETWEET:
				// 删除专栏文章时DetailArticleActivity发来的是Article
				long deleteTime = msg.obj instanceof Article ? ((Article) msg.obj).getPublish_time() : ((Tweet) msg.obj).getPublish_time();
				// The list is redrawn after the removal even when no feed matched.
				Iterator<Feed> iter = feeds.iterator();
				while(iter.hasNext()){
					Feed next = iter.next();
					if(deleteTime == next.getPublish_time()){
						iter.remove();
					}
				}
				setAdapter();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Copies a published question into a Feed. It sets questionid rather than tweetid and always
	 * starts the comment count at 0.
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
			feed.setPublish_time(question.getPublish_time());
			feed.setText_content(question.getText_content());
			return feed;
	}
	/**
	 * Copies a tweet into a Feed, including tweetid and publish time. Question, article and title
	 * fields are left unset.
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
	 * tweet_id -1 asks for the first page with no timestamp. Any other value sends time as the
	 * timestamp cursor for the next, older page, as onLoadMore does with 0.
	 */
	public void circleHome(final String time, final int tweet_id) {
		RequestParams params = new RequestParams();
		if(tweet_id != -1){
			params.put("filter", "default");
			params.put("timestamp", time);
		}else{
			params.put("filter", "default");
		}
		
		MyHttpClient.getInstance().getAsyncHttpClient(getActivity(), "https://api.circle.example/v1/feed/circle", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						dismissDialog();
						// The body is parsed with fastjson into Circle, and its data object is
						// handed to the handler as the message payload.
						parseObject = JSONObject.parseObject(jsonString,
								Circle.class);
						data = parseObject.getData();
						MKLoger.i("dd", jsonString);
						System.out.println("----------" + jsonString);
						// For a first page, the old rows and like states are cleared and redrawn
						// empty before the new page is posted. The REFRESH handler then replaces
						// the list.
						if(tweet_id == -1){ 
							feeds.clear();
							isZan.clear();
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
						// Resetting both flags lets the next pull or scroll send a new request
						// after a failed one.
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
		if(!isNetwork()){
			feeds = feedDao.queryFeed();
			data = new CircleData();
			data.setFeeds(feeds);
			MKLoger.i("feeds", "从数据库里查数据的长度 ---"+feeds.size());
			setAdapter();
			dismissDialog();
		}else{
			circleHome("", -1);
		}
		MainApplication.get().setCreateStateHandler(handler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Builds and attaches the adapter on the first call only. Later calls just notify, because the
	 * adapter reads the current feeds field itself.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new CricleAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void init(){
		listView = (XListView) getView().findViewById(R.id.list_circle);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		circle_iv_noinfo = (ImageView) getView().findViewById(R.id.circle_iv_noinfo);
		isZan = new HashMap<Integer, Boolean>();
		// With no network, pulling only ends the gesture instead of sending a request.
		// The isRefreshing and isLoading flags stop a second request while one is still pending.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				if(!isNetwork()){
					listView.stopRefresh();
				}else{
					if(!isRefreshing){
						isRefreshing = true;
						listView.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
						isFirset = false;
						circleHome("", -1);
					}
				}
			}
			
			@Override
			public void onLoadMore() {
				if(!isNetwork()){
					listView.stopLoadMore();
				}else{
					if(!isLoading){
						isLoading = true;
						// The oldest shown feed's publish time becomes the cursor, and the
						// tweet_id of 0 makes circleHome send it as the timestamp.
						Feed feed = feeds.get(feeds.size() - 1);
						String time = String.valueOf(feed.getPublish_time());
						circleHome(time, 0);
					}
				}
			}
		});
		listView.setOnItemClickListener(this);
	}

	/**
	 * Binds each feed to a row by reading the feeds field directly. getCount returns 0 for a null
	 * or empty list.
	 */
	private class CricleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (feeds != null && feeds.size() != 0 ) ? feeds.size() : 0;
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
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_circle_list, null);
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
				holder.iv_circle_icon_article = (ImageView) convertView.findViewById(R.id.iv_circle_icon_article);
				holder.grid_circle = (MyGridView) convertView.findViewById(R.id.grid_circle);
				holder.lin_circle = (LinearLayout) convertView.findViewById(R.id.lin_circle_comment);
				holder.lin_circle_good = (LinearLayout) convertView.findViewById(R.id.lin_circle_good);
				holder.btn_commentstate = (Button) convertView.findViewById(R.id.btn_circle_commentstate);
				holder.ll_circle = (LinearLayout) convertView.findViewById(R.id.ll_circle);
				holder.circle_lin_3 = (LinearLayout) convertView.findViewById(R.id.circle_lin_3);
				holder.lin_circle_share = (LinearLayout) convertView.findViewById(R.id.lin_circle_share);
				holder.tv_circle_company = (TextView) convertView.findViewById(R.id.tv_circle_company);
				holder.circle_iv_address = (ImageView) convertView.findViewById(R.id.circle_iv_address);
				holder.btn_share = (Button) convertView.findViewById(R.id.btn_circle_share);
				holder.delete = (Button) convertView.findViewById(R.id.tv_circle_delete);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.circle_line.setBackgroundResource(R.drawable.line_vertical);
			holder.delete.setVisibility(View.GONE);
			final Feed feed = feeds.get(position);
			List<Owner> atusers = feeds.get(position).getAtusers();
			Owner owner = feed.getOwner();
			List<String> tags = feed.getTags();
			holder.tv_circle_name.setText(owner.getName());
			holder.tv_circle_name.setTag(owner);
			ImageLoader.getInstance().displayImage(owner.getAvatar(), holder.iv_circle_head,options);
			holder.tv_circle_date.setText(feed.getPublish_time_display());
			final String Content_type = feed.getContent_type();
			// Tweets and questions hide the cover image, while articles show their cover and use a
			// different row background. Both branches show the label 评论 instead of a zero comment
			// count.
			if(!"article".equals(Content_type)){ // 动态和问题
				holder.iv_circle_icon_article.setVisibility(View.GONE);
				holder.circle_lin_3.setBackgroundResource(R.color.dialog_bg);
				holder.tv_circle_addtext.setText("");
				holder.btn_commentstate.setBackgroundResource(R.drawable.icon_status_comments_111nor_9);
				holder.tv_circle_commentnum.setText(feed.getNum_comments() + "");
				if(feed.getNum_comments() == 0){
					holder.tv_circle_commentnum.setText("评论");
				}else{
					holder.tv_circle_commentnum.setText(feed.getNum_comments() + "");
				}
				
			}else if("article".equals(Content_type)){
				holder.iv_circle_icon_article.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(feed.getCover_image(), holder.iv_circle_icon_article,options);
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
			showTag(holder, tags);
			int num_like = feed.getNum_likes();
			// A zero like count shows the label 赞 instead of 0.
			if(num_like == 0 ){
				holder.tv_circle_attention.setText("赞");
			}else{
				holder.tv_circle_attention.setText(num_like+"");
			}
			final String org_display = owner.getOrg_display();
			if(TextUtils.isEmpty(org_display)){
				holder.tv_circle_company.setText("未设置");
			}else{
				holder.tv_circle_company.setText(org_display);
			}
			final String pos_display = owner.getPos_display();
			if(TextUtils.isEmpty(pos_display)){
				holder.tv_circle_post.setText("未设置");
			}else{
				holder.tv_circle_post.setText(pos_display);
			}
			// The position is stored on the like area so the click handler can read it back.
			holder.lin_circle_good.setTag(position);
			boolean liked = feed.isLiked();
			// A recorded state that differs from the server flag means the user toggled the like
			// here, so the count is adjusted by one. For example, num_likes 4, liked false and a
			// recorded true show the pressed icon and 5. With no record, the server flag is drawn
			// and then recorded.
			if(isZan.get(position) != null){
				if(!(isZan.get(position) == liked)){
					if(isZan.get(position)){
						holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
						holder.tv_circle_attention.setText((num_like + 1) +"");
					}else{
						holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
						if(num_like == 0){
							holder.tv_circle_attention.setText("赞");
						}else{
							holder.tv_circle_attention.setText((num_like-1) + "");
						}
					}
				}else{
					if(liked){
						holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
					}else{
						holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
					}
				}
			}else{
				if(liked){
					holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
				}else{
					holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
				}
				isZan.put(position, liked);
			}
			String context = null;
			// Articles show their title as the body text, and other types show text_content.
			if("article".equals(Content_type)){
				context = feed.getTitle();
			}else{
				context = feed.getText_content();
			}
			// With mentioned users, AtOtherUtils fills the text and the view is made
			// non-focusable. Plain text leaves it focusable.
			if (atusers != null && atusers.size() > 0) {
				AtOtherUtils.setAtUserListener(context,atusers,holder.tv_circle_context);
				holder.tv_circle_context.setFocusable(false);
			} else {
				holder.tv_circle_context.setText(context);
				holder.tv_circle_context.setFocusable(true);
			}
			CommonUtils.collapseAfterLayout(holder.tv_circle_context, holder.check_circle_more);
			final List<Image> images = feed.getImages();
			showImg(images,holder.grid_circle,holder.iv_circle_icon);
			// Listeners are bound again on every bind so that they capture this row's feed, holder
			// and position.
			setOnClick(convertView,holder,feed,position,num_like);
			return convertView;
		}
		
	}
	private void setOnClick(View convertView,final ViewHolder holder,final Feed feed,final int position,final int num_like) {
		final Owner owner = feed.getOwner();
		holder.check_circle_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button text decides the state. 展开 expands to 10000 lines and switches the
				// text to 收起, and any other text collapses back to 5 lines.
				if("展开".equals(holder.check_circle_more.getText())){
					holder.tv_circle_context.setMaxLines(10000);
					holder.check_circle_more.setText("收起");
				}else{
					holder.tv_circle_context.setMaxLines(5);
					holder.check_circle_more.setText("展开");
				}
			}
		});
		holder.iv_circle_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The single image's full URL comes from the tag that showImg set.
				String url = (String) holder.iv_circle_icon.getTag();
				urlList = new ArrayList<String>();
				urlList.add(url);
				Intent intent = new Intent(getActivity(),ImageShow.class);
				intent.putExtra("imagePath", urlList);
				startActivity(intent);
			}
		});
		holder.tv_circle_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The owner comes from the name view's tag, which is set on every bind.
				Owner owner = (Owner) holder.tv_circle_name.getTag();
				Intent intent = new Intent(getActivity(),ChatActivity.class);
				intent.putExtra("owner", owner);
				getActivity().startActivity(intent);
			}
		});
		holder.lin_circle_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UmenSharedUtils.shareInfo(mController, getActivity());
				UmenSharedUtils.shareDialog(feed.getText_content(), feed.getShare_image(), feed.getShare_url(),mController,getActivity());
			}
		});
		

		// Reads the feed at click time and opens a detail screen by content type. Tweets go to
		// DetailCirlceActivity, questions to AskActivity, and articles to DetailArticleActivity
		// with isarticle set. Other types do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tweet_id = feeds.get(position).getTweetid();
				int question_id= feeds.get(position).getQuestionid();
				int article_id= feeds.get(position).getArticle_id();
				String Content_type = feeds.get(position).getContent_type();
				if(Content_type.equals("tweet")){
					Bundle bundle = new Bundle();
					bundle.putInt("tweet_id", tweet_id);
					onIntent(getActivity(), DetailCirlceActivity.class, bundle);
				}else if(Content_type.equals("question")){
					Bundle bundle = new Bundle();
					bundle.putInt("question_id", question_id);
					onIntent(getActivity(), AskActivity.class, bundle);
				}else if(Content_type.equals("article")){
					Bundle bundle = new Bundle();
					bundle.putInt("article_id", article_id);
					bundle.putBoolean("isarticle", true);
					onIntent(getActivity(), DetailArticleActivity.class, bundle);
				}
			}
		});
		holder.lin_circle_good.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tweet_id = feeds.get(position).getTweetid();
				int question_id= feeds.get(position).getQuestionid();
				int article_id= feeds.get(position).getArticle_id();
				String Content_type = feeds.get(position).getContent_type();
				 // Reads the position from the like area's tag. It is the value stored during this
				 // row's bind.
				 int  position= (Integer)holder.lin_circle_good.getTag();
				// Tweets and articles share tweetZan, with type 1 or 2 choosing the endpoint and
				// id key. Answers only show a toast.
				if(Content_type.equals("tweet")){
					isarticle = false;
					tweetZan(feed,tweet_id,holder,position,num_like,1);
				}else if(Content_type.equals("question")){
					questionZan(feed,question_id,holder,position,num_like);
				}else if(Content_type.equals("answer")){
					ToastUtil.show(getActivity(), "敬请期待");
				}else if(Content_type.equals("article")){
					isarticle = true;
					tweetZan(feed,article_id,holder,position,num_like,2);
				}
			}


		});
		holder.tv_circle_commentnum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Routes like the row click, but has no article branch.
		holder.lin_circle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tweet_id = feeds.get(position).getTweetid();
				int question_id= feeds.get(position).getQuestionid();
				String Content_type = feeds.get(position).getContent_type();
				if(Content_type.equals("tweet")){
					Bundle bundle = new Bundle();
					bundle.putInt("tweet_id", tweet_id);
					onIntent(getActivity(), DetailCirlceActivity.class, bundle);
				}else if(Content_type.equals("question")){
					Bundle bundle = new Bundle();
					bundle.putInt("question_id", question_id);
					onIntent(getActivity(), AskActivity.class, bundle);
				}else if(Content_type.equals("answer")){
					ToastUtil.show(getActivity(), "敬请期待");
				}
			}
		});
}

	/**
	 * Builds a new TagAdapter on each bind. The tag icon and grid are shown or hidden together.
	 */
	public void showTag(ViewHolder holder, List<String> tags) {
		if(tags != null && tags.size() != 0){
			holder.grid_circile_tab1.setVisibility(View.VISIBLE);
			holder.iv_circle_tab.setVisibility(View.VISIBLE);
			TagAdapter adapter = new TagAdapter(tags);
			holder.grid_circile_tab1.setAdapter(adapter);
		}else {
			holder.grid_circile_tab1.setVisibility(View.GONE);
			holder.iv_circle_tab.setVisibility(View.GONE);
		}
	}
	/**
	 * Caches one row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView tv_circle_name;
		ImageView iv_circle_tab;
		TextView tv_circle_addtext;
		ImageView circle_line;
		TextView tv_circle_context;
		TextView tv_circile_info;
		TextView check_circle_more;
		TextView tv_circle_post;
		TextView tv_circle_commentnum;
		TextView tv_circle_date;
		TextView tv_circle_attention;
		Button btn_circle_attention;
		GridView grid_circile_tab1;
		RoundAngleImageView iv_circle_head;
		ImageView iv_circle_icon;
		ImageView iv_circle_icon_article;
		ImageView iv_circle_replyhead;
		MyGridView grid_circle;
		LinearLayout lin_circle;
		LinearLayout lin_circle_good;
		Button btn_commentstate;
		LinearLayout ll_circle;
		LinearLayout circle_lin_3;
		LinearLayout lin_circle_share;
		TextView tv_circle_company;
		ImageView circle_iv_address;
		Button delete;
		Button btn_share;
	}
	
	private class TagAdapter extends BaseAdapter{
		
		private List<String> tags = null;

		public TagAdapter(List<String> tags) {
			this.tags = tags;
		}
		
		@Override
		public int getCount() {
			// Shows every tag when there are fewer than three or isShowMore is set, and resets
			// isShowMore in that branch. Otherwise it shows 3. For example, 5 tags give 3 cells
			// and 2 tags give 2.
			int size = tags.size();
			if(size < 3 || isShowMore){
				isShowMore = false;
				size = tags.size();
			}else{
				size = 3;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final TagViewHolder holder;
			if(convertView == null){
				holder = new TagViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_tag_grid, null);
				holder.creata_state_tag = (TextView) convertView.findViewById(R.id.tag_name);
				convertView.setTag(holder);
				// The listener is attached only when the cell is created. It reads the tag text at
				// click time, so a recycled cell opens its current tag.
				setListener(convertView, holder);
			}else{
				holder = (TagViewHolder) convertView.getTag();
			}
			holder.creata_state_tag.setText(tags.get(position));
			// The tag text is stored on the TextView so setListener's click reads the current
			// value.
			holder.creata_state_tag.setTag(tags.get(position));
			return convertView;
		}
		
	}
	private class TagViewHolder{
		TextView creata_state_tag;
		
	}
	
	private void setListener(View convertView,final TagViewHolder holder){
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String tag = (String) holder.creata_state_tag.getTag();
				Intent intent = new Intent(getActivity(), TagActivity.class);
				intent.putExtra("tag", tag);
				getActivity().startActivity(intent);
			}
		});
	}
	/**
	 * One image shows full size in the single ImageView, with its URL kept in the tag for the
	 * click. Two or more fill the grid with thumbnails, and no images hide both views.
	 */
	public void showImg(List<Image> images,MyGridView grid_circle,ImageView iv_circle_icon) {
		if(images != null && images.size() != 0){
			if(images.size() == 1){
				iv_circle_icon.setVisibility(View.VISIBLE);
				grid_circle.setVisibility(View.GONE);
				String url = images.get(0).getUrl();
				iv_circle_icon.setTag(url);
				ImageLoader.getInstance().displayImage(url, iv_circle_icon, options2);
			}else if(images.size() >1){
				grid_circle.setVisibility(View.VISIBLE);
				iv_circle_icon.setVisibility(View.GONE);
				// The grid itself is made non-interactive, while each cell sets its own click
				// listener in CricleGridAdapter.
				grid_circle.setClickable(false);
				grid_circle.setEnabled(false);
				grid_circle.setPressed(false);
				CricleGridAdapter cricleGridAdapter = new CricleGridAdapter(images);
				grid_circle.setAdapter(cricleGridAdapter);
			}
			
		}else{
			grid_circle.setVisibility(View.GONE);
			iv_circle_icon.setVisibility(View.GONE);
		}
	}
	
	/***
	 * 动弹点赞
	 * @param tweet_id  动弹id
	 * @param holder 显示赞的holder
	 * @param num_like 原有的赞的数值
	 */
	private void tweetZan(final Feed feed,int tweet_id,
			final ViewHolder holder,final int position,final int num_like,int type) {
		// Type 1 likes a tweet and type 2 an article. Any other type leaves both the URL and the
		// body empty.
		JSONObject json = new JSONObject();
		String url = "";
		if(type == 1){
		   json.put("tweetid", tweet_id);
		   url = "https://api.circle.example/v1/circle/likeTweet";
		}else if(type == 2){
			url = "https://api.circle.example/v1/circle/likeArticle";
			json.put("article_id", tweet_id);
		}
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), url, json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						try{
						org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
						org.json.JSONObject dataObject = jsonObject.getJSONObject("data");
						dataObject.getBoolean("liked");
						boolean liked = dataObject.getBoolean("liked");
						// The new count is derived from the text on screen, where 赞 counts as 0. A
						// like on "4" shows 5, and an unlike on "4" shows 3. Any result of 0 or
						// less shows 赞.
						int num;
						if(liked){
							String countText = (String) holder.tv_circle_attention.getText();
							if("赞".equals(countText)){
								num = 1;
							}else{
								num = Integer.parseInt(countText) + 1;
							}
							holder.tv_circle_attention.setText(num + "");
							holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
							isZan.put(position, true);
						}else{
							isZan.put(position, false);
							String countText = (String) holder.tv_circle_attention.getText();
							num = Integer.parseInt(countText) - 1;
							holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
							if(num<=0){
								holder.tv_circle_attention.setText("赞");
							}else{
								holder.tv_circle_attention.setText(num + "");
							}
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(String faileInfo) {
						Toast.makeText(getActivity(), "点赞失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/***
	 * 问题点赞
	 * @param questionid 问题id
	 * @param holder 显示赞的holder
	 * @param num_like 原有的赞的数值
	 */
	private void questionZan(final Feed feed,int questionid,
			final ViewHolder holder,final int position,final int num_like) {
		// Unlike tweetZan, the new count here comes from num_like and the liked flag captured when
		// the row was bound, not from the text on screen.
		JSONObject json1 = new JSONObject();
		json1.put("questionid", questionid);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.circle.example/v1/circle/likeQuestion", json1,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("dddddddddd",jsonString);
						try {
							boolean liked = false;
							// If the response cannot be parsed, liked stays false and the row
							// is drawn as not liked.
							try{
							org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
							org.json.JSONObject dataObject = jsonObject.getJSONObject("data");
							//liked 为 false 表示已取消赞
							liked = dataObject.getBoolean("liked");
							}catch(Exception e){
								e.printStackTrace();
							}
							if(liked){
								isZan.put(position, liked);
								holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								// A like adds one only if the feed was not liked at bind time, so
								// num_like 4 gives 5. An unlike subtracts one only if it was
								// liked, so 4 gives 3.
								int num_like1 = num_like + (feed.isLiked() ? 0 : 1);
								holder.tv_circle_attention.setText(num_like1 + "");
							}else{
								isZan.put(position,liked);
								int num_like1 = num_like - (feed.isLiked() ? 1 : 0);
								holder.btn_circle_attention.setBackgroundResource(R.drawable.icon_button_thumb_up);
								// Only a negative result shows the label, and a result of 0 is
								// shown as 0.
								if(num_like1<0){
									holder.tv_circle_attention.setText("赞");
								}else{
									holder.tv_circle_attention.setText(num_like1+ "");
								}
							}
						}catch(JSONException e){
						}
					}
					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("dddddddddd",faileInfo);
					}
				});
	}
	/**
	 * Grid adapter for posts with several images. It keeps its own copy of the list and treats
	 * null as empty.
	 */
	private class CricleGridAdapter extends BaseAdapter {
		private List<Image> images = null;
		private CricleGridAdapter(List<Image> images) {
			setData(images);
		}
		
		public void setData(List<Image> images) {
			this.images = new ArrayList<Image>();
			if(images != null){
				this.images.addAll(images);
			}
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// At most nine cells are shown. For example, 12 images give 9 cells.
			return images.size() < 9 ? images.size():9;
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
			final CircleViewHolder holder;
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
			Image image = images.get(positon);
			setImage(image,holder.iv_item_girdview);
			holder.iv_item_girdview.setTag(image.getUrl());
			setonclick(holder,positon,images);
			return convertView;
		}

		private void setImage(Image image, ImageView iv_item_girdview) {
			// Cells load thumbnails, while the full URL goes into the view's tag.
			ImageLoader.getInstance().displayImage(image.getThumbnail(), iv_item_girdview, options2);
		}

		private void setonclick(final CircleViewHolder holder,final int positon, final List<Image> images) {
			holder.iv_item_girdview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag = (String) holder.iv_item_girdview.getTag();
					// The viewer receives every full URL, including any past the ninth, with the
					// tapped index under the key "positon".
					urlList = new ArrayList<String>();
					for (Image data : images) {
						urlList.add(data.getUrl());
					}
					Intent intent = new Intent(getActivity(),ImageShow.class);
					intent.putExtra("imagePath", urlList);
					intent.putExtra("positon", positon);
					startActivity(intent);
				}
			});
		}
	}

	private class CircleViewHolder {
		ImageView iv_item_girdview;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	@Override
	public void onResume() {
		super.onResume();
		if(getfeeds == null){
			circleHome("", -1);
		}
		if(feeds.size() == 0){
			if(!isNetwork()){
				feeds = feedDao.queryFeed();
				MKLoger.i("feeds", "从数据库里查数据的长度 ---"+feeds.size());
				setAdapter();
			}
		}
		MKLoger.i("zwq", "fragmentonResume");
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
}
