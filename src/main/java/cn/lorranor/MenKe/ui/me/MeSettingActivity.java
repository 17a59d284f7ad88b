/*
 * Settings screen that binds the setting rows, routes their clicks through onClick, and listens
 * for customer-service chat broadcasts while it is open. onCreate reads the saved version string,
 * and only when isNetwork() passes does it register the receiver, set the title, build the DAO and
 * bind views. onClick dispatches on view id to do one of several things: open password, about or
 * feedback screens, flip a notification flag stored under "isNotifier", clear caches after
 * confirmation, start a chat with the stored user profile, or log out. onDestroy unregisters the
 * receiver that regRec registered.
 */
package cn.lorranor.MenKe.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.db.OtherBean;
import cn.lorranor.MenKe.db.OtherDao;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.RevisePwdActivity;
import cn.lorranor.MenKe.utils.DataCleanManager;
import cn.lorranor.MenKe.utils.ToastUtil;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCMessageManager;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.mechat.mechatlibrary.bean.MCImageMessage;
import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.bean.MCTextMessage;
import com.mechat.mechatlibrary.bean.MCVoiceMessage;

import java.util.HashMap;
import java.util.Map;

public class MeSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_clean;//清除缓存
    private Button btn_exitlogin;//退出登录

    private ImageView setting_notifier;//是否有通知
    private ImageView close_setting_notifier;

    private RelativeLayout layout_user_manger;
    private RelativeLayout layout_message;
    private RelativeLayout layout_permission;
    private RelativeLayout layout_about;
    private RelativeLayout layout_advice;
    private Context context;
    private String versionCode;
    private TextView menke_version;
    private OtherDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_mysetting);
        // Read before the network check so initView can show it in the version label.
        versionCode = ShareUtil.getString("VersionCode");
        // When isNetwork() is false nothing below runs, so no receiver is registered, no views are
        // bound and context stays null; unRegRec's null check covers this path.
        if (isNetwork()) {
            context = this;
            regRec();
            initTitleBarBack("设置");
            dao = new OtherDao(this);
            initView();
        }
    }

    /**
     * @Description 获取各种控件
     */
    private void initView() {
        layout_user_manger = (RelativeLayout) findViewById(R.id.set_lay_1);
        layout_message = (RelativeLayout) findViewById(R.id.set_lay_2);
        layout_permission = (RelativeLayout) findViewById(R.id.set_lay_3);
        layout_about = (RelativeLayout) findViewById(R.id.set_lay_4);
        layout_advice = (RelativeLayout) findViewById(R.id.set_lay_5);
        btn_exitlogin = (Button) findViewById(R.id.meset_btn_exitlogin);
        layout_clean = (RelativeLayout) findViewById(R.id.set_lay_8);
        setting_notifier = (ImageView) findViewById(R.id.setting_notifier);
        close_setting_notifier = (ImageView) findViewById(R.id.close_setting_notifier);
        menke_version = (TextView) findViewById(R.id.menke_version);
        // The label is the app name, three spaces, then the saved version string.
        menke_version.setText("门客   " + versionCode);
        // The default of true keeps the "on" icon for a user who never changed the setting; only a
        // saved false swaps to the "off" icon.
        if (!ShareUtil.getBoolean("isNotifier", true)) { // 显示保存的通知开关
            setting_notifier.setVisibility(View.GONE);
            close_setting_notifier.setVisibility(View.VISIBLE);
        }

        layout_clean.setOnClickListener(this);
        layout_user_manger.setOnClickListener(this);
        layout_advice.setOnClickListener(this);
        btn_exitlogin.setOnClickListener(this);
        layout_message.setOnClickListener(this);
        layout_permission.setOnClickListener(this);
        layout_about.setOnClickListener(this);
        setting_notifier.setOnClickListener(this);
        close_setting_notifier.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_lay_1:
                //用户管理
                onIntent(this, RevisePwdActivity.class, null);
                break;
            // The two icons work as one toggle: clicking the visible "on" icon hides it, shows the
            // "off" icon and saves false. The visibility check makes a click on a hidden icon do
            // nothing.
            case R.id.setting_notifier:
                if (setting_notifier.getVisibility() == View.VISIBLE) {
                    close_setting_notifier.setVisibility(View.VISIBLE);
                    setting_notifier.setVisibility(View.GONE);
                    ShareUtil.putData("isNotifier",false);
                }
                break;
            case R.id.close_setting_notifier:
                // Mirror of the case above: hides the "off" icon, shows the "on" icon and saves
                // true.
                if (close_setting_notifier.getVisibility() == View.VISIBLE) {
                    setting_notifier.setVisibility(View.VISIBLE);
                    close_setting_notifier.setVisibility(View.GONE);
                    ShareUtil.putData("isNotifier",true);
                }
                break;
            case R.id.set_lay_8:
                //清除缓存
                initDialogExit("是否要清除缓存？").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog before the cache cleanup runs.
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        // 清除缓存代码
                        DataCleanManager.cleanInternalCache(MeSettingActivity.this);
                        // 清除文件缓存的方法
                        DataCleanManager.cleanExternalCache(MeSettingActivity.this);

                        mDialog.cancel();
                        // Uses the context field, which onCreate set only after the network check
                        // passed.
                        ToastUtil.show(context, "缓存已清理");
                    }
                });
                break;
            case R.id.set_lay_3:
                //在线客服
                OtherBean bean=OtherDao.query(ShareUtil.getString("username"));
                MCUserConfig mcUserConfig = null;
                mcUserConfig = new MCUserConfig();
                Map<String, String> userInfo = new HashMap<String, String>();
                // Name, phone and avatar become the chat user's info; the avatar can be a web
                // address or a file path.
                userInfo.put("realName",  bean.getName());
                userInfo.put("tel",  bean.getPhone());
                userInfo.put("avatar",  bean.getAvatar());//直接传入地址或文件路径
                // Extra profile fields with fixed values, passed next to userInfo.
                Map<String, String> userInfoExtra = new HashMap<String, String>();
                userInfoExtra.put("extra_key", "extra_value");
                userInfoExtra.put("gold","10000");
                // The profile is handed to the chat SDK before the conversation opens so the agent
                // sees it.
                mcUserConfig.setUserInfo(mContext, userInfo, userInfoExtra, null);

                {
                    // A default online config starts the SDK's own conversation screen.
                    MCOnlineConfig onlineConfig = new MCOnlineConfig();
                    MCClient.getInstance().startMCConversationActivity(onlineConfig);
                }
                break;
            case R.id.set_lay_4:
                //关于门客
                onIntent(this, AboutActivity.class, null);
                break;
            case R.id.set_lay_5:
                //意见反馈
                onIntent(this, AdviceActivity.class, null);
                break;
            case R.id.meset_btn_exitlogin:
                //退出登录
                MainApplication.get().logout(false);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regRec in onCreate so the receiver does not outlive the activity.
        unRegRec();
    }

    /**
     * messageReceiver is null only if regRec never ran, which is the failed network check case.
     */
    private void unRegRec(){
        if (messageReceiver != null)
            unregisterReceiver(messageReceiver);
    }

    private void regRec(){
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The four action strings come from the MCMessageManager singleton, and onReceive compares
        // against the same four.
        intentFilter.addAction(MCMessageManager.getInstance().getNewMessageReceivedAction());
        intentFilter.addAction(MCMessageManager.getInstance().getServiceInputtingAction());
        intentFilter.addAction(MCMessageManager.getInstance().getUserIsRedirectedEventAction());
        intentFilter.addAction(MCMessageManager.getInstance().getReAllocationEventAction());
        // Registered on this activity, so it must be unregistered in onDestroy.
        registerReceiver(messageReceiver, intentFilter);
    }

    /**
     * Dispatches on the intent action: a new message is fetched by its "msgId" extra, while
     * redirect and reallocation events are fetched by their "eventId" extra.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MCMessageManager.getInstance().getNewMessageReceivedAction().equals(action)) {
                String msgId = intent.getStringExtra("msgId");
                // message is used without a null check, so the id in the broadcast must resolve to
                // a stored message.
                MCMessage message = MCMessageManager.getInstance().getMessage(msgId);

                // Type codes map to classes: 0 is MCTextMessage, 1 is MCImageMessage, 2 is
                // MCVoiceMessage; any other code matches no branch.
                int type = message.getType();
                if (type == 0) {
                    MCTextMessage textMessage = (MCTextMessage)message;
                } else if (type == 1) {
                    MCImageMessage imageMessage = (MCImageMessage)message;
                } else if (type == 2) {
                    MCVoiceMessage voiceMessage = (MCVoiceMessage)message;
                }

            } else if (MCMessageManager.getInstance().getServiceInputtingAction().equals(action)) {
                // 客服输入状态变化
            } else if (MCMessageManager.getInstance().getUserIsRedirectedEventAction().equals(action)) {
                // A redirect event is looked up by the "eventId" extra.
                String eventId = intent.getStringExtra("eventId");
                MCMessageManager.getInstance().getEvent(eventId);
                // 转接事件
            } else if (MCMessageManager.getInstance().getReAllocationEventAction().equals(action)) {
                // A reallocation event is looked up the same way, by its "eventId" extra.
                String eventId = intent.getStringExtra("eventId");
                MCMessageManager.getInstance().getEvent(eventId);
                // 转移事件
            }
        }
    }

    /**
     * Kept as a field so onDestroy unregisters the same instance that regRec registered.
     */
    private MessageReceiver messageReceiver;

}
