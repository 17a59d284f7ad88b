/*
 * Stand-in for the Umeng share SDK: the picture of a share, given by its address.
 * Written from the app's callers (utils.UmenSharedUtils); no vendor code.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    // 图片地址
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
