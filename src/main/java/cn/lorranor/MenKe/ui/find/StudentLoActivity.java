/*
 * Shows one of three paged lists, chosen by intent extras in onCreate: people the user follows,
 * the user's followers, or a list of 百家 under the 我的千导 title, fetched from one of two URLs
 * depending on isMyQianDao. Each fetch sends page and page_size, parses the JSON reply with
 * fastjson and posts the result to handler. The handler stores the paging fields, replaces the
 * shown list with the new page and refreshes GuanZhuAdapter for people or BaiJiaAdapter for 百家.
 * The pull listeners step page, and on refresh grow page_size, before fetching again; isRefreshing
 * and isLoading keep a second pull from starting while one is pending. A 百家 made in
 * CreateHundredActivity comes back through onActivityResult and is put at the head of the list.
 */
package cn.lorranor.MenKe.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.CommonListAdapter;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.BaiJia;
import cn.lorranor.MenKe.beans.BaiJiaListBean;
import cn.lorranor.MenKe.beans.Data;
import cn.lorranor.MenKe.beans.DataPeople;
import cn.lorranor.MenKe.beans.People;
import cn.lorranor.MenKe.beans.PeopleBean;
import cn.lorranor.MenKe.ui.SearchActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.CommontNetUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.RoundAngleImageView;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的千导
 */
public class StudentLoActivity extends BaseActivity implements CommonListAdapter.viewOnClickInterface, AdapterView.OnItemClickListener {

