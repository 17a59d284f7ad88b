/*
 * Shows the user's group chats in a list and opens a group chat on tap. onCreate attaches an
 * adapter that reads the groups field, then sends one asynchronous request. A successful parsed
 * response replaces groups and tells the adapter to redraw. Tapping a row starts ChatActivity in
 * group mode with that row's group id. Until the response arrives, groups is null and the adapter
 * reports zero rows, so no row can be tapped before data exists.
 */
package cn.lorranor.MenKe.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.CreateChatDataBean;
import cn.lorranor.MenKe.beans.ListChatGroupBean;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 我的群聊列表，点一个进群聊
 */
public class ListGrupActivity extends BaseActivity {

	private ListView list_listgroup;
	/**
	 * Null until the first successful load. The adapter and the click handler both read it by
	 * position.
	 */
	private List<CreateChatDataBean> groups;
	private GroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listgroup);
		initTitleBarBack("群聊");
		list_listgroup = (ListView) findViewById(R.id.list_listgroup);
		adapter = new GroupAdapter();
		list_listgroup.setAdapter(adapter);
		list_listgroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				// The position indexes groups directly, which holds because each adapter row maps
				// one to one onto this list.
				intent.putExtra("groupId", groups.get(position).getGroup_id());
				startActivity(intent);
			}
		});
		getListGroup();
	}

	private void getListGroup() {
		MyHttpClient.getInstance().getAsyncHttpClient(mContext, "https://api.chatgroup.example/v1/im/listChatGroup", null, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				ListChatGroupBean bean = JSONObject.parseObject(jsonString, ListChatGroupBean.class);
				// When the parsed response reports failure, the list is left as it was and no
				// toast is shown.
				if (bean.isSuccess()) {
					groups = bean.getData().getChat_groups();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String faileInfo) {
				showToast(mContext, "加载失败", Toast.LENGTH_SHORT);
			}
		});
	}

	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null check keeps the list empty before the first load.
			return groups == null ? 0 : groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are and only the name text is rewritten, so any row
			// field added later must also be set on every call.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.row_group, null);
			}
			((TextView) convertView.findViewById(R.id.group_name)).setText(groups.get(position).getGroup_name());
			return convertView;
		}
	}
}
