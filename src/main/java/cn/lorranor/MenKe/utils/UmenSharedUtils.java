/*
 * Sets a Umeng share controller's text, image and link, then opens its share panel. The text and
 * link are joined with a single space.
 */
package cn.lorranor.MenKe.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享
 */
public class UmenSharedUtils {

    /**
     * 分享平台的配置（微信、QQ等第三方平台在此登记）。
     * 这里没有要登记的第三方平台。
     */
    public static void shareInfo(UMSocialService mController, Context context) {
    }

    /**
     * 设置分享的文字、图片和链接，打开分享面板
     */
    public static void shareDialog(String text, String imageUrl,
            String shareUrl, UMSocialService mController, Context context) {
        mController.setShareContent(text + " " + shareUrl);
        mController.setShareMedia(new UMImage(context, imageUrl));
        // The cast needs an Activity context; any other Context throws ClassCastException.
        mController.openShare((Activity) context, false);
    }
}
