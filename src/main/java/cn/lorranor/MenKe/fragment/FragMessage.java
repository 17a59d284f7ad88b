/*
 * Shows the messages tab: a fixed assistant row whose text arrives by local broadcast, and a list
 * of chat conversations read from the Easemob chat manager, newest last message first. refresh()
 * rebuilds the conversations list, which both the adapter and the click handler index by position.
 * It runs on resume and whenever MainApplication forwards a signal to the handler registered here.
 * Single-chat rows fetch the other user's Profile over HTTP once, cache it in users and redraw the
 * list when it arrives. The broadcast receiver lives from onActivityCreated until onDestroyView.
 */
package cn.lorranor.MenKe.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseFragment;
import cn.lorranor.MenKe.beans.Profile;
import cn.lorranor.MenKe.beans.ProfileEntity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.ui.message.ZhuShouActivity;
import cn.lorranor.MenKe.utils.CommonUtils;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页：门客助手（显示助手页广播来的最新一条）和各个聊天会话，最新的在前
 */
@SuppressLint("HandlerLeak")
public class FragMessage extends BaseFragment {

	private TextView zhushou_message, zhushou_time, fragmessage_no_msg;
	private ListView list_message;
	private ConversationAdapter adapter;
	/**
	 * Shared by refresh(), the adapter and the click listener. ListView positions index straight
	 * into it, so every change must be followed by notifyDataSetChanged.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	/** 单聊对方的资料，按用户id；取的过程中为 null */
	private Map<String, Profile> users = new HashMap<String, Profile>();
	private ZhuShouReceiver zhuShouReceiver;

	/**
	 * MainApplication 转来的新消息
	 */
	private Handler handler = new Handler() {
		// The Handler is created with the fragment on the main thread, so this runs there. Any
		// message, whatever its contents, triggers a full refresh.
		public void handleMessage(Message msg) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before registReceiver and before onResume's refresh, because both use
		// the views and the adapter it creates.
		initView();
		registReceiver();
	}

	private void initView() {
		zhushou_message = (TextView) getView().findViewById(R.id.zhushou_message);
		zhushou_time = (TextView) getView().findViewById(R.id.zhushou_time);
		fragmessage_no_msg = (TextView) getView().findViewById(R.id.fragmessage_no_msg);
		list_message = (ListView) getView().findViewById(R.id.list_message);
		// The assistant row opens the assistant screen. Its text is set only by ZhuShouReceiver,
		// so it shows the layout's default until a broadcast arrives.
		getView().findViewById(R.id.rl_zhushou).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onIntent(getActivity(), ZhuShouActivity.class, null);
			}
		});
		adapter = new ConversationAdapter();
		list_message.setAdapter(adapter);
		list_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversations.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Group chats pass chatType and groupId; single chats pass only userId and no
				// chatType.
				if (conversation.isGroup()) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", conversation.getUserName());
				} else {
					intent.putExtra("userId", conversation.getUserName());
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this handler so that MainApplication can forward new messages while the tab is
		// visible, then refreshes to pick up anything that arrived while it was paused.
		MainApplication.get().setFragMessageHandler(handler);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the shared handler only if it is still this one, so a handler that another screen
		// set in the meantime is not removed.
		if (MainApplication.get().getFragMessageHandler() == handler) {
			MainApplication.get().setFragMessageHandler(null);
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with registReceiver. Unregistering before the views go away stops onReceive from
		// writing into discarded TextViews.
		getActivity().unregisterReceiver(zhuShouReceiver);
		super.onDestroyView();
	}

	/**
	 * 重新列出有消息的会话，最后一条消息新的在前
	 */
	private void refresh() {
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations with no last message are skipped. The comparator and getView both
			// dereference getLastMessage and rely on this filter.
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {

			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				// Sorts in descending order of last-message time: for times 100 and 200,
				// compare(100, 200) returns 1, so the conversation at 200 comes first. Comparing
				// the values instead of subtracting them avoids cutting a long difference down to
				// an int.
				return l == r ? 0 : (l < r ? 1 : -1);
			}
		});
		fragmessage_no_msg.setVisibility(conversations.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 取单聊对方的名字和头像
	 */
	private void getProfile(final String userid) {
		// The null placeholder makes users.containsKey true at once, so getView does not start a
		// second request for the same user while this one is pending. onFailure does nothing, so
		// after a failure the placeholder stays, the row keeps an empty name, and no new request
		// is made.
		users.put(userid, null);
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		MyHttpClient.getInstance().getAsyncHttpClient(getActivity(), "https://api.app.example/v1/user/getProfile", params, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				// Replaces the placeholder with the parsed Profile and redraws, so getView now
				// shows its name and avatar.
				users.put(userid, JSONObject.parseObject(jsonString, ProfileEntity.class).getData());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String faileInfo) {
			}
		});
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.row_chat_history, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.message = (TextView) convertView.findViewById(R.id.message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMConversation conversation = conversations.get(position);
			String username = conversation.getUserName();
			if (conversation.isGroup()) {
				EMGroup group = EMGroupManager.getInstance().getGroup(username);
				// Falls back to the conversation's user name when the group manager does not know
				// the group.
				holder.name.setText(group == null ? username : group.getGroupName());
				holder.avatar.setImageResource(R.drawable.icon_menu_group);
			} else {
				// The first time a user appears, getProfile starts. Until it returns, the row
				// shows an empty name and passes a null image URI.
				if (!users.containsKey(username)) {
					getProfile(username);
				}
				Profile profile = users.get(username);
				holder.name.setText(profile == null ? "" : profile.getName());
				ImageLoader.getInstance().displayImage(profile == null ? null : profile.getAvatar(), holder.avatar, options_circle);
			}
			int unread = conversation.getUnreadMsgCount();
			// The count is always written, and the badge is hidden at zero: 3 shows "3", while 0
			// hides the badge.
			holder.unread_msg_number.setText(unread + "");
			holder.unread_msg_number.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			EMMessage last = conversation.getLastMessage();
			// Text messages show their body; every other message type, not only images, is
			// labelled "[图片]".
			holder.message.setText(last.getType() == EMMessage.Type.TXT ? ((TextMessageBody) last.getBody()).getMessage() : "[图片]");
			holder.time.setText(CommonUtils.getTime(last.getMsgTime()));
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView avatar;
		TextView unread_msg_number, name, time, message;
	}

	/**
	 * 注册门客助手的广播：助手页把最新一条消息发过来
	 */
	private void registReceiver() {
		zhuShouReceiver = new ZhuShouReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.lorranor.MenKe.fragment.FragMessage");
		// On Android 13 (TIRAMISU) and later the receiver is registered as not exported, so only
		// broadcasts from this app reach it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(zhuShouReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(zhuShouReceiver, filter);
		}
	}

	private class ZhuShouReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Name and message are joined with no separator. A missing extra comes back as null
			// and shows as the text "null" through string concatenation.
			zhushou_message.setText(intent.getStringExtra("name") + intent.getStringExtra("message"));
			zhushou_time.setText(intent.getStringExtra("time"));
		}
	}
}
