/*
 * Shows one circle question with its answers, fetched by the id passed in the launching intent.
 * initNetData requests the question, and the handler fills the header through initData. It then
 * chains into getListAnswer, whose result reaches AskAdapter through the shared answers field.
 * onNewIntent folds a newly posted answer or extra question into the views already on screen,
 * without a reload. onClick sends follow and like requests and adjusts the cached counters from
 * each server reply.
 */
package cn.lorranor.MenKe.ui.circle;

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

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Answer;
import cn.lorranor.MenKe.beans.AskAswerList;
import cn.lorranor.MenKe.beans.AskBean;
import cn.lorranor.MenKe.beans.CircleGetQuestion;
import cn.lorranor.MenKe.beans.CircleGetQuestionData;
import cn.lorranor.MenKe.beans.ExtraQuestion;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.db.OtherDao;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.CreateStateActivity;
import cn.lorranor.MenKe.ui.ImageShow;
import cn.lorranor.MenKe.ui.TagActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.AtOtherUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.MyGridView;
import cn.lorranor.MenKe.widget.MyListView;
import cn.lorranor.MenKe.widget.RoundAngleImageView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Implements OnClickListener so the three header buttons share one onClick, which dispatches on
 * the view id; row and image taps use their own anonymous listeners.
 */
public class AskActivity extends BaseActivity implements OnClickListener {

	private TextView tv_name;
	private ImageView iv_back;
	private LinearLayout lin_title, lin_back;

	/**
	 * Message codes for handler; a GETQUESTION message is always handled before answers are
	 * requested, because its case is what starts the answer request.
	 */
	private static final int GETQUESTION = 1;// 处理问题
	private static final int GEGANSWERS = 2;// 处理回答的集合

	private ArrayList<String> urlList = null;

	private RoundAngleImageView ask_iv_detailcircle_head;

	private TextView ask_tv_detailcircle_date;// 询问的时间
	private TextView ask_tv_detailcircle_post;// 岗位
	private Button ask_btn_attention;// 关注
	private TextView ask_tv_question; // 问题
	private TextView ask_tv_describe;// 问题描述
	private TextView ask_tv_ask1, ask_tv_ask2, ask_tv_ask3;// 追问
	private TextView tv_ask_like, tv_ask_good, tv_ask_answer;// 关注 赞 回答
	private ImageView iv_ask_zan;// 点赞
	private TextView tv_detailcircle_name;
	private Button bt_ask_zan, bt_ask_huida;// 赞 回答
	private GridView gv_circle_detail_pic;
	private MyListView lv_ask_answer_list;// 回答列表
	private TextView tv_ask_type;
	private LinearLayout ask_layout_5, ask_layout_6, ask_layout_7;// 追问
	private TextView tv_ask_pinglun;
	private TextView tv_type;
	private TextView tv_show;
	private TextView tv_tite_text;
	private OtherDao dao = null;
	private List<Answer> answers = null;
	private AskAswerList askAswerList = null;// 回复的集合类
	private CircleGetQuestionData data = null;

	/**
	 * Sent unchanged with every answer request; nothing in this class changes them, so only the
	 * first 30 answers are ever requested.
	 */
	private int answerPage_size = 30;
	private int answerPage = 1;

	private int next_page = -1;
	private int page = -1;
	private int previous_page = -1;
	private int num_pages = -1;
	private GridView tv_ask_job;// 标签
	private ImageView iv_noinfo;// 无数据时提示的效果

	private CircleGetQuestion circleGetQuestion = null;
	private int question_id = 0;

	private ExtraQuestion extraQuestion = null;

	private AskAdapter askAdapter = null;

