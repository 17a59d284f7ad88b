/*
 * Keeps the chat account id, its password and the contact map in memory. The id and password are
 * also written through ShareUtil so they survive a restart. onInit reloads both, and the setters
 * update memory and storage together. isLogined reads only the in-memory copies. logout asks
 * EMChatManager to sign out and clears the password and contacts only after success, passing every
 * callback on to the caller.
 */
package cn.lorranor.MenKe.huanxin;

import android.content.Context;
import android.text.TextUtils;

import cn.lorranor.MenKe.db.User;
import cn.lorranor.MenKe.net.ShareUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.Map;

/**
 * 环信帮助类：保存当前账号、密码和联系人
 */
public class DemoHXSDKHelper {

    private static DemoHXSDKHelper instance;

    private String hxId;
    private String password;
    private Map<String, User> contactList;

    /**
     * The constructor publishes itself as the shared instance, so getInstance returns null until
     * one has been constructed and afterwards returns the most recent one.
     */
    public DemoHXSDKHelper() {
        instance = this;
    }

    public static DemoHXSDKHelper getInstance() {
        return instance;
    }

    /**
     * 在Application的onCreate中调用，取回上次保存的账号和密码
     */
    public void onInit(Context context) {
        // A key that was never saved comes back as an empty string, which isLogined treats as
        // logged out.
        hxId = ShareUtil.getString("username");
        password = ShareUtil.getString("HXpassword");
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        ShareUtil.putData("username", hxId);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        ShareUtil.putData("HXpassword", password);
    }

    public Map<String, User> getContactList() {
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * 账号和密码都在即为已登录
     */
    public boolean isLogined() {
        return !TextUtils.isEmpty(hxId) && !TextUtils.isEmpty(password);
    }

    /**
     * 退出环信，成功后清掉密码和联系人
     */
    public void logout(final EMCallBack callback) {
        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                // The id stays stored; only the cleared password makes isLogined false from here
                // on.
                setPassword(null);
                setContactList(null);
                callback.onSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
                callback.onProgress(progress, status);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }
}
