/*
 * Shows one post (a tweet, or an answer or voice entry converted into a Tweet) with its comments,
 * their replies and the people who liked it, and lets the user like, comment, reply, delete,
 * report and share. onCreate reads the mode from intent extras and starts asynchronous HTTP
 * requests. Their callbacks parse JSON with fastjson and either update fields directly or post
 * numbered messages to handler, which fills the header through setData and refreshes the list. One
 * list view switches between a comment adapter and a liker adapter through select. Reply targeting
 * is passed from click handlers to the send button through view tags: tv_send's text picks the
 * kind of send, tv_send's tag holds the comment row, et_inpput's tag holds the target id and
 * rl_detail's tag holds the reply row.
 */
package cn.lorranor.MenKe.ui.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.TextClickSpan;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.base.DeleteBean;
import cn.lorranor.MenKe.beans.Answer;
import cn.lorranor.MenKe.beans.AnswerCommentBean;
import cn.lorranor.MenKe.beans.AnswerDataBean;
import cn.lorranor.MenKe.beans.CommentTweet;
import cn.lorranor.MenKe.beans.CommentTweetDataBan;
import cn.lorranor.MenKe.beans.DetailBean;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.beans.ListTweetBean;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.ReplyCommentBean;
import cn.lorranor.MenKe.beans.ReplyCommentDataBean;
import cn.lorranor.MenKe.beans.Tweet;
import cn.lorranor.MenKe.beans.TweetEntity;
import cn.lorranor.MenKe.beans.Voice;
import cn.lorranor.MenKe.beans.VoiceBean;
import cn.lorranor.MenKe.beans.ZanBean;
import cn.lorranor.MenKe.beans.ZanOwner;
import cn.lorranor.MenKe.db.dao.FeedDao;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.AtActivity;
import cn.lorranor.MenKe.ui.ImageShow;
import cn.lorranor.MenKe.ui.ReportActivity;
import cn.lorranor.MenKe.ui.find.PeopleDetailActivity;
import cn.lorranor.MenKe.ui.find.ShowInfoActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.AtOtherUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;
import cn.lorranor.MenKe.utils.UmenSharedUtils;
import cn.lorranor.MenKe.widget.MyGridView;
import cn.lorranor.MenKe.widget.MyListView;
import cn.lorranor.MenKe.widget.MyViewPager;
import cn.lorranor.MenKe.widget.RoundAngleImageView;

import com.alibaba.fastjson.JSONException;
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

/**
 * 动态详情页面
 * 
 * 
 */
