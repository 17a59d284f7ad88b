/*
 * Shows one tag's page: a header with the tag's name, post count and follower count, and a list of
 * that tag's feeds with author, text, like count, tag chips and images. onCreate reads the "tag"
 * extra, binds the views and calls initData, which starts two independent async requests. Their
 * callbacks post message 1 (header) or message 2 (feed page) to the handler, which fills the
 * screen on the main thread in whichever order the replies arrive. Per-row like state is kept in
 * isZan by list position, so it survives view recycling. Tag chips open another instance of this
 * activity, and the follow button relabels itself from the followTag reply.
 */
package cn.lorranor.MenKe.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Circle;
import cn.lorranor.MenKe.beans.CircleData;
import cn.lorranor.MenKe.beans.Feed;
import cn.lorranor.MenKe.beans.FollowTagBean;
import cn.lorranor.MenKe.beans.FollowTagDataBean;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.TagBean;
import cn.lorranor.MenKe.beans.TagDataBean;
import cn.lorranor.MenKe.ui.circle.AskActivity;
import cn.lorranor.MenKe.ui.circle.DetailCirlceActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.utils.AtOtherUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;
import cn.lorranor.MenKe.widget.MyGridView;
import cn.lorranor.MenKe.widget.RoundAngleImageView;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TagActivity extends BaseActivity implements OnClickListener {

	/**
	 * Follow button; its label changes only from a successful followTag reply.
	 */
	private Button bt_tag_guanzhu;

	/**
	 * Tag shown by this page, read from the "tag" intent extra and sent with every request; it is
	 * null if the extra is missing.
	 */
	private String tag = "";

	private TextView tag_name;

	private TextView tv_tag_num;

	private TextView tv_tag_tie;
	private TextView gaunzhu_num;

	/**
	 * Last page from feed/byTag. Row click handlers read feeds from it by position, so it must be
	 * set before rows exist; message 2 sets it before refreshUI makes any row.
	 */
	private CircleData data = null;
	private TagDataBean tagDataBean = null;
	private XListView lv_tag;
	private TextView title_iv_cancel;
	private TextView tv_tite_right;
	/**
	 * Created on the first feed result and attached once; later results only notify it.
	 */
	private TagAdapter adapter = null;

	/**
	 * List drawn by TagAdapter. getCount reads this field on each call, so replacing the reference
	 * and notifying is enough to show a new list.
	 */
	private List<Feed> feeds = null;

	private int num_like = 0;

	/**
	 * Only the most recent grid adapter; each row with several images gets its own.
	 */
	private TagGridAdapter cricleGridAdapter = null;

	/**
	 * Rebuilt on every image tap and handed to ImageShow as "imagePath".
	 */
	private ArrayList<String> urlList = null;

	private List<Image> images = null;

	/**
	 * List position to liked state as last known on this screen. It is seeded from the feed on
	 * first bind and overwritten by like replies. It is keyed by position, so it only matches the
	 * right feed while the list keeps its loaded order.
	 */
	private Map<Integer, Boolean> isZan = new HashMap<Integer, Boolean>();

	private boolean isFirset = false;

	/**
	 * Only page 1 with up to 30 feeds is ever requested, since loading more is disabled in
	 * initView.
	 */
	private int page_size = 30;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity);
		// Must follow setContentView because it looks up title bar views in that layout; tag must
		// be read before initData, which sends it.
		initTitleBarBack("标签");
		tag = getIntent().getStringExtra("tag");
		initView();
		initData();
	}

	/**
	 * Receives the results of both requests on the main thread; message codes other than 1 and 2
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				tagDataBean = (TagDataBean) msg.obj;
				setData();
				break;
			case 2:
				data = (CircleData) msg.obj;
				// data must be non-null here, since getFeeds is called on it without a check.
				feeds = data.getFeeds();
				refreshUI();
				break;
			}
		};
	};

	/**
	 * The two requests do not depend on each other and have no set order; each callback parses
	 * with fastjson and hands the result to the handler rather than touching views.
	 */
	private void initData() {
		// 请求标签下面的信息
		RequestParams params = new RequestParams();
		params.put("tag", tag);
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.app.example/v1/circle/getTagInfo", params, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						TagBean tagBean = JSONObject.parseObject(jsonString,
								TagBean.class);
						tagDataBean = tagBean.getData();
						Message msg = Message.obtain();
						msg.obj = tagDataBean;
						msg.what = 1;
						handler.sendMessage(msg);

					}

					// On failure nothing is posted, so the header keeps its layout defaults.
					@Override
					public void onFailure(String faileInfo) {

					}
				});

		RequestParams params1 = new RequestParams();
		params1.put("tag", tag);
		// First page of 30 feeds for this tag.
		params1.put("page_size", page_size);
		params1.put("page", page);

		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.app.example/v1/feed/byTag", params1, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						Circle circle = JSONObject.parseObject(jsonString,
								Circle.class);
						data = circle.getData();

						Message msg = Message.obtain();
						msg.obj = data;
						msg.what = 2;
						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(String faileInfo) {

					}
				});
	}

	private void initView() {
		tag_name = (TextView) findViewById(R.id.tag_name);
		tv_tag_num = (TextView) findViewById(R.id.tv_tag_num);
		tv_tag_tie = (TextView) findViewById(R.id.tv_tag_tie);
		gaunzhu_num = (TextView) findViewById(R.id.gaunzhu_num);
		bt_tag_guanzhu = (Button) findViewById(R.id.bt_tag_guanzhu);
		lv_tag = (XListView) findViewById(R.id.lv_tag);
		// The list shows only the first loaded page: pull-to-refresh and load-more are both turned
		// off.
		lv_tag.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_tag.setPullRefreshEnable(false);
		lv_tag.setPullLoadEnable(false);
		bt_tag_guanzhu.setOnClickListener(this);
	}

	private void setData() {
		if (tagDataBean != null) {// 设置数据
			tag_name.setText(tagDataBean.getName());
			tv_tag_num
					.setText(tagDataBean.getNum_feeds() + "");
			gaunzhu_num.setText(tagDataBean.getNum_follows()
					+ "");
		}

	}

	@Override
	public void initTitleBarBack(String title) {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		title_iv_cancel = (TextView) findViewById(R.id.title_iv_cancel);
		title_iv_cancel.setVisibility(View.VISIBLE);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
		tv_show.setText(title);
		tv_tite_right.setVisibility(View.GONE);
		tv_tite_right.setText("我关注的");
		lin_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TagActivity.this.finish();
			}
		});
		title_iv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TagActivity.this.finish();
			}
		});
	}

	/**
	 * 更新UI
	 */
	private void refreshUI() {
		// The adapter is made once, so later calls only need notifyDataSetChanged to pick up the
		// replaced feeds list.
		if (adapter == null) {
			adapter = new TagAdapter();
			lv_tag.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows come straight from the feeds field; getItem and getItemId return placeholders that
	 * nothing here reads.
	 */
	private class TagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when no page has arrived yet or the page has no feeds.
			return (feeds != null) && (feeds.size() != 0) ? feeds.size() : 0;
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
			// Row views are inflated once and reused, with their child views cached in a
			// ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(TagActivity.this,
						R.layout.item_circle_list, null);

				holder.tv_circle_name = (TextView) convertView
						.findViewById(R.id.tv_circle_name);
				holder.tv_circle_addtext = (TextView) convertView
						.findViewById(R.id.tv_circle_addtext);
				holder.tv_circle_context = (TextView) convertView
						.findViewById(R.id.tv_circle_context);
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
						.findViewById(R.id.lin_circle_comment);
				holder.btn_circle_attention = (Button) convertView
						.findViewById(R.id.btn_circle_addtetion);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Feed feed = feeds.get(position);

			// size() is called on this list later without a null check, so every feed must carry
			// an at-user list.
			final List<Owner> atusers = feeds.get(position).getAtusers();

			Owner owner = feed.getOwner();
			final List<String> tags = feed.getTags();
			holder.tv_circle_name.setText(owner.getName());
			// The author's user id is stored as the view tag and cast back to Integer when the
			// name is tapped.
			holder.tv_circle_name.setTag(owner.getUserid());
			ImageLoader.getInstance().displayImage(owner.getAvatar(),
					holder.iv_circle_head, options);
			holder.tv_circle_date.setText(feed.getPublish_time_display());

			String feedtype = feed.getContent_type();
			// Question feeds get a "提问：" prefix before their text.
			if ("question".equals(feedtype)) {
				holder.tv_circle_addtext.setVisibility(View.VISIBLE);
				holder.tv_circle_addtext.setText("提问：");
			}

			// num_like is one field shared by all rows and is overwritten with this feed's count
			// on every bind; the like handlers read the feed's own count instead.
			num_like = feed.getNum_likes();

			holder.tv_circle_attention.setText(num_like + "");

			boolean liked = feed.isLiked();

			// Three cases. With no record for the position (first bind), the icon follows the feed
			// and the record is stored. If the record differs from the feed, the user toggled the
			// like here, so the count is moved by one: 5 likes with liked false and a record of
			// true shows 6. If the record matches, only the icon is set.
			if (isZan.get(position) != null) {
				if (isZan.get(position) != liked) {
					if (isZan.get(position)) {
						holder.btn_circle_attention
								.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
						holder.tv_circle_attention.setText(num_like + 1 + "");
					} else {
						holder.btn_circle_attention
								.setBackgroundResource(R.drawable.icon_button_thumb_up);
						// Keeps the shown count from going below 0 when an unlike is recorded on a
						// feed that loaded with 0 likes.
						if (num_like == 0) {
							holder.tv_circle_attention.setText(num_like + "");
						} else {
							holder.tv_circle_attention.setText(num_like - 1
									+ "");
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
				isZan.put(position, liked);
			}

			// Tag chips are rebuilt for every bind because each feed has its own tag list.
			showTag(holder, tags);
			num_like = feed.getNum_likes();
			holder.tv_circle_commentnum.setText(feed.getNum_comments() + "");
			holder.tv_circle_post.setText(owner.getPos_display());
			String text_content = feed.getText_content();
			// With at-users, AtOtherUtils fills the text view; otherwise the text is set as is.
			if (atusers.size() > 0) {
				AtOtherUtils.setAtUserListener(text_content, atusers,
						holder.tv_circle_context);
			} else {
				holder.tv_circle_context.setText(text_content);
			}

			// images is a field, set here to this feed's list right before the grid adapter is
			// created, which keeps its own copy of the reference. size() is called without a null
			// check, so the feed must always supply a list.
			images = feed.getImages();
			// One image uses the single ImageView with its URL kept as the tag; two or more use
			// the grid; none hides both.
			if (images.size() == 1) {
				holder.iv_circle_icon.setVisibility(View.VISIBLE);
				holder.grid_circle.setVisibility(View.GONE);
				String url = images.get(0).getUrl();
				holder.iv_circle_icon.setTag(url);
				ImageLoader.getInstance().displayImage(url,
						holder.iv_circle_icon, options);
			} else if (images.size() > 1) {
				holder.grid_circle.setVisibility(View.VISIBLE);
				holder.iv_circle_icon.setVisibility(View.GONE);
				// The grid itself is made not clickable and disabled; taps are handled by the
				// listener on each cell image in TagGridAdapter.
				holder.grid_circle.setClickable(false);
				holder.grid_circle.setEnabled(false);
				holder.grid_circle.setPressed(false);
				cricleGridAdapter = new TagGridAdapter();
				holder.grid_circle.setAdapter(cricleGridAdapter);

			} else {
				holder.grid_circle.setVisibility(View.GONE);
				holder.iv_circle_icon.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind so they capture this row's feed, position and
			// holder.
			setOnClick(holder, feed, position, convertView);
			return convertView;
		}

	}

	/**
	 * Wires the taps of one row: single image, author name, whole row, like count and comment
	 * count.
	 */
	@SuppressLint("NewApi")
	private void setOnClick(final ViewHolder holder, final Feed feed,
			final int position, View convertView) {
		Owner owner = feed.getOwner();
		// 点击单张图片
		holder.iv_circle_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL is read from the view tag at tap time, so it matches whatever image the
				// row shows now.
				String url = (String) holder.iv_circle_icon.getTag();
				urlList = new ArrayList<String>();
				urlList.add(url);
				Intent intent = new Intent(TagActivity.this, ImageShow.class);
				intent.putExtra("imagePath", urlList);
				startActivity(intent);
			}
		});

		// 跳转监听
		holder.tv_circle_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a chat with the author, passing the id as a string extra.
				int Userid = (Integer) holder.tv_circle_name.getTag();
				Intent intent = new Intent(TagActivity.this, ChatActivity.class);
				intent.putExtra("userId", Userid + "");
				startActivity(intent);
			}
		});
		// 点击大的条目
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The feed is re-read from data by position. content_type picks the screen:
				// "tweet" opens DetailCirlceActivity with tweet_id, "question" opens AskActivity
				// with question_id, "answer" shows a toast, and any other type does nothing.
				// content_type must be non-null, since equals is called on it.
				int tweet_id = data.getFeeds().get(position).getTweetid();
				int question_id = data.getFeeds().get(position)
						.getQuestionid();
				String feedtype = data.getFeeds().get(position)
						.getContent_type();
				// 帖子 or 问题
				if (feedtype.equals("tweet")) {
					Bundle bundle = new Bundle();
					bundle.putInt("tweet_id", tweet_id);
					onIntent(TagActivity.this, DetailCirlceActivity.class,
							bundle);

				} else if (feedtype.equals("question")) {
					Bundle bundle = new Bundle();
					bundle.putInt("question_id", question_id);
					onIntent(TagActivity.this, AskActivity.class, bundle);
				} else if (feedtype.equals("answer")) {
					ToastUtil.show(TagActivity.this, "暂时未开发");
				}
			}
		});
		// 点击赞按钮
		holder.tv_circle_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int tweet_id = data.getFeeds().get(position).getTweetid();
				int question_id = data.getFeeds().get(position)
						.getQuestionid();
				String feedtype = data.getFeeds().get(position)
						.getContent_type();
				if (feedtype.equals("tweet")) {
					tweenZan(feed, tweet_id, holder, position);

				} else if (feedtype.equals("question")) {
					questionZan(feed, question_id, holder, position);
				} else if (feedtype.equals("answer")) {
					ToastUtil.show(TagActivity.this, "暂时未开发");
				}

			}
		});
		// 回复
		holder.tv_circle_commentnum.setOnClickListener(new OnClickListener() {

			// Tapping the comment count has no effect.
			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Cached child views of one item_circle_list row, kept as the row view's tag.
	 */
	private class ViewHolder {
		TextView tv_circle_name;
		TextView tv_circle_addtext;
		TextView tv_circle_context;
		TextView tv_circile_info;
		TextView tv_circle_post;
		TextView tv_circle_commentnum;
		TextView tv_circle_date;
		TextView tv_circle_attention;
		Button btn_circle_attention;
		GridView tv_circile_tab1;
		ImageView iv_circle_replyhead;
		RoundAngleImageView iv_circle_head;
		ImageView iv_circle_icon;
		MyGridView grid_circle;
		LinearLayout lin_circle;
	}

	/**
	 * The single image view of one image grid cell.
	 */
	private class CircleViewHolder {
		ImageView iv_item_girdview;
	}

	/**
	 * 赞帖子
	 */
	private void tweenZan(final Feed feed, int tweet_id,
			final ViewHolder holder, final int position) {
		JSONObject json = new JSONObject();
		json.put("tweetid", tweet_id);
		MyHttpClient.getInstance().postAsyncHttpClient(TagActivity.this,
				"https://api.app.example/v1/circle/likeTweet", json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(
									jsonString);
							org.json.JSONObject jsonData = jsonObject
									.getJSONObject("data");
							boolean liked = jsonData.getBoolean("liked");
							if (liked == true) {
								// The count shown is this feed's count moved by this user's like
								// as loaded. For example, 0 likes and liked false gives -1, shown as 0.
								int num_like1 = feed.getNum_likes() + (feed.isLiked() ? 0 : 1);
								holder.tv_circle_attention.setText(num_like1
										+ "");
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								isZan.put(position, true);
							} else {
								isZan.put(position, false);
								// Subtract one only if the loaded feed was already liked by this
								// user.
								int num_like1 = feed.getNum_likes() - (feed.isLiked() ? 1 : 0);
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up);
								// Holds the count at 0 when the loaded count is 0 and the loaded
								// flag says liked.
								if (num_like1 < 0) {
									num_like1 = 0;
									holder.tv_circle_attention.setText(num_like1
											+ "");
								} else {
									holder.tv_circle_attention.setText(num_like1
											+ "");
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String faileInfo) {
						// Only a toast; the row's count, icon and isZan are untouched.
						Toast.makeText(TagActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 赞问题
	 */
	private void questionZan(final Feed feed, int question_id,
			final ViewHolder holder, final int position) {
		JSONObject json1 = new JSONObject();
		json1.put("questionid", question_id);
		MyHttpClient.getInstance().postAsyncHttpClient(this,
				"https://api.app.example/v1/circle/likeQuestion", json1,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(final String jsonString) {
						// Logs the raw reply.
						MKLoger.i("dddddddddd", jsonString);
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(
									jsonString);
							org.json.JSONObject jsonData = jsonObject
									.getJSONObject("data");
							boolean liked = jsonData.getBoolean("liked");
							if (liked == true) {
								// As on the tweet path, the count is this feed's count moved by
								// this user's like as loaded, held at "0" below that.
								holder.tv_circle_attention.setText(feed.getNum_likes() + (feed.isLiked() ? 0 : 1)
										+ "");
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								isZan.put(position, true);
							} else {
								isZan.put(position, false);
								holder.btn_circle_attention
										.setBackgroundResource(R.drawable.icon_button_thumb_up);
								// The unlike count is computed the same way as in tweenZan and
								// shown as "0" when it would go below 0.
								if (feed.getNum_likes() - (feed.isLiked() ? 1 : 0) < 0) {
									holder.tv_circle_attention.setText("0");
								} else {
									holder.tv_circle_attention.setText(feed.getNum_likes() - (feed.isLiked() ? 1 : 0)
											+ "");
								}
							}
						} catch (JSONException e) {

						}

					}

					@Override
					public void onFailure(String faileInfo) {
						// Failure is only logged; the user sees no change.
						MKLoger.i("dddddddddd", faileInfo);
					}
				});
	}

	/**
	 * Shows the feed's tags in the row's tag grid with a new adapter per bind, or hides the grid
	 * when there are no tags.
	 */
	public void showTag(final ViewHolder holder, List<String> tags) {
		if (tags != null && tags.size() != 0) {
			holder.tv_circile_tab1.setVisibility(View.VISIBLE);
			TagAdapter1 adapter = new TagAdapter1(tags);
			holder.tv_circile_tab1.setAdapter(adapter);
		} else {
			holder.tv_circile_tab1.setVisibility(View.GONE);
		}
	}

	// 标签的能点击的动态信息
	private class TagAdapter1 extends BaseAdapter {
		/**
		 * One feed's tags; showTag only builds this adapter for a non-null, non-empty list.
		 */
		private List<String> tags;

		public TagAdapter1(List<String> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			TagViewHolder holder = null;
			if (convertView == null) {
				holder = new TagViewHolder();
				// Inflated with mContext from the base activity.
				convertView = View.inflate(mContext, R.layout.item_tag_grid,
						null);
				holder.creata_state_tag = (TextView) convertView
						.findViewById(R.id.tag_name);
				convertView.setTag(holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			holder.creata_state_tag.setText(tags.get(position));
			// The tag text is stored as the view tag because setListener reads it from there.
			holder.creata_state_tag.setTag(tags.get(position));
			// Must come after setTag, since setListener reads the tag once, when it is called.
			setListener(convertView, holder);

			return convertView;
		}

	}

	private class TagViewHolder {
		TextView creata_state_tag;
	}

	/**
	 * Tapping a chip opens a new TagActivity for that tag on top of this one.
	 */
	private void setListener(View convertView, final TagViewHolder holder) {

		// The tag is read once here and captured, so the click uses the text shown at bind time;
		// this local hides the activity's tag field.
		final String tag = (String) holder.creata_state_tag.getTag();
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, TagActivity.class);
				intent.putExtra("tag", tag);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 跟图片有关的gridview
	 */
	private class TagGridAdapter extends BaseAdapter {
		// This grid's feed's images, taken when the adapter is made; the field moves on to later rows.
		private List<Image> images = TagActivity.this.images;

		@Override
		public int getCount() {
			// At most 9 cells: 12 images show 9, 4 images show 4.
			return images.size() < 9 ? images.size() : 9;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			CircleViewHolder holder = null;
			if (convertView == null) {
				holder = new CircleViewHolder();
				convertView = View.inflate(
						TagActivity.this,
						R.layout.item_cricle_grid_iv, null);
				holder.iv_item_girdview = (ImageView) convertView
						.findViewById(R.id.iv_item_girdview);
				convertView.setTag(holder);
			} else {
				holder = (CircleViewHolder) convertView.getTag();
			}

			// The grid shows the thumbnail, while the full URL is stored as the tag.
			Image image = images.get(position);

			ImageLoader.getInstance().displayImage(image.getThumbnail(),
					holder.iv_item_girdview, options);
			holder.iv_item_girdview.setTag(image.getUrl());
			// The adapter's image list is passed so a tap opens all of the feed's images.
			setonclick(holder, position,images);

			return convertView;
		}

		private void setonclick(final CircleViewHolder holder,
				final int positon, final List<Image> images) {
			// The viewer gets every image URL of the feed, including any past the ninth cell, plus
			// the tapped index as "positon", so a tap on cell 2 opens the list at index 2.
			holder.iv_item_girdview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = (String) holder.iv_item_girdview.getTag();
					urlList = new ArrayList<String>();
					for (Image image : images) {
						urlList.add(image.getUrl());
					}
					Intent intent = new Intent(TagActivity.this,
							ImageShow.class);
					intent.putExtra("imagePath", urlList);
					intent.putExtra("positon", positon);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_tag_guanzhu:
			followTag(tag);
			break;
			default:
				break;
		}
		
	}

	/**
	 * 关注标签
	 * @param name
	 */
	private void followTag(String name) {
		JSONObject json=new JSONObject();
		json.put("tag",name);
		MyHttpClient.getInstance().postAsyncHttpClient(TagActivity.this, "https://api.app.example/v1/circle/followTag", json, new MyAsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String jsonString) {
				// Parsed with fastjson; getData is used only after success is true.
				FollowTagDataBean followTagDataBean = JSONObject.parseObject(jsonString, FollowTagDataBean.class);
				boolean success = followTagDataBean.isSuccess();
				if(success){
					FollowTagBean followTagBean = followTagDataBean.getData();
					boolean followed = followTagBean.isFollowed();
					if(followed){
						bt_tag_guanzhu.setText("已关注");
					}else{
						bt_tag_guanzhu.setText("关注");
					}
				}
				
			}
			
			@Override
			public void onFailure(String faileInfo) {
				
				
			}
		});
		
	}
}
