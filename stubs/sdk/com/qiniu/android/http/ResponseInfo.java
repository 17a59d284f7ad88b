/*
 * Stand-in for the Qiniu storage SDK 7.x: the outcome of an upload (HTTP status, error text).
 * Written from the app's callers (CreateStateActivity); no vendor code.
 */
package com.qiniu.android.http;

public class ResponseInfo {

    /** 网络错误（没有得到 HTTP 状态）时的状态码 */
    public static final int NETWORK_ERROR = -1;
    /** 上传被取消时的状态码 */
    public static final int CANCELLED = -2;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}