public class DetailCirlceActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "DetailCirlceActivity";
	private MyListView xListView;
	/**
	 * Last parsed reply of the tweet request; kept so the success flag and data come from the same
	 * object.
	 */
	private TweetEntity tweetEntity = null;
	private ListTweetBean listTweetBean = null; // 评论列表的返回
	private ListTweetBean.ListTweet listTweet = null;
	private Tweet tweet = null;
	private ScrollView detail_circle_sll;
	private TextView tv_post;// 名字、职称
	private TextView tv_tite_right;
	private TextView tv_circle_commentnum; // 评论数
	private TextView bottom_tv_goodnum;
	private TextView tv_company; // 公司
	private ImageView btn_detail_share; // 顶部分享按钮
	private EditText et_inpput; // 底部输入框
	private TextView tv_username;
	private TextView tv_date;
	private TextView tv_context;
	private RoundAngleImageView iv_head;
	private ImageView iv_noinfo; // 此圈还没有人评论
	private Button btn_good;
	private TextView tv_good;
	private TextView tv_send;// 发送
	private MyGridView grid_circle_detail = null; // 动态多图展示
	private ImageView iv_circle_detail_icon; // 动态单图展示
	private RelativeLayout rl_detail;

	private TextView circle_tv_commentnum;
	private LinearLayout lin_tab;

	private GridView grid_tab;
	private LinearLayout lin_circle_share, lin_circle_good; // 底部分享、点赞按钮
	/**
	 * Read and reset inside TagAdapter.getCount: when true, one count query returns the full tag
	 * count and the flag drops back to false; otherwise more than three tags are cut to three.
	 */
	private boolean isShowMore = false;
	private InputMethodManager imm;
	private Context context;

	/**
	 * Like count of the post as shown, seeded by setData from the server value and stepped by one
	 * in goodData on each toggle reply, so the labels follow without refetching the post.
	 */
	private int num_like = 0;
	private ImageView line_1, line_2; // 评论和点赞的下划线
	private ImageView bottom_tv_at = null;
	private MyViewPager viewPager;
	private List<View> views;
	private Drawable icon_like;
	private Drawable icon_like_pressed;

	/**
	 * Page count taken from the tweet-comments reply; -1 until that reply arrives.
	 */
	private int num_pager = -1;
	/**
	 * User ids picked on the "@" screen and delivered through onNewIntent; sent with a new comment
	 * and cleared after a successful post.
	 */
	private List atusers = new ArrayList();
	/**
	 * Id of the post as displayed, set by setData; the delete button and the voice branch of
	 * goodData read it, while tweet_id below comes straight from the intent.
	 */
	private int tweetid = -1;
	/**
	 * Shared data behind DatailCircleAdapter: replaced whole by fetch callbacks, prepended by
	 * sendComment, and trimmed by handler case 5; getCount treats null as zero rows.
	 */
	private List<CommentTweet> comments = null;
	private List<ZanOwner> peopleList = null;
	/**
	 * Reply lists per comment row position, filled lazily by DatailCircleAdapter.getView; because
	 * the key is a position, it is cleared or replaced whenever comments are removed or prepended
	 * and rows shift.
	 */
	private HashMap<Integer, List<ReplyCommentDataBean>> huiMap = null;
	private Dialog dialog = null;
	private DatailCircleAdapter adapter = null;

	/**
	 * Mode flags from the intent; when neither is set the screen shows a tweet and uses tweet_id.
	 */
	private boolean isanswer;
	private boolean isvoice;
	private int tweet_id = 0;
	/**
	 * When true, a successful delete also opens ShowInfoActivity with the deleted tweet before
	 * this screen closes.
	 */
	private boolean mytweet;

	private Owner owner = null;
	/**
	 * Set from the "answerID" extra in answer mode, -1 if the extra is absent; sent as the answer
	 * id for loading, commenting and liking.
	 */
	private int answerID = 0;
	private int voiceID = 0;
	/**
	 * Local feed store; a deleted tweet is removed from it by its publish time written as a
	 * string.
	 */
	private FeedDao feedDao = null;
	private DatailZanAdapter datailZanAdapter = null;
	private List<Integer> list = null;

	/**
	 * Liked state per comment row position; once a position has an entry, getView draws the like
	 * icon from it instead of the comment object, so a toggle made here survives row recycling.
	 */
	private Map<Integer, Boolean> isgood = null;
	/**
	 * Rebuilt on each grid image tap so the image viewer receives a single-element list with that
	 * image's full url.
	 */
	private ArrayList<String> urllist = null;

	/**
	 * Share service used by the share button; onActivityResult hands login results back to its SSO
	 * handler.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The two maps are created before init because init's select(0) attaches the comment
		// adapter, whose getView reads both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_cirlce);
		huiMap = new HashMap<Integer, List<ReplyCommentDataBean>>();
		isgood = new HashMap<Integer, Boolean>();
		isanswer = getIntent().getBooleanExtra("isanswer", false);
		isvoice = getIntent().getBooleanExtra("isvoice", false);
		feedDao = new FeedDao(mContext);

		// Prepares the progress dialog pd that each branch below shows; handler cases 1 to 3 close
		// it through resetProgress when data arrives.
		showpd("加载中...");
		context = this;

		// init must come first: it finds rl_detail that setupUI walks, and its select(0) creates
		// the comment adapter that the fetch callbacks notify. setupUI in turn sets imm, which
		// hideSoftInputView needs.
		init();
		setupUI(rl_detail);
		hideSoftInputView();
		if (isanswer || isvoice) {
			if (isvoice) {
				initTitleBarBack1("言论");
				voiceID = getIntent().getIntExtra("voiceID", -1);
			} else {
				initTitleBarBack1("回答");
				answerID = getIntent().getIntExtra("answerID", -1);
			}
			pd.show();
			getNetAnswer();
		} else {
			initTitleBarBack1("评论");
			// Tweet mode needs an extras bundle on the intent; getInt returns -1 here when the id
			// is missing.
			tweet_id = getIntent().getExtras().getInt("tweet_id", -1);
			mytweet = getIntent().getExtras().getBoolean("mytweet", false);
			pd.show();
			getNetData();
		}
		// select(0) inside init() already set the adapter field, so this only notifies it.
		setDatailCricleAdapter();
	}

	/**
	 * Finds the SSO handler registered for this request code and passes the result to it so a
	 * share login that went through another app can finish; with no handler only the default
	 * handling runs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**使用SSO授权必须添加此代码**/
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets the title and makes the back area close the screen; it also caches tv_tite_right, which
	 * setData later turns into the delete or report button, so it has to run before data arrives.
	 */
	public void initTitleBarBack1(String title) {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tv_show.setText(title);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Walks the view tree recursively and gives every view that is not a text field, button, text
	 * view or pager a touch listener that hides the keyboard. Containers still recurse after their
	 * own check, so children of an excluded pager are also covered.
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!(view instanceof EditText) && !(view instanceof Button)
				&& !(view instanceof TextView)
				&& !(view instanceof ViewPager)) {
			view.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (getCurrentFocus() != null)
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					// Returning false leaves the touch unconsumed, so scrolling and clicks on the
					// touched view keep working after the keyboard is hidden.
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Copies only the listed fields from an answer into a Tweet so setData can render answers and
	 * voice entries; the answer id becomes the tweet id, which makes setData's zero-id check and
	 * the delete button work on it.
	 */
	private Tweet Answer2Tweet(Answer answer) {
		Tweet tweet = new Tweet();

		tweet.setAtusers(answer.getAtusers());
		tweet.setCan_delete(answer.isCan_delete());
		tweet.setContent_type(answer.getContent_type());
		tweet.setImages(answer.getImages());
		tweet.setLiked(answer.isLiked());
		tweet.setNum_comments(answer.getNum_comments());
		tweet.setNum_likes(answer.getNum_likes());
		tweet.setOwner(answer.getOwner());
		tweet.setPublish_time_display(answer.getPublish_time_display());
		tweet.setText_content(answer.getText_content());
		tweet.setCan_edit(answer.isCan_edit());

		tweet.setTweetid(answer.getAnswerid());
		return tweet;
	}

	private void getNetAnswer() {
		// Starts two independent requests, one for the item (message 2) and one for its comments
		// (message 3); they may finish in either order because the two handler cases touch
		// different state.
		RequestParams answerJson = new RequestParams();
		String answerUrl = "";
		if (isanswer) {
			answerUrl = "https://api.circleapp.example/v1/circle/getAnswer";
			answerJson.put("answerid", answerID);
		} else if (isvoice) {
			answerUrl = "https://api.circleapp.example/v1/baijia/getVoice";
			answerJson.put("voiceid", voiceID);
		}
		MyHttpClient.getInstance().getAsyncHttpClient(context, answerUrl,
				answerJson, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {

						Answer answer = null;
						// Answer replies are used without a success check, while voice replies are
						// converted only when successful; in the other case answer stays null.
						if (isanswer) {
							AnswerDataBean answerDataBean = JSONObject
									.parseObject(jsonString,
											AnswerDataBean.class);
							answer = answerDataBean.getData();
						} else {
							VoiceBean voiceBean = JSONObject.parseObject(
									jsonString, VoiceBean.class);
							if (voiceBean.isSuccess()) {
								Voice data = voiceBean.getData();
								answer = voice2Answer(data);
							}
						}

						Message msg = Message.obtain();
						msg.obj = answer;
						msg.what = 2;
						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(String faileInfo) {
					}
				});
		RequestParams commentJson = new RequestParams();
		String commentUrl = "";
		if (isanswer) {
			commentUrl = "https://api.circleapp.example/v1/circle/listAnswerComments";
			commentJson.put("answerid", answerID);
		} else if (isvoice) {
			commentUrl = "https://api.circleapp.example/v1/baijia/listVoiceComments";
			commentJson.put("voiceid", voiceID);
		}
		MyHttpClient.getInstance().getAsyncHttpClient(context, commentUrl,
				commentJson, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						AnswerCommentBean answerCommentBean = JSONObject
								.parseObject(jsonString,
										AnswerCommentBean.class);
						CommentTweetDataBan commentTweetDataBan = answerCommentBean
								.getData();
						// A reply without data yields null, which case 3 stores into comments;
						// getCount then reports zero rows.
						List<CommentTweet> data = commentTweetDataBan == null ? null
								: commentTweetDataBan.getComments();

						Message msg = Message.obtain();
						msg.obj = data;
						msg.what = 3;
						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(String faileInfo) {

					}
				});

	}

	/**
	 * Maps a voice entry onto an Answer so it can go through Answer2Tweet; the voice id ends up as
	 * the tweet id that setData stores in the tweetid field.
	 */
	private Answer voice2Answer(Voice data) {

		Answer answer = new Answer();
		answer.setAnswerid(data.getVoiceid());
		answer.setAtusers(data.getAtusers());
		answer.setCan_delete(data.isCan_delete());
		answer.setImages(data.getImages());
		answer.setLiked(data.isLiked());
		answer.setOwner(data.getOwner());
		answer.setPublish_time_display(data.getPublish_time_display());
		answer.setText_content(data.getText_content());

		answer.setNum_likes(data.getNum_likes());
		answer.setNum_comments(data.getNum_comments());
		return answer;
	}

	/**
	 * Message codes: 1 tweet loaded, 2 answer or voice loaded, 3 their comments loaded, 4 refetch
	 * the likers after a like toggle, 5 comment deleted (obj is its id), 6 reply deleted (obj is
	 * its id).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 第一次返回数据赋值
				tweet = (Tweet) msg.obj;
				setData(tweet);
				resetProgress();
				break;
			case 2: // 第一次返回数据赋值
				Answer answer = (Answer) msg.obj;
				// An unsuccessful reply has no answer; setData then leaves the screen unfilled.
				tweet = answer == null ? null : Answer2Tweet(answer);
				setData(tweet);
				resetProgress();
				break;
			case 3: // 第一次返回数据赋值
				comments = (List<CommentTweet>) msg.obj;
				adapter.notifyDataSetChanged();
				resetProgress();
				break;
			case 4:
				// Refetches likers for tweet_id; the reply refreshes the liker list only if that
				// tab's adapter has already been created.
				getZanList(tweet_id);
				break;
			case 5: //删除评论
				int commentID = (Integer) msg.obj;
				// Returning here leaves handleMessage without a toast or refresh.
				if (comments == null  ||  comments.size() == 0)
					return;
				// Removes through the iterator so the list can shrink during the scan; every
				// comment carrying the id is dropped, not only the first.
				Iterator<CommentTweet> iter = comments.iterator();
				while (iter.hasNext()) {
					CommentTweet commentTweet = iter.next();
					int comment_id = commentTweet.getCommentid();
					if (commentID == comment_id) {
						iter.remove();
					}
				}
				// Positions shift after a removal, so position-keyed caches must go: deleting row
				// 0 of three makes old row 1 the new row 0, and a kept huiMap[0] would show the
				// deleted comment's replies under it.
				huiMap.clear();
				isgood.clear();
				// Labels follow the new size, e.g. two comments left give "评论( 2 )" on the tab and
				// "2" on the count.
				if (comments.size() == 0) {
					circle_tv_commentnum.setText("评论");
					tv_circle_commentnum.setText("评论");
				} else {
					circle_tv_commentnum.setText("评论( " + comments.size()
							+ " )");
					tv_circle_commentnum.setText(comments.size() + "");
				}
				setDatailCricleAdapter();
				showToast(mContext, "评论删除成功",Toast.LENGTH_SHORT);
				break;
			case 6: // 删除回复
				int replayId = (Integer) msg.obj;
				// The row comes from tv_send's tag, set when the reply text was tapped; the delete
				// dialog is only reachable from that tap, so the tag is an Integer here.
				int position = (Integer) tv_send.getTag();
				List<ReplyCommentDataBean> list = huiMap.get(position);
				Iterator<ReplyCommentDataBean> iter1 = list.iterator();
				while (iter1.hasNext()) {
					ReplyCommentDataBean feed = iter1.next();
					int reply_id = feed.getReply_id();
					if (replayId == reply_id) {
						iter1.remove();
						MKLoger.i("dddddd", "有重复的回复");
					}
				}
				setDatailCricleAdapter();
				showToast(mContext, "回复删除成功",Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Fills the header from the loaded post and configures the title button; a null post or id 0
	 * returns at once, leaving the header as laid out.
	 */
	private void setData(Tweet tweet) {

		if (tweet == null  || tweet.getTweetid() == 0)
			return;
		tweetid = tweet.getTweetid();

		// 当前用户的ID
		String curuid = ShareUtil.getString("curuid");
		// Ids are compared as text: a stored "42" matches owner userid 42 written as "42", making
		// the title button "删除" (delete) instead of "举报" (report).
		String owerid = tweet.getOwner().getUserid() + "";
		if (curuid.equals(owerid)) {
			tv_tite_right.setVisibility(View.VISIBLE);
			tv_tite_right.setText("删除");
			tv_tite_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					deleteTweet(tweetid);
				}

			});
		} else {
			tv_tite_right.setVisibility(View.VISIBLE);
			tv_tite_right.setText("举报");
			tv_tite_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// mDialog is shared with isShowDelete, and each tap builds a fresh report
					// dialog from its layout.
					mDialog = new Dialog(DetailCirlceActivity.this,
							R.style.DialogStyle_black);
					View diaView = LayoutInflater.from(
							DetailCirlceActivity.this).inflate(
							R.layout.dialog_home_edit, null);

					Button btn_report = (Button) diaView
							.findViewById(R.id.report_btn_report);
					Button btn_shielding = (Button) diaView
							.findViewById(R.id.report_btn_shielding);
					Button btn_shieldingall = (Button) diaView
							.findViewById(R.id.report_btn_shieldingall);
					Button btn_cancel = (Button) diaView
							.findViewById(R.id.btn_cancel);
					btn_report.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									DetailCirlceActivity.this,
									ReportActivity.class);
							startActivity(intent);
						}
					});
					btn_shielding.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					btn_shieldingall.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
						}
					});
					btn_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if(mDialog!=null)
							mDialog.cancel();
						}

					});

					mDialog.setContentView(diaView);		
					mDialog.show();

				}

			});
		}

		String imageUrl = tweet.getOwner().getAvatar();
		ImageLoader.getInstance().displayImage(imageUrl, iv_head, options);
		tv_username.setText(tweet.getOwner().getName());
		tv_date.setText(tweet.getPublish_time_display());
		Owner tweetOwner = tweet.getOwner();
		String org_display = tweetOwner.getOrg_display();
		if (TextUtils.isEmpty(org_display)) {
			tv_company.setText("未设置");
		} else {
			tv_company.setText(org_display);
		}
		String pos_display = tweetOwner.getPos_display();
		if (TextUtils.isEmpty(pos_display)) {
			tv_post.setText("未设置");
		} else {
			tv_post.setText(pos_display);
		}

		// Zero comments shows the word "评论"; otherwise only the number, e.g. "7".
		if (tweet.getNum_comments() == 0) {
			tv_circle_commentnum.setText("评论");
		} else {
			tv_circle_commentnum.setText(tweet.getNum_comments() + "");
		}
		// Zero or fewer likes shows "赞"; five likes give "赞 (5)" on the tab and "5" beside the
		// thumb.
		if (tweet.getNum_likes() <= 0) {
			bottom_tv_goodnum.setText("赞");
		} else {
			bottom_tv_goodnum.setText("赞 (" + tweet.getNum_likes() + ")");
		}

		num_like = tweet.getNum_likes();
		if (num_like <= 0) {
			tv_good.setText("赞");
		} else {
			tv_good.setText(num_like + "");
		}

		boolean liked = tweet.isLiked();
		if (liked) {
			btn_good.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
		} else {
			btn_good.setBackgroundResource(R.drawable.icon_button_thumb_up);
		}

		// One image shows its full url in the single image view; several show thumbnails in the
		// grid; none hides both.
		List<Image> images = tweet.getImages();
		if (images.size() == 1) {
			iv_circle_detail_icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(images.get(0).getUrl(),
					iv_circle_detail_icon, options);

		} else if (images.size() > 1) {
			grid_circle_detail.setVisibility(View.VISIBLE);
			// The grid itself is made inert so its item selection does not react; taps are handled
			// by each image view's own listener in CricleGridAdapter.
			grid_circle_detail.setClickable(false);
			grid_circle_detail.setEnabled(false);
			grid_circle_detail.setPressed(false);
			CricleGridAdapter cricleGridAdapter = new CricleGridAdapter(images);
			grid_circle_detail.setAdapter(cricleGridAdapter);
		} else {
			grid_circle_detail.setVisibility(View.GONE);
			iv_circle_detail_icon.setVisibility(View.GONE);
		}

		List<String> tags = tweet.getTags();
		if (tags.size() == 0) {
			lin_tab.setVisibility(View.GONE);
		} else {
			showTag(tags);
		}
		// With mentioned users, AtOtherUtils builds the content text around them; otherwise the
		// plain text is set.
		List<Owner> tweetAtUsers = tweet.getAtusers();

		if (tweetAtUsers.size() > 0) {
			AtOtherUtils.setAtUserListener(tweet.getText_content(),
					tweetAtUsers, tv_context);
		} else {
			tv_context.setText(tweet.getText_content());
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Owner owner = (Owner) intent.getSerializableExtra("owner"); // "@我"选中的人
		if (owner == null) {
			et_inpput.setText(et_inpput.getText());
			et_inpput.setSelection(et_inpput.getText().length());
			return;
		} else {
			atusers.add(owner.getUserid());
			et_inpput.setText(et_inpput.getText() + "@" + owner.getName() + " ");
			et_inpput.setSelection(et_inpput.getText().length());
		}
	}

	/**
	 * Starts three parallel requests for the tweet, its comments and its likers. The id is read
	 * again without a default, so a missing extra sends 0.
	 */
	private void getNetData() {

		final int tweetid = getIntent().getExtras().getInt("tweet_id");
		System.out.println("--------------------" + tweetid);

		RequestParams json1 = new RequestParams();
		json1.put("tweetid", tweetid);
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.circleapp.example/v1/circle/getTweet", json1,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("ddd", "ddd---------------------" + jsonString);
						tweetEntity = JSONObject.parseObject(jsonString,
								TweetEntity.class);
						// An unsuccessful reply means the tweet is gone: a toast is shown and the
						// screen closes.
						if (tweetEntity.isSuccess()) {

							tweet = tweetEntity.getData();

							Message msg = Message.obtain();
							msg.obj = tweet;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							showToast(mContext, "该动态已被主人删除",Toast.LENGTH_SHORT);
							finish();
						}

					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("ddd", "ddd---------------------" + faileInfo);
					}
				});

		RequestParams json = new RequestParams();
		json.put("tweetid", tweetid);
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.circleapp.example/v1/circle/listTweetComments", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("ddd", "ddd---------------------" + jsonString);
						listTweetBean = JSONObject.parseObject(jsonString,
								ListTweetBean.class);
						ListTweetBean.ListTweet listTweet = listTweetBean.getData();
						// A deleted tweet gets an error reply without data; getTweet's reply closes the screen.
						if (listTweet == null)
							return;
						// num_pager keeps the page count, while comments is replaced by the first
						// page's list.
						int rowcount = listTweet.getNum_pages();
						num_pager = rowcount;
						comments = listTweet.getComments();

						if (comments == null || comments.size() == 0) {
							circle_tv_commentnum.setText("评论");
						} else {
							circle_tv_commentnum.setText("评论( "
									+ comments.size() + " )");
						}
						// Notifies the adapter created by select(0); if the liker tab is showing,
						// the comment list only updates when the comment tab is chosen again,
						// since select(0) then builds a new adapter.
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("ddd", "ddd---------------------" + faileInfo);
					}
				});

		RequestParams json2 = new RequestParams();
		json2.put("tweetid", tweetid);
		MKLoger.i("ddd4", "https://api.circleapp.example/v1/circle/listTweetLikes");
		MyHttpClient.getInstance().getAsyncHttpClient(mContext,
				"https://api.circleapp.example/v1/circle/listTweetLikes", json2,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("ddd", jsonString);
						ZanBean zanBean = JSONObject.parseObject(jsonString,
								ZanBean.class);
						// Likers are fetched early and only kept; the liker list reads peopleList
						// when select(1) builds its adapter.
						if (zanBean.isSuccess()) {
							peopleList = zanBean.getData().getLikes();
						} else {
							peopleList = new ArrayList<ZanOwner>();
						}

					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("ddd", faileInfo);
					}
				});
	}

	/**
	 * 从新拿点赞人列表
	 */
	private void getZanList(int tweetid) {
		// Called through handler message 4 after the user's own like toggle; unlike the first
		// fetch, the reply also refreshes the liker adapter.
		RequestParams json2 = new RequestParams();
		json2.put("tweetid", tweetid);
		MKLoger.i("ddd4", "https://api.circleapp.example/v1/circle/listTweetLikes");
		MyHttpClient.getInstance().getAsyncHttpClient(mContext,
				"https://api.circleapp.example/v1/circle/listTweetLikes", json2,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("ddd", jsonString);
						ZanBean zanBean = JSONObject.parseObject(jsonString,
								ZanBean.class);
						if (zanBean.isSuccess()) {
							peopleList = zanBean.getData().getLikes();
						} else {
							peopleList = new ArrayList<ZanOwner>();
						}
						setZanAdapter1();

					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("ddd", faileInfo);
					}
				});
	}

	/**
	 * Creates and attaches the comment adapter only on the first call and then just notifies it;
	 * since select(0) always creates one, later calls take the notify branch.
	 */
	private void setDatailCricleAdapter() {
		if (adapter == null) {
			adapter = new DatailCircleAdapter();
			xListView.setAdapter(adapter);
			xListView.setSelection(0);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts a new adapter on the list each time the comment tab is selected, and stores it in the
	 * field that the comment callbacks notify.
	 */
	private void setDatailCricleAdapter1() {
		// A fresh adapter also rebuilds every row, so cached views from the liker list are not
		// reused.
		adapter = new DatailCircleAdapter();
		xListView.setAdapter(adapter);
	}

	/**
	 * One row per comment, with a nested reply list; getItem and getItemId carry no data, so click
	 * handlers read what they need from view tags set in getView.
	 */
	private class DatailCircleAdapter extends BaseAdapter {

		private List<ReplyCommentDataBean> replyCommentList;
		private String string;

		@Override
		public int getCount() {
			return (comments != null && comments.size() != 0) ? comments.size()
					: 0;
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
				final ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_circle_detail, null);// 评论

				holder.tv_detailcircle_name = (TextView) convertView
						.findViewById(R.id.tv_detailcircle_name);
				holder.tv_detailcircle_date = (TextView) convertView
						.findViewById(R.id.tv_detailcircle_date);
				holder.tv_detailcircle_company = (TextView) convertView
						.findViewById(R.id.tv_detailcircle_company);
				holder.tv_detailcircle_context = (TextView) convertView
						.findViewById(R.id.tv_detailcircle_context);
				holder.item_circle_detail_show_more = (TextView) convertView
						.findViewById(R.id.item_circle_detail_show_more);

				holder.iv_detailcircle_head = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_detailcircle_head);
				holder.lin_detailcircle_icons = (LinearLayout) convertView
						.findViewById(R.id.lin_detailcircle_icons);

				holder.circle_detail_huifu_list = (MyListView) convertView
						.findViewById(R.id.circle_detail_huifu_list);
				holder.btn_detailcircle_good = (Button) convertView
						.findViewById(R.id.detaillist_btn_good);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are built only for indexes below getCount, which follows comments.size().
			final CommentTweet commentTweet = comments.get(position);
			Owner owner = commentTweet.getOwner();
			List<Owner> commentAtUsers = commentTweet.getAtusers();
			if (owner != null)
				holder.tv_detailcircle_name.setText(owner.getName());
			
			int like_num = commentTweet.getNum_likes();
			if (like_num == 0) {
				holder.btn_detailcircle_good.setText("赞");
			} else {
				holder.btn_detailcircle_good.setText(like_num + "");
			}
			holder.btn_detailcircle_good.setTag(position);
			boolean liked = commentTweet.isLiked();
			// The first render of a row copies the comment's liked flag into isgood; later renders
			// read isgood, which goodCommentData updates when the server answers a toggle.
			if (isgood.get(position) != null) {
				if (isgood.get(position)) {
					holder.btn_detailcircle_good.setCompoundDrawables(
							icon_like_pressed, null, null, null);
				} else {
					holder.btn_detailcircle_good.setCompoundDrawables(
							icon_like, null, null, null);
				}
			} else {
				if (liked) {
					holder.btn_detailcircle_good.setCompoundDrawables(
							icon_like_pressed, null, null, null);
				} else {
					holder.btn_detailcircle_good.setCompoundDrawables(
							icon_like, null, null, null);
				}
				isgood.put(position, liked);
			}

			// A null owner passes a null url, leaving the image to the loader's configured
			// fallback.
			ImageLoader.getInstance().displayImage(owner == null ? null : owner.getAvatar(),
					holder.iv_detailcircle_head, options_circle);
			holder.tv_detailcircle_date.setText(commentTweet
					.getPublish_time_display());
			Owner commentOwner = commentTweet.getOwner();
			String org_display = commentOwner == null ? null : commentOwner.getOrg_display();
			if (TextUtils.isEmpty(org_display)) {
				holder.tv_detailcircle_company.setText("未设置");
			} else {
				holder.tv_detailcircle_company.setText(org_display);
			}

			// The head's tag carries the owner so its click handler can open that user's profile.
			holder.iv_detailcircle_head.setTag(owner);
			if (commentAtUsers.size() > 0) {
				String text_content = commentTweet.getText_content();
				AtOtherUtils.setAtUserListener(text_content, commentAtUsers,
						holder.tv_detailcircle_context);
			} else {
				holder.tv_detailcircle_context.setText(commentTweet
						.getText_content());
			}

			holder.tv_detailcircle_company.setVisibility(View.VISIBLE);
			// The company view's tag holds the whole comment; both the list item click in init and
			// the row click in setonclick read it from here.
			holder.tv_detailcircle_company.setTag(commentTweet);
			holder.lin_detailcircle_icons.setVisibility(View.GONE);
			// Replies are cached by row on first render so replies added or removed locally
			// survive later redraws of the same row.
			if (huiMap.get(position) == null) {
				replyCommentList = commentTweet.getReplies();
				huiMap.put(position, replyCommentList);
			} else {
				replyCommentList = huiMap.get(position);
			}

			if (replyCommentList.size() > 3) {
				holder.item_circle_detail_show_more.setVisibility(View.GONE);
			} else {
				holder.item_circle_detail_show_more.setVisibility(View.GONE);
			}

			// The reply list's tag is the comment row; reply click handlers copy it into tv_send's
			// tag so the send callback knows which cached list to change.
			holder.circle_detail_huifu_list.setTag(position);
			// A new reply adapter is attached on every render, so the nested list always reflects
			// the current cached list for this row.
			HuiFuAdapter huiFuAdapter = new HuiFuAdapter(holder,
					replyCommentList);
			holder.circle_detail_huifu_list.setAdapter(huiFuAdapter);
			// Listeners are rebound on every render because recycled views would otherwise keep
			// handlers for an older position.
			setonclick(position, convertView, holder);
			return convertView;
		}
	}

	/**
	 * Lists the replies of one comment, rendering each as owner, optional target and text with
	 * clickable, green-coloured names.
	 */
	private class HuiFuAdapter extends BaseAdapter {
		private List<ReplyCommentDataBean> replyCommentList = null;
		private ViewHolder holder = null;

		private HuiFuAdapter(ViewHolder holder,
				List<ReplyCommentDataBean> replyCommentList) {
			this.replyCommentList = replyCommentList;
			this.holder = holder;
		}

		@Override
		public int getCount() {
			return (replyCommentList != null && replyCommentList.size() != 0) ? replyCommentList
					.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final HuiFuHolder huiFuHolder;
			if (convertView == null) {
				huiFuHolder = new HuiFuHolder();
				convertView = View.inflate(mContext,
						R.layout.datailcommenthuifu, null);
				huiFuHolder.datail_comment_huifu_owner = (TextView) convertView
						.findViewById(R.id.datail_comment_huifu_owner);
				huiFuHolder.datail_comment_huifu_tag = (TextView) convertView
						.findViewById(R.id.datail_comment_huifu_tag);
				huiFuHolder.datail_comment_huifu_reply = (TextView) convertView
						.findViewById(R.id.datail_comment_huifu_reply);
				huiFuHolder.datail_comment_huifu = (TextView) convertView
						.findViewById(R.id.datail_comment_huifu);
				huiFuHolder.datail_comment_huifu_text_context = (TextView) convertView
						.findViewById(R.id.datail_comment_huifu_text_context);
				convertView.setTag(huiFuHolder);
			} else {
				huiFuHolder = (HuiFuHolder) convertView.getTag();
			}
			ReplyCommentDataBean replyCommentBean = replyCommentList
					.get(position);
			Owner replyOwner = replyCommentBean.getOwner();
			Owner reply_to = replyCommentBean.getReply_to();
			String text_content = replyCommentBean.getText_content();

			if (replyOwner != null)
				huiFuHolder.datail_comment_huifu_owner.setTag(replyOwner);

			// With a target the text is owner + "回复" + target + "：" + content. For owner "A",
			// target "B" and text "ok" it is "A回复B：ok"; the owner span covers 0 to 1 and the
			// target span 3 to 4, skipping the two characters of "回复".
			if (reply_to != null) {// 回复某人
				huiFuHolder.datail_comment_huifu_reply.setTag(reply_to);
				String reply = reply_to.getName();
				String owner = replyOwner.getName();
				SpannableString ss = new SpannableString(owner + "回复" + reply
						+ "：" + text_content);
				
				
				MKLoger.i("dddddd", "第一个----" + ss.toString().substring(0, owner.length()));
				MKLoger.i("dddddd", "第二个----" + ss.toString().substring( owner.length()+2,owner.length()+2+reply.length()));

				// Each name gets a click span for its user plus a green colour span over the same
				// range.
				ss.setSpan(
						new TextClickSpan(DetailCirlceActivity.this,
								replyOwner, owner), 0, owner
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new TextClickSpan(DetailCirlceActivity.this,
								reply_to, reply), owner.length() + 2,
								owner.length() + reply.length() + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ss.setSpan(
						new ForegroundColorSpan(getResources()
								.getColor(R.color.green)), 0, owner.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(getResources()
								.getColor(R.color.green)),
								owner.length() + 2,
								owner.length() + reply.length()+2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				huiFuHolder.datail_comment_huifu_text_context.setText(ss);
			} else { // 回复动态
				// Without a target the text is owner + "：" + content; a null owner gives an empty
				// name and zero-length spans at the start.
				String owner = "";
				if (replyOwner != null) {
					owner = replyOwner.getName();
				}
				SpannableString ss = new SpannableString(owner + "："
						+ text_content);

				MKLoger.i("dddddd", "reply_to == null" + "第一个----" + ss.toString().substring(0, owner.length()));
				
				ss.setSpan(new TextClickSpan(
						DetailCirlceActivity.this, replyOwner, owner), 0,
						owner.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ss.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.green)), 0,
						owner.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				huiFuHolder.datail_comment_huifu_text_context.setText(ss);
			}

			// LinkMovementMethod lets the spans in the text receive taps; without it the text
			// would render but the names could not be tapped.
			huiFuHolder.datail_comment_huifu_text_context
					.setMovementMethod(LinkMovementMethod.getInstance());
			// This view's tag is the reply's index inside its comment, later copied into
			// rl_detail's tag to place a new reply right after it.
			huiFuHolder.datail_comment_huifu.setTag(position);
			huiFuHolder.datail_comment_huifu_tag.setTag(replyCommentBean);
			setOnItemClick(parent, huiFuHolder, replyCommentBean);
			return convertView;
		}
	}

	/**
	 * Binds the three tappable parts of a reply row: the two name views open a profile and close
	 * this screen, and the text starts either a delete or a reply to that reply.
	 */
	public void setOnItemClick(final ViewGroup parent,
			final HuiFuHolder huiFuHolder,
			final ReplyCommentDataBean replyCommentBean) {

		huiFuHolder.datail_comment_huifu_owner
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Owner owner = (Owner) huiFuHolder.datail_comment_huifu_owner
								.getTag();
						int userid = owner.getUserid();

						Intent intent = new Intent(mContext,
								PeopleDetailActivity.class);
						intent.putExtra("userID", userid);
						intent.putExtra("isRenMai", true);
						startActivity(intent);
						// Opening a profile from a reply name also closes this screen.
						finish();
					}

				});

		// 回复的人跳转
		huiFuHolder.datail_comment_huifu_reply
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Owner owner = (Owner) huiFuHolder.datail_comment_huifu_reply
								.getTag();
						int userid = owner.getUserid();

						Intent intent = new Intent(mContext,
								PeopleDetailActivity.class);
						intent.putExtra("userID", userid);
						intent.putExtra("isRenMai", true);
						startActivity(intent);
						finish();
					}
				});

		// 回复详情的点击事件
		huiFuHolder.datail_comment_huifu_text_context
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
						MKLoger.i("dddddd", "外部点击位置----" + parent.getTag());
						// parent is the nested reply list, whose tag is the comment row set in
						// getView, e.g. tapping a reply under comment 3 stores 3 here.
						tv_send.setTag(parent.getTag());

						ReplyCommentDataBean replyCommentBean = (ReplyCommentDataBean) huiFuHolder.datail_comment_huifu_tag
								.getTag();
						Owner owner = replyCommentBean.getOwner();

						MKLoger.i("dddddd", "内部点击位置----"
								+ huiFuHolder.datail_comment_huifu.getTag());
						// Saves the reply's index within its comment so replytweetcomment can
						// insert the answer right after it.
						rl_detail.setTag(huiFuHolder.datail_comment_huifu
								.getTag());
						// A reply by the current user opens the delete dialog in reply mode (type
						// 1); otherwise the input targets this reply id and the send button text
						// "发送" marks a reply to a reply.
						if (isCurUser(owner.getUserid())) {
							isShowDelete(1, replyCommentBean.getReply_id());
						} else {
							showSoftInputView();
							et_inpput.setHint("回复:"
									+ replyCommentBean.getOwner().getName());
							et_inpput.setTag(replyCommentBean.getReply_id()); // 设置tag
							tv_send.setText("发送");
						}
					}
				});
	}

	/**
	 * Shows thumbnails of a multi-image post; tapping one opens ImageShow with that image's full
	 * url.
	 */
	private class CricleGridAdapter extends BaseAdapter {
		private List<Image> images = null;

		private CricleGridAdapter(List<Image> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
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
			CircleViewHolder holder;
			if (convertView == null) {
				holder = new CircleViewHolder();
				convertView = View.inflate(DetailCirlceActivity.this,
						R.layout.item_cricle_grid_iv, null);
				holder.iv_item_girdview = (ImageView) convertView
						.findViewById(R.id.iv_item_girdview);
				convertView.setTag(holder);
			} else {
				holder = (CircleViewHolder) convertView.getTag();
			}
			Image image = images.get(position);

			ImageLoader.getInstance().displayImage(image.getThumbnail(),
					holder.iv_item_girdview, options);
			// The full url rides on the view's tag so the click listener opens the large image,
			// not the thumbnail.
			holder.iv_item_girdview.setTag(image.getUrl());

			setonclick(holder);
			return convertView;
		}

		private void setonclick(final CircleViewHolder holder) {
			holder.iv_item_girdview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					urllist = new ArrayList<String>();
					String url =  (String) holder.iv_item_girdview.getTag();
					urllist.add(url);
					Intent intent = new Intent(DetailCirlceActivity.this,
							ImageShow.class);
					intent.putStringArrayListExtra("imagePath", urllist);
					startActivity(intent);
				}
			});
		}
	}

	private class CircleViewHolder {
		ImageView iv_item_girdview;
	}

	/**
	 * Finds the views, prepares the like icons, wires click listeners and finally selects the
	 * comment tab, which attaches the first comment adapter.
	 */
	private void init() {
		rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
		detail_circle_sll = (ScrollView) findViewById(R.id.detail_circle_sll);
		xListView = (MyListView) findViewById(R.id.circle_detail_list);
		tv_post = (TextView) findViewById(R.id.circle_tv_post);
		tv_company = (TextView) findViewById(R.id.tv_circle_company);
		tv_username = (TextView) findViewById(R.id.circle_tv_username);
		tv_date = (TextView) findViewById(R.id.circle_tv_date);
		tv_context = (TextView) findViewById(R.id.circle_tv_context);
		iv_head = (RoundAngleImageView) findViewById(R.id.circle_iv_head);
		btn_good = (Button) findViewById(R.id.detail_btn_good);
		et_inpput = (EditText) findViewById(R.id.bottom_et_inpput);
		tv_good = (TextView) findViewById(R.id.detail_tv_good);
		tv_send = (TextView) findViewById(R.id.bottom_tv_send);

		grid_circle_detail = (MyGridView) findViewById(R.id.grid_circle_detail);
		iv_circle_detail_icon = (ImageView) findViewById(R.id.iv_circle_detail_icon);

		circle_tv_commentnum = (TextView) findViewById(R.id.circle_tv_commentnum);
		bottom_tv_at = (ImageView) findViewById(R.id.bottom_tv_at);
		iv_noinfo = (ImageView) findViewById(R.id.circle_detail_iv_noinfo);

		btn_detail_share = (ImageView) findViewById(R.id.iv_detail_share);

		tv_circle_commentnum = (TextView) findViewById(R.id.tv_circle_commentnum);
		bottom_tv_goodnum = (TextView) findViewById(R.id.bottom_tv_goodnum);
		lin_circle_share = (LinearLayout) findViewById(R.id.lin_circle_share);
		lin_circle_good = (LinearLayout) findViewById(R.id.lin_circle_good);
		grid_tab = (GridView) findViewById(R.id.tv_circile_tab1);
		lin_tab = (LinearLayout) findViewById(R.id.lin_circle_tabs);
		// setCompoundDrawables uses a drawable's bounds as they are, so bounds are set once here
		// from the minimum size; without them the icons would draw with no size.
		icon_like = getResources().getDrawable(R.drawable.icon_like);
		icon_like.setBounds(0, 0, icon_like.getMinimumWidth(),
				icon_like.getMinimumHeight());
		icon_like_pressed = getResources().getDrawable(
				R.drawable.icon_like_pressed);
		icon_like_pressed.setBounds(0, 0,
				icon_like_pressed.getMinimumWidth(),
				icon_like_pressed.getMinimumHeight());

		btn_detail_share.setOnClickListener(this);
		lin_circle_share.setOnClickListener(this);
		lin_circle_good.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		bottom_tv_at.setOnClickListener(this);

		// A tap on a comment row by its author opens the delete dialog (type 0); any other author
		// turns the input into a reply to that comment, marked by the send text "回复".
		xListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				ViewHolder holder = (ViewHolder) view.getTag();
				final CommentTweet commentTweet = (CommentTweet) holder.tv_detailcircle_company
						.getTag();
				Owner owner = commentTweet.getOwner();

				// Keeps the tapped comment row for the send callback, which adds the new reply to
				// huiMap under this key.
				tv_send.setTag(position);
				MKLoger.i("dddddd", "onItemClick----" + position);
				if (isCurUser(owner.getUserid())) {
					isShowDelete(0, commentTweet.getCommentid());
				} else {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					showSoftInputView();
					et_inpput.setHint("回复:" + owner.getName());
					et_inpput.setTag(commentTweet.getCommentid()); // 设置tag
					tv_send.setText("回复");
				}

			}
		});

		line_1 = (ImageView) findViewById(R.id.TabLinefirst);
		line_2 = (ImageView) findViewById(R.id.TabLinesecond);

		// The comment count label acts as tab 0 and the bottom like count as tab 1.
		circle_tv_commentnum.setOnClickListener(new MyOnClickListener(0));
		bottom_tv_goodnum.setOnClickListener(new MyOnClickListener(1));
		select(0);
	}

	/**
	 * Hides the tag row for null or empty lists; otherwise shows it with a fresh TagAdapter.
	 */
	public void showTag(List<String> tags) {
		if (tags == null || tags.size() == 0) {
			lin_tab.setVisibility(View.GONE);
		} else {
			lin_tab.setVisibility(View.VISIBLE);
			TagAdapter adapter = new TagAdapter(tags);
			grid_tab.setAdapter(adapter);
		}
	}

	private class TagAdapter extends BaseAdapter {
		private List<String> tags;

		public TagAdapter(List<String> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {
			// Shows at most three tags: five tags give 3 unless isShowMore is set, while two tags
			// give 2.
			int i = 3;
			if (tags.size() < 3 || isShowMore) {
				isShowMore = false;
				i = tags.size();
			}
			return i;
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
			TagViewHolder holder;
			if (convertView == null) {
				holder = new TagViewHolder();
				convertView = View.inflate(DetailCirlceActivity.this,
						R.layout.item_tag_grid, null);
				holder.creata_state_tag = (TextView) convertView
						.findViewById(R.id.tag_name);
				convertView.setTag(holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			holder.creata_state_tag.setText(tags.get(position));
			holder.creata_state_tag.setTag(tags.get(position));
			return convertView;
		}
	}

	private class TagViewHolder {
		TextView creata_state_tag;
	}

	/**
	 * Index 0 highlights the comment tab, makes sure comments is not null and attaches a new
	 * comment adapter; index 1 greys the comment tab and attaches a new liker adapter over
	 * peopleList.
	 */
	private void select(int index) {
		if (index == 0) {
			circle_tv_commentnum.setTextColor(getResources().getColor(
					R.color.green_bg_2));
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.INVISIBLE);
			if (comments == null) {
				comments = new ArrayList<CommentTweet>();
			}
			MKLoger.i("ddddddd", "comments 的长度 ----" + comments.size());
			setDatailCricleAdapter1();
		} else if (index == 1) {
			circle_tv_commentnum.setTextColor(getResources().getColor(
					R.color.lightdarkgray));
			line_1.setVisibility(View.INVISIBLE);
			line_2.setVisibility(View.VISIBLE);
			setZanAdapter();
		}
	}

	/**
	 * Carries a fixed tab index so each tab view can call select with its own number.
	 */
	private class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			select(index);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Liking runs only when isNetwork reports a connection; otherwise the tap does nothing.
		case R.id.lin_circle_good:
			if(isNetwork())
			goodData();
			break;

		case R.id.lin_circle_share:
			// Share text, image and link come from the loaded post, so this runs against whatever
			// tweet setData last received.
			UmenSharedUtils.shareInfo(mController, this);
			UmenSharedUtils.shareDialog(tweet.getText_content(),
					tweet.getShare_image(), tweet.getShare_url(),
					mController, this);
			break;

		case R.id.bottom_tv_send:
			// The send button's text selects the action: "回复" replies to a comment whose id is in
			// the input's tag, "发送" replies to a reply whose id is there, and any other text posts
			// a new comment; a successful reply resets the text to "确定", which returns to comment
			// mode.
			if ("回复".equals(tv_send.getText())) { // 回复评论

				int commentID = (Integer) et_inpput.getTag();
				replytweetcomment(commentID, -1, et_inpput.getText().toString()
						.trim());
			} else if ("发送".equals(tv_send.getText())) { // 评论中的回复

				int reply_id = (Integer) et_inpput.getTag();
				replytweetcomment(-1, reply_id, et_inpput.getText().toString()
						.trim());
			} else {// 评论动态

				// The target id follows the mode: answer id, voice id, or the loaded tweet's id.
				if (isanswer) {
					sendComment(atusers, et_inpput.getText().toString().trim(),
							answerID);
				} else if (isvoice) {
					sendComment(atusers, et_inpput.getText().toString().trim(),
							voiceID);
				} else {
					sendComment(atusers, et_inpput.getText().toString().trim(),
							tweet.getTweetid());
				}
			}
			// hideSoftInputView only acts while the window's soft input mode is STATE_HIDDEN;
			// after a click handler switched it to ADJUST_PAN the keyboard stays, and the send
			// callbacks hide it with hideSoftInputView1.
			hideSoftInputView();
			break;
		case R.id.bottom_tv_at:
			Intent intent = new Intent(context, AtActivity.class);
			intent.putExtra("atperson", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Always builds a new liker adapter over whatever peopleList holds, null giving zero rows;
	 * setZanAdapter1 only notifies it and does nothing before the tab has been opened once.
	 */
	private void setZanAdapter() {
		datailZanAdapter = new DatailZanAdapter();
		xListView.setAdapter(datailZanAdapter);
	}

	private void setZanAdapter1() {
		if (datailZanAdapter != null) {
			datailZanAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * One row per liker from peopleList, showing avatar, name, position and company, with "未设置"
	 * for missing values.
	 */
	private class DatailZanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (peopleList != null && peopleList.size() != 0) ? peopleList
					.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ZanHolder holder1;
			if (convertView == null) {
				holder1 = new ZanHolder();
				convertView = View.inflate(context,
						R.layout.item_circle_detail_zan, null);
				holder1.iv_detailcircle_zan_head = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_detailcircle_zan_head);
				holder1.tv_detailcircle_zan_name = (TextView) convertView
						.findViewById(R.id.tv_detailcircle_zan_name);
				holder1.tv_detailcircle_zan_post = (TextView) convertView
						.findViewById(R.id.tv_detailcircle_zan_position);
				holder1.tv_detailcircle_zan_company = (TextView) convertView
						.findViewById(R.id.tv_detailcircle_zan_company);
				convertView.setTag(holder1);
			} else {
				holder1 = (ZanHolder) convertView.getTag();
			}
			ZanOwner people = peopleList.get(position);

			ImageLoader.getInstance().displayImage(people.getAvatar(),
					holder1.iv_detailcircle_zan_head, options);
			// The liker's id rides on the avatar's tag for the row click handler.
			holder1.iv_detailcircle_zan_head.setTag(people.getUserid());
			holder1.tv_detailcircle_zan_name.setText(people.getName());
			String pos_display = people.getPos_display();
			if (TextUtils.isEmpty(pos_display)) {
				holder1.tv_detailcircle_zan_post.setText("未设置");
			} else {
				holder1.tv_detailcircle_zan_post.setText(pos_display);
			}

			String org_display = people.getOrg_display();
			if (TextUtils.isEmpty(org_display)) {
				holder1.tv_detailcircle_zan_company.setText("未设置");
			} else {
				holder1.tv_detailcircle_zan_company.setText(org_display);
			}
			setItemListener(convertView, holder1);
			return convertView;
		}

	}

	/**
	 * A tap on a liker row opens that user's profile and closes this screen; tapping one's own row
	 * does nothing.
	 */
	public void setItemListener(View convertView, final ZanHolder holder1) {
		// convertView 代表点单个 Item。
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				int userID = (Integer) holder1.iv_detailcircle_zan_head
						.getTag();
				if (!isCurUser(userID)) {
					Intent intent = new Intent(mContext,
							PeopleDetailActivity.class);
					intent.putExtra("userID", userID);
					intent.putExtra("isRenMai", true);
					mContext.startActivity(intent);
					finish();
				}
			}
		});

	}

	private class ZanHolder {
		RoundAngleImageView iv_detailcircle_zan_head;
		TextView tv_detailcircle_zan_name;
		TextView tv_detailcircle_zan_post;
		TextView tv_detailcircle_zan_company;
	}

	/**
	 * 发布评论
	 * 
	 * @param atusers
	 * @param text_content
	 * @param tweetid
	 */
	private void sendComment(List atusers, String text_content, int tweetid) {

		// Empty or blank input only shows a toast and sends nothing. Otherwise a JSON body with
		// the mentioned ids and text goes to the endpoint for the current mode, and a successful
		// reply's comment is put at the top of the list.
		String url = "";
		if (TextUtils.isEmpty(text_content)) {
			showToast(mContext, "回复内容不能为空",Toast.LENGTH_SHORT);
		} else {

			if (comments == null) {
				comments = new ArrayList<CommentTweet>();
			}

			JSONObject commentJson = new JSONObject();
			commentJson.put("atusers", atusers);
			commentJson.put("text_content", text_content);
			if (isanswer) {
				url = "https://api.circleapp.example/v1/circle/commentAnswer";
				commentJson.put("answerid", tweetid);
			} else if (isvoice) {
				url = "https://api.circleapp.example/v1/baijia/commentVoice";
				commentJson.put("voiceid", tweetid);
			} else {
				url = "https://api.circleapp.example/v1/circle/commentTweet";
				commentJson.put("tweetid", tweetid);

			}
			MyHttpClient.getInstance().postAsyncHttpClient(context, url,
					commentJson, new MyAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String jsonString) {
							MKLoger.i("DetailCirlceActivity", jsonString);
							DetailBean detailBean = JSONObject.parseObject(
									jsonString, DetailBean.class);
							CommentTweet commentTweet = detailBean.getData();
							comments.add(0, commentTweet);
							// The new comment sits at index 0 and shifts every row by one, so both
							// position-keyed maps are replaced; a kept huiMap[0] would put the old
							// first comment's replies under the new one.
							if (huiMap != null || isgood != null) {
								huiMap = null;
								isgood = null;
							}
							huiMap = new HashMap<Integer, List<ReplyCommentDataBean>>();
							isgood = new HashMap<Integer, Boolean>();
							adapter.notifyDataSetChanged();

							// Labels follow the new size, e.g. the fourth comment gives "评论( 4 )"
							// and "4".
							circle_tv_commentnum.setText("评论( "
									+ comments.size() + " )");

							tv_circle_commentnum.setText(comments.size() + "");
							et_inpput.setText("");
							// From onClick the argument is the atusers field itself, so this
							// empties the picked mentions for the next comment.
							atusers.clear();
							xListView.setSelection(0);
							detail_circle_sll.fullScroll(
									ScrollView.FOCUS_UP);

							hideSoftInputView1();

						}

						@Override
						public void onFailure(String faileInfo) {
							// A failed request only shows a toast; the typed text stays in the
							// input.
							ToastUtil.show(context, "评论失败");
						}
					});
		}

	}

	/**
	 * Hides the keyboard only when the window's soft input mode is exactly STATE_HIDDEN;
	 * hideSoftInputView1 below hides it in every other mode.
	 */
	@Override
	public void hideSoftInputView() {

		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
		}
	}

	public void hideSoftInputView1() {

		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
		}
	}

	/**
	 * SHOW_FORCED keeps the keyboard up until it is hidden on purpose, which the send callbacks do
	 * through hideSoftInputView1.
	 */
	private void showSoftInputView() {
		imm.showSoftInput(et_inpput, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 回复人
	 * 
	 * @param comment_id
	 *            被回复的评论ID，不用时为-1
	 * @param reply_id
	 *            被回复的回复ID，不用时为-1
	 * @param text_content
	 *            回复内容
	 */
	private void replytweetcomment(int comment_id, int reply_id,
			String text_content) {

		// An id of -1 leaves its key out of the body, so a comment reply sends comment_id and a
		// reply to a reply sends reply_id. Blank text only shows a toast; the body always carries
		// an empty at_users list.
		JSONObject replyJson = new JSONObject();
		if (comment_id != -1) {
			replyJson.put("comment_id", comment_id);
		}
		if (reply_id != -1) {
			replyJson.put("reply_id", reply_id);
		}
		if (TextUtils.isEmpty(text_content)) {
			showToast(mContext, "回复内容不能为空",Toast.LENGTH_SHORT); // 顶部提示
		} else {
			replyJson.put("text_content", text_content);
			list = new ArrayList<Integer>();
			replyJson.put("at_users", list);
			MyHttpClient.getInstance().postAsyncHttpClient(mContext,
					"https://api.circleapp.example/v1/circle/replyTweetComment", replyJson,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String jsonString) {
							MKLoger.i("sss", jsonString);
							ReplyCommentBean replyCommentBean = JSONObject
									.parseObject(jsonString,
											ReplyCommentBean.class);

							// The branch is picked by the send button's text when the reply
							// arrives, and the row by tv_send's tag, both set by the click that
							// started the reply.
							if ("回复"
									.equals(DetailCirlceActivity.this.tv_send
											.getText())) {// 回复评论

								// A reply to a comment goes at the end of that row's cached
								// replies, or starts a new list when the row has none cached.
								int position = (Integer) DetailCirlceActivity.this.tv_send
										.getTag();
								List<ReplyCommentDataBean> list = huiMap
										.get(position);
								if (list == null) { // 是所有数据为空
									List<ReplyCommentDataBean> newReplies = new ArrayList<ReplyCommentDataBean>();
									newReplies.add(replyCommentBean.getData());
									huiMap.put(position, newReplies);
								} else {
									list.add(list.size(),
											replyCommentBean.getData());
								}
							} else if ("发送"
									.equals(DetailCirlceActivity.this.tv_send
											.getText())) { // 评论中的回复
								int position = (Integer) DetailCirlceActivity.this.tv_send
										.getTag();
								
								//其他点击位置
								List<ReplyCommentDataBean> list = huiMap
										.get(position);
								MKLoger.i("dddddd", "取出--外部位置----"
										+ position);
								
								//内部添加位置
								int addPosition = (Integer) DetailCirlceActivity.this.rl_detail
										.getTag();
								if (list == null) { // 是所有数据为空
									list = new ArrayList<ReplyCommentDataBean>();
									list.add(replyCommentBean.getData());
									huiMap.put(position, list);
								} else if ((addPosition + 1) >= list.size()) { // 最后一个位置
									list.add(list.size(),
											replyCommentBean.getData());
								} else if (list.size() == 0) {
									list.add(replyCommentBean.getData());
								} else { // 中间固定位置插值
									list.add(addPosition + 1,
											replyCommentBean.getData());
								}
							}


							// Resets the input and sets the send text to "确定" so the next send
							// posts a comment, then redraws the list from huiMap.
							hideSoftInputView1();

							et_inpput.setText("");
							et_inpput.setHint("我来说说");
							tv_send.setText("确定");
							setDatailCricleAdapter();
						}

						@Override
						public void onFailure(String faileInfo) {
							MKLoger.i("sss", faileInfo);
						}
					});

		}
	}

	/**
	 * Views of one comment row, looked up once per inflated view and reused when the row is
	 * recycled.
	 */
	private class ViewHolder {
		TextView tv_detailcircle_name;
		TextView tv_detailcircle_date;
		TextView tv_detailcircle_company;
		TextView tv_detailcircle_context;
		TextView item_circle_detail_show_more;
		RoundAngleImageView iv_detailcircle_head;
		ImageView iv_detailcircle_grade;
		LinearLayout lin_detailcircle_icons;
		MyListView circle_detail_huifu_list;
		Button btn_detailcircle_good;
	}

	/**
	 * Views of one reply row; two of them are used only to carry tags (the reply itself and its
	 * index).
	 */
	private class HuiFuHolder {
		TextView datail_comment_huifu_owner;
		TextView datail_comment_huifu_tag;
		TextView datail_comment_huifu_reply;
		TextView datail_comment_huifu;
		TextView datail_comment_huifu_text_context;
	}

	/**
	 * 设置动态详情中每条数据的点击事件
	 * 
	 * @param position
	 * @param convertview
	 * @param holder
	 */
	public void setonclick(final int position, View convertview,
			final ViewHolder holder) {

		// Show-more rebuilds this row's reply list from huiMap, using the row stored in the reply
		// list's tag.
		holder.item_circle_detail_show_more
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						HuiFuAdapter huiFuAdapter = new HuiFuAdapter(holder,
								huiMap.get(holder.circle_detail_huifu_list
										.getTag()));
						holder.circle_detail_huifu_list
								.setAdapter(huiFuAdapter);
					}
				});
		
		// Opening the commenter's profile from the head leaves this screen open, unlike the reply
		// name taps.
		holder.iv_detailcircle_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Owner owner = (Owner) holder.iv_detailcircle_head.getTag();
				int userid = owner.getUserid();

				Intent intent = new Intent(mContext, PeopleDetailActivity.class);
				intent.putExtra("userID", userid);
				intent.putExtra("isRenMai", true);
				startActivity(intent);
			}

		});

		holder.btn_detailcircle_good.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The comment id comes from the position bound in this getView call, and the same
				// holder is passed so the button can be updated in place.
				int commentid = comments.get(position).getCommentid();
				goodCommentData(commentid, holder, position);
			}
		});

		// 回复某人
		holder.circle_detail_huifu_list
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							final int position, long arg3) {

						MKLoger.i("dddddd", "外部点击位置----"
								+ holder.circle_detail_huifu_list.getTag());
						getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
						final HuiFuHolder huiFuHolder = (HuiFuHolder) view
								.getTag();
						huiFuHolder.datail_comment_huifu_text_context
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										DetailCirlceActivity.this.tv_send
												.setTag(holder.circle_detail_huifu_list
														.getTag());

										ReplyCommentDataBean replyCommentBean = (ReplyCommentDataBean) huiFuHolder.datail_comment_huifu_tag
												.getTag();
										Owner owner = replyCommentBean
												.getOwner();

										MKLoger.i("dddddd", "内部点击位置----"
												+ position);
										DetailCirlceActivity.this.rl_detail
												.setTag(position);
										if (isCurUser(owner.getUserid())) {

											isShowDelete(1,
													replyCommentBean
															.getReply_id());

										} else {
											showSoftInputView();
											et_inpput
													.setHint("回复:"
															+ replyCommentBean
																	.getOwner()
																	.getName());
											et_inpput
													.setTag(replyCommentBean
															.getReply_id()); // 设置tag
											tv_send.setText("发送");
										}
									}
								});
					}
				});

		// 点击回复跟评论
		convertview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommentTweet commentTweet = (CommentTweet) holder.tv_detailcircle_company
						.getTag();
				Owner owner = commentTweet.getOwner();
				tv_send.setTag(position);
				if (isCurUser(owner.getUserid())) {
					isShowDelete(0, commentTweet.getCommentid());
				} else {
					showSoftInputView();
					et_inpput.setHint("回复:" + owner.getName());
					et_inpput.setTag(commentTweet.getCommentid()); // 设置tag
					tv_send.setText("回复");
				}
			}
		});
	}

	/**
	 * Toggles the like on a comment. The server's "liked" value picks the direction, and the new
	 * count is worked out from the button text instead of being refetched, then stored in isgood
	 * and in the comment object.
	 */
	private void goodCommentData(final int comment_id, final ViewHolder holder,
			final int position) {
		JSONObject likeJson = new JSONObject();
		likeJson.put("comment_id", comment_id);
		MyHttpClient.getInstance().postAsyncHttpClient(DetailCirlceActivity.this,
				"https://api.circleapp.example/v1/circle/likeTweetComment", likeJson,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("dddddddddd", jsonString);
						// Defaults to liked, so a reply whose data cannot be read is treated as a
						// new like.
						boolean isLiked = true;
						try {
							try {
								org.json.JSONObject json = new org.json.JSONObject(jsonString);
								org.json.JSONObject jsonObject = json
										.getJSONObject("data");
								isLiked = jsonObject.getBoolean("liked");
								MKLoger.d("" + isLiked);
							} catch (Exception e) {
								e.printStackTrace();
							}
							int good_num = 0;
							if (isLiked) {
								String goodstate = holder.btn_detailcircle_good
										.getText().toString();
								// "赞" means no likes yet, so a like gives 1; otherwise the text is
								// the count, e.g. "5" becomes 6, or 4 on unlike, and 1 on unlike
								// gives 0, shown as "赞".
								if ("赞".equals(goodstate)) {
									good_num = 1;
								} else {
									good_num = Integer.parseInt(goodstate) + 1;
								}
								holder.btn_detailcircle_good.setText(good_num
										+ "");
								holder.btn_detailcircle_good
										.setCompoundDrawables(icon_like_pressed,
												null, null, null);
								isgood.put(position, true);
							} else {
								isgood.put(position, false);
								String goodstate = (String) holder.btn_detailcircle_good
										.getText();

								if ("赞".equals(goodstate)) {
									good_num = 0;
								} else {
									good_num = Integer.parseInt(goodstate) - 1;
								}
								holder.btn_detailcircle_good
										.setCompoundDrawables(icon_like, null,
												null, null);

								if (good_num <= 0) {
									holder.btn_detailcircle_good.setText("赞");
								} else {
									holder.btn_detailcircle_good.setText(good_num
											+ "");
								}
							}
							// Writes the result back so a later redraw of the row matches the
							// button; the count is never stored below zero.
							comments.get(position).setLiked(isLiked);
							comments.get(position).setNum_likes(Math.max(good_num, 0));

						} catch (JSONException e) {

						}
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("dddddddddd", faileInfo);
					}
				});
	}

	/**
	 * Reuses the camera dialog layout as a delete prompt: the first button is relabelled "删除" and
	 * the second hidden. type 0 deletes a comment and type 1 a reply; the dialog is kept in
	 * mDialog.
	 */
	private void isShowDelete(final int type, final int commentID) { // type是0 删除评论，是1 删除回复

		mDialog = new Dialog(mContext, R.style.DialogStyle_black);
		View diaView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_camera, null);

		Button btn_take = (Button) diaView.findViewById(R.id.bt_take_photos);
		btn_take.setText("删除");
		btn_take.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteComment(type, commentID);
				mDialog.dismiss();
			}
		});

		Button btn_photos = (Button) diaView.findViewById(R.id.bt_photo);
		btn_photos.setVisibility(View.GONE);
		btn_photos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		Button btn_cancel = (Button) diaView.findViewById(R.id.bt_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mDialog.dismiss();
			}
		});
		mDialog.setContentView(diaView);
		mDialog.show();
	}

	/**
	 * Sends the delete for the given type and id. A successful reply posts message 5 or 6 with the
	 * id so the handler removes the item locally; an unsuccessful reply shows a failure toast,
	 * while a failed request gives no feedback.
	 */
	private void deleteComment(final int type, final int commentID) {
		JSONObject json = new JSONObject();
		String url = "";
		if (type == 0) {
			url = "https://api.circleapp.example/v1/circle/deleteTweetComment";
			json.put("commentid", commentID);
		} else if (1 == type) {
			url = "https://api.circleapp.example/v1/circle/deleteTweetCommentReply";
			json.put("reply_id", commentID);
		}

		MyHttpClient.getInstance().postAsyncHttpClient(mContext, url, json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						DeleteBean deleteBean = JSONObject.parseObject(
								jsonString, DeleteBean.class);

						if (type == 0) { // 删除评论
							if (deleteBean.isSuccess()) {

								Message msg = Message.obtain();
								msg.what = 5;
								msg.obj = commentID;
								handler.sendMessage(msg);
							} else {
								showToast(mContext,"评论删除失败",Toast.LENGTH_SHORT);
							}
						} else if (1 == type) {
							if (deleteBean.isSuccess()) {
								Message msg = Message.obtain();
								msg.what = 6;
								msg.obj = commentID;
								handler.sendMessage(msg);
							} else {
								showToast(mContext,"回复删除失败",Toast.LENGTH_SHORT);
							}
						}

					}

					@Override
					public void onFailure(String faileInfo) {

					}
				});

	}

	/**
	 * Toggles the like on the post. The id follows the mode: answerID, the tweetid field that
	 * setData filled from the voice id, or tweet_id from the intent.
	 */
	private void goodData() {
		JSONObject json = new JSONObject();
		String url;

		if (isanswer) {
			url = "https://api.circleapp.example/v1/circle/likeAnswer";
			json.put("answerid", answerID);
		} else if (isvoice) {
			url = "https://api.circleapp.example/v1/baijia/likeVoice";
			json.put("voiceid", tweetid);
		} else {
			url = "https://api.circleapp.example/v1/circle/likeTweet";
			json.put("tweetid", tweet_id);
		}

		MyHttpClient.getInstance().postAsyncHttpClient(context, url, json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {

						// "data" is read before "success", so a reply without data throws, lands
						// in the catch, and leaves the labels unchanged.
						try {
							org.json.JSONObject json = new org.json.JSONObject(jsonString);
							org.json.JSONObject jsonObject = json.getJSONObject("data");
							boolean success = json.getBoolean("success");
							if (success) {
								boolean liked = jsonObject
										.getBoolean("liked");
								// The server's liked value picks the direction: with num_like 0 a
								// like gives 1, shown as "1" and "赞 (1)"; unliking again gives 0
								// and both labels fall back to "赞".
								if (liked) {
									num_like++;
									if (num_like <= 0) {
										tv_good.setText("赞");
										bottom_tv_goodnum.setText("赞");
									} else {
										tv_good.setText(num_like + "");
										bottom_tv_goodnum.setText("赞 ("
												+ num_like + ")");
									}
									btn_good.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								} else {
									num_like--;
									if (num_like <= 0) {
										tv_good.setText("赞");
										bottom_tv_goodnum.setText("赞");
									} else {
										tv_good.setText(num_like + "");
										bottom_tv_goodnum.setText("赞 ("
												+ num_like + ")");
									}
									btn_good.setBackgroundResource(R.drawable.icon_button_thumb_up);
								}
								// Message 4 makes the handler refetch the likers so the liker tab
								// includes or drops the current user.
								handler.sendEmptyMessage(4);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String faileInfo) {

					}
				});
	}

	/**
	 * 删除动态
	 * 
	 * @param tweetid
	 */
	protected void deleteTweet(int tweetid) {

		// On success the post is removed from the local feed store, the app-wide handler gets
		// message 4 with the tweet, ShowInfoActivity opens when mytweet is set, and this screen
		// closes; both failure paths only show a toast.
		JSONObject json = new JSONObject();
		json.put("tweetid", tweetid);
		MyHttpClient.getInstance().postAsyncHttpClient(mContext,
				"https://api.circleapp.example/v1/circle/deleteTweet", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						DeleteBean deleteBean = JSONObject.parseObject(
								jsonString, DeleteBean.class);
						if (deleteBean.isSuccess()) {

							feedDao.deleteFeed(tweet.getPublish_time() + "");

							Message msg = Message.obtain();
							msg.what = 4;
							msg.obj = tweet;
							// This message 4 goes to the application's handler, not to this
							// activity's handler with its own case 4.
							MainApplication.get().getCreateStateHandler()
									.sendMessage(msg);
							if (mytweet) {
								startActivity(tweet);
							}
							finish();
							showToast(mContext,"删除成功",Toast.LENGTH_SHORT);
						} else {
							showToast(mContext,"删除失败",Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						showToast(mContext,"删除失败",Toast.LENGTH_SHORT);
					}
				});

	}

	/**
	 * Overload taking the deleted tweet; it is passed to ShowInfoActivity under "deleteTweet",
	 * which compiles only because Tweet is Serializable or Parcelable.
	 */
	private void startActivity(Tweet tweet) {
		Intent intent = new Intent(mContext, ShowInfoActivity.class);
		intent.putExtra("deleteTweet", tweet);
		startActivity(intent);
	}
}
