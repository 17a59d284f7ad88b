/*
 * Shows the detail screen of one baijia group and lets the user act on it. It reads a
 * BaiJiaListBean and a name from the starting intent, and uses that bean's owner, member and
 * pending flags to set up the title popup and buttons. GetNetData then fetches the full details
 * over HTTP and posts them to the handler, which runs initData on the main thread. initData fills
 * the text views and hands the voices, articles and members lists to three adapters. Those
 * adapters read the activity fields voiceListBean, listArticleBean and members at bind time, so
 * replacing a field and calling the matching set*Adapter method is what redraws a list.
 */
package cn.lorranor.MenKe.ui.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.CommonListAdapter;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Article;
import cn.lorranor.MenKe.beans.BaiJiaListBean;
import cn.lorranor.MenKe.beans.DeatailBaijia;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.Voice;
import cn.lorranor.MenKe.ui.ImageShow;
import cn.lorranor.MenKe.ui.circle.DetailArticleActivity;
import cn.lorranor.MenKe.ui.circle.DetailCirlceActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.utils.AtOtherUtils;
import cn.lorranor.MenKe.utils.Cache;
import cn.lorranor.MenKe.utils.CommontNetUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.titlemenu.ActionItem;
import cn.lorranor.MenKe.utils.titlemenu.TitlePopup;
import cn.lorranor.MenKe.utils.titlemenu.TitlePopup.OnItemOnClickListener;
import cn.lorranor.MenKe.widget.HorizontalListView;
import cn.lorranor.MenKe.widget.MyGridView;
import cn.lorranor.MenKe.widget.MyListView;
import cn.lorranor.MenKe.widget.RoundAngleImageView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 门we 详情
 *
 */
