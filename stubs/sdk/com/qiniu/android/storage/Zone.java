/*
 * Stand-in for the Qiniu storage SDK 7.x: an upload region, i.e. the host uploads go to.
 * Written from the app's callers (BaseHomeActivity); no vendor code.
 */
package com.qiniu.android.storage;

public class Zone {

    /** 默认区域 */
    public static final Zone zone0 = new Zone("https://upload.qiniu.example");

    // 上传地址（协议和主机）
    final String upHost;

    Zone(String upHost) {
        this.upHost = upHost;
    }
}
