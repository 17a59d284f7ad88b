/*
 * Lets the user tick people they follow, either to start a new group chat or, when launched with
 * the addPeople extra and a group id, to add them to that group. Pages of followed users come from
 * listFollowing through getListFollow, are kept in peoplelist and drawn by SelectPeopleAdapter.
 * Tapping a row flips its entry in isSelect and adds or removes its id in selectedUserIds. Typing
 * in the search box filters a snapshot of the loaded rows into peoplelist. The invite button posts
 * selectedUserIds either to addUserToChatGroup, returning result code 5 with the group detail, or
 * to createChatGroup, then opens the new group chat.
 */
package cn.lorranor.MenKe.ui.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.CreateChatBean;
import cn.lorranor.MenKe.beans.CreateChatDataBean;
import cn.lorranor.MenKe.beans.DataPeople;
import cn.lorranor.MenKe.beans.GroupDetailBean;
import cn.lorranor.MenKe.beans.GroupDetailDataBean;
import cn.lorranor.MenKe.beans.People;
import cn.lorranor.MenKe.beans.PeopleBean;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.com.daimajia.swipe.SwipeLayout;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 选择联系人 邀友加群界面
 */
public class SelectPeopleActivity extends BaseActivity {
    private LinearLayout lin_back;
    private TextView tv_tite_right;
    private XListView list_select_people;
    private EditText et_select_people;

    /**
     * Set only when addPeople is true; it is sent as group_id when adding members and as
     * chat_group_id on every page request.
     */
    private String addGroupID;

    private TextView yaoqing_num; // 人数，比如...(6/20)
    private TextView yaoqing; // 邀请按钮

    /**
     * Data part of the most recent successful page response.
     */
    private PeopleBean bean;
    /**
     * Rows the adapter draws: every loaded row, or only the matches of the current search. Null
     * until the first page arrives.
     */
    private List<People> peoplelist;

    /**
     * Entries are created lazily in getView, and the click listener unboxes them, so a row must
     * have been drawn before it can be tapped.
     */
    private HashMap<Integer, Boolean> isSelect = null;// 用来记录是否选中
    private SelectPeopleAdapter selectPeopleAdapter;
    /**
     * Holds only users ticked by tapping, in tap order; existing members never enter it.
     */
    private List<Integer> selectedUserIds = null;// 用来上传参与群聊的用户ID

