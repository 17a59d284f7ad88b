/*
 * Shows a paged list of people fetched from a server endpoint in a pull-to-refresh list, with an
 * empty-state image when nothing is loaded and a follow button on each row. All fetching goes
 * through initData: first load (-1) and refresh (-2) send no user id, and load-more sends the last
 * loaded person's user id. The success callback merges each page into allPeopleList, which the
 * adapter reads. The isRefreshing and isLoading flags stop a repeated gesture from starting a
 * second request of the same kind, and both callbacks clear them. The follow button posts to a
 * follow endpoint and writes the returned state back into the list, so recycled rows redraw it
 * correctly.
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

public class FragSearchDefaut extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set when a refresh or load-more request starts and cleared by either callback of initData,
     * so repeated pull gestures send no duplicate requests.
     */
    private boolean isRefreshing = false;
    private boolean isLoading = false;
    private boolean isMyGuanZhu;
    /**
     * Hold the most recent parsed response; peoplelist is only the latest page, while
     * allPeopleList accumulates every page.
     */
    private DataPeople dataPeople = null;
    private PeopleBean bean = null;
    private List<People> peoplelist = null;
    private boolean attention_state=false;
    private XListView listview;
    /**
     * Backing list for RenMaiAdapter. It is created in onActivityCreated before the first request,
     * so the callbacks and the load-more cursor find it non-null.
     */
    private ArrayList<People> allPeopleList = null;
    /**
     * Created lazily by setAdatpter on the first successful response.
     */
    private RenMaiAdapter commonListAdapter = null;
    private ImageView iv_noinfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_find_search_three_people, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The list must exist before initView installs listeners and initData's callback appends
        // to it.
        allPeopleList = new ArrayList<>();
        initView();
        initData(-1);
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        listview = (XListView) getView().findViewById(R.id.list_searchpeople);
        iv_noinfo = (ImageView) getView().findViewById(R.id.searchpeople_iv_noinfo);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listview.setOnItemClickListener(this);

        // Both directions are enabled: pulling down triggers onRefresh and pulling up triggers
        // onLoadMore.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // When offline, the gesture only ends instead of sending a request.
                if (!isNetwork()) {
                    listview.stopRefresh();
                    return;
                }
                if (!isRefreshing) {
                    isRefreshing = true;
                    // The refresh time is stamped when the request starts, not when it finishes.
                    listview.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
                    initData(-2);
                }
            }

            @Override
            public void onLoadMore() {
                // Offline, the load-more indicator is stopped at once, as in onRefresh.
                if (!isNetwork()) {
                    listview.stopLoadMore();
                    return;
                }

                if (!isLoading) {
                    isLoading = true;
                    // The last loaded person's user id is the paging cursor: if the final entry
                    // has userid 57, the request carries user_id 57. This assumes at least one
                    // person is already loaded.
                    initData(allPeopleList.get(allPeopleList.size() - 1).getUserid());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets the id under the key "search_userid" here, while the row listener
        // in setListener uses "userID" plus an "isRenMai" flag.
        Intent intent=new Intent(getActivity(),PeopleDetailActivity.class);
        //这是吧ID传递给详情页
        int userid =peoplelist.get(position-1).getUserid();
        intent.putExtra("search_userid",userid);

        startActivity(intent);
    }

    /**
     * The first call creates and attaches the adapter; later calls only notify it, because the
     * adapter reads allPeopleList directly.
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
     * -1: first load, -2: refresh, otherwise the last loaded user id to page after
     */
    private void initData(final int userID) {
        // Only paging requests carry user_id; first load and refresh post an empty object.
        JSONObject params = new JSONObject();
        if(userID!=-1&&userID!=-2){
            params.put("user_id",userID);
        }
        MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.service.example/v1/connection/people", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final String jsonString) {
                // The whole response is parsed into DataPeople, and the people page is taken from
                // its data field.
                dataPeople=JSONObject.parseObject(jsonString, DataPeople.class);
                bean=dataPeople.getData();
                // A missing data object yields a null page, so nothing is appended but the
                // indicators are still stopped below.
                peoplelist=bean == null ? null : bean.getPeople();
                // Refresh clears before appending, so the reload replaces the list. The first load
                // needs no clear because the list starts empty, and load-more appends after
                // existing entries.
                if (userID == -2) {
                    if (allPeopleList != null)
                        allPeopleList.clear();
                }
                if (allPeopleList != null&&peoplelist!=null)
                    allPeopleList.addAll(peoplelist);
                // Both flags are reset and both indicators stopped whichever request this was.
                // This frees the next refresh or load-more, as a failure does too.
                isLoading=false;
                isRefreshing=false;
                listview.stopRefresh();
                listview.stopLoadMore();
                setAdatpter();
                // An empty result, including a refresh that returns nothing, hides the list and
                // shows the no-info image; any non-empty result reverses this.
                if (commonListAdapter.getCount()==0) {
                    listview.setVisibility(View.GONE);
                    iv_noinfo.setVisibility(View.VISIBLE);
                }
                else{
                    listview.setVisibility(View.VISIBLE);
                    iv_noinfo.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(String faileInfo) {
                // A failure only logs and releases the flags and indicators; the list, adapter and
                // empty-state image stay as they were.
                MKLoger.i("dddd",faileInfo);
                isLoading=false;
                isRefreshing=false;
                listview.stopRefresh();
                listview.stopLoadMore();
            }
        });
    }

    /**
     * 设置监听
     */
    public void setListener(View convertView, final RenMaiViewHolder holder) {
        // Reads the user id that getView stored as the name view's tag, so this must run after
        // that tag is set. The listeners are replaced on every bind, so a recycled row captures
        // its current person.
        final int userID = (Integer) holder.tv_searchfamily_name.getTag();
        holder.btn_serachfamily_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              guanZhuPeople(holder,userID);
            }
        });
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

    @Override
    public void onClick(View v) {

    }


    private class RenMaiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 both for a null list and an empty one.
            return allPeopleList != null && allPeopleList.size() != 0 ? allPeopleList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The adapter hands out no items or ids; rows are built straight from allPeopleList by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RenMaiViewHolder holder;
            // A new row is inflated only when there is no view to recycle; the holder saved as the
            // view's tag avoids repeated findViewById calls.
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

            People people = allPeopleList.get(position);
            holder.tv_searchfamily_name.setText(people.getName());
            // The user id kept on the name view identifies which person the row currently shows,
            // both for setListener and for the follow callback.
            holder.tv_searchfamily_name.setTag(people.getUserid());
            // Empty company or position gets placeholder text here, but the display-field blocks
            // below overwrite both texts.
            if("".equals(people.getCompany())){
                holder.tv_searchfamily_company.setText("未设置");
            }else {
                holder.tv_searchfamily_company.setText(people.getCompany()+"");
            }
            if("".equals(people.getPosition())){
                holder.tv_searchfamily_position.setText(people.getOrg_display()+"");
            }else{
                holder.tv_searchfamily_position.setText(people.getPosition()+"");
            }

            String org_display = people.getOrg_display();
            // An empty or null org_display shows "未设置"; pos_display gets the same fallback below.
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


            // The label follows the cached followed flag; both states use the same border
            // background.
            if (people.isFollowed()) {
                holder.btn_serachfamily_action.setText("取消关注");
                holder.btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
            } else {
                holder.btn_serachfamily_action.setText("关注");
                holder.btn_serachfamily_action .setBackgroundResource(R.drawable.image_border);
            }

            // Only "M" and "F" set a sex image; any other value leaves whatever image the recycled
            // view last held.
            if ("M".equals(people.getGender())) {
                holder.iv_searchfamily_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sex_boy_bg));
            } else if ("F".equals(people.getGender())) {
                holder.iv_searchfamily_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sex_girl_bg));
            }

            // The avatar loads asynchronously using the options_circle display options from the
            // base fragment.
            ImageLoader.getInstance().displayImage(people.getAvatar(), holder.iv_serachfamily_head, options_circle);
            // Called last, after the tag is set at the top of binding.
            setListener(convertView, holder);
            return convertView;
        }
    }

    private class RenMaiViewHolder {
        TextView tv_searchfamily_name;
        TextView tv_searchfamily_company;
        TextView tv_searchfamily_position;
        Button btn_serachfamily_action;
        ImageView iv_serachfamily_head;
        ImageView iv_searchfamily_sex;
    }

    /**
     * Posts the user id to the follow endpoint. The new state comes from the response's data
     * rather than from flipping the current label.
     */
    private void guanZhuPeople(final RenMaiViewHolder holder, final int userid) {
        JSONObject json = new JSONObject();
        json.put("userid", userid);

        MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.service.example/v1/connection/followPeople", json, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String jsonString) {
                FollowPeopleBean followPeopleBean = JSONObject.parseObject(jsonString, FollowPeopleBean.class);

                // When the response reports no success, nothing changes, not the list and not the
                // button.
                boolean success = followPeopleBean.isSuccess();
                if (success) {
                    // 记下关注状态，行重绘后不变
                    for (People people : allPeopleList) {
                        // Every entry with this user id is updated, so duplicates across pages
                        // stay consistent.
                        if (people.getUserid() == userid) {
                            people.setFollowed(followPeopleBean.getData().isFollowed());
                        }
                    }
                    // The new state is taken only from the response data; a row rebound to someone
                    // else meanwhile keeps its own label.
                    if (userid != (Integer) holder.tv_searchfamily_name.getTag()) {
                        return;
                    }
                    // The label is written straight into the held row, because the adapter is not
                    // notified after this change.
                    if (followPeopleBean.getData().isFollowed()) {
                        holder. btn_serachfamily_action.setText("取消关注");
                        holder. btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
                    }else {
                        holder. btn_serachfamily_action.setText("关注");
                        holder. btn_serachfamily_action.setBackgroundResource(R.drawable.image_border);
                    }
                }
            }

            // On failure the button keeps its previous label.
            @Override
            public void onFailure(String faileInfo) {
            }
        });
    }

    /**
     * Posts the same follow request as guanZhuPeople. On success it only sets attention_state and
     * shows a toast, updating neither the list nor any row.
     */
    private void addattention(int userid) {
        JSONObject json = new JSONObject();
        json.put("userid", userid);

        MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "https://api.service.example/v1/connection/followPeople", json, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String jsonString) {
                attention_state=true;
                ToastUtil.show(getActivity(), "关注成功");
               System.out.println("-==-=-=-="+jsonString);
            }

            @Override
            public void onFailure(String faileInfo) {
            }
        });
    }
}
