/*
 * Shows a grid of industry names fetched over HTTP and lets the user pick a few before confirming.
 * getNetData parses the reply on the network callback and sends the list to handler, which stores
 * it in tabBean and calls refeshUI to bind TabAdapter. The picked names live in list_hangye, and
 * isSelect records per grid position whether that row is picked. The click listener keeps both in
 * step, and the confirm button hands list_hangye to the screen chosen by the "type" extra.
 */
package cn.lorranor.MenKe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Tabs;
import cn.lorranor.MenKe.beans.TabsEntity;
import cn.lorranor.MenKe.ui.find.CreateHundredActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.me.MeEditActivity;
import cn.lorranor.MenKe.utils.MKLoger;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabsActivity extends BaseActivity {
    protected static final String TAG = null;
    private ImageView iv_back;
    private TextView tv_show;
    private TextView tv_save;
    private GridView tabcloud_tabs;
    private TabsEntity data;
    private List<Tabs> tabBean;
    private ArrayList<String> list_hangye;
    /**
     * Created with no Looper argument, so messages run on the thread that built the activity;
     * refeshUI touches views and must run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            tabBean = (List<Tabs>) msg.obj;
            refeshUI();
        }
    };
    /**
     * Comes from the "type" extra, -1 when absent; 1, 2 and 3 pick the confirm target, and 1 also
     * caps the picks at one.
     */
    private int type;
    private ArrayList<Integer> select;
    /**
     * Keyed by grid position and rewritten on every bind, so it follows list_hangye and never
     * holds picks of its own.
     */
    private HashMap<Integer, Boolean> isSelect = null;
    private TabAdapter adapter;
    private int selectPosition = -1;
    public volatile static String cookies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        select = new ArrayList<>();
        isSelect = new HashMap<>();
        initTitleBarBack("选择行业");
        initView();
        list_hangye = new ArrayList<>();
        // Read before any click can happen, since both the pick limit and the confirm target
        // depend on it.
        type = getIntent().getIntExtra("type", -1);
        getNetData();
        // Runs before the reply arrives; tabBean is still null, so the adapter is attached with
        // zero cells, and the later handler call takes the notify branch.
        refeshUI();
    }


    private void initView() {
        tabcloud_tabs = (GridView) findViewById(R.id.tabcloud_tabs);
    }


    @Override
    public void initTitleBarBack(String s) {
        TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
        tv_show.setVisibility(View.GONE);
        TextView tv_tite_right = (TextView) findViewById(R.id.tv_tite_right);
        tv_tite_right.setVisibility(View.VISIBLE);
        tv_tite_right.setText("确定");
        TextView title_iv_cancel = (TextView) findViewById(R.id.title_iv_cancel);
        title_iv_cancel.setVisibility(View.VISIBLE);
        title_iv_cancel.setText("取消");
        LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
        tv_show.setText(s);
        lin_back.setVisibility(View.GONE);
        title_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Type 1 opens CreateHundredActivity, 2 MeEditActivity and 3 PwdActivity; any other value,
        // including the -1 default, starts nothing, and finish runs in every case.
        tv_tite_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (type == 1) {
                    intent = new Intent(TabsActivity.this, CreateHundredActivity.class);
                } else if (type == 2) {
                    intent = new Intent(TabsActivity.this, MeEditActivity.class);
                } else if (type == 3) {
                    intent = new Intent(TabsActivity.this, PwdActivity.class);
                }
                if (intent != null) {
                    // The selected names go out under "tabs" in the order they were picked.
                    intent.putStringArrayListExtra("tabs", list_hangye);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    private void getNetData() {
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String jsonString) {
                data = JSONObject.parseObject(jsonString, TabsEntity.class);
                tabBean = data.getData();
                Message message = Message.obtain();
                message.obj = tabBean;
                // The callback may not run on the UI thread, so the list travels in a Message to
                // handler instead of refreshing views here.
                handler.sendMessage(message);
                MKLoger.d(TAG, jsonString);
            }

            // On failure tabBean stays as it was, so the grid keeps its zero or earlier cells.
            @Override
            public void onFailure(String fileInfo) {

            }
        };
        MyHttpClient httpClient = MyHttpClient.getInstance();
        httpClient.getAsyncHttpClient(this, "https://api.app.example/v1/user/getIndustryList", null, responseHandler);
    }

    /**
     * The first call creates and attaches the adapter; every later call only redraws with the
     * current tabBean.
     */
    private void refeshUI() {
        if (adapter == null) {
            adapter = new TabAdapter();
            tabcloud_tabs.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class TabAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null and empty both give 0; a list of 5 tags gives 5 cells.
            return tabBean == null ? 0 : tabBean.size() == 0 ? 0 : tabBean.size();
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
            TabHolder holder;
            // Recycled cells carry their TabHolder in the view tag, so the CheckBox lookup happens
            // once per inflated cell.
            if (convertView == null) {
                holder = new TabHolder();
                convertView = View.inflate(TabsActivity.this, R.layout.item_fragment_me_grid_edit_tag, null);
                holder.tv_fragment_me_tag = (CheckBox) convertView.findViewById(R.id.tv_fragment_me_tag);
                convertView.setTag(holder);
            } else {
                holder = (TabHolder) convertView.getTag();
            }
            Tabs item = tabBean.get(position);
            // Each bind marks this position as picked or not by list_hangye and draws it so. This
            // guarantees isSelect holds a value for every shown row before its click listener can
            // read it.
            boolean picked = list_hangye.contains(item.getName());
            isSelect.put(position, picked);
            holder.tv_fragment_me_tag.setBackgroundResource(picked ? R.drawable.btn_blue_border_pre : R.drawable.btn_blue_border_nor);
            holder.tv_fragment_me_tag.setTextColor(getResources().getColor(picked ? R.color.gray : R.color.green_bg_2));
            // The name rides on the CheckBox so the click handler adds and removes by name rather
            // than by position.
            holder.tv_fragment_me_tag.setTag(item.getName());
            holder.tv_fragment_me_tag.setText(item.getName());


            // The listener is set again on every bind so its captured position matches the row
            // this recycled cell now shows.
            setListener(convertView, holder, position);

            return convertView;
        }
    }

    private void setListener(View convertView, final TabHolder holder, final int position) {

        holder.tv_fragment_me_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) holder.tv_fragment_me_tag.getTag();
                // Unboxing is only safe because getView put a value for this position before the
                // listener could fire.
                if (isSelect.get(position)) {
                    isSelect.put(position, false);
                    list_hangye.remove(tag);

                    holder.tv_fragment_me_tag.setBackgroundResource(R.drawable.btn_blue_border_nor);
                    holder.tv_fragment_me_tag.setTextColor(getResources().getColor(R.color.green_bg_2));
                } else {
                    // Type 1 allows one pick, other types three. For example, with type 2 and
                    // three names picked, a fourth tap only shows the toast and changes nothing;
                    // with type 1 and one picked, the first toast shows and the three-pick check
                    // is skipped.
                    if (type == 1 && list_hangye.size() >= 1) {
                        Toast.makeText(TabsActivity.this, "创建千导，最多只能选择1个行业", Toast.LENGTH_SHORT).show();
                    } else if (list_hangye.size() >= 3) {
                        Toast.makeText(TabsActivity.this, "最多只能选择3个行业", Toast.LENGTH_SHORT).show();
                    } else {
                        isSelect.put(position, true);
                        holder.tv_fragment_me_tag.setBackgroundResource(R.drawable.btn_blue_border_pre);
                        holder.tv_fragment_me_tag.setTextColor(getResources().getColor(R.color.gray));

                        // The name is added only after the size checks pass, so list_hangye never
                        // grows past the limit for this type.
                        list_hangye.add(tag);
                    }
                }
            }
        });
    }

    private class TabHolder {
        CheckBox tv_fragment_me_tag;

    }

}
