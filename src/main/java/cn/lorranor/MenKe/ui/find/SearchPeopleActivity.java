/*
 * Shows a list of people in one of two modes, chosen by the isMyGuanZhu intent extra: a contacts
 * mode that loads the people the user follows, and a search mode that posts to the people endpoint
 * and shows each person with a follow button. Both loaders parse the reply into DataPeople, put
 * the people in peoplelist and call setAdatpter, which builds RenMaiAdapter once and afterwards
 * only notifies it. The adapter reads peoplelist directly. Tapping a row opens
 * PeopleDetailActivity with that person's user id. The follow button posts to the follow endpoint
 * and writes the returned state back into peoplelist, so recycled rows redraw with it.
 */
package cn.lorranor.MenKe.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.CommonListAdapter;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.DataPeople;
import cn.lorranor.MenKe.beans.FollowPeopleBean;
import cn.lorranor.MenKe.beans.People;
import cn.lorranor.MenKe.beans.PeopleBean;
import cn.lorranor.MenKe.ui.SearchActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.message.ListGrupActivity;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 搜索人脉,通讯录
 * 
 */

public class SearchPeopleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CommonListAdapter.viewOnClickInterface, View.OnClickListener {
	String TAG = "SearchPeopleActivity";

	/**
	 * Holds the last reply parsed by initData; getListFollow parses into its own local variable
	 * instead.
	 */
	private DataPeople dataPeople = null;
	private PeopleBean bean = null;
	private XListView listview;
	private List<ListRow> rows = new ArrayList<ListRow>();
	/**
	 * Created lazily by setAdatpter and null until its first call; after that the same instance is
	 * only notified.
	 */
	private RenMaiAdapter commonListAdapter = null;

	/**
	 * Set by the pull listeners so that a second pull does not start another request while the
	 * flag is still true.
	 */
	private boolean isRefreshing = false;
	private boolean isLoading = false;
	private int page = 1;
	private int page_size = 50;
	private int num_pager = -1;

	/**
	 * Backing data for RenMaiAdapter and for both click paths. It stays null until the first
	 * successful reply, and the adapter treats null as an empty list. Each successful initData
	 * call replaces it rather than appending to it.
	 */
	private List<People> peoplelist = null;
	private ImageView iv_noinfo, find_search_iv_title;;
	private boolean attention_state = false;
	private Context context = this;
	/**
	 * True in contacts mode; getView reads it again to hide the follow button.
	 */
	private boolean isMyGuanZhu;
	// 装list集合
	private ArrayList<People> allPeopleList = null;