public class DoorActivity extends BaseActivity implements OnClickListener,
		CommonListAdapter.viewOnClickInterface {

	/**
	 * Created on the first setYanLunAdatpter call and reused afterwards; it draws whatever
	 * voiceListBean holds when the list binds.
	 */
	private YanLunAdapter commonListAdapter;
	private ColumnListAadapster Columnadapster;
	private HorizontalListViewAdapter Iconsadapter;
	private RoundAngleImageView iv_head;
	private ImageView iv_bg;
	private TextView tv_context, tv_address, tv_doornum, tv_specialnum,
			tv_comment;
	private Button doorColumn, doorComment, btn_sendcomment;
	private MyListView list_column, list_comment;
	private HorizontalListView horizontalListView;
	private ScrollView scoll_door;
	private TextView tv_tite_right;
	private List<Object> list_icons;
	private MyGridView tab_grid;
	/**
	 * Detailed bean from the getBaijia response; null until handler case 4 runs, which is why the
	 * menu code falls back to baiJiaListBean.
	 */
	private BaiJiaListBean listBean;
	private String TAG = "DoorActivity";
	private List<ListRow> rows = new ArrayList<ListRow>();
	private TitlePopup titlePopup;
	private List<Voice> voiceListBean = null;
	private List<Article> listArticleBean = null;
	private ImageView iv_tite_setting;
	/**
	 * Bean passed in under the extra key "baijiaid"; its isIsowner, isIsmember, ispending and
	 * isCan_exit flags decide which buttons and menu items appear.
	 */
	private BaiJiaListBean baiJiaListBean;
	private int num_pager = -1;
	private int baijiaid;
	private int page = 1;
	private int page_size = 30;
	private DeatailBaijia object;
	/**
	 * Comment count on the "评论" label; initData sets it from the server and onNewIntent raises it
	 * by one per added voice.
	 */
	private int num_voices;
	/**
	 * Rebuilt from scratch on each image click, so it holds only the images of the tapped voice.
	 */
	private ArrayList<String> urlList = null;
	private String name;
	/**
	 * Overwritten by every column row bind and every article click, so it holds the last article
	 * touched, not a fixed one.
	 */
	private Article article = null;
	private Voice voice;
	private List<Owner> ownerlist;
	/**
	 * The network callback posts what = 4, which matches none of these constants and has its own
	 * case in handler.
	 */
	private static final int GETDOORINFO = 0X01;
	private static final int GETCOLUMN = 0X02;
	private static final int GETCOMMENT = 0X03;
	/**
	 * Source list for the avatar strip; stays null until initData copies it from listBean, so
	 * HorizontalListViewAdapter shows zero items until then.
	 */
	private List<Owner> members;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_door);
		getIntent().getExtras();
		// Callers must supply a BaiJiaListBean under "baijiaid"; the next line reads its id at
		// once, so a missing extra throws here.
		baiJiaListBean = (BaiJiaListBean) getIntent().getSerializableExtra(
				"baijiaid");
		baijiaid = baiJiaListBean.getBaijiaid();
		name = getIntent().getStringExtra("baijianame");
		// Runs before initView because it assigns tv_tite_right, which initView then changes; both
		// need baiJiaListBean to be set already.
		initTitleBarBack1(name);
		initPopWindow();
		initView();
		// The request is asynchronous; its result reaches handler on this thread only after
		// onCreate returns, so the adapters below are always attached first.
		GetNetData();
		// With the lists still null every adapter reports a count of 0; later calls from initData
		// only notify these same adapters.
		setYanLunAdatpter();
		setColumnAdapter();
		setMembAdapter();
		scoll_door.smoothScrollTo(0, 0);
	}

	/**
	 * 带返回标题栏
	 */
	public void initTitleBarBack1(String title) {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		// Kept in a field because initView later sets its text and visibility.
		tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
		iv_tite_setting = (ImageView) findViewById(R.id.iv_tite_setting);
		tv_tite_right.setVisibility(View.GONE);
		/** 如果不是成员 不显示 */
		if(baiJiaListBean.isIsmember()){
			iv_tite_setting.setVisibility(View.VISIBLE);
		}else{
			iv_tite_setting.setVisibility(View.GONE);
		}
		
		iv_tite_setting
				.setBackgroundResource(R.drawable.nav_icon_more_message);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		
		tv_show.setText(title);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		iv_tite_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup is anchored to the door_title view; titlePopup was created in
				// initPopWindow, which onCreate runs before any click can happen.
				titlePopup.show(findViewById(R.id.door_title));
			}
		});

	}

	/**
	 * In both branches group chat is added at index 0 and the second action at index 1, which are
	 * the positions onitemClick switches on.
	 */
	private void initPopWindow() {
		// 实例化标题栏弹窗
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titlePopup.setItemOnClickListener(onitemClick);
		// 给标题栏弹窗添加子类
		if (baiJiaListBean.isIsowner()) {
			titlePopup.addAction(new ActionItem(this, "发起群聊",
					R.drawable.icon_menu_group));
			titlePopup.addAction(new ActionItem(this, "编辑百家",
					R.drawable.icon_menu_group));
		} else {
			titlePopup.addAction(new ActionItem(this, "发起群聊",
					R.drawable.icon_menu_group));
			titlePopup.addAction(new ActionItem(this, "退出百家",
					R.drawable.icon_menu_group));

		}
	}

	private OnItemOnClickListener onitemClick = new OnItemOnClickListener() {
		@Override
		public void onItemClick(ActionItem item, int position) {
			// The position is the index of the action in titlePopup, as set by the order of
			// addAction calls.
			switch (position) {
			case 0:// 发起群聊
				// chatType and isFragMessag are read by ChatActivity; this screen closes once the
				// chat is started.
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("isFragMessag", true);
				// The group id comes from listBean once the getBaijia response has been handled,
				// before that from the bean the screen was started with.
				intent.putExtra("groupId", (listBean != null ? listBean : baiJiaListBean).getChat_group_id());
				startActivity(intent);
				finish();
				break;
			case 1:// 编辑百家/退出
				// Tests the same start-bean flag initPopWindow used, so the action taken matches
				// the label shown at index 1.
				if (baiJiaListBean.isIsowner()) {
					Intent intent1 = new Intent(mContext,
							CreateHundredActivity.class);
					intent1.putExtra("bianji", true);// 编辑
					// CreateHundredActivity gets the server bean when it has loaded, with "bianji"
					// set to true for edit mode.
					intent1.putExtra("BaiJiaListBean", listBean != null ? listBean : baiJiaListBean);
					startActivity(intent1);
					finish();
				} else {
					// The screen closes right after the exit request is issued, whatever its
					// result.
					CommontNetUtils.exitBaijia(baijiaid);// 退出百家
					finish();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// The voice arrives under the extra key "voice".
		voice = (Voice) intent.getSerializableExtra("voice");
		// This appends the new voice to the list loaded by initData (or to a new one while that is
		// not loaded) and redraws it through the existing adapter.
		if (voiceListBean == null) {
			voiceListBean = new ArrayList<Voice>();
		}
		voiceListBean.add(voice);
		// Each new voice adds one to the count, e.g. a server count of 4 shows "评论5", then "评论6".
		tv_comment.setText("评论" + (++num_voices));
		setYanLunAdatpter();

		super.onNewIntent(intent);
	}

	/**
	 * 专栏文章适配器
	 */
	private void setColumnAdapter() {
		// Lazy: the first call creates and attaches the adapter; later calls only notify, because
		// the adapter re-reads listArticleBean on each bind.
		if (Columnadapster == null) {
			Columnadapster = new ColumnListAadapster();
			list_column.setAdapter(Columnadapster);
		} else {
			Columnadapster.notifyDataSetChanged();
		}
	}

	/**
	 * 人员头像适配器
	 */
	private void setMembAdapter() {
		// Same lazy pattern as setColumnAdapter, for the members avatar strip.
		if (Iconsadapter == null) {
			Iconsadapter = new HorizontalListViewAdapter(this);
			horizontalListView.setAdapter(Iconsadapter);
		} else {
			Iconsadapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Assumes listBean is non-null; only handler case 4 calls this. Counts are appended to
		// fixed labels, e.g. 12 members gives "人数12".
		tv_doornum.setText("人数" + listBean.getNum_members());
		tv_specialnum.setText("门下" + listBean.getNum_articles());
		num_voices = listBean.getNum_voices();
		tv_comment.setText("评论" + num_voices);
		// The empty-string concatenation turns the value into a String; a null introduction shows
		// as the text "null".
		tv_context.setText(listBean.getIntroduction() + "");
		// The owner object must be present; its avatar and pos_display fill the header.
		String imageUrl = listBean.getOwner().getAvatar();
		tv_address.setText(listBean.getOwner().getPos_display());
		List<String> list = new ArrayList<String>();
		// The tag grid is only touched when an industry is set; otherwise it keeps the visibility
		// given in the layout.
		if (!TextUtils.isEmpty(listBean.getIndustry())) {
			list.add(listBean.getIndustry());
			showTag(list);
		}
		ImageLoader.getInstance().displayImage(imageUrl, iv_head, options_circle);
		// The fields now point at the bean's own lists, so voices later added in onNewIntent go
		// into listBean's voice list.
		voiceListBean = listBean.getVoices();
		listArticleBean = listBean.getArticles();
		members = this.listBean.getMembers();
		// The adapters already exist from onCreate, so these calls only notify them to redraw with
		// the new lists.
		setYanLunAdatpter();
		setColumnAdapter();
		setMembAdapter();
	}

	private void initView() {

		iv_head = (RoundAngleImageView) findViewById(R.id.door_iv_head);
		iv_bg = (ImageView) findViewById(R.id.door_iv_bg);
		tv_context = (TextView) findViewById(R.id.tv_door_context);
		tv_address = (TextView) findViewById(R.id.tv_door_address);
		tv_doornum = (TextView) findViewById(R.id.tv_door_doornum);
		tv_specialnum = (TextView) findViewById(R.id.tv_door_specialnum);
		tv_comment = (TextView) findViewById(R.id.tv_door_comment);
		doorColumn = (Button) findViewById(R.id.door_btn_moreColumn);
		doorComment = (Button) findViewById(R.id.door_btn_morecomment);
		list_column = (MyListView) findViewById(R.id.door_list_column);
		list_comment = (MyListView) findViewById(R.id.door_list_comment);
		horizontalListView = (HorizontalListView) findViewById(R.id.door_grid_icons);
		btn_sendcomment = (Button) findViewById(R.id.door_btn_sendcomment);
		scoll_door = (ScrollView) findViewById(R.id.scoll_door);
		tab_grid = (MyGridView) findViewById(R.id.door_mgv_show_tag);

		btn_sendcomment.setOnClickListener(this);
		doorColumn.setOnClickListener(this);
		doorComment.setOnClickListener(this);

		// A pending applicant sees "审核中..."; onClick recognises this state by comparing against
		// that same label.
		if (baiJiaListBean.ispending) {
			btn_sendcomment.setVisibility(View.VISIBLE);
			btn_sendcomment.setText("审核中...");
		} else {
			// Every branch here leaves tv_tite_right GONE; only its text changes, to "退出" or "编辑".
			if (baiJiaListBean.isCan_exit()) {
				tv_tite_right.setVisibility(View.GONE);
				tv_tite_right.setText("退出");
			} else {
				tv_tite_right.setVisibility(View.GONE);
			}

			if (baiJiaListBean.isIsowner()) {
				tv_tite_right.setVisibility(View.GONE);
				tv_tite_right.setText("编辑");
			} else {
				tv_tite_right.setVisibility(View.GONE);
			}
			// Members and owners have no join button; all other users see "申请加入".
			if (baiJiaListBean.isIsmember() || baiJiaListBean.isIsowner()) {
				btn_sendcomment.setVisibility(View.GONE);
			} else {
				btn_sendcomment.setVisibility(View.VISIBLE);
				btn_sendcomment.setText("申请加入");
			}
		}
	}

	/**
	 * 标签显示
	 * 
	 * @param tags
	 */
	public void showTag(List<String> tags) {
		// A null or empty list hides the grid; otherwise TagAdapter shows at most the first three
		// tags.
		if (tags == null || tags.size() == 0) {
			tab_grid.setVisibility(View.GONE);
		} else {
			tab_grid.setVisibility(View.VISIBLE);
			TagAdapter adapter = new TagAdapter(tags);
			tab_grid.setAdapter(adapter);
		}
	}

	/**
	 * 网络访问
	 */
	private void GetNetData() {
		RequestParams params = new RequestParams();
		// The group id from the start bean is the only request parameter.
		params.put("baijiaid", baijiaid);
		MyHttpClient.getInstance().getAsyncHttpClient(
				this,
				"https://api.service.example/v1/baijia/getBaijia", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i(TAG, jsonString);
						// fastjson maps the response body onto DeatailBaijia; its data field
						// becomes the screen's bean.
						object = JSONObject.parseObject(jsonString,
								DeatailBaijia.class);
						listBean = object.getData();
						// Stored in Cache.HundredInfo so other screens can read the loaded
						// details.
						Cache.HundredInfo.setBaijiaInfo(listBean);
						// Posting through handler moves the view updates onto the thread that
						// created it, the main thread; what = 4 selects the case that runs
						// initData.
						Message msg = Message.obtain();
						msg.what = 4;
						msg.obj = listBean;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						// A failure is only logged; the screen keeps the start-bean state and the
						// empty lists.
						MKLoger.i(TAG, faileInfo);
					}
				});
	}

	/**
	 * Attaches a row-click listener on every bind; the article is looked up by position in
	 * listArticleBean when the click happens, not when the row is bound.
	 */
	public void setOnClick(final int position, View convertView,
			ViewHolder holder) {
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				article = listArticleBean.get(position);
				int article_id = article.getArticle_id();// 获取ID
				Intent intent = new Intent(DoorActivity.this,
						DetailArticleActivity.class);
				Bundle bundle = new Bundle();
				// DetailArticleActivity is opened by onIntent with this bundle, carrying the
				// article id and the isdoor flag.
				bundle.putInt("article_id_door", article_id);
				bundle.putBoolean("isdoor", true);
				onIntent(DoorActivity.this, DetailArticleActivity.class, bundle);
			}
		});
	}

	/**
	 * Listeners are set again on every bind because rows are recycled; they read the voice id and
	 * image url from view tags at click time, so they follow the row's current voice.
	 */
	public void setItemListener(View convertView,
			final YanLunViewHolder yanLunViewHolder, final Voice voice,
			int position) {
		yanLunViewHolder.iv_circle_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is a thumbnail url, set in YanLunAdapter.getView only in the
				// single-image case, which is the only case where this icon is visible.
				String url = (String) yanLunViewHolder.iv_circle_icon.getTag();
				urlList = new ArrayList<String>();
				urlList.add(url);
				Intent intent = new Intent(DoorActivity.this, ImageShow.class);
				intent.putExtra("imagePath", urlList);
				startActivity(intent);
			}
		});
		yanLunViewHolder.iv_comments_comment
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int voiceid = (Integer) yanLunViewHolder.iv_comments_comment
								.getTag();
						Intent intent = new Intent(DoorActivity.this,
								DetailCirlceActivity.class);
						intent.putExtra("isvoice", true);
						intent.putExtra("voiceID", voiceid);
						startActivity(intent);

					}
				});
		// Tapping anywhere on the row does the same as tapping the comment count: it opens the
		// voice detail.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int voiceid = (Integer) yanLunViewHolder.iv_comments_comment
						.getTag();
				Intent intent = new Intent(DoorActivity.this,
						DetailCirlceActivity.class);
				intent.putExtra("isvoice", true);
				intent.putExtra("voiceID", voiceid);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view, int position) {
		switch (view.getId()) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.door_btn_morecomment:// 更多评论
			Intent intent = new Intent(this, CommentsActivity.class);
			intent.putExtra("baijiaid", baijiaid);
			startActivity(intent);
			break;
		case R.id.door_btn_moreColumn:// 更多专栏
			Intent intent2 = new Intent(this, ColumnListActivity.class);
			intent2.putExtra("baijiaid_door", baijiaid);
			startActivity(intent2);
			break;
		case R.id.door_btn_sendcomment:// 申请加入
			// The pending state is detected only by the button label that initView set for pending
			// applicants.
			if (("审核中...").equals(btn_sendcomment.getText())) {
				showToast(mContext, "亲，请耐心等待,正在审核中...", Toast.LENGTH_SHORT);
			} else {
				// joinBaiJia receives the button as well as the group id.
				CommontNetUtils.joinBaiJia(btn_sendcomment, baijiaid);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 处理网络返回的百家数据
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces only the article list and does not notify an adapter, so the change shows
			// on the next redraw.
			case GETCOLUMN:
				listBean = (BaiJiaListBean) msg.obj;
				listArticleBean = listBean.getArticles();
				break;
			case GETCOMMENT:
				listBean = (BaiJiaListBean) msg.obj;

				setYanLunAdatpter();
				setColumnAdapter();
				break;
			// The case posted by GetNetData's success callback.
			case 4:
				listBean = (BaiJiaListBean) msg.obj;
				initData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 设置评论的适配器
	 */
	private void setYanLunAdatpter() {
		// Same lazy pattern: created once, then only notified; the adapter reads voiceListBean
		// directly.
		if (commonListAdapter == null) {
			commonListAdapter = new YanLunAdapter();
			list_comment.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the views of one column row so a recycled row skips the findViewById calls.
	 */
	private class ViewHolder {
		TextView iv_column_info;
		ImageView iv_column_head;
		TextView iv_column_date;
	}

	// 专栏的适配器
	private class ColumnListAadapster extends BaseAdapter {

		@Override
		public int getCount() {
			// A null or empty list counts as 0; otherwise the count is the list size.
			return listArticleBean == null || listArticleBean.size() == 0 ? 0
					: listArticleBean.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DoorActivity.this,
						R.layout.item_column, null);
				holder.iv_column_head = (ImageView) convertView
						.findViewById(R.id.column_iv_head);
				holder.iv_column_info = (TextView) convertView
						.findViewById(R.id.column_tv_info);
				holder.iv_column_date = (TextView) convertView
						.findViewById(R.id.column_tv_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Also overwrites the activity's article field, so after scrolling it holds the last
			// row drawn.
			article = listArticleBean.get(position);
			holder.iv_column_info.setText(article.getTitle());

				ImageLoader.getInstance().displayImage(
						article.getOwner().getAvatar(), holder.iv_column_head,
						options);
			holder.iv_column_date.setText(article.getPublish_time_display());
			// The owner object is kept as the date view's tag.
			holder.iv_column_date.setTag(article.getOwner());
			setOnClick(position, convertView, holder);
			return convertView;
		}

	}

	/**
	 * Holds the views of one voice row, including a grid for several images and a single icon for
	 * one.
	 */
	private class YanLunViewHolder {
		TextView tv_comments_name;
		TextView tv_comments_date;
		TextView tv_comments_post;
		TextView tv_comments_text;
		RoundAngleImageView iv_comments_head;
		TextView iv_comments_comment;
		MyGridView grid_circle;
		ImageView iv_circle_icon;
	}

	/**
	 * 评论的适配器
	 * 
	 */
	private class YanLunAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return voiceListBean == null || voiceListBean.size() == 0 ? 0
					: voiceListBean.size();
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
			YanLunViewHolder yanLunViewHolder;
			if (convertView == null) {
				yanLunViewHolder = new YanLunViewHolder();
				convertView = View.inflate(DoorActivity.this,
						R.layout.item_comments, null);
				yanLunViewHolder.tv_comments_name = (TextView) convertView
						.findViewById(R.id.tv_comments_name);
				yanLunViewHolder.tv_comments_date = (TextView) convertView
						.findViewById(R.id.tv_comments_date);
				yanLunViewHolder.tv_comments_post = (TextView) convertView
						.findViewById(R.id.tv_comments_post);
				yanLunViewHolder.tv_comments_text = (TextView) convertView
						.findViewById(R.id.tv_comments_text);
				yanLunViewHolder.iv_comments_head = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_comments_head);
				yanLunViewHolder.iv_comments_comment = (TextView) convertView
						.findViewById(R.id.iv_comments_comment);
				yanLunViewHolder.grid_circle = (MyGridView) convertView
						.findViewById(R.id.grid_circle);
				yanLunViewHolder.iv_circle_icon = (ImageView) convertView
						.findViewById(R.id.iv_circle_icon);
				convertView.setTag(yanLunViewHolder);
			} else {
				yanLunViewHolder = (YanLunViewHolder) convertView.getTag();
			}
			// The voice is looked up by position; a voice without an owner would fail on the next
			// line.
			Voice voice = voiceListBean.get(position);
			Owner owner = voice.getOwner();
			yanLunViewHolder.tv_comments_name.setText(owner.getName());
			yanLunViewHolder.tv_comments_date.setText(voice
					.getPublish_time_display());
			yanLunViewHolder.tv_comments_post.setText(owner.getPos_display());

			String text_content = voice.getText_content();
			yanLunViewHolder.tv_comments_text.setText(text_content);
			ImageLoader.getInstance().displayImage(voice.getOwner().getAvatar(),
					yanLunViewHolder.iv_comments_head, options_circle);

			yanLunViewHolder.iv_comments_comment.setVisibility(View.VISIBLE);
			// The voice id is stored as a tag so the click listeners in setItemListener can read
			// it back.
			yanLunViewHolder.iv_comments_comment.setTag(voice.getVoiceid());
			yanLunViewHolder.iv_comments_comment.setText(voice
					.getNum_comments() + "");

			// The atusers list must be non-null; when it has entries, AtOtherUtils receives the
			// text, the users and the view, otherwise plain text is set again.
			List<Owner> atusers = voice.getAtusers();
			if (atusers.size() > 0) {
				AtOtherUtils.setAtUserListener(text_content, atusers,
						yanLunViewHolder.tv_comments_text);
			} else {
				yanLunViewHolder.tv_comments_text.setText(text_content);
			}
			// A local that starts as null on every bind, so the first branch always builds a new
			// CricleGridAdapter for this voice.
			CricleGridAdapter cricleGridAdapter = null;
			List<Image> images = voice.getImages();
			// Image layout by count: for example 3 images fill the grid with three cells, 1 image
			// shows the single icon, and 0 hides both views.
			if (images.size() > 1) {
				yanLunViewHolder.grid_circle.setVisibility(View.VISIBLE);
				yanLunViewHolder.iv_circle_icon.setVisibility(View.GONE);
				yanLunViewHolder.grid_circle.setClickable(false);
				yanLunViewHolder.grid_circle.setEnabled(false);
				yanLunViewHolder.grid_circle.setPressed(false);
				if (cricleGridAdapter == null) {
					cricleGridAdapter = new CricleGridAdapter(images);
					yanLunViewHolder.grid_circle.setAdapter(cricleGridAdapter);
				} else {
					cricleGridAdapter.notifyDataSetChanged();
				}
			} else if (images.size() == 1) {
				yanLunViewHolder.grid_circle.setVisibility(View.GONE);
				yanLunViewHolder.iv_circle_icon.setVisibility(View.VISIBLE);
				String url = images.get(0).getThumbnail();
				// The thumbnail url goes into the tag so the icon's click listener can pass it to
				// ImageShow.
				yanLunViewHolder.iv_circle_icon.setTag(url);
				ImageLoader.getInstance().displayImage(url,
						yanLunViewHolder.iv_circle_icon, options);
			} else {
				yanLunViewHolder.grid_circle.setVisibility(View.GONE);
				yanLunViewHolder.iv_circle_icon.setVisibility(View.GONE);
			}
			setItemListener(convertView, yanLunViewHolder, voice, position);
			return convertView;
		}
	}

	private class CircleViewHolder {
		ImageView iv_item_girdview;
	}

	/**
	 * 动态 图片显示的Adatpter
	 */
	private class CricleGridAdapter extends BaseAdapter {
		/**
		 * The images of one voice; the grid shows their thumbnails.
		 */
		private List<Image> images;

		private CricleGridAdapter(List<Image> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images == null || images.size() == 0 ? 0 : images.size();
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
				convertView = View.inflate(DoorActivity.this,
						R.layout.item_cricle_grid_iv, null);
				/** 显示图片 */
				holder.iv_item_girdview = (ImageView) convertView
						.findViewById(R.id.iv_item_girdview);
				convertView.setTag(holder);
			} else {
				holder = (CircleViewHolder) convertView.getTag();
			}
			Image image = images.get(position);
			setImage(image, holder.iv_item_girdview);
			// The full-size url is kept as a tag while the thumbnail is displayed.
			holder.iv_item_girdview.setTag(image.getUrl());
			setonclick(holder, position, images);
			return convertView;
		}

		private void setImage(Image image, ImageView iv_item_girdview) {
			ImageLoader.getInstance().displayImage(image.getThumbnail(),
					iv_item_girdview, options);
		}

		private void setonclick(final CircleViewHolder holder,
				final int positon, final List<Image> images) {
			holder.iv_item_girdview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = (String) holder.iv_item_girdview.getTag();
					urlList = new ArrayList<String>();
					// The whole image list is sent with the tapped index; for example, tapping the
					// second of three images sends three urls and positon 1.
					for (Image image : images) {
						urlList.add(image.getUrl());
					}
					Intent intent = new Intent(DoorActivity.this,
							ImageShow.class);
					intent.putStringArrayListExtra("imagePath", urlList);
					intent.putExtra("positon", positon);
					startActivity(intent);
				}
			});
		}
	}

	private class TagViewHolder {
		TextView creata_state_tag;
	}

	/**
	 * 标签的 Adapter
	 */
	private class TagAdapter extends BaseAdapter {
		/**
		 * In this file, initData passes at most one tag, the industry.
		 */
		private List<String> tags;

		public TagAdapter(List<String> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {
			// Capped at three cells: 5 tags give 3, 2 tags give 2.
			return tags.size() < 3 ? tags.size() : 3;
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
				convertView = View.inflate(DoorActivity.this,
						R.layout.item_tag_grid, null);
				holder.creata_state_tag = (TextView) convertView
						.findViewById(R.id.tag_name);
				convertView.setTag(holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			holder.creata_state_tag.setText(tags.get(position));
			return convertView;
		}
	}

	/**
	 * ListViewHorizontal adapter
	 * 
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {

		/**
		 * -1 means no avatar is selected; setSelectIndex changes it without notifying, so the
		 * change appears on the next bind.
		 */
		private int selectIndex = -1;
		private Context context;
		private LayoutInflater mInflater;

		public HorizontalListViewAdapter(Context context) {
			this.context = context;
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// Null or empty members gives 0 items; otherwise the count is the number of members.
			return members != null && members.size() != 0 ? members.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			;
			// 每次都重新创建条目视图
			if (true) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_horizontallistview, null);
				viewHolder.iv_show = (RoundAngleImageView) convertView
						.findViewById(R.id.itemhorizontal_iv_show);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only the row whose position equals selectIndex is marked selected.
			if (position == selectIndex) {
				convertView.setSelected(true);
			} else {
				convertView.setSelected(false);
			}
			Owner owner = members.get(position);
			ImageLoader.getInstance().displayImage(owner.getAvatar(),
					viewHolder.iv_show, options_circle);
			// Every avatar opens the same members list; the tapped member is not passed.
			setMembersListener(convertView);
			return convertView;
		}

		private class ViewHolder {
			private RoundAngleImageView iv_show;
		}

		public void setSelectIndex(int i) {
			selectIndex = i;
		}
	}

	/**
	 * 百家成员详情
	 * 
	 * @param convertView
	 */
	public void setMembersListener(View convertView) {
		// MemebersActivity gets the group id and the group name, the latter under the key
		// "baijiaidname".
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("baijiaid", baijiaid);
				bundle.putString("baijiaidname", name);
				Intent intent = new Intent(DoorActivity.this,
						MemebersActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
