/*
 * Activity receiving WeChat callbacks, inheriting all its handling from Umeng's
 * WXCallbackActivity.
 */
package cn.lorranor.MenKe.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