	/**
	 * Entry point to the group chat list, shown only in contacts mode.
	 */
	private LinearLayout find_search_qunliao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_search_people);
		// Created before either loader runs, because getListFollow appends to it and onLoadMore
		// reads its last element.
		allPeopleList = new ArrayList<People>();
		// 判断isMyGuanZhu页面进入
		isMyGuanZhu = getIntent().getBooleanExtra("isMyGuanZhu", false);
		if (isMyGuanZhu) {
			initTitleBarBack2("通讯录");
			// init has to run before the next lines, since it is what assigns find_search_qunliao
			// and listview.
			init();

			find_search_qunliao.setVisibility(View.VISIBLE);
			find_search_qunliao.setOnClickListener(this);

			// Both pull gestures stay off in contacts mode, so the list is loaded once, by
			// getListFollow.
			listview.setPullRefreshEnable(false);
			listview.setPullLoadEnable(false);
			getListFollow();

		} else {
			// initTitleBarBack1 also assigns iv_noinfo, which initData's success handler needs to
			// show the empty state.
			initTitleBarBack1("搜索人脉");
			init();
			find_search_qunliao.setVisibility(View.GONE);
			// -1 asks for the first batch, with no user_id cursor.
			initData(-1);
		}
		// Whichever comes first, this call or a reply's setAdatpter, creates the adapter, and the
		// other only notifies it. With peoplelist still null the adapter reports zero rows.
		setAdatpter();

	}

	// 通讯录页面的标题栏
	public void initTitleBarBack2(String title) {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		tv_show.setText(title);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// right
		ImageView iv_tite_setting = (ImageView) findViewById(R.id.iv_tite_gaunzhu);
		iv_tite_setting.setVisibility(View.VISIBLE);
		iv_tite_setting.setBackgroundResource(R.drawable.icon_add);
		// The plus icon reopens this activity without the isMyGuanZhu extra, which means search
		// mode, and closes the contacts screen.
		iv_tite_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SearchPeopleActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	// 访问关注人脉数据,获取通讯录数据
	private void getListFollow() {
		RequestParams params = new RequestParams();
		params.put("page_size", page_size);
		params.put("page", page);

		// The reply is parsed into a local DataPeople, and only a reply whose isSuccess is true
		// changes the list.
		MyHttpClient.getInstance().getAsyncHttpClient(mContext,
				"https://api.app.example/v1/connection/listFollowing", null,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						DataPeople dataPeople = JSONObject.parseObject(
								jsonString, DataPeople.class);
						if (dataPeople.isSuccess()) {
							bean = dataPeople.getData();
							MKLoger.i(TAG, "" + bean);
							peoplelist = bean.getPeople();
							MKLoger.i(TAG, "" + peoplelist);
							// allPeopleList collects every page received here, and onLoadMore uses
							// its last entry as the paging cursor.
							allPeopleList.addAll(peoplelist);
							resetProgress();
							setAdatpter();
						}
						
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i("ddd", faileInfo);
						
					}
				});

	}

	// 搜索人脉页面的标题栏
	public void initTitleBarBack1(String title) {
		TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		ImageView btn_search = (ImageView) findViewById(R.id.iv_tite_serach);
		btn_search.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_search));
		btn_search.setVisibility(View.VISIBLE);
		tv_show.setText(title);
		lin_back.setVisibility(View.VISIBLE);
		iv_noinfo = (ImageView) findViewById(R.id.searchpeople_iv_noinfo);
		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// The search icon opens SearchActivity with isRenMai set to true.
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchPeopleActivity.this,
						SearchActivity.class);
				intent.putExtra("isRenMai", true);
				startActivity(intent);

			}
		});

	}

	private void init() {
		listview = (XListView) findViewById(R.id.list_searchpeople);
		find_search_iv_title = (ImageView) findViewById(R.id.find_search_iv_title);
		find_search_qunliao = (LinearLayout) findViewById(R.id.find_search_qunliao);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setOnItemClickListener(this);
		// Both gestures start disabled here.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Without a network connection the gesture is switched off instead of starting a
				// request.
				if(!isNetwork()){
					listview.setPullRefreshEnable(false);
				}else{
					if (!isRefreshing) {
						isRefreshing = true;
						listview.setRefreshTime(CommonUtils
								.getTime(System.currentTimeMillis()));
						// A refresh reloads the first batch, which replaces peoplelist.
						initData(-1);
						listview.stopRefresh();
					}
				}
				
				
			}

			@Override
			public void onLoadMore() {
				if (!isNetwork()) {
					listview.setPullLoadEnable(false);
				}else{
					if (!isLoading) {
						isLoading = true;
						// The last person received so far is the cursor, and their user id becomes
						// the user_id of the next initData request.
						People people = allPeopleList.get(allPeopleList
								.size() - 1);
						int lastuserid = people.getUserid();
						initData(lastuserid);
						
					}
				}
				
			}
		});
	}

	/**
	 * Posts a JSON body to the people endpoint. A userID of -1 means the first batch and leaves
	 * out user_id; any other value is sent as user_id. For example, initData(-1) sends {} and
	 * initData(42) sends {"user_id":42}. On success it replaces peoplelist, refreshes the adapter
	 * and switches between the list and the empty image; a failure is only logged.
	 */
	private void initData(int userID) {

		JSONObject params = new JSONObject();
		if (userID != -1) {
			params.put("user_id", userID);
		}

		MyHttpClient.getInstance().postAsyncHttpClient(SearchPeopleActivity.this,
				"https://api.app.example/v1/connection/people", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i(TAG, jsonString);

						dataPeople = JSONObject.parseObject(jsonString,
								DataPeople.class);
						// An unsuccessful reply carries no data; the list stays as it is.
						if (!dataPeople.isSuccess()) {
							return;
						}

						bean = dataPeople.getData();
						
						MKLoger.i(TAG, "" + bean);
						peoplelist = bean.getPeople();
						MKLoger.i(TAG, "" + peoplelist);

						resetProgress();
						setAdatpter();
						// The empty image replaces the list when the reply held no people, because
						// getCount returns 0 for a null list as well as an empty one.
						if (commonListAdapter.getCount() == 0) {
							listview.setVisibility(View.GONE);
							iv_noinfo.setVisibility(View.VISIBLE);
						} else {
							listview.setVisibility(View.VISIBLE);
							iv_noinfo.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i(TAG, faileInfo);

					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, PeopleDetailActivity.class);

		// The tapped position is shifted down by one before it indexes peoplelist, so position 1
		// maps to entry 0.
		int userid = peoplelist.get(arg2 - 1).getUserid();
		intent.putExtra("search_userid", userid);
		startActivity(intent);

	}

	/**
	 * The adapter is created and attached on the first call and only notified after that, so
	 * setAdatpter is the only place that calls setAdapter on the list.
	 */
	private void setAdatpter() {
		if (commonListAdapter == null) {
			commonListAdapter = new RenMaiAdapter();
			listview.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows come straight from peoplelist. getItem returns null and getItemId returns 0, so callers
	 * find a row's person by indexing peoplelist with the position.
	 */
	private class RenMaiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (peoplelist == null || peoplelist.size() == 0) ? 0
					: peoplelist.size();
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
			RenMaiViewHolder holder = null;
			// On first use, the row's child views are looked up and cached in a RenMaiViewHolder;
			// a recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				holder = new RenMaiViewHolder();
				convertView = View.inflate(SearchPeopleActivity.this,
						R.layout.item_find_serachpeople, null);
				holder.tv_searchfamily_name = (TextView) convertView
						.findViewById(R.id.tv_searchfamily_name);
				holder.tv_searchfamily_company = (TextView) convertView
						.findViewById(R.id.tv_searchfamily_address);
				holder.tv_searchfamily_position = (TextView) convertView
						.findViewById(R.id.tv_searchfamily_tab);
				holder.btn_serachfamily_action = (Button) convertView
						.findViewById(R.id.btn_serachfamily_action);
				holder.iv_serachfamily_head = (ImageView) convertView
						.findViewById(R.id.iv_serachfamily_head);
				holder.iv_searchfamily_sex = (ImageView) convertView
						.findViewById(R.id.iv_searchfamily_sex);
				convertView.setTag(holder);
			} else {
				holder = (RenMaiViewHolder) convertView.getTag();
			}
			People people = peoplelist.get(position);
			holder.tv_searchfamily_name.setText(people.getName());
			// The user id goes on the name view's tag. setListener reads it back, and
			// guanZhuPeople compares it to tell whether the row still shows the same person.
			holder.tv_searchfamily_name.setTag(people.getUserid());

			String pos_display = people.getPos_display();
			// TextUtils.isEmpty is true for null as well as for an empty string, so both cases
			// show the 未设置 placeholder.
			if (TextUtils.isEmpty(pos_display)) {
				holder.tv_searchfamily_position.setText("未设置");
			} else {
				holder.tv_searchfamily_position.setText(pos_display);
			}

			String org_display = people.getOrg_display();
			if (TextUtils.isEmpty(org_display)) {
				holder.tv_searchfamily_company.setText("未设置");
			} else {
				holder.tv_searchfamily_company.setText(org_display);
			}
			// Follow buttons are hidden in contacts mode.
			if (isMyGuanZhu) {
				holder.btn_serachfamily_action.setVisibility(View.GONE);
			} else {
				holder.btn_serachfamily_action.setVisibility(View.VISIBLE);
			}

				// The label follows the followed flag in peoplelist, which guanZhuPeople updates,
				// so a recycled row still shows the right label. Both states use the same border
				// background.
				if (people.isFollowed()) {

					holder.btn_serachfamily_action.setText("取消关注");
					holder.btn_serachfamily_action
							.setBackgroundResource(R.drawable.image_border);
				} else {

					holder.btn_serachfamily_action.setText("关注");

					holder.btn_serachfamily_action
							.setBackgroundResource(R.drawable.image_border);

				}

			// Only the gender values M and F change the sex icon.
			if ("M".equals(people.getGender())) {
				holder.iv_searchfamily_sex.setImageDrawable(getResources()
						.getDrawable(R.drawable.sex_boy_bg));
			} else if ("F".equals(people.getGender())) {
				holder.iv_searchfamily_sex.setImageDrawable(getResources()
						.getDrawable(R.drawable.sex_girl_bg));
			}
			// 加载图片

			ImageLoader.getInstance().displayImage(people.getAvatar(),
					holder.iv_serachfamily_head, options);

			// Listeners are bound again on every getView call, because a recycled row may now show
			// a different person.
			setListener(convertView, holder);
			return convertView;
		}

	};

	/**
	 * Binds the follow button and the whole row to the user id found on the holder's name tag, so
	 * getView must set that tag before calling this method. The id is copied into a final local at
	 * bind time, and a later click uses the person the row showed then.
	 */
	public void setListener(View convertView, final RenMaiViewHolder holder) {

		final int userID = (Integer) holder.tv_searchfamily_name.getTag();

		holder.btn_serachfamily_action
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						guanZhuPeople(holder, userID);
					}
				});

		// A row click opens PeopleDetailActivity with userID and with isRenMai set to true.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchPeopleActivity.this,
						PeopleDetailActivity.class);
				intent.putExtra("userID", userID);
				intent.putExtra("isRenMai", true);
				startActivity(intent);

			}
		});

	}

	// 关注人脉
	private void guanZhuPeople(final RenMaiViewHolder holder, final int userid) {
		// Posts {"userid": id} to the follow endpoint. The data in the reply carries the follow
		// state after the call, and that state is applied as it arrives.
		JSONObject json = new JSONObject();
		json.put("userid", userid);
		MyHttpClient.getInstance().postAsyncHttpClient(this,
				"https://api.app.example/v1/connection/followPeople", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						FollowPeopleBean followPeopleBean = JSONObject
								.parseObject(jsonString,
										FollowPeopleBean.class);
						if (followPeopleBean.isSuccess()) {
							// 记下关注状态，行重绘后不变
							for (People people : peoplelist) {
								// Entries are matched by id, so duplicate entries for the same
								// person all get the new state.
								if (people.getUserid() == userid) {
									people.setFollowed(followPeopleBean.getData().isFollowed());
								}
							}
							// The row may have been recycled for another person by now.
							if (!Integer.valueOf(userid).equals(holder.tv_searchfamily_name.getTag())) {
								return;
							}
							// Reached only while the holder still shows this person, so the label
							// changes at once instead of waiting for a redraw.
							if (followPeopleBean.getData().isFollowed()) {
								holder.btn_serachfamily_action.setText("取消关注");
								holder.btn_serachfamily_action
										.setBackgroundResource(R.drawable.image_border);
							} else {
								holder.btn_serachfamily_action.setText("关注");
								holder.btn_serachfamily_action
										.setBackgroundResource(R.drawable.image_border);
							}

						}

					}

					// A failed follow request leaves both the flag and the label unchanged.
					@Override
					public void onFailure(String faileInfo) {

					}
				});

	}

	/**
	 * Caches one row's child views; getView stores it in the row's tag.
	 */
	private class RenMaiViewHolder {

		TextView tv_searchfamily_name;
		ImageView iv_serachfamily_head;
		ImageView iv_searchfamily_sex;
		TextView tv_searchfamily_company;
		TextView tv_searchfamily_position;
		Button btn_serachfamily_action;
	}

	@Override
	public void onClick(View view, int position) {
		switch (view.getId()) {
		case R.id.btn_serachfamily_action:
			addattention(peoplelist.get(position).getUserid());
			break;
		default:
			break;
		}

	}

	// 添加关注

	private void addattention(int userid) {
		// Posts the same follow request as guanZhuPeople but ignores what the reply contains. Any
		// success sets attention_state and shows a toast, and the list is not changed.
		JSONObject json = new JSONObject();
		json.put("userid", userid);
		MyHttpClient.getInstance().postAsyncHttpClient(this,
				"https://api.app.example/v1/connection/followPeople", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						attention_state = true;
						ToastUtil.show(SearchPeopleActivity.this, "关注成功");
						System.out.println("-==-=-=-=" + jsonString);

					}

					@Override
					public void onFailure(String faileInfo) {

					}
				});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 跳转到群聊列表界面
		case R.id.find_search_qunliao:
			// Opens the group chat list and closes this screen.
			startActivity(new Intent(mContext, ListGrupActivity.class));
			finish();
			
			break;

		default:
			break;
		}
		
	}

}
