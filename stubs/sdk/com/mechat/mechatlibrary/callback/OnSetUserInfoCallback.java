/*
 * Stand-in for the MeChat customer-service SDK: the answer of MCUserConfig.setUserInfo (the app
 * passes null). Written from the app's callers (MeSettingActivity); no vendor code.
 */
package com.mechat.mechatlibrary.callback;

public interface OnSetUserInfoCallback {

    void onSuccess();

    void onFailed(String errMsg);
}
