/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (base of the app's
 * wxapi.WXEntryActivity). No WeChat exists here, so it is an empty Activity.
 * Written from the app's callers; no vendor code.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
