/*
 * Stand-in for the MeChat customer-service SDK: the answer of MCClient.init.
 * Written from the app's callers (MainApplication); no vendor code.
 */
package com.mechat.mechatlibrary.callback;

public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailed(String errMsg);
}