    private boolean addPeople;// 区分是否是添加群成员
    private final String TAG = "SelectPeopleActivity";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.select_people_activity);
        // Defaults to false, so without the extra the screen creates a new group.
        addPeople = getIntent().getBooleanExtra("addPeople", false);
        if (addPeople) {
            addGroupID = getIntent().getStringExtra("addGroupID");
        }

        initTitleBarBack1("添加群成员");
        // Both collections are created before initView and initData so that rows drawn once data
        // arrives can read and seed them.
        isSelect = new HashMap<Integer, Boolean>();
        selectedUserIds = new ArrayList<Integer>();
        initView();
        initData();
    }

    /**
     * Sets the title text and shows the back area, whose click only finishes the activity;
     * tv_tite_right is looked up and stored but not otherwise used here.
     */
    public void initTitleBarBack1(String title) {
        TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
        tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
        tv_show.setText(title);
        lin_back = ((LinearLayout) findViewById(R.id.lin_back));
        lin_back.setVisibility(View.VISIBLE);
        lin_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    // 获取联系人数据
    private void initData() {
        // -1 marks a first-page request: no user_id cursor is sent, and the response replaces the
        // list instead of extending it.
        getListFollow(-1);
    }

    private void initView() {
        et_select_people = (EditText) findViewById(R.id.et_select_people);
        list_select_people = (XListView) findViewById(R.id.list_select_people);
        list_select_people.setPullRefreshEnable(true);
        list_select_people.setPullLoadEnable(true);
        list_select_people.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // With no network the pull gesture is switched off instead of a request being
                // started.
                if (!isNetwork()) {
                    list_select_people.setPullRefreshEnable(false);
                    return;
                }

                // isRefreshing blocks a second pull until the response handler clears it, on
                // success or failure.
                if (!isRefreshing) {
                    isRefreshing = true;
                    list_select_people.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
                    getListFollow(-1);
                    // stopRefresh runs as soon as the request is sent, so the header closes before
                    // the page arrives.
                    list_select_people.stopRefresh();
                }

            }

            @Override
            public void onLoadMore() {
                if (!isNetwork()) {
                    list_select_people.setPullLoadEnable(false);
                    return;
                }
                if (!isLoading) {
                    // 加载更多
                    isLoading = true;
                    // The cursor for the next page is the userid of the last row loaded. During a
                    // search that is the last row of the snapshot, not of the filtered rows.
                    List<People> loaded = allPeople != null ? allPeople : peoplelist;
                    // For example, if the last loaded row has userid 812, the request passes
                    // user_id 812 to ask for the page after it.
                    getListFollow(loaded.get(loaded.size() - 1).getUserid());
                    list_select_people.stopLoadMore();
                }
            }
        });
        yaoqing_num = (TextView) findViewById(R.id.yaoqing_num);
        // Shown until the first tap; every tap afterwards replaces it with selected count over
        // current row count.
        yaoqing_num.setText("( 0 / 300 )");
        yaoqing = (TextView) findViewById(R.id.btn_select_people_invite);
        yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The same button either extends the existing group or creates a new one,
                // depending on the launch extra.
                if (addPeople) {
                    addPeople2Group();
                } else {
                    crateGroup();
                }
            }
        });
        // Attaches the adapter while peoplelist is still null, so it reports zero rows; later
        // loads and searches only notify it.
        refeshUI();
        // 搜索模块
        et_select_people.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Called on every edit, so each keystroke refilters from the snapshot.
                searchPeople(arg0.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }


    /**
     * Snapshot of every loaded row, taken at the first non-empty search; null when no search
     * snapshot exists, including after any page load.
     */
    private ArrayList<People> allPeople = null;

    private void searchPeople(String text) {
        // Empty text restores the snapshot from the first search. If none was taken (or a load
        // has since replaced the list), peoplelist already holds every loaded row.
        if (TextUtils.isEmpty(text)) {
            if (allPeople != null) {
                peoplelist = allPeople;
            }
        } else {
            // 只在首次搜索时保存完整列表，之后始终在完整列表中筛选
            if (allPeople == null) {
                allPeople = new ArrayList<>();
                if (peoplelist != null) {
                    allPeople.addAll(peoplelist);
                }
            }
            Iterator<People> iterator = allPeople.iterator();
            peoplelist = new ArrayList<People>();

            while (iterator.hasNext()) {
                People next = iterator.next();
                // String.contains is case-sensitive and matches anywhere in the name, so "an"
                // matches "Lan" but not "AN".
                if (next.getName().contains(text)) {
                    peoplelist.add(next);
                }
            }


        }
        refeshUI();

    }

    // 真实调用的是添加群成员接口
    private void addPeople2Group() {
        JSONObject mJson = new JSONObject();
        mJson.put("group_id", addGroupID);
        // Sends only the ids picked on this screen. Pre-checked members are never added to
        // selectedUserIds.
        mJson.put("user_ids", selectedUserIds);

        // On success the caller receives result code 5 with the group detail under "groupDetail";
        // a response with success false, or a failure, leaves the screen open with no message.
        MyHttpClient.getInstance().postAsyncHttpClient(mContext, "https://api.app.example/v1/im/addUserToChatGroup", mJson, new MyAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String jsonString) {
                GroupDetailBean groupDetailBean = JSONObject.parseObject(jsonString, GroupDetailBean.class);
                if (groupDetailBean.isSuccess()) {
                    GroupDetailDataBean data = groupDetailBean.getData();
                    Intent intent = new Intent();
                    intent.putExtra("groupDetail", data);
                    setResult(5, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String faileInfo) {
            }
        });
    }

    private void crateGroup() {
        // Creating a group needs at least one user ticked here; with none a toast is shown and
        // nothing is sent.
        int flag = selectedUserIds.size();
        if (flag == 0) {
            showToast(mContext, "请选择用户", Toast.LENGTH_SHORT);
            return;
        }

        // The dialog stays up until resetProgress runs in whichever callback branch is taken.
        showpd("正在创建群聊...");
        pd.show();
        JSONObject mJson = new JSONObject();
        mJson.put("members", selectedUserIds);

        MyHttpClient.getInstance().postAsyncHttpClient(mContext, "https://api.app.example/v1/im/createChatGroup", mJson, new MyAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String jsonString) {
                CreateChatBean createChatBean = JSONObject.parseObject(jsonString, CreateChatBean.class);
                if (createChatBean.isSuccess()) {
                    CreateChatDataBean chatDataBean = createChatBean.getData();
                    Intent mIntent = new Intent(mContext, ChatActivity.class);
                    mIntent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    // ChatActivity opens as a group chat on the id the server returned, and this
                    // screen finishes so back does not return to it.
                    mIntent.putExtra("groupId", chatDataBean.getGroup_id());
                    startActivity(mIntent);
                    finish();
                    resetProgress();
                } else {
                    showToast(mContext, "创建失败", Toast.LENGTH_SHORT);
                    resetProgress();
                }
            }

            @Override
            public void onFailure(String faileInfo) {
                showToast(mContext, "创建失败", Toast.LENGTH_SHORT);
                resetProgress();
            }
        });
    }

    private void refeshUI() {
        if (selectPeopleAdapter == null) {
            selectPeopleAdapter = new SelectPeopleAdapter();
            list_select_people.setAdapter(selectPeopleAdapter);
        } else {
            selectPeopleAdapter.notifyDataSetChanged();
        }
    }

    private boolean isRefreshing = false;
    private boolean isLoading = false;

    /**
     * 列表项点击监听，切换选中状态并更新已选人数
     */
    public void setOnClick(View converview, final SelectPeopleHolder holder) {

        // The listener is rebound on every getView call and reads the row's People from the
        // checkbox tag, which getView also refreshes, so a recycled view always acts on the person
        // it currently shows.
        converview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int position = (Integer) holder.tv_select_people_name.getTag();

                People contacts = (People) holder.cb_select_people.getTag();
                // Existing members and the owner can't be toggled. Only users picked here go into
                // selectedUserIds.
                if (!contacts.isIs_group_member() && !contacts.isIs_group_owner()) {
                    // Unboxing works because getView seeded this user's entry when the row was
                    // drawn.
                    if (isSelect.get(contacts.getUserid())) {
                        isSelect.put(contacts.getUserid(), false);
                        holder.cb_select_people.setChecked(false);
                        // Boxing the id makes the call remove(Object), matching by value; a bare
                        // int would call remove(int) and treat the id as an index.
                        selectedUserIds.remove(new Integer(contacts.getUserid()));

                        // The denominator is peoplelist.size(), so during a search it counts the
                        // filtered rows, e.g. 3 ticked with 20 rows shown gives "( 3/20 )".
                        String str_invite = "( " + selectedUserIds.size() + "/" + peoplelist.size() + " )";
                        SpannableStringBuilder style = new SpannableStringBuilder(str_invite);
                        // The span covers characters 1 and 2, so in "( 3/20 )" the space and the 3
                        // are painted red.
                        style.setSpan(new ForegroundColorSpan(Color.RED), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        yaoqing_num.setText(style);
                    } else {
                        isSelect.put(contacts.getUserid(), true);
                        selectedUserIds.add(new Integer(contacts.getUserid()));
                        holder.cb_select_people.setChecked(true);
                        // This plain text is replaced by the styled text set a few lines below.
                        yaoqing_num.setText("( " + selectedUserIds.size() + "/" + peoplelist.size() + " )");

                        String str_invite = "( " + selectedUserIds.size() + "/" + peoplelist.size() + " )";
                        SpannableStringBuilder style = new SpannableStringBuilder(str_invite);
                        style.setSpan(new ForegroundColorSpan(Color.RED), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        yaoqing_num.setText(style);
                    }
                }
            }
        });
    }

    private class SelectPeopleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, as before the first page arrives, counts as zero rows.
            if (peoplelist == null || peoplelist.size() == 0) {
                return 0;
            } else {
                return peoplelist.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            // Rows are read straight from peoplelist by position, so getItem and getItemId carry
            // no data.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View converview, ViewGroup arg2) {
            final SelectPeopleHolder holder;
            // A new row inflates the layout once and caches its views in a holder kept as the
            // view's tag; a recycled row reuses that holder.
            if (converview == null) {
                holder = new SelectPeopleHolder();
                converview = View.inflate(mContext, R.layout.item_select_people, null);
                holder.cb_select_people = (CheckBox) converview.findViewById(R.id.cb_select_people);
                holder.iv_select_people_head = (ImageView) converview.findViewById(R.id.iv_select_people_head);
                holder.tv_select_people_name = (TextView) converview.findViewById(R.id.tv_select_people_name);
                holder.swipeLayout = (SwipeLayout) converview.findViewById(R.id.swipe);
                holder.tv_select_people_company = (TextView) converview.findViewById(R.id.tv_select_people_company);
                holder.tv_select_people_homemen = (TextView) converview.findViewById(R.id.tv_select_people_homemen);
                holder.iv_select_people_location = (ImageView) converview.findViewById(R.id.iv_select_people_location);
                holder.ll_menu = (LinearLayout) converview.findViewById(R.id.ll_menu);
                converview.setTag(holder);
            } else {
                holder = (SelectPeopleHolder) converview.getTag();
            }

            // Every visibility and text is set on each bind because a recycled view keeps whatever
            // the previous row left in it.
            holder.iv_select_people_location.setVisibility(View.VISIBLE);
            People contacts = peoplelist.get(position);

            // Rows here never open a swipe menu.
            holder.swipeLayout.setSwipeEnabled(false);
            holder.tv_select_people_company.setVisibility(View.VISIBLE);
            // Only an empty string gets the placeholder text; any other value is shown as it is.
            if ("".equals(contacts.getCompany())) {
                holder.tv_select_people_company.setText("公司未设置");
            } else {
                holder.tv_select_people_company.setText(contacts.getCompany());
            }
            holder.tv_select_people_homemen.setVisibility(View.VISIBLE);
            if ("".equals(contacts.getPosition())) {
                holder.tv_select_people_homemen.setText("未设置");
            } else {
                holder.tv_select_people_homemen.setText(contacts.getPosition());
            }
            holder.cb_select_people.setVisibility(View.VISIBLE);
            // isSelect is keyed by user id, so a tick stays with its person when the list changes. An
            // empty slot is seeded from is_group_member, so existing members show checked without
            // ever entering selectedUserIds.
            if (isSelect.get(contacts.getUserid()) == null) { // 自己本来就是在群里面，已经进入就不能再删除
                isSelect.put(contacts.getUserid(), contacts.isIs_group_member());
                holder.cb_select_people.setChecked(contacts.isIs_group_member());
            } else {
                holder.cb_select_people.setChecked(isSelect.get(contacts.getUserid()));
            }

            holder.cb_select_people.setVisibility(View.VISIBLE);
            // Members and the owner get the gray drawable, matching the click handler, which
            // ignores taps on them.
            if (contacts.isIs_group_member() || contacts.isIs_group_owner()) {
                holder.cb_select_people.setButtonDrawable(R.drawable.icon_selectp_gray);
            } else {
                holder.cb_select_people.setButtonDrawable(R.drawable.jy_checkbox_selector);
            }
            ImageLoader.getInstance().displayImage(contacts.getAvatar(), holder.iv_select_people_head,
                    options);
            holder.tv_select_people_name.setVisibility(View.VISIBLE);
            holder.tv_select_people_name.setText(contacts.getName());
            // These tags are what the click listener reads back, so they must be set on every
            // bind, not only when the view is first inflated.
            holder.cb_select_people.setTag(contacts);
            holder.tv_select_people_name.setTag(position);
            setOnClick(converview, holder);
            return converview;
        }
    }

    private class SelectPeopleHolder {
        CheckBox cb_select_people;
        ImageView iv_select_people_head;
        TextView tv_select_people_name;
        LinearLayout ll_menu;
        SwipeLayout swipeLayout;
        TextView tv_select_people_company;
        TextView tv_select_people_homemen;
        ImageView iv_select_people_location;
    }

    private void getListFollow(int userID) {
        RequestParams params = new RequestParams();
        // For example, adding to group 7 and paging after user 812 sends chat_group_id 7 and
        // user_id 812; creating a group on the first page sends no parameters.
        if (addPeople) { // 添加群成员
            if (userID == -1) { // 初始化
                params.put("chat_group_id", addGroupID);
            } else { // 最后一个userID
                params.put("user_id", userID);
                params.put("chat_group_id", addGroupID);
            }
        } else if (userID != -1) { // 拿所有关注的列表，传最后一个userID
            params.put("user_id", userID);
        }

        MyHttpClient.getInstance().getAsyncHttpClient(mContext, "https://api.app.example/v1/connection/listFollowing", params,
                new MyAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String jsonString) {

                        // The response is parsed with fastjson into DataPeople, whose success flag
                        // decides between updating the list and showing the failure toast.
                        DataPeople dataPeople = JSONObject.parseObject(jsonString, DataPeople.class);
                        if (dataPeople.isSuccess()) {
                            bean = dataPeople.getData();
                            // The first page replaces the list; a later page is appended to every
                            // row loaded so far, the snapshot's during a search. Clearing the
                            // snapshot makes the next search copy the whole list.
                            if (userID == -1) {
                                peoplelist = bean.getPeople();
                            } else {
                                peoplelist = allPeople != null ? allPeople : peoplelist;
                                peoplelist.addAll(bean.getPeople());
                            }
                            allPeople = null;
                            // Clearing both flags lets the next pull start a new request; the
                            // failure branches below clear them too.
                            isLoading = false;
                            isRefreshing = false;

                            refeshUI();
                        } else {
                            // stopRefresh and stopLoadMore close whichever indicator is still
                            // showing; the listener has normally closed them already.
                            list_select_people.stopRefresh();
                            list_select_people.stopLoadMore();
                            isLoading = false;
                            isRefreshing = false;
                            showToast(mContext, "刷新失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(String faileInfo) {
                        // The failure text is only logged; the user sees the generic toast.
                        MKLoger.i("ddd", faileInfo);
                        list_select_people.stopRefresh();
                        list_select_people.stopLoadMore();
                        isLoading = false;
                        isRefreshing = false;
                        showToast(mContext, "刷新失败", Toast.LENGTH_SHORT);
                    }
                });
    }
}
