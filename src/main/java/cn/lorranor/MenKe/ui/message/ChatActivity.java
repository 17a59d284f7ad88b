/*
 * Shows and sends the messages of one conversation, either with a single user or with a group. The
 * message list is read straight from the SDK conversation every time the list is drawn. setUpView
 * resolves the peer from the launch intent; when only ids are known, it fetches the name, avatar
 * or group members from the server and then redraws. While resumed, the activity registers its
 * handler with MainApplication so that incoming messages for this peer are marked read and shown.
 * Text, gallery pictures returned through onNewIntent and camera shots returned through
 * onActivityResult all go out through sendMessage.
 */
package cn.lorranor.MenKe.ui.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.GroupDetailBean;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.Profile;
import cn.lorranor.MenKe.beans.ProfileEntity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.CommonUtils;
import cn.lorranor.MenKe.utils.FileUtils;
import cn.lorranor.MenKe.utils.selectphoto.MediaChooserUtil;
import cn.lorranor.MenKe.utils.selectphoto.SelectImgGridViewActivity2;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天界面：单聊（对方为 owner、profile 或 userId）或群聊（chatType 为2，groupId）。
 * 对方的用户id就是他的环信账号，群聊id就是环信的群id
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends BaseActivity implements OnClickListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/** 选图界面发回聊天界面的类型（Constant.CHAT） */
	private static final int SELECT_PHOTO_CHAT = 3;
	/**
	 * Request code matched in onActivityResult to recognise the camera result.
	 */
	private static final int REQUEST_CODE_CAMERA = 18;

	private TextView name;
	private EditText et_sendmessage;
	private View more;
	private ListView list;
	private MessageAdapter adapter;

	/**
	 * Either CHATTYPE_SINGLE or CHATTYPE_GROUP, fixed for the activity's life once setUpView has
	 * read it.
	 */
	private int chatType;
	/** 单聊为对方的用户id，群聊为群id */
	private String toChatUsername;
	/**
	 * Fetched from the SDK by toChatUsername. The adapter reads its message list directly, so it
	 * must be set before the adapter is created.
	 */
	private EMConversation conversation;
	/** 单聊对方的头像 */
	private String toAvatar;
	/** 群成员，按用户id，用来显示群里谁说的 */
	private Map<String, Owner> members = new HashMap<String, Owner>();
	/**
	 * Target file of the last camera request, kept in a field because the result arrives in a
	 * later callback.
	 */
	private String cameraPath;

	/**
	 * MainApplication 转来的新消息，是这个会话的就刷新
	 */
	private Handler handler = new Handler() {
		// For a group message the recipient is the group id; for a single message the sender is
		// the peer's id. Either is compared with toChatUsername, so messages belonging to other
		// chats are ignored here.
		public void handleMessage(Message msg) {
			EMMessage message = (EMMessage) msg.obj;
			String id = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			if (toChatUsername.equals(id)) {
				conversation.markAllMessagesAsRead();
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initTitleBarBack("");
		initView();
		setUpView();
	}

	private void initView() {
		name = (TextView) findViewById(R.id.name);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		more = findViewById(R.id.more);
		list = (ListView) findViewById(R.id.list);
		findViewById(R.id.container_to_group).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		findViewById(R.id.btn_take_picture).setOnClickListener(this);
	}

	private void setUpView() {
		// 没有 chatType 的都是单聊
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			Owner owner = (Owner) getIntent().getSerializableExtra("owner");
			Profile profile = (Profile) getIntent().getSerializableExtra("profile");
			if (owner != null) {
				// Owner ids are turned into strings so they match message senders and conversation
				// keys.
				toChatUsername = owner.getUserid() + "";
				name.setText(owner.getName());
				toAvatar = owner.getAvatar();
			} else if (profile != null) {
				toChatUsername = profile.getUserid();
				name.setText(profile.getName());
				toAvatar = profile.getAvatar();
			} else {
				// 只有用户id（标签页、通知），名字和头像向服务器要
				toChatUsername = getIntent().getStringExtra("userId");
				// The title stays empty and received rows show no avatar until this request
				// returns.
				getProfile(toChatUsername);
			}
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			// Members are filled in by this request; until then, received rows show the raw sender
			// id.
			getChatGroup(toChatUsername);
		}
		findViewById(R.id.container_to_group).setVisibility(View.VISIBLE);
		// Fetched only after every branch above has set toChatUsername.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, and cleared on pause only while still the registered
		// handler, so a chat screen that registered later is not unregistered when this one
		// pauses.
		MainApplication.get().setChatHandler(handler);
		// Messages that arrived while paused are marked read and shown on return.
		conversation.markAllMessagesAsRead();
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (MainApplication.get().getChatHandler() == handler) {
			MainApplication.get().setChatHandler(null);
		}
	}

	/**
	 * 选图界面把选中的图片发回来（isimag、choosedList）；别处打开另一个聊天时换成那个聊天
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each returned path is sent as its own message, in list order.
		if (intent.getBooleanExtra("isimag", false)) {
			ArrayList<String> choosedList = intent.getStringArrayListExtra("choosedList");
			for (String path : choosedList) {
				sendPicture(path);
			}
			more.setVisibility(View.GONE);
		} else {
			// Any other new intent is for a different chat: this screen closes and a fresh one is
			// started with that intent, so setUpView runs again.
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString();
			// 没有内容不发
			if (content.length() > 0) {
				sendText(content);
			}
			break;
		case R.id.btn_more:
			// Toggles the extra panel, which is hidden again after pictures are sent.
			more.setVisibility(more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_picture:
			// 选好的图片经 onNewIntent 回来
			Intent intent = new Intent(mContext, SelectImgGridViewActivity2.class);
			intent.putExtra(MediaChooserUtil.SELECT_TYPE, MediaChooserUtil.SELECT_TYPE_MUTI_CHOICE);
			intent.putExtra("isToChatSky", true);
			intent.putExtra("selectphoto", SELECT_PHOTO_CHAT);
			startActivity(intent);
			break;
		case R.id.btn_take_picture:
			// The photo file is named with a millisecond timestamp inside a Menke folder on
			// external storage, and the camera writes into it.
			File dir = new File(Environment.getExternalStorageDirectory(), "/Menke/");
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			cameraPath = file.getPath();
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
			break;
		case R.id.container_to_group:
			if (chatType == CHATTYPE_GROUP) {
				// 群详情
				startActivity(new Intent(mContext, GroupDetailActivity.class).putExtra("groupId", toChatUsername));
			} else {
				// 选人发起群聊
				startActivity(new Intent(mContext, SelectPeopleActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sends only when the camera reported success and the file was actually written, so a
		// cancelled shot sends nothing.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK
				&& new FileUtils().isFileExists(cameraPath)) {
			sendPicture(cameraPath);
			more.setVisibility(View.GONE);
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		sendMessage(message);
		// The input is cleared right after the message is handed over, before the send result is
		// known.
		et_sendmessage.setText("");
	}

	private void sendPicture(String path) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(new File(path)));
		sendMessage(message);
	}

	private void sendMessage(EMMessage message) {
		// Only groups need the chat type set here. The receiver is the user id in a single chat or
		// the group id in a group.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Both results are posted with runOnUiThread because they touch views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(mContext, "发送失败", Toast.LENGTH_SHORT);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		// Scrolls to the last row so the newest message is visible after each redraw.
		list.setSelection(adapter.getCount() - 1);
	}

	/**
	 * 单聊只知道对方id时取对方的名字和头像
	 */
	private void getProfile(String userid) {
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		MyHttpClient.getInstance().getAsyncHttpClient(mContext, "https://api.app.example/v1/user/getProfile", params, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				// A response with no data leaves the screen unchanged. refresh redraws the rows so
				// received messages pick up the avatar.
				Profile profile = JSONObject.parseObject(jsonString, ProfileEntity.class).getData();
				if (profile != null) {
					name.setText(profile.getName());
					toAvatar = profile.getAvatar();
					refresh();
				}
			}

			// Failures are ignored, and the title simply stays empty.
			@Override
			public void onFailure(String faileInfo) {
			}
		});
	}

	/**
	 * 群聊取群名和成员
	 */
	private void getChatGroup(String groupId) {
		RequestParams params = new RequestParams();
		params.put("group_id", groupId);
		MyHttpClient.getInstance().getAsyncHttpClient(mContext, "https://api.chatgroup.example/v1/im/getChatGroup", params, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				GroupDetailBean groupDetailBean = JSONObject.parseObject(jsonString, GroupDetailBean.class);
				// Members are keyed by user id as text, the same form message.getFrom returns, so
				// getView can look up each sender.
				if (groupDetailBean.isSuccess()) {
					name.setText(groupDetailBean.getData().getGroup_name());
					for (Owner owner : groupDetailBean.getData().getMembers()) {
						members.put(owner.getUserid() + "", owner);
					}
					refresh();
				}
			}

			@Override
			public void onFailure(String faileInfo) {
			}
		});
	}

	/**
	 * Rows come straight from conversation.getAllMessages, so notifyDataSetChanged is enough to
	 * show new or sent messages.
	 */
	private class MessageAdapter extends BaseAdapter {

		/** 按 getItemViewType 的顺序：发出的文字、发出的图片、收到的文字、收到的图片 */
		private final int[] layouts = { R.layout.row_sent_message, R.layout.row_sent_picture,
				R.layout.row_received_message, R.layout.row_received_picture };

		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return layouts.length;
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = getItem(position);
			// Direction picks 0 or 2 and a picture adds 1, so a received picture is 2 + 1 = 3,
			// which is row_received_picture. Any type other than a picture uses a text layout.
			return (message.direct == EMMessage.Direct.SEND ? 0 : 2) + (message.getType() == EMMessage.Type.IMAGE ? 1 : 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				// ListView passes back only a convertView of the same view type, so a recycled
				// view already has the right layout; the holder caches its child views.
				convertView = View.inflate(mContext, layouts[getItemViewType(position)], null);
				holder = new ViewHolder();
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.iv_sendPicture = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 和上一条隔一分钟以上才显示时间
			if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > 60 * 1000) {
				// Example: for messages at 10:00:00, 10:00:45 and 10:02:00, the gaps are 45 s and
				// then 75 s, so only the first and third rows show a time.
				holder.timestamp.setText(CommonUtils.getTime(message.getMsgTime()));
				holder.timestamp.setVisibility(View.VISIBLE);
			} else {
				holder.timestamp.setVisibility(View.GONE);
			}
			String avatar;
			if (message.direct == EMMessage.Direct.SEND) {
				// Own rows use the current user's avatar; if there is no current user, the avatar
				// is null.
				Profile me = MainApplication.get().getCurOwner();
				avatar = me == null ? null : me.getAvatar();
			} else if (chatType == CHATTYPE_GROUP) {
				// 群里收到的显示发言人
				Owner member = members.get(message.getFrom());
				avatar = member == null ? null : member.getAvatar();
				// A sender not yet in members is shown by raw id.
				holder.tv_userid.setText(member == null ? message.getFrom() : member.getName());
				holder.tv_userid.setVisibility(View.VISIBLE);
			} else {
				avatar = toAvatar;
			}
			ImageLoader.getInstance().displayImage(avatar, holder.iv_userhead, options_circle);
			if (message.getType() == EMMessage.Type.TXT) {
				holder.tv_chatcontent.setText(((TextMessageBody) message.getBody()).getMessage());
			} else {
				ImageMessageBody body = (ImageMessageBody) message.getBody();
				// Sent pictures load from the local file path; received ones load from the remote
				// address held in the body.
				String uri = message.direct == EMMessage.Direct.SEND ? "file://" + body.getLocalUrl() : body.getRemoteUrl();
				ImageLoader.getInstance().displayImage(uri, holder.iv_sendPicture, options);
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView timestamp, tv_userid, tv_chatcontent;
		ImageView iv_userhead, iv_sendPicture;
	}
}
