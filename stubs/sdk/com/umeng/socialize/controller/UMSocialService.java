/*
 * Stand-in for the Umeng share SDK: the share service. It keeps the content it is given (text,
 * picture) and openShare shows it in a plain share board, an AlertDialog; no third-party
 * platform exists here. Written from the app's callers (the five screens that share, through
 * utils.UmenSharedUtils); no vendor code.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    // 要分享的内容
    private String shareContent;
    private UMImage shareMedia;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void setShareMedia(UMImage media) {
        this.shareMedia = media;
    }

    /**
     * 显示分享面板，列出保存的分享内容。
     */
    public void openShare(Activity activity, boolean forceShowBoard) {
        StringBuilder text = new StringBuilder();
        text.append(shareContent == null ? "" : shareContent);
        if (shareMedia != null && shareMedia.getUrl() != null) {
            text.append("\n\n图片：").append(shareMedia.getUrl());
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享")
                .setMessage(text.toString())
                .setPositiveButton("确定", null)
                .show();
    }
}
