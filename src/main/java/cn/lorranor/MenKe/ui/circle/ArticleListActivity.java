/*
 * Shows the comments of one article, with a bottom bar for liking the article and posting a new
 * comment; the starting counts and like state come from the launching intent's extras. getData
 * fetches the comment list over HTTP and passes the parsed entity to the handler with what 1,
 * which stores it in commentlist, clears isgood and creates or refreshes the adapter. The adapter
 * binds each row and attaches a like listener whose reply, in goodCommentData, updates that row's
 * text, icon, the comment's like count and isgood. Article likes go through goodData and comments
 * through sendComment, and a posted comment triggers a reload of the list.
 */
package cn.lorranor.MenKe.ui.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Article;
import cn.lorranor.MenKe.beans.ArticleComment;
import cn.lorranor.MenKe.beans.ArticleCommentBean;
import cn.lorranor.MenKe.beans.ArticleCommentEntity;
import cn.lorranor.MenKe.beans.ArticleDetailBean;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;
import cn.lorranor.MenKe.widget.RoundAngleImageView;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the send text and the article like row, and dispatches both by
 * view id in onClick.
 */
public class ArticleListActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = null;
	private XListView listView;
	private TextView tv_goodnum;
	private TextView tv_commentnum;
	private Button btn_goodstate;
	private EditText ed_commentinfo;
	private TextView tv_sendcomment;
	private DetailCommentAdapter adapter;
	private Context context;
	private LinearLayout lin_comment,lin_good;
	/**
	 * Rows read directly by the adapter; replaced on every reload by the handler, and null makes
	 * getCount return zero.
	 */
	private List<ArticleComment> commentlist = null;
	private ArticleCommentEntity commentEntity = null;
	/**
	 * Both counters start from the extras and afterwards move by one per successful server reply
	 * instead of being read back from the server.
	 */
	private int goodnum = 0;
	private int commentnum = 0;
	private int comment_id = 0;
	private int article_id;
	private Article article = null;
	/**
	 * Keyed by list position, not by comment id, and holds the like state each row should show; it
	 * is cleared on reload because a position may then hold a different comment.
	 */
	private Map<Integer, Boolean> isgood = null;
	private boolean isliked;
	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so initView sets bounds on both
	 * icons before any row uses them.
	 */
	private Drawable icon_like;
	private Drawable icon_like_pressed;
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_comment);
		context = this;
		isgood = new HashMap<Integer, Boolean>();
		initTitleBarBack("他的评论");
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt and getBoolean return 0 or false for missing keys, so a launch without
		// these extras shows zero counts and an unliked state.
		article_id = bundle.getInt("article_id");
		goodnum = bundle.getInt("num_like");
		commentnum = bundle.getInt("commentnum");
		isliked = bundle.getBoolean("isliked");
		//初始化controlView
		initView();
		//初始化初始数据
		getData(article_id);
		// onResume also runs after onCreate, so a fresh start requests the list twice; each reply
		// simply replaces commentlist.
		setBottomData();
	}

	@Override
	protected void onResume() {
		getData(article_id);
		super.onResume();
	}

	/**
	 * Writes the counts as plain numbers even when zero, whereas the like reply in goodData shows
	 * "赞" for a count at or below zero.
	 */
	private void setBottomData() {
		tv_commentnum.setText(commentnum+"");
		tv_goodnum.setText(goodnum+"");
		if (isliked) {
			btn_goodstate.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
		}else {
			btn_goodstate.setBackgroundResource(R.drawable.icon_button_thumb_up);
		}
		
	}

	/**
	 * 上传点赞数据
	 *
	 */
	private void goodData() {
		// Sends {"article_id": id}; the reply's data.liked gives the new state and goodnum moves
		// by one to match, e.g. 3 becomes 4 with the pressed icon, or 2 with the plain icon, and 1
		// unliked becomes 0 shown as "赞".
		JSONObject json = new JSONObject();
		json.put("article_id", article_id);
		MyHttpClient.getInstance().postAsyncHttpClient(
				context, "https://api.menke.example/v1/circle/likeArticle", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						try {
							// The reply is read with org.json; a missing data object or success
							// flag throws, is caught below, and leaves the count and icon
							// unchanged.
							org.json.JSONObject json = new org.json.JSONObject(jsonString);
							org.json.JSONObject jsonObject = json.getJSONObject("data");
							System.out.println(""+jsonString);
							boolean success = json.getBoolean("success");
							if (success) {
								boolean liked = jsonObject.getBoolean("liked");								
								if (liked) {//点赞成功
									goodnum++;
									if (goodnum<=0){
										tv_goodnum.setText("赞");
									}else{	
										tv_goodnum.setText(goodnum+"");
									}
									btn_goodstate.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								}else {
									goodnum--;
									if (goodnum<=0){
										tv_goodnum.setText("赞");
									}else{	
										tv_goodnum.setText(goodnum+"");
									}
									btn_goodstate.setBackgroundResource(R.drawable.icon_button_thumb_up);
								}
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
	 * 上传发表的评论
	 *
	 * @param text_content
	 *            评论信息
	 * @param article_id
	 *            文章标号
	 */
	private void sendComment(String text_content, int article_id) {
		// onClick trims the input first, so text made only of spaces also counts as empty and
		// sends nothing.
		if (TextUtils.isEmpty(text_content)) {
			showToast(mContext, "评论内容不能为空", Toast.LENGTH_SHORT);
		} else {
			JSONObject json = new JSONObject();
			json.put("text_content", text_content);
			json.put("article_id", article_id);
			MyHttpClient.getInstance().postAsyncHttpClient(context,
					"https://api.menke.example/v1/circle/commentArticle", json,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String jsonString) {
							MKLoger.i(TAG, jsonString);
							ArticleDetailBean articleDetailBean = JSONObject
									.parseObject(jsonString,
											ArticleDetailBean.class);
							// The response is parsed into article (null when the comment was
							// refused); the comment list is reloaded through getData.
							article = articleDetailBean.getData();
							if (article != null) {
								ed_commentinfo.setText("");
								// Pre-increment updates the field before it is shown, e.g. 5
								// becomes 6 on the screen and in commentnum.
								tv_commentnum.setText(++commentnum + "");
								getData(article_id);
							}
						}

						@Override
						public void onFailure(String faileInfo) {
							ToastUtil.show(context, "评论失败");
						}
					});

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Only what 1, the reply of getData, changes any state here.
			switch (msg.what) {
			case 1:
				commentEntity = (ArticleCommentEntity) msg.obj;
				commentlist = commentEntity == null ? null : commentEntity.getComments();
				// A reloaded list starts again from the server's like state.
				isgood.clear();
				setAdapter();				
				break;
			default:
				break;
			}
		}
	};

	// 获取数据的方法	
	private void getData(int article_id) {
		// GETs the list with article_id as a query parameter and parses the reply into
		// ArticleCommentBean; the view updates are done by the handler, a field created on the
		// activity's thread.
		RequestParams params = new RequestParams();
		params.put("article_id", article_id);
		MyHttpClient.getInstance().getAsyncHttpClient(context,
				"https://api.menke.example/v1/circle/listArticleComments", params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("ddd", "ddd---------------------" + jsonString);
						System.out.println("----"+jsonString);
						ArticleCommentBean articleCommentBean = JSONObject
								.parseObject(jsonString,
										ArticleCommentBean.class);
						commentEntity = articleCommentBean.getData();
						Message msg = Message.obtain();
						msg.obj = commentEntity;
						msg.what = 1;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("ddd", "ddd---------------------" + faileInfo);						
					}
				});

	}

	private void initView() {
		listView = (XListView) findViewById(R.id.articlecomment_listview);
		// Pull refresh and load more are both off, so the list changes only through getData.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		tv_goodnum = (TextView) findViewById(R.id.article_tv_goodnum);
		tv_commentnum = (TextView) findViewById(R.id.article_tv_commentnum);
		btn_goodstate = (Button) findViewById(R.id.article_btn_good);
		ed_commentinfo = (EditText) findViewById(R.id.article_et_inpput);
		tv_sendcomment = (TextView) findViewById(R.id.article_tv_sendment);
		lin_comment = (LinearLayout) findViewById(R.id.article_lin_comment);
		lin_comment.setVisibility(View.VISIBLE);
		lin_good = (LinearLayout) findViewById(R.id.article_lin_good);
		lin_good.setOnClickListener(this);
		icon_like = getResources().getDrawable(R.drawable.icon_like);
		icon_like.setBounds(0, 0, icon_like.getMinimumWidth(),
				icon_like.getMinimumHeight());
		icon_like_pressed = getResources().getDrawable(
				R.drawable.icon_like_pressed);
		icon_like_pressed.setBounds(0, 0, icon_like_pressed.getMinimumWidth(),
				icon_like_pressed.getMinimumHeight());
		tv_sendcomment.setOnClickListener(this);
	}

	private void setAdapter() {
		// The first result creates and attaches the adapter; later ones only notify it, since the
		// adapter reads the commentlist field on every call.
		if (adapter == null) {
			adapter = new DetailCommentAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private class DetailCommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// An empty or null list both give zero rows, so getView is never asked for a row.
			return (commentlist == null || commentlist.size() == 0) ? 0
					: commentlist.size();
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			
			ViewHolder holder;
			// Rows are recycled through the holder, so every value shown must be set on each bind,
			// in both branches of every check below, or a reused view keeps the old row's text or
			// icon.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_detailcomment, null);
				holder.iv_detailcomment_head = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_detailcomment_head);
				holder.tv_detailcomment_name = (TextView) convertView
						.findViewById(R.id.tv_detailcomment_name);
				holder.tv_detailcomment_company = (TextView) convertView
						.findViewById(R.id.tv_detailcomment_company);
				holder.tv_detailcomment_context = (TextView) convertView
						.findViewById(R.id.tv_detailcomment_context);
				holder.btn_detailcomment_good =(Button) convertView.findViewById(R.id.btn_detailcomment_good);			
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Owner can be null; name, company and avatar then fall back to placeholder text or a
			// null image URL.
			final Owner owner = commentlist.get(position).getOwner();
			if (owner!=null){
				holder.tv_detailcomment_name.setText(owner.getName());			
			}
			comment_id = commentlist.get(position).getComment_id();			
			// 点赞数据的处理
			int num_like = commentlist.get(position).getNum_likes();			
			// A count at or below zero shows "赞", which goodCommentData later reads back as zero
			// likes.
			if (num_like<=0){
				holder.btn_detailcomment_good.setText("赞");
			}else{				
				holder.btn_detailcomment_good.setText(num_like+"");
			}			
			holder.btn_detailcomment_good.setTag(position);
			// The first bind of a position seeds isgood from the server's liked flag. Later binds,
			// until the list is reloaded, read the map, which goodCommentData updates after each toggle.
			boolean liked = commentlist.get(position).isLiked();
			
			/**加入map检测点赞回来的数据,防止复用界面出现粘贴现象*/
			if (isgood.get(position)!=null){
				if (isgood.get(position)) {
					holder.btn_detailcomment_good.setCompoundDrawables(icon_like_pressed, null, null, null);
				}else {
					holder.btn_detailcomment_good.setCompoundDrawables(icon_like, null, null, null);
				}
			}else{
				if (liked){
					holder.btn_detailcomment_good.setCompoundDrawables(icon_like_pressed, null, null, null);
				}else {
					holder.btn_detailcomment_good.setCompoundDrawables(icon_like, null, null, null);
				}
				isgood.put(position, liked);
			}
			
			// A null owner passes a null URL to ImageLoader for the avatar.
			ImageLoader.getInstance().displayImage(owner == null ? null : owner.getAvatar(),	
					holder.iv_detailcomment_head,options_circle);
			// Only an empty string triggers the placeholder; any other company text is shown as
			// given.
			if (owner == null || "".equals(owner.getOrg_display())) {
				holder.tv_detailcomment_company.setText("公司未设置");
			}else {
				holder.tv_detailcomment_company.setText(owner.getOrg_display());				
			}
			if ("".equals(commentlist.get(position).getText_content())) {
				holder.tv_detailcomment_context.setText("");
			}else {
				holder.tv_detailcomment_context.setText(commentlist.get(position).getText_content());				
			}
			if (owner == null || "".equals(owner.getName())) {
				holder.tv_detailcomment_name.setText("姓名未设置");
			}else {
				holder.tv_detailcomment_name.setText(owner.getName());				
			}
			// The listener is set on every bind so it holds the current position and holder,
			// replacing the one from the view's previous row.
			setonclick(position,convertView,holder);
			return convertView;
		}

	}

	/**
	 * 文章的 listview 的holder
	 */
	private class ViewHolder {
		RoundAngleImageView iv_detailcomment_head;
		TextView tv_detailcomment_name, tv_detailcomment_company,
				tv_detailcomment_context;
		Button btn_detailcomment_good;

	}

	/**
	 * Reads the comment id at click time, so it follows whatever commentlist holds at that
	 * position when the button is pressed.
	 */
	private void setonclick(final int position, View convertView, final ViewHolder holder) {
		holder.btn_detailcomment_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int commentid = commentlist.get(position).getComment_id();				
				goodCommentData(commentid,holder,position);
				
			}
		});
		
	}
	// 上传评论的点赞数据
	private void goodCommentData(int commentid, final ViewHolder holder, final int position) {
		// Posts {"comment_id": id}; the reply's data.liked decides which branch runs, and if it
		// can't be read, liked stays true and the like branch runs.
		JSONObject json = new JSONObject();
		json.put("comment_id", commentid);
		MyHttpClient.getInstance().postAsyncHttpClient(
				this, "https://api.menke.example/v1/circle/likeArticleComment", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i("dddddddddd", jsonString);
						boolean liked = true ;
						try {
							try {
								liked = new org.json.JSONObject(jsonString).getJSONObject("data").getBoolean("liked");
								MKLoger.d(liked+"");
							} catch (Exception e) {
								e.printStackTrace();																
							}
							
							if (liked) {
								// The new count comes from the button's current text, not from
								// commentlist: "赞" gives 1 and "7" gives 8.
								String goodstate = holder.btn_detailcomment_good.getText().toString();
								int good_num ;
								if ("赞".equals(goodstate)) {
									good_num=1;
								}else {
									good_num = Integer.parseInt(goodstate);
									good_num++;
								}								
								holder.btn_detailcomment_good.setText(good_num+"");
								holder.btn_detailcomment_good.setCompoundDrawables(icon_like_pressed, null, null, null);
								// Recording the state in isgood and the count in commentlist lets
								// a later bind of this position redraw the same icon and number.
								isgood.put(position, true);
								commentlist.get(position).setNum_likes(good_num);
								
							}else {
								isgood.put(position, false);
								String goodstate = (String) holder.btn_detailcomment_good.getText();
								int good_num ;
								// Unliking reads the text the same way: "赞" gives 0 and "3" gives
								// 2, while "1" gives 0, which is then shown as "赞".
								if ("赞".equals(goodstate)) {
									good_num=0;
								}else {
									good_num = Integer.parseInt(goodstate);
									good_num--;
								}
								commentlist.get(position).setNum_likes(good_num);
								holder.btn_detailcomment_good.setCompoundDrawables(icon_like, null, null, null);
								if (good_num<=0){
									holder.btn_detailcomment_good.setText("赞");
								}else{	
									holder.btn_detailcomment_good.setText(good_num+"");
								}
								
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
	@Override
	public void onClick(View v) {
		// The send text posts the trimmed input for this article and the like row toggles the
		// article like; other ids do nothing.
		switch (v.getId()) {
		case R.id.article_tv_sendment:
			sendComment(ed_commentinfo.getText().toString().trim(),article_id);
			break;
		case R.id.article_lin_good:
			goodData();
			break;
		default:
			break;
		}
		
	}

}
