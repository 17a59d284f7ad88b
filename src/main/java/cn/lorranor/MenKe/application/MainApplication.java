/*
 * Application subclass that starts the app's services once per process and then acts as a
 * process-wide hub reached through the static get(). onCreate stores the instance first, because
 * every init step and callback passes it as the Context, and then sets up image loading, the
 * Easemob chat SDK with its notification hooks, JPush, the chat helper, the MeChat client and a
 * version check. Screens register themselves and their Handlers here. Incoming chat events are
 * forwarded to whichever chat and message Handlers are currently set. logout tears down
 * activities, preferences, the database and the chat session, then reopens the login screen.
 */
package cn.lorranor.MenKe.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.lorranor.MenKe.beans.Profile;
import cn.lorranor.MenKe.db.DbOpenHelper;
import cn.lorranor.MenKe.db.User;
import cn.lorranor.MenKe.huanxin.DemoHXSDKHelper;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.recever.ConnectionChangeReceiver;
import cn.lorranor.MenKe.ui.LoginActivity;
import cn.lorranor.MenKe.ui.MainActivity;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.utils.update.DownUpdateManager;
import cn.lorranor.MenKe.utils.update.HttpDataAnalysis;
import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.util.NetUtils;
import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.callback.OnInitCallback;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application {
	/**
	 * Starts false, but onCreate sets it to true, so any code reading it after application start
	 * sees true.
	 */
	public static boolean isdebug = false; // 当前是否为测试环境：
	public static MainApplication instance;
	/**
	 * Created when the class loads, before onCreate calls onInit on it; the contact list and
	 * credential accessors below all delegate to this helper.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	/**
	 * Shared key/value store that screens use through setData, getData and remove; storing an
	 * existing key replaces the old value.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();

	public DownUpdateManager mUpdateManager = null;

	public boolean upgrade = false;

	public boolean beforbk = false;
	public boolean isConflict = false;
	private ConnectionChangeReceiver myReceiver;
	// 保存程序所有activity
	protected List<Activity> m_ListActivitys = new LinkedList<Activity>();

	private boolean isDownload;

	private Profile otherOwner = null;

	private Profile curOwner = null;


	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public Profile getCurOwner() {
		return curOwner;
	}

	public void setCurOwner(Profile curOwner) {
		this.curOwner = curOwner;
	}

	public Profile getOtherOwner() {
		return otherOwner;
	}

	public void setOtherOwner(Profile otherOwner) {
		this.otherOwner = otherOwner;
	}

	/**
	 * Set by a message screen; the chat event listener posts every new message to it as what 0,
	 * and skips it while it is null.
	 */
	private Handler fragMessageHandler;

	public Handler getChatHandler() {
		return chatHandler;
	}

	/**
	 * Receives the same what-0 message posts as fragMessageHandler whenever it is non-null.
	 */
	private Handler chatHandler;

	public void setFragMessageHandler(Handler handler) {
		this.fragMessageHandler = handler;
	}

	public Handler getFragMessageHandler() {
		return fragMessageHandler;
	}

	public void setChatHandler(Handler handler) {
		this.chatHandler = handler;
	}
	
	private Handler createStateHandler;

	public Handler getCreateStateHandler() {
		return createStateHandler;
	}

	public void setCreateStateHandler(Handler handler) {
		this.createStateHandler = handler;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized MainApplication get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		isdebug = true; // 当前默认为测试板：true为测试板

		// initEMChat runs before initEMChatPro, so the SDK's init has been called before its chat
		// options are read and the event listener is registered.
		initImageLoader();
		initEMChat();
		initEMChatPro();
		initJPush();
		hxSDKHelper.onInit(instance);
		initMeiQia();// 美洽
		HttpDataAnalysis.checkVersionService(instance);

	}
	
	/**
	 * The network check happens once, at startup, and the callbacks are empty, so a failed or
	 * skipped init is never retried or reported.
	 */
	private void initMeiQia() {
		// 当有网络的时候才初始化美洽
		if (NetUtils.hasNetwork(instance)) {
			/** 美洽客服初始化 **/
			MCClient.init(instance, "YOUR_MECHAT_APP_KEY",
					new OnInitCallback() {

						@Override
						public void onSuccess(String clientId) {
						}

						@Override
						public void onFailed(String errMsg) {

						}
					});
		}

	}

	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * No-op callback that logout passes to both chat logout calls, so their results and errors are
	 * ignored.
	 */
	public class EMBack implements EMCallBack {
		@Override
		public void onError(int arg0, String arg1) {
		}

		@Override
		public void onProgress(int arg0, String arg1) {
		}

		@Override
		public void onSuccess() {
		}
	}


	/**
	 * The contains check keeps the list free of duplicates, so registering the same activity twice
	 * stores it once.
	 */
	public void addActivity(Activity activity) {
		if (m_ListActivitys != null && m_ListActivitys.size() > 0) {
			if (!m_ListActivitys.contains(activity)) {
				m_ListActivitys.add(activity);
			}
		} else {
			m_ListActivitys.add(activity);
		}
	}

	/**
	 * Finishes every registered activity except atyExcept (null finishes all of them), then clears
	 * the list, so the excepted activity is also dropped from tracking.
	 */
	public void exit(Activity atyExcept) {
		if (m_ListActivitys != null && m_ListActivitys.size() > 0) {
			for (Activity activity : m_ListActivitys) {
				if (atyExcept != activity) {
					activity.finish();
				}
			}
			m_ListActivitys.clear();
		}
	}

	/**
	 * Only what -1014 is handled, by calling logout(true); every other message code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1014: // 退出应用
				logout(true);
				break;

			}
		};
	};

	private void initJPush() {
		JPushInterface.init(instance);
		JPushInterface.setDebugMode(true);
	}

	private void initEMChat() {
		Log.d("EMChat Demo", "initialize EMChat SDK");
		EMChat.getInstance().setDebugMode(true);
		EMChat.getInstance().init(instance);
	}

	/**
	 * Three loader threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), weak references for the
	 * memory cache, one cached size per image, disk files named by MD5 hash, and LIFO order so the
	 * newest request loads first.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				instance)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public void setData(String key, Object data) {
		this.data.put(key, data);
	}

	public Object getData(String key) {
		return data.get(key);
	}

	public void remove(String key) {
		data.remove(key);
	}

	/**
	 * Application.onCreate runs in every process of the app, so only the process named after the
	 * package sets up notifications and the event listener; other processes skip all of it.
	 */
	private void initEMChatPro() {
		// 获取到当前进程的pid，这样才能获取到指定进程的状态
		int pid = android.os.Process.myPid();
		// 获取当前进程的名字
		String processAppName = getAppName(pid);
		// 如果进程名字不为空，并且当前进程的名字等于与环信兼容的名字
		if (processAppName != null
				&& processAppName.equalsIgnoreCase("cn.lorranor.MenKe")) {
			EMChatOptions options = EMChatManager.getInstance()
					.getChatOptions();

			// 自定义通知栏提示文字
			options.setNotifyText(new OnMessageNotifyListener() {

				@Override
				public String onNewMessageNotify(EMMessage message) {
					return "你的好友发来了一条消息哦";
				}

				@Override
				public String onLatestMessageNotify(EMMessage message,
						int fromUsersNum, int messageNum) {
					// For example, 3 senders and 5 messages give "3个好友，发来了5条消息".
					return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
				}

				public String onSetNotificationTitle(EMMessage arg0) {
					// 修改标题
					return null;
				}

				@Override
				public int onSetSmallIcon(EMMessage arg0) {
					// 设置小图标
					return 0;
				}
			});

			// 设置notification消息点击时，跳转的intent为自定义的intent
			options.setOnNotificationClickListener(new OnNotificationClickListener() {

				@Override
				public Intent onNotificationClick(EMMessage message) {
					// A click always opens MainActivity. A single chat passes the sender as
					// userId, and every other chat type is treated as a group and passes the
					// recipient as groupId.
					Intent intent = new Intent(instance, MainActivity.class);

					EMMessage.ChatType chatType = message.getChatType();
					if (chatType == EMMessage.ChatType.Chat) { // 单聊消息
						intent.putExtra("userId", message.getFrom());
						intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
					} else { // 群聊消息
						intent.putExtra("groupId", message.getTo());
						intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					}
					return intent;
				}
			});

			// 新消息交给打开着的聊天页和消息页刷新
			EMChatManager.getInstance().registerEventListener(new EMEventListener() {

				@Override
				public void onEvent(EMNotifierEvent event) {
					// 设置里关掉消息通知时不发通知，没设置过算开着
					options.setNotificationEnable(ShareUtil.getBoolean("isNotifier", true));
					// The event data is cast to EMMessage, and the same message object goes to
					// both Handlers.
					EMMessage message = (EMMessage) event.getData();
					if (chatHandler != null) {
						chatHandler.obtainMessage(0, message).sendToTarget();
					}
					if (fragMessageHandler != null) {
						fragMessageHandler.obtainMessage(0, message).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * Walks the running processes looking for pID and returns that process's name only if
	 * getApplicationInfo accepts the name; the label lookup's result is discarded. If the pid is
	 * absent or every lookup throws, the result is null.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					// 取不到应用信息时抛出异常，继续查找下一个进程
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	
	/**
	 * 退出应用
	 */
	public void logout(boolean isexit) {
		// Order matters: activities are finished and preferences cleared before the login screen
		// starts, and the saved values are written back only after the clear.
		MobclickAgent.onKillProcess(this);

		exit(null);
		// Only these three values, plus islog set to true, survive the preference clear below.
		String username = ShareUtil.getString("username");
		String password = ShareUtil.getString("password");
		String curuid = ShareUtil.getString("curuid");

		ShareUtil.clear();
		DbOpenHelper.getInstance(this).closeDB();
		// The chat session is logged out twice, once directly and once through the helper, both
		// with no-op callbacks.
		EMChatManager.getInstance().logout(new EMBack());
		logoutHX(new EMBack());
		Intent intent = new Intent(MainApplication.get(),
				LoginActivity.class);
		intent.putExtra("exit", "exit");
		intent.putExtra("isexit", isexit);
		// The intent is started from the Application context rather than from an Activity, so
		// Android requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		ShareUtil.putData("username", username);
		ShareUtil.putData("password", password);
		ShareUtil.putData("curuid", curuid);
		ShareUtil.putData("islog", true);

	}
	
	/**
	 * 退出环信账号
	 */
	public void logoutHX(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}


}