	/**
	 * Local copies of the server counts, seeded in initData, so follow, like and new-answer events
	 * can update the shown numbers without fetching the question again.
	 */
	private int num_likes = 0;
	private int num_follows = 0;
	private int num_answers = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init() must run before any handler message is processed, because initData and refreshUI
		// write into the view fields it looks up; the network replies arrive later, on the
		// handler.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		dao = new OtherDao(mContext);
		initTitleBarBack("提问");
		init();
		initNetData();
		setListener();

	}

	private void setListener() {
		// Routes these buttons to onClick(View), which tells them apart by id.
		bt_ask_zan.setOnClickListener(this);
		bt_ask_huida.setOnClickListener(this);
		ask_btn_attention.setOnClickListener(this);

	}

	/**
	 * Replaces the answers list wholesale with the server's list and refreshes the adapter; a null
	 * list is ignored, so whatever answers were shown stay.
	 */
	private void initAnswerData(AskAswerList askAswerList) {
		if (askAswerList != null) {
			int next_page = askAswerList.getNext_page();
			int num_pages = askAswerList.getNum_pages();
			int page = askAswerList.getPage();
			int previous_page = askAswerList.getPrevious_page();
			answers = askAswerList.getAnswers();
			refreshUI();

		}
	}

	private void initData(CircleGetQuestionData data) {
		if (data != null) {
			Owner owner = data.getOwner();
			// Ownership test: compares the stored "curuid" string with the owner's userid
			// converted to a string. The owner gets no follow button, and the answer button is
			// relabelled "追问". onClick later reads that label to choose between a follow-up and an
			// answer.
			if (ShareUtil.getString("curuid").equals(
					String.valueOf(owner.getUserid()))) {
				ask_btn_attention.setVisibility(View.GONE);
				bt_ask_huida.setText("追问");
			} else {
				ask_btn_attention.setVisibility(View.VISIBLE);
				bt_ask_huida.setText("回答");
			}
			List<String> tags = data.getTags();
			ImageLoader
					.getInstance()
					.displayImage(owner.getAvatar(), ask_iv_detailcircle_head,
							options);
			tv_detailcircle_name.setText(owner.getName());
			ask_tv_detailcircle_post.setText(owner.getPos_display());
			ask_tv_detailcircle_date.setText(data.getPublish_time_display());
			ask_tv_question.setText(data.getTitle());

			List<Owner> atusers = data.getAtusers();
			String text_content = data.getText_content();
			// With mentioned users, AtOtherUtils builds the text into the view itself; otherwise
			// the raw text is set directly.
			if (atusers.size() > 0) {
				AtOtherUtils.setAtUserListener(text_content, atusers,
						ask_tv_describe);
			} else {
				ask_tv_describe.setText(text_content);
			}
			num_answers = data.getNum_answers();
			tv_ask_answer.setText(num_answers + "");
			num_likes = data.getNum_likes();
			tv_ask_good.setText(num_likes + "");

			num_follows = data.getNum_follows();
			tv_ask_like.setText(num_follows + "");

			// The icon reflects the server's liked flag; later like toggles in onClick swap the
			// same two drawables.
			boolean liked = data.isLiked();
			if (liked) {

				iv_ask_zan.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_button_thumb_up_pressed));

			} else {
				iv_ask_zan.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_button_thumb_up));
			}
			showTag(tv_ask_job, tags);
			boolean followed = data.isFollowed();
			if (followed) {
				ask_btn_attention.setText("已关注");
			} else {
				ask_btn_attention.setText("关注");
			}
			// Up to three follow-up slots are filled in order and unused ones hidden. For example,
			// two extra questions hide layout_7 and fill ask1 and ask2. With four or more, only
			// the first three are shown.
			List<ExtraQuestion> extra_questions = data.getExtra_questions();
			if (extra_questions == null || extra_questions.size() == 0) {
				ask_layout_5.setVisibility(View.GONE);
				ask_layout_6.setVisibility(View.GONE);
				ask_layout_7.setVisibility(View.GONE);
			} else if (extra_questions.size() == 1) {
				ask_layout_6.setVisibility(View.GONE);
				ask_layout_7.setVisibility(View.GONE);
				ask_tv_ask1.setText(extra_questions.get(0).getText_content());
			} else if (extra_questions.size() == 2) {
				ask_layout_7.setVisibility(View.GONE);
				ask_tv_ask1.setText(extra_questions.get(0).getText_content());
				ask_tv_ask2.setText(extra_questions.get(1).getText_content());
			} else {

				ask_tv_ask1.setText(extra_questions.get(0).getText_content());
				ask_tv_ask2.setText(extra_questions.get(1).getText_content());
				ask_tv_ask3.setText(extra_questions.get(2).getText_content());
			}

		}
	}

	/**
	 * Hides the tag grid for a null or empty list; otherwise builds a fresh TagAdapter on every
	 * call rather than reusing one.
	 */
	public void showTag(GridView tv_ask_job, List<String> tags) {
		if (tags == null || tags.size() == 0) {
			tv_ask_job.setVisibility(View.GONE);
		} else {
			tv_ask_job.setVisibility(View.VISIBLE);
			TagAdapter adapter = new TagAdapter(tags);
			tv_ask_job.setAdapter(adapter);
		}
	}

	/**
	 * Read-only adapter over the tag strings; getItem and getItemId are not used by the click
	 * logic, which reads the tag from the view instead.
	 */
	private class TagAdapter extends BaseAdapter {
		private List<String> tags = null;

		public TagAdapter(List<String> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {

			return tags.size();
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

			TagViewHolder holder;
			if (convertView == null) {
				holder = new TagViewHolder();
				convertView = View.inflate(mContext, R.layout.item_tag_grid,
						null);
				holder.creata_state_tag = (TextView) convertView
						.findViewById(R.id.tag_name);
				convertView.setTag(holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			// The tag text is also stored as the view's tag so setListener can read it. The
			// listener is set again on every bind, so a recycled row opens the tag it now shows.
			holder.creata_state_tag.setText(tags.get(position));
			holder.creata_state_tag.setTag(tags.get(position));
			setListener(convertView, holder);
			return convertView;
		}

	}

	private void setListener(View convertView, TagViewHolder holder) {
		// Captures the tag at bind time into a final local; a click opens TagActivity with it
		// under the "tag" extra.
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

	class TagViewHolder {
		TextView creata_state_tag;
	}

	/**
	 * 网络请求数据
	 */

	private void initNetData() {
		Intent intent = getIntent();
		// Precondition: the launching intent must carry "question_id" as an Integer; it is stored
		// for the answer, follow, like and compose requests.
		question_id = (Integer) intent.getExtras().get("question_id");
		RequestParams params1 = new RequestParams();
		params1.put("questionid", question_id);
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.askcircle.example/v1/circle/getQuestion", params1, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(final String jsonString) {
						// Parses the reply into the bean, keeps its data in the field, and hands
						// it to handler, so the view work is done in handleMessage. onFailure does
						// nothing, so a failed request leaves the header empty and no answer
						// request is made.
						CircleGetQuestion circleGetQuestion = JSONObject.parseObject(
								jsonString, CircleGetQuestion.class);

						data = circleGetQuestion.getData();
						Message msg = Message.obtain();
						msg.obj = data;
						msg.what = GETQUESTION;
						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(String faileInfo) {

					}

				});

	}

	private void getListAnswer() {
		RequestParams params2 = new RequestParams();
		// Sends question id, page size and page number; the parsed AskAswerList is posted as a
		// GEGANSWERS message.
		params2.put("questionid", question_id);
		params2.put("page_size", answerPage_size);
		params2.put("page", answerPage);
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.askcircle.example/v1/circle/listAnswers", params2,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						AskBean askBean = JSONObject.parseObject(jsonString,
								AskBean.class);
						askAswerList = askBean.getData();
						Message msg = Message.obtain();
						msg.what = GEGANSWERS;
						msg.obj = askAswerList;
						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(String faileInfo) {

						MKLoger.i("dddd");
					}
				});

	}

	/**
	 * Created as a field initializer on the activity's thread, so handleMessage runs where views
	 * may be touched. The GETQUESTION case fills the header first and only then starts the answer
	 * request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETQUESTION:
				CircleGetQuestionData data = (CircleGetQuestionData) msg.obj;
				initData(data);
				getListAnswer();
				break;
			case GEGANSWERS:
				AskAswerList askAswerList = (AskAswerList) msg.obj;
				initAnswerData(askAswerList);
				break;
			default:
				break;
			}
		};
	};

	private void init() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);

		ask_iv_detailcircle_head = (RoundAngleImageView) findViewById(R.id.ask_iv_detailcircle_head);

		tv_tite_text = (TextView) findViewById(R.id.tv_tite_text);
		tv_detailcircle_name = (TextView) findViewById(R.id.tv_detailcircle_name);
		ask_tv_detailcircle_date = (TextView) findViewById(R.id.ask_tv_detailcircle_date);
		ask_tv_detailcircle_post = (TextView) findViewById(R.id.ask_tv_detailcircle_post);
		ask_btn_attention = (Button) findViewById(R.id.ask_btn_attention);
		ask_tv_question = (TextView) findViewById(R.id.ask_tv_question);
		ask_tv_describe = (TextView) findViewById(R.id.ask_tv_describe);
		ask_tv_ask1 = (TextView) findViewById(R.id.ask_tv_ask1);
		ask_tv_ask2 = (TextView) findViewById(R.id.ask_tv_ask2);
		ask_tv_ask3 = (TextView) findViewById(R.id.ask_tv_ask3);
		tv_ask_like = (TextView) findViewById(R.id.tv_ask_like);
		tv_ask_good = (TextView) findViewById(R.id.tv_ask_good);
		tv_ask_answer = (TextView) findViewById(R.id.tv_ask_answer);
		iv_ask_zan = (ImageView) findViewById(R.id.iv_ask_zan);
		bt_ask_zan = (Button) findViewById(R.id.bt_ask_zan);
		bt_ask_huida = (Button) findViewById(R.id.bt_ask_huida);
		lv_ask_answer_list = (MyListView) findViewById(R.id.lv_ask_answer_list);

		ask_layout_5 = (LinearLayout) findViewById(R.id.ask_layout_5);
		ask_layout_6 = (LinearLayout) findViewById(R.id.ask_layout_6);
		ask_layout_7 = (LinearLayout) findViewById(R.id.ask_layout_7);

		// The tag grid is the view with id tv_circile_tab1; showTag receives it from initData.
		tv_ask_job = (GridView) findViewById(R.id.tv_circile_tab1);
		tv_show = (TextView) findViewById(R.id.tv_tite_text);
		iv_noinfo = (ImageView) findViewById(R.id.ask_answer_iv_noinfo);

	}

	/**
	 * The first call creates the adapter and attaches it to the list; later calls only notify it.
	 * This works because AskAdapter reads the answers field on each call, so a replaced or
	 * reordered list is picked up.
	 */
	private void refreshUI() {

		if (askAdapter == null) {
			askAdapter = new AskAdapter();
			lv_ask_answer_list.setAdapter(askAdapter);
		} else {
			askAdapter.notifyDataSetChanged();
		}

	}

	private class AskAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Yields 0 while answers is null, for example before the first answer reply arrives.
			return answers != null && answers.size() != 0 ? answers.size() : 0;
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
			// Standard holder reuse: views are looked up once per inflated row and fetched from
			// the tag afterwards, so every bind must reset all state that differs between answers.
			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = View.inflate(AskActivity.this,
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
						.findViewById(R.id.tv_circle_commentnum);// 回复评论
				holder.tv_circle_date = (TextView) convertView
						.findViewById(R.id.tv_circle_date);
				holder.tv_circle_attention = (TextView) convertView
						.findViewById(R.id.tv_circle_attention);

				holder.btn_circle_attention = (Button) convertView
						.findViewById(R.id.btn_circle_addtetion);
				holder.tv_circile_tab1 = (GridView) convertView
						.findViewById(R.id.tv_circile_tab1);
				holder.iv_circle_head = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_circle_head);
				holder.iv_circle_icon = (ImageView) convertView
						.findViewById(R.id.iv_circle_icon);

				holder.grid_circle = (MyGridView) convertView
						.findViewById(R.id.grid_circle);

				holder.lin_circle = (LinearLayout) convertView// 问题回复
						.findViewById(R.id.lin_circle);
				holder.lin_circle_good = (LinearLayout) convertView// 点赞
						.findViewById(R.id.lin_circle_good);
				holder.btn_commentstate = (Button) convertView// 问答标识
						.findViewById(R.id.btn_circle_commentstate);
				holder.ll_circle = (LinearLayout) convertView
						.findViewById(R.id.ll_circle);

				holder.lin_circle_tabs = (LinearLayout) convertView
						.findViewById(R.id.lin_circle_tabs);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Answer answer = answers.get(position);
			List<Owner> atusers = answers.get(position).getAtusers();
			Owner owner = answer.getOwner();
			holder.tv_circle_name.setText(owner.getName());

			holder.tv_circle_name.setTag(owner);
			ImageLoader.getInstance().displayImage(owner.getAvatar(),
					holder.iv_circle_head, options);

			// Null-checked, unlike the other row views, before hiding it.
			if (holder.lin_circle != null) {
				holder.lin_circle.setVisibility(View.GONE);
			}
			holder.tv_circle_date.setText(answer.getPublish_time_display());
			// A "question" item shows the question prefix and answer icon, and a "tweet" item
			// shows the comment icon. Either way a zero comment count shows a word label instead
			// of "0". Any other type leaves these views as the recycled row had them.
			String answertype = answer.getContent_type();
			if ("question".equals(answertype)) {
				holder.tv_circle_addtext.setVisibility(View.VISIBLE);
				holder.tv_circle_addtext.setText("提问:");
				holder.btn_commentstate
						.setBackgroundResource(R.drawable.icon_status_answer);
				if (answer.getNum_comments() == 0) {
					holder.tv_circle_commentnum.setText("回答");
				} else {
					holder.tv_circle_commentnum.setText(answer
							.getNum_comments() + "");
				}

			} else if ("tweet".equals(answertype)) {
				holder.btn_commentstate
						.setBackgroundResource(R.drawable.icon_status_comments_111nor_9);
				holder.tv_circle_commentnum.setText(answer.getNum_comments()
						+ "");
				if (answer.getNum_comments() == 0) {
					holder.tv_circle_commentnum.setText("评论");
				} else {
					holder.tv_circle_commentnum.setText(answer
							.getNum_comments() + "");
				}
			}

			// The like label is computed (a word for zero, otherwise the number) but the view
			// holding it is hidden.
			int num_like = answer.getNum_likes();
			holder.tv_circle_attention.setVisibility(View.GONE);
			if (num_like == 0) {
				holder.tv_circle_attention.setText("赞");
			} else {
				holder.tv_circle_attention.setText(num_like + "");
			}

			holder.tv_circle_post.setText(owner.getOrg_display());

			holder.lin_circle_good.setVisibility(View.GONE);
			holder.lin_circle_tabs.setVisibility(View.GONE);
			holder.lin_circle_good.setTag(position);
			String text_content = answer.getText_content();
			if (atusers.size() > 0) {
				AtOtherUtils.setAtUserListener(text_content, atusers,
						holder.tv_circle_context);
			} else {
				holder.tv_circle_context.setText(text_content);
			}

			List<Image> images = answer.getImages();

			// Exactly one image uses the single ImageView, with its full URL kept as the view tag
			// for the click handler. Two or more use the grid with its own adapter, and none hides
			// both.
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

				holder.grid_circle.setClickable(false);
				holder.grid_circle.setEnabled(false);
				holder.grid_circle.setPressed(false);

				CricleGridAdapter cricleGridAdapter = new CricleGridAdapter(
						images);
				holder.grid_circle.setAdapter(cricleGridAdapter);
			} else {
				holder.grid_circle.setVisibility(View.GONE);
				holder.iv_circle_icon.setVisibility(View.GONE);
			}
			// Listeners are reattached on every bind so they capture this row's answer.
			setOnClick(convertView, holder, answer, position, num_like);

			return convertView;
		}

	}

	/**
	 * Wires three taps. The single image opens ImageShow with a one-element list built from the
	 * URL tag. The whole row opens DetailCirlceActivity as an answer, with its id. The comment
	 * count gets an empty listener, so as a clickable child it takes taps there instead of the
	 * row.
	 */
	private void setOnClick(View convertView, final ViewHolder holder,
			final Answer answer, int position, final int num_like) {
		Owner owner = answer.getOwner();

		holder.iv_circle_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = (String) holder.iv_circle_icon.getTag();
				urlList = new ArrayList<String>();
				urlList.add(url);
				Intent intent = new Intent(AskActivity.this, ImageShow.class);
				intent.putExtra("imagePath", urlList);
				startActivity(intent);

			}
		});

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int answerID = answer.getAnswerid();
				Intent intent = new Intent(AskActivity.this,
						DetailCirlceActivity.class);
				intent.putExtra("isanswer", true);
				intent.putExtra("answerID", answerID);
				startActivity(intent);

			}
		});

		holder.tv_circle_commentnum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 回答中多张图片的网格适配器
	 */

	private class CricleGridAdapter extends BaseAdapter {
		/**
		 * The adapter's own copy, never null: setData copies the caller's list into a new
		 * ArrayList and turns a null list into an empty one.
		 */
		private List<Image> images = null;

		private CricleGridAdapter(List<Image> images) {
			setData(images);
		}

		public void setData(List<Image> images) {
			this.images = new ArrayList<Image>();
			if (images != null) {
				this.images.addAll(images);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Caps the grid at nine cells; for example, 12 images show 9 thumbnails, while a tap
			// still passes all 12 URLs to the viewer.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CircleViewHolder holder;
			if (convertView == null) {
				holder = new CircleViewHolder();
				convertView = View.inflate(AskActivity.this,
						R.layout.item_cricle_grid_iv, null);
				holder.iv_item_girdview = (ImageView) convertView
						.findViewById(R.id.iv_item_girdview);
				convertView.setTag(holder);
			} else {
				holder = (CircleViewHolder) convertView.getTag();
			}
			// Cells show the thumbnail, while the view tag keeps the full-size URL.
			Image image = images.get(position);
			setImage(image, holder.iv_item_girdview);
			holder.iv_item_girdview.setTag(image.getUrl());
			setonclick(holder, position, images);
			return convertView;
		}

		private void setImage(Image image, ImageView iv_item_girdview) {
			ImageLoader.getInstance().displayImage(image.getThumbnail(),
					iv_item_girdview, options);
		}

		/**
		 * On tap, builds the URL list from every image in the answer, not only the nine shown, and
		 * passes the tapped index under the extra key "positon".
		 */
		private void setonclick(final CircleViewHolder holder,
				final int positon, final List<Image> images) {
			holder.iv_item_girdview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag = (String) holder.iv_item_girdview.getTag();
					urlList = new ArrayList<String>();
					for (Image image : images) {
						urlList.add(image.getUrl());
					}

					Intent intent = new Intent(AskActivity.this,
							ImageShow.class);
					intent.putExtra("imagePath", urlList);
					intent.putExtra("positon", positon);
					startActivity(intent);

				}
			});
		}

	}

	class CircleViewHolder {
		/**
		 * Holds the one image view of a grid cell between binds.
		 */
		ImageView iv_item_girdview;// 条目的gridview
	}

	/**
	 * Caches the row views of item_circle_list for AskAdapter; some are looked up but never set in
	 * getView.
	 */
	class ViewHolder {

		TextView tv_circle_name;
		TextView tv_circle_addtext;
		TextView tv_circile_info;
		TextView tv_circle_post;
		TextView tv_circle_commentnum;
		TextView tv_circle_date;
		TextView tv_circle_attention;
		TextView tv_circle_context;
		Button btn_circle_attention;
		GridView tv_circile_tab1;
		RoundAngleImageView iv_circle_head;
		ImageView iv_circle_icon;
		ImageView iv_circle_replyhead;
		MyGridView grid_circle;

		LinearLayout lin_circle;
		LinearLayout lin_circle_good;
		Button btn_commentstate;
		LinearLayout ll_circle;
		LinearLayout lin_circle_tabs;
	}

	/**
	 * Adapter over answer images that reports 0 for a null or empty list.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private List<Image> list = null;

		private GridViewAdapter(List<Image> list) {
			this.list = list;
		}

		@Override
		public int getCount() {

			return list != null && list.size() != 0 ? list.size() : 0;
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolderAnswer holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_ask_answer_gridview, null);
				holder.iv_item_ask_grid = (ImageView) convertView
						.findViewById(R.id.iv_item_ask_grid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderAnswer) convertView.getTag();
			}
			// Shows the thumbnail; the click handler opens the full-size URL.
			Image image = list.get(arg0);
			ImageLoader.getInstance().displayImage(image.getThumbnail(),
					holder.iv_item_ask_grid, options);
			setonClick(image, holder);
			return convertView;
		}

	}

	/**
	 * A tap opens ImageShow with a mutable one-element ArrayList holding this image's full URL.
	 */
	private void setonClick(final Image image, ViewHolderAnswer holder) {
		holder.iv_item_ask_grid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AskActivity.this, ImageShow.class);
				intent.putExtra("imagePath", new ArrayList<String>(Collections.singletonList(image.getUrl())));
				startActivity(intent);

			}
		});

	}

	private class ViewHolderAnswer {
		ImageView iv_item_ask_grid;// gridivew 图片
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Called when a new intent is delivered to this running instance; the two flags select
		// which view update is applied, and both may apply.
		boolean isAnswer = intent.getBooleanExtra("isAnswer", false);// 是否是回答
		boolean isExtraQuestion = intent.getBooleanExtra("isExtraQuestion",
				false);// 是否是追问

		if (isAnswer) {
			Answer answer = (Answer) intent.getSerializableExtra("answer");

			if (answers == null) {
				answers = new ArrayList<Answer>();

				answers.add(answer);
				refreshUI();
			} else {
				// Reverse, append and reverse again puts the new answer at the front. For example,
				// [A,B,C] becomes [C,B,A], then [C,B,A,N], then [N,A,B,C]. The count label is then
				// bumped by one.
				Collections.reverse(answers);
				answers.add(answer);
				Collections.reverse(answers);
				num_answers++;
				tv_ask_answer.setText(num_answers + "");
				refreshUI();
			}

		}
		if (isExtraQuestion) {
			extraQuestion = (ExtraQuestion) intent
					.getSerializableExtra("extraQuestion");
			// Fills the first hidden follow-up slot of the three. When all three are already
			// visible, the new extra question is not shown.
			if (ask_layout_5.getVisibility() == View.GONE) {
				ask_layout_5.setVisibility(View.VISIBLE);
				ask_tv_ask1.setVisibility(View.VISIBLE);
				ask_tv_ask1.setText(extraQuestion.getText_content());

			} else if (ask_layout_6.getVisibility() == View.GONE) {
				ask_layout_6.setVisibility(View.VISIBLE);
				ask_tv_ask2.setVisibility(View.VISIBLE);
				ask_tv_ask2.setText(extraQuestion.getText_content());
			} else if (ask_layout_7.getVisibility() == View.GONE) {
				ask_layout_7.setVisibility(View.VISIBLE);
				ask_tv_ask3.setVisibility(View.VISIBLE);
				ask_tv_ask3.setText(extraQuestion.getText_content());
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_btn_attention:
			if (isNetwork()) {
				// Does nothing while the follow button is hidden, which initData does for the
				// question's owner.
				if (ask_btn_attention.getVisibility() != View.VISIBLE) {
					return;
				}
				// The server returns the new follow state under data.followed. The counter follows
				// it, rising by one or falling by one, but never below zero: with 0 followers and
				// followed false it stays 0. A malformed reply throws JSONException, which is
				// swallowed, leaving the views as they were.
				JSONObject json = new JSONObject();
				json.put("questionid", question_id);
				MyHttpClient.getInstance().postAsyncHttpClient(this,
						"https://api.askcircle.example/v1/circle/followQuestion", json,
						new MyAsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String jsonString) {
								try {
									org.json.JSONObject jsonObject = new org.json.JSONObject(
											jsonString);
									boolean followed = jsonObject.getJSONObject(
											"data").getBoolean("followed");
									if (followed) {
										num_follows = num_follows + 1;
										tv_ask_like.setText(num_follows + "");
										ask_btn_attention.setText("已关注");
									} else {
										if (num_follows == 0) {

											num_follows = 0;
										} else {
											num_follows = num_follows - 1;
										}
										tv_ask_like.setText(num_follows + "");
										ask_btn_attention.setText("关注");

									}
								} catch (JSONException e) {
								}

							}

							@Override
							public void onFailure(String faileInfo) {

							}
						});
			}

			break;
		case R.id.bt_ask_zan:
			if (isNetwork()) {
				// Same pattern for likes: data.liked drives the button text, the icon and the
				// counter, which is floored at zero when unliking. Parse errors are swallowed and
				// failures are only logged.
				JSONObject json = new JSONObject();
				json.put("questionid", question_id);
				MyHttpClient.getInstance().postAsyncHttpClient(this,
						"https://api.askcircle.example/v1/circle/likeQuestion", json,
						new MyAsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String jsonString) {
								MKLoger.i("dddddddddd", jsonString);
								try {
									org.json.JSONObject jsonObject = new org.json.JSONObject(
											jsonString);
									boolean liked = jsonObject.getJSONObject(
											"data").getBoolean("liked");
									if (liked) {
										bt_ask_zan.setText("取消赞");
										num_likes = num_likes + 1;
										tv_ask_good.setText(num_likes + "");
										iv_ask_zan
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.icon_button_thumb_up_pressed));
									} else {
										bt_ask_zan.setText("赞");
										if (num_likes == 0) {
											num_likes = 0;
										} else {
											num_likes = num_likes - 1;
										}
										tv_ask_good.setText(num_likes + "");
										iv_ask_zan.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.icon_button_thumb_up));
									}
								} catch (JSONException e) {

								}

							}

							@Override
							public void onFailure(String faileInfo) {
								MKLoger.i("dddddddddd", faileInfo);
							}
						});
			}

			break;
		case R.id.bt_ask_huida:
			if (isNetwork()) {
				// The choice rests on the label set in initData. The owner's "追问" opens the
				// composer in state 5 (follow-up); anyone else gets state 3 (answer). Both pass
				// the question id.
				if ("追问".equals(bt_ask_huida.getText())) {
					Intent intent = new Intent(this, CreateStateActivity.class);
					intent.putExtra("state", 5);// 追问
					intent.putExtra("question_id", question_id);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, CreateStateActivity.class);
					intent.putExtra("state", 3);// 回答
					intent.putExtra("question_id", question_id);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}

	}

}
