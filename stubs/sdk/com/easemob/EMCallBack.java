/*
 * Stand-in for the Easemob chat SDK 2.x: the callback that login and logout answer through.
 * Written from the app's callers (LoginActivity, MainApplication.EMBack); no vendor code.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
