/*
 * Shows a paged, pull-to-refresh list of people fetched from the connection endpoint with the
 * "college" filter, and lets each row follow or unfollow that person. initData posts the request,
 * and its callback merges the returned page into allPeopleList, which RenMaiAdapter renders; the
 * isRefreshing and isLoading flags keep one refresh and one load-more from overlapping. Paging
 * uses the userid of the last loaded person as a cursor, while -1 marks the first load and -2 a
 * refresh. A follow button posts through guanZhuPeople, which writes the server's answer back into
 * allPeopleList and into the row if that row still shows the same person.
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

public class FragSearchXiaoYou extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
    private XListView listview;
    private boolean isRefreshing = false;
    private boolean isLoading = false;
    /**
     * Holds the most recently parsed response; it is overwritten on every successful request.
     */
    private DataPeople dataPeople = null;
    private PeopleBean bean = null;
    /**
     * Holds only the latest page returned by the server, unlike allPeopleList, which accumulates
     * every page since the last refresh.
     */
    private List<People> peoplelist = null;
    private boolean attention_state = false;
    /**
     * Backing list for the adapter; it must be created before initView and initData run, because
     * load-more and the response callback both read it.
     */
    private ArrayList<People> allPeopleList = null;
    private RenMaiAdapter commonListAdapter = null;
    private boolean isMyGuanZhu;
    private ImageView iv_noinfo;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.activity_find_search_three_people, container, false);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The list is created here, before the first request, so the callback can always add to
        // it.
        allPeopleList = new ArrayList<>();
        initView();
        // -1 marks the initial load, so no cursor is sent and nothing is cleared before the first
        // page is added.
        initData(-1);
        super.onActivityCreated(savedInstanceState);
    }


    private void initView() {
        listview = (XListView) getView().findViewById(R.id.list_searchpeople);
        iv_noinfo = (ImageView) getView().findViewById(R.id.searchpeople_iv_noinfo);
        // Turning off the platform over-scroll glow leaves the pull gestures to XListView's own
        // header and footer.
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listview.setOnItemClickListener(this);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isNetwork()) {
                    listview.stopRefresh();
                } else {
                    // The flag blocks a second refresh request until the callback in initData
                    // clears it.
                    if (!isRefreshing) {
                        isRefreshing = true;
                        listview.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
                        initData(-2);
                    }
                }
            }
            @Override
            public void onLoadMore() {
                if (!isNetwork()) {
                    listview.stopLoadMore();
                } else {
                    // Same guard as refresh. It is cleared when a page arrives or the request fails.
                    if (!isLoading) {
                        isLoading = true;
                        // The last loaded person's userid is the cursor: if that userid is 57, the
                        // request carries user_id 57 and the next page is appended after the
                        // current rows.
                        initData(allPeopleList.get(allPeopleList.size() - 1).getUserid());
                    }
                }
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);
        // position - 1 offsets the XListView header row; the id is read from peoplelist, the last
        // page received.
        int userid = peoplelist.get(position - 1).getUserid();
        intent.putExtra("search_userid", userid);
        startActivity(intent);
    }
    private void setAdatpter() {
        // The adapter is created and attached once; later pages only notify it, because it reads
        // allPeopleList directly.
        if (commonListAdapter == null) {
            commonListAdapter = new RenMaiAdapter();
            listview.setAdapter(commonListAdapter);
        } else {
            commonListAdapter.notifyDataSetChanged();
        }
    }

    private class RenMaiAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // A null or empty list reports zero rows, which makes the response callback show the
            // no-info image.
            if (allPeopleList != null && allPeopleList.size() != 0) {
                return allPeopleList.size();
            }
            return 0;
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
            RenMaiViewHolder holder;
            if (convertView == null) {
                holder = new RenMaiViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_find_serachpeople, null);
                holder.tv_searchfamily_name = (TextView) convertView.findViewById(R.id.tv_searchfamily_name);
                holder.tv_searchfamily_company = (TextView) convertView.findViewById(R.id.tv_searchfamily_address);
                holder.tv_searchfamily_position = (TextView) convertView.findViewById(R.id.tv_searchfamily_tab);
                holder.btn_serachfamily_action = (Button) convertView.findViewById(R.id.btn_serachfamily_action);
                holder.iv_serachfamily_head = (ImageView) convertView.findViewById(R.id.iv_serachfamily_head);
                holder.iv_searchfamily_sex = (ImageView) convertView.findViewById(R.id.iv_searchfamily_sex);

                convertView.setTag(holder);
            } else {
                holder = (RenMaiViewHolder) convertView.getTag();
            }
            // Every bound field is set again on each call, because a recycled convertView still
            // carries the previous person's values.
            People people = allPeopleList.get(position);
            holder.tv_searchfamily_name.setText(people.getName());
            // The userid stored on the name view marks which person the row now shows; setListener
            // and the follow callback both read it back.
            holder.tv_searchfamily_name.setTag(people.getUserid());
            String org_display = people.getOrg_display();
            // An empty or missing organization is shown as "未设置" (not set); the position field
            // below follows the same rule.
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
            // Followed people get the unfollow label "取消关注", others the follow label "关注"; both
            // use the same border background.
            if (people.isFollowed()) {
                holder.btn_serachfamily_action.setText("取消关注");
                holder.btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
            } else {
                holder.btn_serachfamily_action.setText("关注");
                holder.btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
            }

            // Only "M" and "F" set an icon; any other gender value leaves the icon unchanged.
            if ("M".equals(people.getGender())) {
                holder.iv_searchfamily_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sex_boy_bg));
            } else if ("F".equals(people.getGender())) {
                holder.iv_searchfamily_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sex_girl_bg));
            }
            ImageLoader.getInstance().displayImage(people.getAvatar(), holder.iv_serachfamily_head, options_circle);
            // Listeners are attached again on each bind so they capture this row's current userid.
            setListener(convertView, holder);
            return convertView;
        }
    }

    public void setListener(View convertView, final RenMaiViewHolder holder) {
        // The userid is read once at bind time, so both listeners act on the person shown when the
        // row was bound.
        final int userID = (int) holder.tv_searchfamily_name.getTag();
        holder.btn_serachfamily_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guanZhuPeople(holder, userID);
            }
        });
        // Row clicks send "userID" and "isRenMai", unlike onItemClick, which sends
        // "search_userid".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);
                intent.putExtra("userID", userID);
                intent.putExtra("isRenMai", true);
                getActivity().startActivity(intent);
            }
        });
    }

    private void initData(final int userID) {
        JSONObject params = new JSONObject();
        // -1 and -2 are sentinels: both send only the filter, and any other value is also sent as
        // the user_id cursor.
        if (userID != -1 && userID != -2) {
            params.put("user_id", userID);
            params.put("filter","college");
        } else {
            params.put("filter","college");
        }
        MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.app.example/v1/connection/people", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String jsonString) {
                dataPeople = JSONObject.parseObject(jsonString, DataPeople.class);
                bean = dataPeople.getData();//获得data的实体bean
                // A missing data object leaves peoplelist null, so that response adds no rows.
                peoplelist = bean == null ? null : bean.getPeople();//load更多后初始化的人脉list
                // Only a refresh clears the old rows, and only once its response succeeds, so a
                // failed refresh keeps the list as it was.
                if (userID == -2) {
                    allPeopleList.clear();
                }
                if (peoplelist != null) {
                    allPeopleList.addAll(peoplelist);
                }
                // Both flags are cleared whichever request finished, since only one refresh or one
                // load-more can be outstanding at a time.
                isLoading = false;
                isRefreshing = false;
                listview.stopRefresh();
                listview.stopLoadMore();
                setAdatpter();
                // The empty-state choice runs after setAdatpter, so the adapter exists and its
                // count matches the merged list.
                if (commonListAdapter.getCount() == 0) {
                    listview.setVisibility(View.GONE);
                    iv_noinfo.setVisibility(View.VISIBLE);
                }else{
                    listview.setVisibility(View.VISIBLE);
                    iv_noinfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String faileInfo) {
                // A failure ends the request as a page does: the flags are cleared and the list
                // header and footer stopped.
                MKLoger.i("dddd", faileInfo);
                isLoading = false;
                isRefreshing = false;
                listview.stopRefresh();
                listview.stopLoadMore();
            }
        });
    }

    private class RenMaiViewHolder {
        private TextView tv_searchfamily_name;
        private TextView tv_searchfamily_company;
        private TextView tv_searchfamily_position;
        private Button btn_serachfamily_action;
        private ImageView iv_serachfamily_head;
        private ImageView iv_searchfamily_sex;
    }

    /**
     * 关注这个好友
     */
    private void guanZhuPeople(final RenMaiViewHolder holder, final int userid) {
        // The button calls this in both states and sends only the userid; the shown state is taken
        // from the response's followed flag.
        JSONObject json = new JSONObject();
        json.put("userid", userid);
        MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.app.example/v1/connection/followPeople", json,
                new MyAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String jsonString) {
                        FollowPeopleBean followPeopleBean = JSONObject.parseObject(jsonString, FollowPeopleBean.class);
                        if (followPeopleBean.isSuccess()) {
                            // 记下关注状态，行重绘后不变
                            for (People people : allPeopleList) {
                                // Every entry with a matching userid is updated, so the value
                                // survives the row being rebound later.
                                if (people.getUserid() == userid) {
                                    people.setFollowed(followPeopleBean.getData().isFollowed());
                                }
                            }
                            // Updates the row's button too, unless the row was rebound to someone
                            // else meanwhile.
                            if (userid != (int) holder.tv_searchfamily_name.getTag()) {
                                return;
                            }
                            if (followPeopleBean.getData().isFollowed()) {
                                holder.btn_serachfamily_action.setText("取消关注");
                                holder.btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
                            } else {
                                holder.btn_serachfamily_action.setText("关注");
                                holder.btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
                            }
                        }
                    }

                    // A failed follow request leaves the list and the row unchanged.
                    @Override
                    public void onFailure(String faileInfo) {

                    }
                });
    }

    /**
     * Sends the same follow request as guanZhuPeople but does not read the response body: any
     * success sets attention_state and shows the "关注成功" (followed) toast.
     */
    private void addattention(int userid) {
        JSONObject json = new JSONObject();
        json.put("userid", userid);
        MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.app.example/v1/connection/followPeople", json,
                new MyAsyncHttpResponseHandler() {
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

    @Override
    public void onClick(View v) {

    }
}
