/*
 * Stand-in for the Qiniu storage SDK 7.x: called on the main thread when an upload ends.
 * Written from the app's callers (CreateStateActivity); no vendor code.
 */
package com.qiniu.android.storage;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

public interface UpCompletionHandler {

    void complete(String key, ResponseInfo info, JSONObject response);
}
