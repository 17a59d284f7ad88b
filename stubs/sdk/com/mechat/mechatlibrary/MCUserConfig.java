/*
 * Stand-in for the MeChat customer-service SDK: hands the user's details (realName, tel,
 * avatar, and extras) to the service, which shows them in the conversation screen.
 * Written from the app's callers (MeSettingActivity); no vendor code.
 */
package com.mechat.mechatlibrary;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.mechat.mechatlibrary.callback.OnSetUserInfoCallback;

public class MCUserConfig {

    public void setUserInfo(Context context, Map<String, String> userInfo,
            Map<String, String> userInfoExtra, OnSetUserInfoCallback callback) {
        MCClient.getInstance().setUserInfo(
                userInfo == null ? new HashMap<String, String>() : new HashMap<String, String>(userInfo),
                userInfoExtra == null ? new HashMap<String, String>() : new HashMap<String, String>(userInfoExtra));
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
