/*
 * Stand-in for the Umeng share SDK: a third-party sign-in (SSO) handler that takes the result
 * of the platform's screen. Written from the app's callers (the onActivityResult of FragCircle,
 * FragFollow, FragSchoolFellow, DetailCirlceActivity, ShowInfoActivity); no vendor code.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
