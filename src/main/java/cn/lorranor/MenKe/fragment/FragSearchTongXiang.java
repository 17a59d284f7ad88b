/*
 * Shows a pull-to-refresh list of the people the server returns under the province filter, and
 * lets the user follow or unfollow each one. onActivityCreated loads the first page through
 * initData(-1). A pull down calls initData(-2), which replaces the list, and a pull up passes the
 * last loaded user's id to fetch more. Every response is appended to allPeopleList, which alone
 * backs RenMaiAdapter. The isRefreshing and isLoading flags block a second request of the same
 * kind until a callback clears them. Each row keeps its user id as the tag of its name view, so
 * follow results and clicks reach the right person.
 */
package cn.lorranor.MenKe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseFragment;
import cn.lorranor.MenKe.beans.DataPeople;
import cn.lorranor.MenKe.beans.FollowPeopleBean;
import cn.lorranor.MenKe.beans.People;
import cn.lorranor.MenKe.beans.PeopleBean;
import cn.lorranor.MenKe.ui.find.PeopleDetailActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索人脉的Fragment，搜索同省份的同乡
 * 包涵单页面中使用的RenMaiAdapter,以及相关的ViewHolder。
 * 处理了listView的加载等事件。
 * 
 *
 */
public class FragSearchTongXiang extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {
	private XListView listview;
	/**
	 * Set when a pull-down request starts and cleared by both initData callbacks, so repeated
	 * pulls send only one request.
	 */
	private boolean isRefreshing = false;
	/**
	 * Same guard for load more, also cleared by both initData callbacks.
	 */
	private boolean isLoading = false;
	private DataPeople dataPeople = null;
	private PeopleBean bean = null;
	/**
	 * Holds only the page from the latest response; the full list is allPeopleList.
	 */
	private List<People> peoplelist = null;
	private boolean attention_state = false;
	/**
	 * Every loaded person across pages, in response order. The adapter reads only this list, and a
	 * refresh empties it before adding the new page.
	 */
	private ArrayList<People> allPeopleList = null;
	private RenMaiAdapter commonListAdapter = null;
	private boolean isMyGuanZhu;
	private ImageView iv_noinfo;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_find_search_three_people, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Created before the first request so that onSuccess and the load-more handler have a list
		// to add to and read from.
		allPeopleList = new ArrayList<People>();
		initView();
		initData(-1);
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		listview = (XListView) getView().findViewById(R.id.list_searchpeople);
		iv_noinfo = (ImageView) getView().findViewById(R.id.searchpeople_iv_noinfo);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setOnItemClickListener(this);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Without network the pull gesture only ends instead of sending a request.
				if (!isNetwork()) {
					listview.stopRefresh();
				} else {
					if (!isRefreshing) {
						isRefreshing = true;
						listview.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
						initData(-2);
					}
				}
			}

			@Override
			public void onLoadMore() {
				// Same rule for load more: no network only ends the gesture.
				if (!isNetwork()) {
					listview.stopLoadMore();
				} else {
					if (!isLoading) {
						isLoading = true;
						// The last person's user id becomes the paging value. initData sends it as
						// user_id instead of treating it as -1 or -2.
						People people = allPeopleList.get(allPeopleList.size() - 1);
						int id = people.getUserid();
						initData(id);
					}
				}
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);
		People people = peoplelist.get(position - 1);
		int userid = people.getUserid();
		intent.putExtra("search_userid", userid);
		startActivity(intent);
	}

	/**
	 * Builds the adapter on the first response and afterwards only signals a data change, since
	 * the adapter reads allPeopleList directly.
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
	 * 搜索页面下人脉model的Adapter
	 */
	private class RenMaiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (allPeopleList == null || allPeopleList.size() == 0)

				return 0;
			else
				return allPeopleList.size();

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
			final RenMaiViewHolder holder;
			// A new row inflates its views once and stores them in a holder as the view tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				holder = new RenMaiViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_find_serachpeople,
						null);
				holder.tv_searchfamily_name = (TextView) convertView.findViewById(R.id.tv_searchfamily_name);// 名字
				holder.tv_searchfamily_company = (TextView) convertView.findViewById(R.id.tv_searchfamily_address);// 工作单位
				holder.tv_searchfamily_position = (TextView) convertView.findViewById(R.id.tv_searchfamily_tab);// 工作职位
				holder.btn_serachfamily_action = (Button) convertView.findViewById(R.id.btn_serachfamily_action);// 关注按钮
				holder.iv_serachfamily_head = (ImageView) convertView.findViewById(R.id.iv_serachfamily_head);// 头像
				holder.iv_searchfamily_sex = (ImageView) convertView.findViewById(R.id.iv_searchfamily_sex);// 性别
				convertView.setTag(holder);
			} else {
				holder = (RenMaiViewHolder) convertView.getTag();
			}
			People people = allPeopleList.get(position);
			holder.tv_searchfamily_name.setText(people.getName());
			// The user id on the name view marks which person the row shows now. setListener reads
			// it, and guanZhuPeople compares against it after the row may have been recycled.
			holder.tv_searchfamily_name.setTag(people.getUserid());
			String org_display = people.getOrg_display();
			// An empty or null organization or position shows the placeholder text instead.
			if (TextUtils.isEmpty(org_display)) {
				holder.tv_searchfamily_company.setText("未设置");
			} else {
				holder.tv_searchfamily_company.setText(org_display);
			}
			String pos_display = people.getPos_display();
			if (TextUtils.isEmpty(pos_display)) {
				holder.tv_searchfamily_position.setText("未设置");
			} else {
				holder.tv_searchfamily_position.setText(pos_display);
			}
			// The label comes from the People object, which guanZhuPeople updates, so a redrawn
			// row shows the latest follow state.
			boolean isFollowed = people.isFollowed();
			if (isFollowed) {
				holder.btn_serachfamily_action.setText("取消关注");
				holder.btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
			} else {
				holder.btn_serachfamily_action.setText("关注");
				holder.btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
			}
			// 设置性别图标

			if ("M".equals(people.getGender())) {
				holder.iv_searchfamily_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sex_boy_bg));
			} else if ("F".equals(people.getGender())) {
				holder.iv_searchfamily_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sex_girl_bg));
			}
			// 头像通过ImageLoader展示
			ImageLoader.getInstance().displayImage(people.getAvatar(), holder.iv_serachfamily_head, options_circle);
			//处理按钮的点击事件
			setListener(convertView,holder);
			return convertView;
		}

	}

	/**
	 * @param userID
	 *            userID=-1 或-2 表示进入该页面时加载或刷新的操作 其他非上述值，表示加载更多时的操作
	 */
	private void initData(final int userID) {
		JSONObject params = new JSONObject();
		// The values -1 (first load) and -2 (refresh) send only the province filter. Any other
		// value is a user id sent with the filter to fetch the next page.
		if (userID == -1 || userID == -2) {
			params.put("filter", "province");
		} else {
			params.put("user_id", userID);
			params.put("filter", "province");
		}
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.sample.example/v1/connection/people", params, new MyAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String jsonString) {
				dataPeople = JSONObject.parseObject(jsonString, DataPeople.class);
				bean = dataPeople.getData();
				// A null data object leaves peoplelist null, so nothing is added, but the flags
				// still reset and the empty check still runs.
				peoplelist = bean == null ? null : bean.getPeople();
				// 刷新的时候，先清空原来的数据信息
				if (userID == -2) {
					allPeopleList.clear();
				}
				if (peoplelist != null) {
					allPeopleList.addAll(peoplelist);
				}
				// One handler serves all three modes, so both flags and both list animations are
				// reset whichever request finished.
				isLoading = false;
				isRefreshing = false;
				//停止刷新时的其他事件
				listview.stopRefresh();
				listview.stopLoadMore();
				setAdatpter();
				// With no rows the list hides and the no-info image shows. For example, a refresh
				// that returns zero people clears the list first, which gives a count of 0.
				if(commonListAdapter.getCount() == 0){
					listview.setVisibility(View.GONE);
					iv_noinfo.setVisibility(View.VISIBLE);
				}else{
					listview.setVisibility(View.VISIBLE);
					iv_noinfo.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(String faileInfo) {
				// A failure keeps the current rows and only ends the gestures, so another pull can
				// retry.
				MKLoger.i("dddd", faileInfo);
				isLoading = false;
				isRefreshing = false;
				listview.stopRefresh();
				listview.stopLoadMore();
			}
		});
	}

	private class RenMaiViewHolder {
		TextView tv_searchfamily_name;// 名字
		TextView tv_searchfamily_company;// 单位
		TextView tv_searchfamily_position;// 职务
		ImageView iv_searchfamily_sex;
		Button btn_serachfamily_action;
		ImageView iv_serachfamily_head;
	}

	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 对人脉model的操作按钮设置事件
	 * @param convertView
	 * @param holder
	 */
	public void setListener(View convertView, final RenMaiViewHolder holder) {
		// Reads the id that getView just stored. The listeners are rebuilt on every bind, so they
		// carry the row's current person.
		final int userID = (Integer) holder.tv_searchfamily_name.getTag();
		//  显示关注或者是已关注
		holder.btn_serachfamily_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guanZhuPeople(holder,userID);
			}

		});

		// Tapping the row outside the button opens the detail screen with the userID and isRenMai
		// extras.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intentActivity = new Intent(getActivity(), PeopleDetailActivity.class);
				intentActivity.putExtra("userID", userID);
				intentActivity.putExtra("isRenMai", true);
				getActivity().startActivity(intentActivity);
            
			}
		});
	}

	
	/**
	 * 关注网络请求
	 * @param holder
	 * @param userid
	 */
	private void guanZhuPeople(final RenMaiViewHolder holder, final int userid) {
		JSONObject json = new JSONObject();
		// The request carries no direction; the followed flag in the response decides the new
		// state.
		json.put("userid", userid);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.sample.example/v1/connection/followPeople",
				json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						FollowPeopleBean followPeopleBean = JSONObject.parseObject(jsonString,
								FollowPeopleBean.class);
						if (followPeopleBean.isSuccess()) {
							// 记下关注状态，行重绘后不变
							for (People people : allPeopleList) {
								// Every entry with this id is updated, so a person loaded twice
								// across pages stays consistent.
								if (people.getUserid() == userid) {
									people.setFollowed(followPeopleBean.getData().isFollowed());
								}
							}
							// A row rebound to someone else meanwhile keeps its own label.
							if (userid != (Integer) holder.tv_searchfamily_name.getTag()) {
								return;
							}
							// The button text toggles the same way getView sets it, so an
							// immediate update and a later redraw agree.
							if (followPeopleBean.getData().isFollowed()) {
								holder.btn_serachfamily_action.setText("取消关注");
								holder.btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
							} else {
								holder.btn_serachfamily_action.setText("关注");
								holder.btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
							}
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						
					}
				});
	}
	
	/**
	 * 关注网络请求，成功后提示关注成功
	 */
	private void addattention(int userid) {
		// Posts the same follow request, but on success it only sets attention_state and shows a
		// toast; it touches neither the list nor any row.
		JSONObject json = new JSONObject();
		json.put("userid", userid);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.sample.example/v1/connection/followPeople",
				json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						attention_state = true;
						ToastUtil.show(getActivity(), "关注成功");
						System.out.println("-==-=-=-=" + jsonString);
					}

					@Override
					public void onFailure(String faileInfo) {
						
					}
				});
	}
	

}
