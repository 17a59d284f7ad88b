/*
 * Stand-in for the Umeng share SDK: gives the share service of a descriptor, one per descriptor.
 * Written from the app's callers (FragCircle, FragFollow, FragSchoolFellow,
 * DetailCirlceActivity, ShowInfoActivity); no vendor code.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            services.put(descriptor, service);
        }
        return service;
    }
}