	private String TAG = StudentLoActivity.class.getSimpleName();
	private BaiJia baiJia = null;
	/**
	 * Payload of the last 百家 reply; onClick reads its 百家 list by position to find the id to join.
	 */
	private Data data = null;
	private XListView listview;
	private List<ListRow> rows = new ArrayList<ListRow>();
	private BaiJiaAdapter commonListAdapter = null;
	private Context context;
	private boolean isFans;	//是否来自 粉丝
	/**
	 * Set when a pull starts and cleared only by handler after a reply, so a pull made while
	 * another is pending does nothing; a failed request leaves the flag set.
	 */
	private boolean isRefreshing = false;
	private boolean isLoading = false;
	/**
	 * Page number sent with each request, starting at 1; onRefresh and onLoadMore step it before
	 * fetching.
	 */
	private int page  = 1;
	/**
	 * Page size sent with each request; each pull refresh adds to it, e.g. in initView's listener
	 * 30 becomes 80 after one refresh and 130 after two.
	 */
	private int page_size = 30;
	/**
	 * Page count from the last reply, -1 until a reply arrives; a value of 1 pins page to 1 on
	 * either pull.
	 */
	private int num_pager = -1;
	/**
	 * Rows for BaiJiaAdapter; null until a 百家 reply or a created 百家 fills it, and the adapter
	 * reports zero rows while it is null.
	 */
	private List<BaiJiaListBean> baiJiaListBeans = null;
	private ImageView iv_noinfo;
	private Button btn_student_create;
	private boolean isMyQianDao;
	private PeopleBean peopleBean = null;
	/**
	 * Serves both as the handler's what for people replies and as the request code for
	 * CreateHundredActivity; 百家 replies use what 2.
	 */
	protected static final int MYGUANZHU = 0;
	protected static final int REQUESTCODE = 1;
	/**
	 * Previous-page number from the last reply; while it is 0, which it is until a reply sets it,
	 * pull refresh shows 没有更多数据 and sends no request.
	 */
	private int previous_page = 0;
	private int num_pages = 0;
	/**
	 * People rows for GuanZhuAdapter, replaced by each people reply.
	 */
	private List<People> people = null;
	private boolean isFirset = false;
	/**
	 * Add icon in the title bar, assigned only in initTitleBarBack1; handler case 2 shows or hides
	 * it.
	 */
	private ImageView btn_search_more = null;
	/**
	 * 是否来自我的关注
	 */
	private boolean isMyGuanZhu = false;
	/**
	 * Created with no Looper argument while the activity is constructed, so it handles messages on
	 * the main thread, where the list and its views are updated.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MYGUANZHU:
				// A people reply: the new page replaces people, then the list scrolls to its top
				// because it holds just this one page.
				peopleBean = (PeopleBean) msg.obj;
				previous_page = peopleBean.getPrevious_page();
				num_pager = peopleBean.getNum_pages();
				people = peopleBean.getPeople();
				refreshGuanZhuUI();
				listview.setSelection(0);
				listview.stopRefresh();
				listview.stopLoadMore();
				// Clearing both flags here lets the next pull refresh or load-more start a
				// request.
				isRefreshing=false;
				isLoading=false;
				resetProgress();
				break;
			// A 百家 reply from initData, handled the same way but for baiJiaListBeans and
			// BaiJiaAdapter.
			case 2:
				data = (Data) msg.obj;
				previous_page = data.getPrevious_page();
				num_pager = data.getNum_pages();
				baiJiaListBeans  = data.getBaijias();
				refeshBaiJiaAdapter();
				listview.setSelection(0);
				listview.stopRefresh();
				listview.stopLoadMore();
				isRefreshing=false;
				isLoading=false;
				resetProgress();
				// With no rows the add icon shows; otherwise the first row's owner decides: if
				// isCurUser accepts that owner's userid the icon is hidden.
				if(baiJiaListBeans.size()==0){
					btn_search_more.setVisibility(View.VISIBLE);
				}else{
					if(isCurUser(baiJiaListBeans.get(0).getOwner().getUserid())){
						btn_search_more.setVisibility(View.GONE);
					}else{
						//不是本人 才显示新建百家
						btn_search_more.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_student_lo);
		context = this;
		isFans = getIntent().getBooleanExtra("isFans",false);
		isMyGuanZhu = getIntent().getBooleanExtra("isMyGuanZhu", false);
		isMyQianDao = getIntent().getBooleanExtra("isMyQianDao", false);
		
		// showpd prepares pd, which is shown in each branch once the views are found;
		// resetProgress is called on both reply paths.
		showpd("加载中...");
		// isMyGuanZhu is tested before isFans, so if both extras are true the following list is
		// shown.
		if(isMyGuanZhu){
			initTitleBarBack("我关注的人");
			initView();
			pd.show();
			getListFollow(page_size,page);
		}else if(isFans){
			initTitleBarBack("我的粉丝");
			initView();
			pd.show();
			getListFans(page_size,page);
		}else{
			initTitleBarBack1("我的千导");
			init();
			pd.show();
			initData(page_size,page);
			// The request is asynchronous, so this attaches BaiJiaAdapter with zero rows; the
			// reply in handler case 2 then calls notifyDataSetChanged.
			refeshBaiJiaAdapter();
		}
	}

	/**
	 * Loads one page of followers and posts it to handler as MYGUANZHU, the same message the
	 * following list uses.
	 */
	private void getListFans(int pageSizeArg, int pageArg) {
		RequestParams params = new RequestParams();
		// The values sent are the page_size and page fields.
		params.put("page_size", page_size);
		params.put("page", page);
		final String url = "https://api.service.example/v1/connection/listFollowers" ;
		MyHttpClient.getInstance().getAsyncHttpClient(mContext, url, params, new MyAsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String jsonString) {
				MKLoger.d(jsonString+"---------");
				DataPeople dataPeople = JSONObject.parseObject(jsonString, DataPeople.class);
				// If the response is not a success, no message is sent; the list stays as it is and
				// the reply ends like a failed request.
				if(dataPeople.isSuccess()){
					peopleBean = dataPeople.getData();
					Message msg = Message.obtain();
					msg.what = MYGUANZHU;
					msg.obj = peopleBean;
					handler.sendMessage(msg);
				}else{
					onFailure(jsonString);
				}
			}
			@Override
			public void onFailure(String faileInfo) {
				MKLoger.d(faileInfo+"---------");
				// The list keeps the rows it already had and a 加载失败 toast is shown.
				resetProgress();
				showToast(mContext, "加载失败", Toast.LENGTH_SHORT);
			}
		});
	}
	/**
	 * 初始化头部
	 * 
	 * @param title
	 */
	public void initTitleBarBack1(String title) {
		// Title bar for the 百家 mode: the search icon opens SearchActivity and the add icon opens
		// CreateHundredActivity.
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		ImageView btn_search = (ImageView) findViewById(R.id.iv_tite_serach);
		btn_search_more = (ImageView) findViewById(R.id.iv_tite_serach_more);
		btn_search.setImageDrawable(getResources().getDrawable(R.drawable.icon_search));
		btn_search.setVisibility(View.VISIBLE);
		btn_search_more.setImageDrawable(getResources().getDrawable(R.drawable.icon_add));
		tv_show.setText(title);
		lin_back.setVisibility(View.VISIBLE);
		btn_search_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CreateHundredActivity.class);
				// The created 百家 is returned under request code MYGUANZHU and handled in
				// onActivityResult.
				startActivityForResult(intent, MYGUANZHU);
			}
		});
		lin_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentLoActivity.this,SearchActivity.class);
				intent.putExtra("isBaiJia", true);
				startActivity(intent );
			}
		});
	}
	
	/**
	 * Finds the list view and installs the pull listeners for the two people modes.
	 */
	private void initView() {
		listview = (XListView) findViewById(R.id.list_student_hunderd);
		// Both pull actions start disabled; the listener below acts only once they are enabled.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		iv_noinfo = (ImageView) findViewById(R.id.student_hunderd_iv_noinfo);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {//下拉刷新 上一页 
				if(!isRefreshing){
					isRefreshing = true;
					// 0 means the last reply had no earlier page, so the pull ends with a toast
					// and no request.
					if(previous_page == 0){
						Toast.makeText(StudentLoActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						listview.stopRefresh();
						isRefreshing = false;
						return;
					}
					listview.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
					// With several pages page steps back one, e.g. page 3 becomes 2; with
					// num_pager 1 it stays 1.
					if(num_pager == 1){
						page = 1;
					}else{
						--page;
					}
					page_size+=50;
						
					// Only the following mode refetches its own list here; any other mode, the
					// followers list included, goes to initData.
					if(isMyGuanZhu){
						getListFollow(page_size, page);
					}else{
						initData(page_size,page);
					}
					
				}
				
			}
			@Override
			public void onLoadMore() {//上拉加载 触发下一页
				if(!isLoading){
					isLoading = true;
					// Trace with num_pager 3 and page 1: page becomes 2, which differs from 3, so
					// page 2 is requested; on the next pull page becomes 3, equals num_pager, and
					// load-more is disabled with no request.
					if(num_pager ==1){
						page = 1;
					}else{
						++page;
					}
					if(num_pager == page){
						Toast.makeText(StudentLoActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						listview.setPullLoadEnable(false);
						listview.stopLoadMore();
						isLoading = false;
					}else{
						if(isMyGuanZhu){
							getListFollow(page_size,page);
						}else{
							initData(page_size,page);
						}
					}
				}
			}
		});
		
		
	}
	/**
	 * 获取我关注的人
	 * @param page_size
	 * @param page
	 */
	private void getListFollow(int page_size, int page) {
		// Loads one page of followed people using the given arguments, which shadow the fields of
		// the same names.
		RequestParams params = new RequestParams();
		params.put("page_size", page_size);
		params.put("page", page);
		final String url = "https://api.service.example/v1/connection/listFollowing" ;
		MyHttpClient.getInstance().getAsyncHttpClient(this, url, params, new MyAsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String jsonString) {
				DataPeople dataPeople = JSONObject.parseObject(jsonString, DataPeople.class);
				// As for followers, a reply whose isSuccess is false goes to onFailure with the
				// raw JSON, and no message is sent.
				if(dataPeople.isSuccess()){
					peopleBean = dataPeople.getData();
					Message msg = Message.obtain();
					msg.what = MYGUANZHU;
					msg.obj = peopleBean;
					handler.sendMessage(msg);
				}else{
					onFailure(jsonString);
				}
			}
			@Override
			public void onFailure(String faileInfo) {
				MKLoger.i("ddd", faileInfo);
				resetProgress();
				showToast(mContext, "加载失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Loads one page of 百家 and posts its Data to handler with what 2.
	 */
	private void initData(int  page_size,int page) {
		RequestParams params = new RequestParams();
		params.put("page_size", page_size);
		params.put("page", page);
		String url = "";
		// isMyQianDao picks the notable-users URL; otherwise the 百家 list URL is used, and both
		// replies are parsed as BaiJia.
		if(isMyQianDao){
			url = "https://api.service.example/v1/user/notable";
		}else{
			url = "https://api.service.example/v1/baijia/listBaijia";
		}
		MyHttpClient.getInstance().getAsyncHttpClient(this, url, params, new MyAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String jsonString) {
				MKLoger.i(TAG, jsonString);
				baiJia = JSONObject.parseObject(jsonString, BaiJia.class);
				// An unsuccessful reply carries no data and ends like a failed request.
				if (baiJia.getData() == null) {
					onFailure(jsonString);
					return;
				}
				data = baiJia.getData();
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj= data;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(String faileInfo) {
				MKLoger.i(TAG, faileInfo);
				resetProgress();
				showToast(mContext, "加载失败", Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * Pull setup for the 百家 mode; unlike initView it turns off overscroll, grows page_size by 10
	 * on refresh and sends both pulls to getListFollow.
	 */
	private void init() {
		listview = (XListView) findViewById(R.id.list_student_hunderd);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {//下拉刷新 上一页 
				if(!isRefreshing){
					isRefreshing = true;
					if(previous_page == 0){
						Toast.makeText(StudentLoActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						listview.stopRefresh();
						isRefreshing = false;
						return;
					}
					listview.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
					if(num_pager == 1){
						page = 1;
					}else{
						--page;
					}
					// isFirset is only ever set to false in this code.
					isFirset = false;
					page_size+=10;
					getListFollow(page_size,page);
				}
				
			}
			@Override
			public void onLoadMore() {//上拉加载 触发下一页
				if(!isLoading){
					isLoading = true;
					if(num_pager ==1){
						page = 1;
					}else{
						++page;
					}
					if(num_pager == page){
						Toast.makeText(StudentLoActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						listview.setPullLoadEnable(false);
						listview.stopLoadMore();
						isLoading = false;
					}else{
						isFirset = false;
						getListFollow(page_size,page);
					}
				}
			}
		});
	}
	/**
	 * 
	 * 注册某门下
	 */
	public void JoinBaijia(int baijiaid){
		// Posts a JSON body holding baijiaid; the reply is only logged, and a failure shows
		// nothing.
		JSONObject json = new JSONObject();
		json.put("baijiaid", baijiaid);
		MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.service.example/v1/baijia/join", json, new MyAsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String jsonString) {
				MKLoger.i(TAG, jsonString);
			}

			@Override
			public void onFailure(String faileInfo) {

			}
		});
	}
	/**
	 * The adapter is created and attached only the first time; later calls just notify it, since
	 * it reads baiJiaListBeans directly.
	 */
	private void refeshBaiJiaAdapter() {
		if(commonListAdapter==null){
			commonListAdapter = new BaiJiaAdapter();
			listview.setAdapter(commonListAdapter);
		}else{
			commonListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Binds the row and join-button clicks for one 百家 row; getView calls it on every bind, so each
	 * call replaces the listeners left by an earlier bind of a recycled row.
	 */
	public void setItemListener(final BaiJiaViewHolder holder,final View convertView,final TextView iv_stduenthunderd_username){
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is read from the tag at click time, so a recycled row opens the bean
				// bound most recently rather than the one bound when the listener was made.
				BaiJiaListBean baiJiaListBean = (BaiJiaListBean) holder.iv_stduenthunderd_username.getTag();
				Intent intent = new Intent(StudentLoActivity.this,DoorActivity.class);
				intent.putExtra("baijiaid", baiJiaListBean);
				intent.putExtra("baijianame", baiJiaListBean.getName());
				startActivity(intent );
			}
		});
		holder.btn_stduenthunderd_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's background changes before the check, so it changes on either
				// branch.
				holder.btn_stduenthunderd_state.setBackgroundResource(R.drawable.image_border);
				// The text is the one getView set from isIsmember, so 已加入 means already a member
				// and no request is sent.
				if("已加入".equals(holder.btn_stduenthunderd_state.getText())){
					Toast.makeText(mContext, "亲，您已加入该门下", Toast.LENGTH_SHORT).show();
				}else{
					BaiJiaListBean baiJiaListBean = (BaiJiaListBean) iv_stduenthunderd_username.getTag();
					CommontNetUtils.joinBaiJia(holder.btn_stduenthunderd_state,baiJiaListBean.getBaijiaid());					
				}
			}
		});
	}
	
	/**
	 * Rows come straight from baiJiaListBeans by position; getItem and getItemId are not used to
	 * find the bean, the username view's tag is.
	 */
	private class BaiJiaAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Null and empty lists both report zero rows.
			return baiJiaListBeans!=null&&baiJiaListBeans.size()!=0?baiJiaListBeans.size():0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			BaiJiaViewHolder holder = null;
			// A new row is inflated and its views cached in a holder stored as the row's tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				holder = new BaiJiaViewHolder();
				convertView = View.inflate(StudentLoActivity.this, R.layout.item_find_studenthunderd, null);
				holder.iv_stduenthunderd_username = (TextView) convertView.findViewById(R.id.iv_stduenthunderd_username);
				holder.tv_stduenthunderd_joinnum = (TextView) convertView.findViewById(R.id.tv_stduenthunderd_joinnum);
				holder.tv_stduenthunderd_info = (TextView) convertView.findViewById(R.id.tv_stduenthunderd_info);
				holder.stu_relayout_1 = (RelativeLayout) convertView.findViewById(R.id.stu_relayout_1);
				holder.ll_zhiwei = (LinearLayout) convertView.findViewById(R.id.ll_zhiwei);
				holder.tv_stduenthunderd_domain = (TextView) convertView.findViewById(R.id.tv_stduenthunderd_domain);
				holder.iv_stduenthunderd_head  = (RoundAngleImageView) convertView.findViewById(R.id.iv_stduenthunderd_head);
				holder.btn_stduenthunderd_state = (Button) convertView.findViewById(R.id.btn_stduenthunderd_state);
				convertView.setTag(holder);
			} else {
				holder = (BaiJiaViewHolder) convertView.getTag();
			}
			// This row layout is shared with GuanZhuAdapter, so both adapters set these two
			// sections' visibility on every bind.
			holder.stu_relayout_1.setVisibility(View.VISIBLE);
			holder.ll_zhiwei.setVisibility(View.GONE);
			BaiJiaListBean baiJiaListBean = baiJiaListBeans.get(position);
			holder.iv_stduenthunderd_username.setText(baiJiaListBean.getName());
			// This tag is what the click listeners in setItemListener read back.
			holder.iv_stduenthunderd_username.setTag(baiJiaListBean);
			holder.tv_stduenthunderd_joinnum.setText("("+baiJiaListBean.getNum_members()+"人)");
			holder.tv_stduenthunderd_info.setText(baiJiaListBean.getSlogan());
			ImageLoader.getInstance().displayImage(baiJiaListBean.getOwner().getAvatar(), holder.iv_stduenthunderd_head, options);
			final boolean ismember = baiJiaListBean.isIsmember();
			holder.tv_stduenthunderd_domain.setText(baiJiaListBean.getIndustry());
			// The join button is hidden for the 百家 owner.
			if(baiJiaListBean.isIsowner()){
				holder.btn_stduenthunderd_state.setVisibility(View.GONE);
			}else{
				holder.btn_stduenthunderd_state.setVisibility(View.VISIBLE);
			}
			if(ismember){
				holder.btn_stduenthunderd_state.setText("已加入");
			}else{
				holder.btn_stduenthunderd_state.setText("加入");
			}
			setItemListener(holder,convertView,holder.iv_stduenthunderd_username);
			return convertView;
		}
	}
	
	private class BaiJiaViewHolder {
		public TextView  iv_stduenthunderd_username;
		public TextView tv_stduenthunderd_joinnum;
		public TextView	tv_stduenthunderd_info;
		public LinearLayout ll_zhiwei;
		public TextView tv_stduenthunderd_domain;
		public RoundAngleImageView iv_stduenthunderd_head;
		public RelativeLayout stu_relayout_1;
		Button btn_stduenthunderd_state;
	}

	/**
	 * GuanZhuAdapter is made and attached once; later calls notify it, since it reads people
	 * directly.
	 */
	private void refreshGuanZhuUI() {
		if(adapter==null){
			adapter = new GuanZhuAdapter();
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requires that a 百家 reply has set data and that position is within its list; after the join
	 * request init() only finds the list view again and reinstalls the pull listeners, it does not
	 * refetch.
	 */
	@Override
	public void onClick(View view, int position) {
		switch (view.getId()) {
		case R.id.btn_stduenthunderd_state:
			int baijiaid = data.getBaijias().get(position).getBaijiaid();
			JoinBaijia(baijiaid);
			init();
			break;
		default:
			break;
		}
	}

	/**
	 * No action; rows handle clicks with listeners set in setItemListener and setListener.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
	}

	private GuanZhuAdapter adapter = null;
	/**
	 * Adapter over people; it shows each person in the same row layout the 百家 list uses, with the
	 * join button hidden.
	 */
	private class GuanZhuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return people!=null&&people.size()!=0?people.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GuanZhuViewHolder holder = null;
			if(convertView == null){
				holder = new GuanZhuViewHolder();
				convertView = View.inflate(StudentLoActivity.this, R.layout.item_find_studenthunderd, null);
				holder.btn_stduenthunderd_state = (Button)convertView.findViewById(R.id.btn_stduenthunderd_state);
				holder.iv_stduenthunderd_head = (RoundAngleImageView)convertView.findViewById(R.id.iv_stduenthunderd_head);
				holder.iv_stduenthunderd_username = (TextView) convertView.findViewById(R.id.iv_stduenthunderd_username);
				holder.stu_relayout_1 = (RelativeLayout)convertView.findViewById(R.id.stu_relayout_1);
				holder.ll_zhiwei = (LinearLayout)convertView.findViewById(R.id.ll_zhiwei);
				holder.tv_searchfamily_address = (TextView)convertView.findViewById(R.id.tv_searchfamily_address);
				holder.tv_searchfamily_tab = (TextView)convertView.findViewById(R.id.tv_searchfamily_tab);
				holder.tv_stduenthunderd_domain = (TextView) convertView.findViewById(R.id.tv_stduenthunderd_domain);
				holder.tv_stduenthunderd_joinnum = (TextView) convertView.findViewById(R.id.tv_stduenthunderd_joinnum);
				holder.tv_stduenthunderd_info = (TextView) convertView.findViewById(R.id.tv_stduenthunderd_info);
				convertView.setTag(holder);
			}else{
				holder = (GuanZhuViewHolder)convertView.getTag();
			}
			// The reverse of BaiJiaAdapter: the 百家 section is hidden and the 职位 section shown.
			holder.stu_relayout_1.setVisibility(View.GONE);
			holder.ll_zhiwei.setVisibility(View.VISIBLE);
			People people2 = people.get(position);
			holder.btn_stduenthunderd_state.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(people2.getAvatar(), holder.iv_stduenthunderd_head, options);
			holder.iv_stduenthunderd_username.setText(people2.getName());
			holder.tv_stduenthunderd_domain.setText(people2.getCertified_label());
			holder.tv_searchfamily_address.setText(people2.getCity_display());
			holder.tv_searchfamily_tab.setText(people2.getDisplay());
			holder.tv_stduenthunderd_joinnum.setText("("+people2.getNum_followers()+"人)");
			holder.tv_stduenthunderd_info.setText(people2.getDisplay());
			// The userid is stored as an Integer tag, which setListener unboxes.
			holder.iv_stduenthunderd_username.setTag(people2.getUserid());
			setListener(convertView,holder);
			return convertView;
		}
	}
	/**
	 * Opens PeopleDetailActivity for the row's userid with isGuanZhu true; the id is read from the
	 * tag at click time, so recycled rows open the current person.
	 */
	public void  setListener(View convertView,final GuanZhuViewHolder holder){
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int userid = (Integer) holder.iv_stduenthunderd_username.getTag();
				Intent intent = new Intent(StudentLoActivity.this,PeopleDetailActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("isGuanZhu", true);
				startActivity(intent );
			}
		});
	}
	/**
	 * Holds the cached views of a people row, including the address and tab text views that
	 * BaiJiaViewHolder lacks.
	 */
	private class GuanZhuViewHolder {
		public RelativeLayout stu_relayout_1;
		public LinearLayout ll_zhiwei;
		public RoundAngleImageView iv_stduenthunderd_head;
		public Button btn_stduenthunderd_state;
		public TextView iv_stduenthunderd_username;
		public TextView tv_searchfamily_tab;
		public TextView tv_searchfamily_address;
		public TextView tv_stduenthunderd_domain;
		public TextView tv_stduenthunderd_joinnum;
		public TextView tv_stduenthunderd_info;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Receives the 百家 created from the add icon under request code MYGUANZHU and shows it first in
	 * the list.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		super.onActivityResult(arg0, arg1, data);
		switch (arg0) {
		case MYGUANZHU:
			// Only a non-null returned Intent is read, whatever the result code.
			if(data!=null){
				/**
				 * 接收 CreateHundredActivity 返回的百家
				 */
				BaiJiaListBean baiJiaListBean = (BaiJiaListBean) data.getSerializableExtra("BaiJiaListBean");
				// Inserts the new 百家 at the top, into a new list while no list response has arrived.
				if(baiJiaListBeans==null){
					baiJiaListBeans = new ArrayList<BaiJiaListBean>();
				}
				baiJiaListBeans.add(0, baiJiaListBean);
				// Creates the adapter if no reply has attached one yet, otherwise notifies it.
				refeshBaiJiaAdapter();
			}
			break;
		default:
			break;
		}
	}
}
