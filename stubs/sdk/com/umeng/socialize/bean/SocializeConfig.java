/*
 * Stand-in for the Umeng share SDK: the share service's configuration. No third-party platform
 * exists here, so no SSO handler is registered for any request code.
 * Written from the app's callers; no vendor code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /**
     * 返回该请求码对应的 SSO 处理者；没有第三方平台，所以总是 null。
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
