/*
 * Shows one circle article in a WebView, with the author's header, tags, like and comment counts,
 * and a title-bar action. onCreate reads the article id from the intent, binds the views, then
 * fetches the article; the reply is posted to the handler with what 1, and the handler calls
 * setData to fill the screen. The fields articleid, goodnum, commentnum and isliked are shared
 * state: setData seeds them from the server, goodData moves goodnum, and onClick copies all four
 * into the bundle for ArticleListActivity. Until setData runs, that bundle carries the zero and
 * false defaults.
 */
package cn.lorranor.MenKe.ui.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.base.DeleteBean;
import cn.lorranor.MenKe.beans.Article;
import cn.lorranor.MenKe.beans.ArticleCommentBean;
import cn.lorranor.MenKe.beans.ArticleDetailBean;
import cn.lorranor.MenKe.db.dao.FeedDao;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.ReportActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DetailArticleActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG = null;
	private TextView tv_company;/*公司*/
	private TextView tv_name;/*姓名*/
	private TextView tv_hometown;/*家乡*/
	private TextView tv_date;/*日期*/
	private TextView tv_goodnum;/*点赞数量*/
	private TextView tv_commentnum;/*评论数量*/
	private ImageView iv_head;/*头像*/
	private WebView webView;
	private Button btn_goodstate;/*点赞状态*/
	private EditText et_comment;/*评论区*/
	
	private TextView tv_sendcomment;/*发送按钮*/
	private LinearLayout lin_good;/*点赞*/
	private LinearLayout lin_comment;/*评论*/
	private Context context;
	/**
	 * Stays 0 unless the intent sets "isarticle" or "isdoor". setData replaces it with the
	 * server's id whenever that id is non-zero.
	 */
	private int articleid = 0;/*动态ID*/
	private Article article = null;
	
	private int goodnum = 0;/*被点赞数量*/
	private int commentnum = 0;/*被评论数量*/
	private boolean isliked;/*是否被点赞*/
	private FeedDao feedDao = null;
	/**
	 * Only this class can write this field, and the only write here sets it to false, so
	 * TagAdapter.getCount shows at most three tags.
	 */
	private boolean isShowMore = false;
	private TextView tv_article_title;
	private ImageView article_iv_tab;
	private GridView article_grid_tab;
	private TextView  tv_tite_right;
	private  boolean ismyarticle = false;
	private  boolean isDoorActicle=false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_article);
		context = this;
		feedDao = new FeedDao(mContext);
		initTitleBarBack("专栏");
		// The extras bundle is dereferenced without a null check, so the launching intent must
		// carry extras.
		Bundle bundle = getIntent().getExtras();
		ismyarticle=getIntent().getBooleanExtra("isarticle",false);
		isDoorActicle=bundle.getBoolean("isdoor");
		// "isarticle" wins when both flags are set, and reads "article_id" with a default of -1.
		// The "isdoor" path reads "article_id_door", which defaults to 0.
		if(ismyarticle){
			articleid=getIntent().getExtras().getInt("article_id", -1);
		}else if(isDoorActicle){
			 articleid = bundle.getInt("article_id_door");
		}
		// initView must run before getArticleData, because the asynchronous reply leads to
		// setData, which writes to the views bound there.
		initView();
		getArticleData();
	}

	/**
	 * The handler is created while the activity is constructed, so it is tied to that thread's
	 * Looper. Only what 1 is acted on: goodData sends 4 and sendComment sends 2, and both fall to
	 * the default branch and do nothing here.
	 */
	private Handler handler  = new Handler() {
		@Override
		public void handleMessage(Message msg) { // 一般Handler创建在主线程
			switch (msg.what) {
			case 1:
				article = (Article) msg.obj;
				// An error reply (such as for a deleted article) has no data and leaves the screen unfilled.
				if (article != null) {
					setData(article);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the id under the key "articleid". On success it removes the locally stored feed, tells
	 * the application-wide handler, and closes the screen. The toast still shows after finish
	 * because it uses mContext.
	 */
	protected void deleteArticle(int articleid) {
		JSONObject json = new JSONObject();

		json.put("articleid", articleid);
		MyHttpClient.getInstance().postAsyncHttpClient(mContext, "https://api.example/v1/circle/deleteArticleComment", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						DeleteBean deleteBean = JSONObject.parseObject(jsonString, DeleteBean.class);
						if (deleteBean.isSuccess()) {
							// The local feed is keyed by the publish time as a string; for
							// example, a publish time of 1500 deletes feed "1500". The field
							// article is used here, so this path relies on setData having already
							// run.
							feedDao.deleteFeed(article.getPublish_time()+"");
							Message msg = Message.obtain();
							// 返回通知发生变化
							msg.what = 4;
							msg.obj = article;
							// Hands the deleted article to the application's create-state handler
							// with what 4.
							MainApplication.get().getCreateStateHandler().sendMessage(msg);
							finish();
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

	/**
	 * A null or empty list hides both the grid and the tag icon and returns early, so the grid
	 * keeps whatever adapter it had before.
	 */
	public void showTag(List<String> tags) {
		if (tags == null || tags.size() == 0) {
			article_grid_tab.setVisibility(View.GONE);
			article_iv_tab.setVisibility(View.GONE);
			return;
		} else {
			article_grid_tab.setVisibility(View.VISIBLE);
			article_iv_tab.setVisibility(View.VISIBLE);
		}
		TagAdapter adapter = new TagAdapter(tags);
		article_grid_tab.setAdapter(adapter);
	}

	private class TagAdapter extends BaseAdapter {
		private List<String> tags;

		public TagAdapter(List<String> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {
			// Shows every tag when there are fewer than three, or when isShowMore is set;
			// otherwise it caps at three. For example, 2 tags give 2 cells and 5 tags give 3. Each
			// call resets isShowMore, so a true value lasts for only one getCount call.
			if (tags.size() < 3 || isShowMore) {
				isShowMore = false;
				return tags.size();
			} 
			return 3;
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
			// Inflates a cell and its holder only when no recycled view is offered; a recycled
			// cell reuses the TextView already stored in its tag.
			if (convertView == null) {
				holder = new TagViewHolder();
				convertView = View.inflate(DetailArticleActivity.this, R.layout.item_tag_grid, null);
				holder.creata_state_tag = (TextView) convertView.findViewById(R.id.tag_name);
				convertView.setTag(holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			holder.creata_state_tag.setText(tags.get(position));
			// The tag text is also stored as the view's tag, so a listener can read it back from
			// the view.
			holder.creata_state_tag.setTag(tags.get(position));
			return convertView;
		}
	}

	private class TagViewHolder {
		TextView creata_state_tag;
	}

	private void showWebView() {
		// Back steps through the WebView's own history first. It returns false when there is no
		// history, so the key then falls through to the activity.
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isback = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
					// 返回键退回
					webView.goBack();
					isback = true;
				}
				return isback;
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding, so such a page
				// never renders.
				handler.cancel(); // 证书无效时取消加载
			}
		});

		// The wide viewport together with overview mode fits the page to the screen width.
		// Built-in zoom allows pinching while the on-screen zoom buttons stay hidden.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持JavaScript
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Loads html_content as a URL. setData then calls loadDataWithBaseURL with the same
		// string, this time treating it as HTML markup.
		webView.loadUrl(article.getHtml_content());
	}

	/**
	 * Compares with "".equals, so only an empty string gets the placeholder text; a null field is
	 * passed straight to setText.
	 */
	private void setData(Article article) {
		// 设置文章标题(如果没有显示空文本框)
		if ("".equals(article.getTitle())) {
			tv_article_title.setText("");
		} else {
			tv_article_title.setText(article.getTitle());
		}
		// 显示文章Tab
		List<String> tags = article.getTags();
		showTag(tags);
		// 设置个人公司信息(没有设置显示未设置提示)
		if ("".equals(article.getOwner().getOrg_display())) {
			tv_company.setText("公司未设置");
		} else {
			tv_company.setText(article.getOwner().getOrg_display());
		}
		// 设置个人姓名信息(没有设置显示未设置提示)
		if ("".equals(article.getOwner().getName())) {
			tv_name.setText("姓名未设置");
		} else {
			tv_name.setText(article.getOwner().getName());
		}
		// 设置个人地址信息(没有设置显示未设置提示)
		if ("".equals(article.getOwner().getPos_display())) {
			tv_hometown.setText("地址未设置");
		} else {
			tv_hometown.setText(article.getOwner().getPos_display());
		}
		// 设置动态发布时间(没有设置显示未设置提示)
		if ("".equals(article.getPublish_time_display())) {
			tv_date.setText("时间未设置");
		} else {
			tv_date.setText(article.getPublish_time_display());
		}
		// 显示动态点赞的数量
		goodnum = article.getNum_likes();
		tv_goodnum.setText(article.getNum_likes()+"");
		isliked = article.isLiked();
		commentnum = article.getNum_comments();
		// 显示动态评论的数量
		if (article.getNum_comments() == 0) {
			tv_commentnum.setText("0");
		} else {
			tv_commentnum.setText(article.getNum_comments() + "");
		}
		// 显示动态的点赞状态
		if (isliked) {
			btn_goodstate.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
		} else {
			btn_goodstate.setBackgroundResource(R.drawable.icon_button_thumb_up);
		}
		// 显示动态详情内容
		showWebView();
		webView.loadDataWithBaseURL(null, article.getHtml_content(), "text/html", "utf-8", null);
		// 显示动态发布者头像
		ImageLoader.getInstance().displayImage(article.getOwner().getAvatar(), iv_head, options_circle_little);
		// 获取动态ID
		if (article != null && article.getArticle_id() != 0) {
			articleid = article.getArticle_id();
		
			// 判断是否为自己的动态,如果是自己的动态标题栏显示删除
			if (ShareUtil.getString("curuid").equals(String.valueOf(article.getOwner().getUserid()))) {
				tv_tite_right.setVisibility(View.VISIBLE);
				tv_tite_right.setText("删除");
				tv_tite_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteArticle(articleid);
					}
				});
			} else {
				// 判断是否不是自己的动态,如果不是自己的动态标题栏显示举报
				tv_tite_right.setVisibility(View.VISIBLE);
				tv_tite_right.setText("举报");
				tv_tite_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Each tap builds a new dialog and stores it in mDialog, which the cancel
						// button then closes.
						mDialog = new Dialog(DetailArticleActivity.this, R.style.DialogStyle_black);

						View diaView = LayoutInflater.from(DetailArticleActivity.this)
								.inflate(R.layout.dialog_home_edit, null);
						Button btn_report = (Button) diaView.findViewById(R.id.report_btn_report);
						Button btn_shielding = (Button) diaView.findViewById(R.id.report_btn_shielding);
						Button btn_shieldingall = (Button) diaView.findViewById(R.id.report_btn_shieldingall);
						Button btn_cancel = (Button) diaView.findViewById(R.id.btn_cancel);
						btn_report.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens ReportActivity with no extras and leaves the dialog open.
								Intent intent = new Intent(DetailArticleActivity.this, ReportActivity.class);
								startActivity(intent);
							}
						});
						// The two shielding buttons have empty handlers, so tapping them neither
						// acts nor closes the dialog.
						btn_shielding.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						btn_shieldingall.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
						btn_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mDialog != null) {
									mDialog.cancel();
								}
							}
						});
						mDialog.setContentView(diaView);
						mDialog.show();
					}
				});
			}

		}
	}

	private void initView() {
		tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
		tv_article_title = (TextView) findViewById(R.id.tv_article_title);
		iv_head = (ImageView) findViewById(R.id.article_iv_head);
		tv_name = (TextView) findViewById(R.id.article_tv_name);
		tv_company = (TextView) findViewById(R.id.article_tv_company);
		tv_hometown = (TextView) findViewById(R.id.article_tv_hometown);
		tv_date = (TextView) findViewById(R.id.article_tv_date);
		tv_commentnum = (TextView) findViewById(R.id.article_tv_commentnum);
		tv_goodnum = (TextView) findViewById(R.id.article_tv_goodnum);
		btn_goodstate = (Button) findViewById(R.id.article_btn_good);
		lin_good = (LinearLayout) findViewById(R.id.article_lin_good);
		lin_comment = (LinearLayout) findViewById(R.id.article_lin_comment);
		webView = (WebView) findViewById(R.id.article_webView);
		et_comment = (EditText) findViewById(R.id.article_et_inpput);
		tv_sendcomment = (TextView) findViewById(R.id.article_tv_sendment);
		article_iv_tab = (ImageView) findViewById(R.id.article_iv_tab);
		article_grid_tab = (GridView) findViewById(R.id.article_grid_tab);
		// All three views share this activity's onClick, which tells them apart by view id.
		lin_good.setOnClickListener(this);
		lin_comment.setOnClickListener(this);
		tv_sendcomment.setOnClickListener(this);
	}

	/**
	 * Toggles the like on the server, then adjusts the local count by one instead of fetching it
	 * again. For example, with goodnum 3, a reply of liked true gives 4 and liked false gives 2. A
	 * result of 0 or less shows the placeholder text instead of the number.
	 */
	private void goodData() {
		JSONObject json = new JSONObject();

		json.put("article_id", articleid);

		MyHttpClient.getInstance().postAsyncHttpClient(context, "https://api.example/v1/circle/likeArticle", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						try {
							org.json.JSONObject json = new org.json.JSONObject(jsonString);
							// "data" is read before "success" is checked, so a reply without data
							// throws a JSONException. The catch block swallows it, and the count
							// and icon stay unchanged.
							org.json.JSONObject jsonObject = json.getJSONObject("data");
							boolean success = json.getBoolean("success");
							if (success) {
								boolean liked = jsonObject.getBoolean("liked");
								if (liked == true) {
									goodnum = goodnum + 1;
									if (goodnum <= 0) {
										tv_goodnum.setText("赞");
									} else {
										tv_goodnum.setText(goodnum + "");
									}
									btn_goodstate.setBackgroundResource(R.drawable.icon_button_thumb_up_pressed);
								} else {
									goodnum = goodnum - 1;
									if (goodnum <= 0) {
										tv_goodnum.setText("赞");
									} else {
										tv_goodnum.setText(goodnum + "");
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
	 * Sends a GET with article_id as a query parameter, where the id comes from onCreate.
	 */
	private void getArticleData() {
		RequestParams params = new RequestParams();
		params.put("article_id", articleid);
		
		MyHttpClient.getInstance().getAsyncHttpClient(context, "https://api.example/v1/circle/getArticle", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.d("DDDDD", jsonString);
						System.out.println("----------"+jsonString);
						ArticleDetailBean articleDetailBean = JSONObject.parseObject(jsonString, ArticleDetailBean.class);
						// The article field is assigned right away in the callback, but the views
						// are only filled when the handler processes the posted message.
						article = articleDetailBean.getData();
						Message message = Message.obtain();
						message.obj = article;
						message.what = 1;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.d("DDDDD", faileInfo);
					}
				});
	}

	private void sendComment(String text_content,int article_id) {
		// The caller passes trimmed text, so a whitespace-only comment counts as empty: it shows a
		// toast and sends no request.
		if (TextUtils.isEmpty(text_content)) {
			showToast(mContext, "评论内容不能为空", Toast.LENGTH_SHORT);
		} else {
			JSONObject json = new JSONObject();
			json.put("text_content", text_content);
			json.put("article_id", article_id);
			MyHttpClient.getInstance().postAsyncHttpClient(context, "https://api.example/v1/circle/commentArticle", json,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String jsonString) {
							MKLoger.i(TAG, jsonString);
							// The parsed reply is posted with what 2, which the handler ignores,
							// so a successful comment changes nothing on this screen.
							final ArticleCommentBean articleCommentBean = JSONObject.parseObject(jsonString, ArticleCommentBean.class);
							Message message = Message.obtain();
							message.what = 2;
							message.obj = articleCommentBean;
							handler.sendMessage(message);
						}

						@Override
						public void onFailure(String faileInfo) {
							ToastUtil.show(context, "评论失败");
						}
					});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.article_lin_good:
			goodData();
			break;
		case R.id.article_lin_comment:
			Bundle bundle = new Bundle();
			bundle.putInt("num_like", goodnum);
			bundle.putInt("commentnum", commentnum);
			bundle.putBoolean("isliked", isliked);
			bundle.putInt("article_id", articleid);
			onIntent(context, ArticleListActivity.class, bundle);
			break;
		case R.id.article_tv_sendment:
			// sendComment is asynchronous, so ArticleListActivity opens immediately with a
			// commentnum that does not include the new comment. It also opens when the text was
			// empty and no comment was sent.
			sendComment(et_comment.getText().toString().trim(),articleid);
			
		
			Bundle sendBundle = new Bundle();
			sendBundle.putInt("num_like", goodnum);
			sendBundle.putInt("commentnum", commentnum);
			sendBundle.putBoolean("isliked", isliked);
			sendBundle.putInt("article_id", articleid);
			onIntent(context, ArticleListActivity.class, sendBundle);
			break;
		default:
			break;
		}
	}

}
