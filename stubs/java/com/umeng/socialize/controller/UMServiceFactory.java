/*
 * Stand-in for the Umeng social SDK's service factory (com.umeng.socialize.controller.UMServiceFactory).
 * Own code written from how the app calls it (customer/ShareDialog: getUMSocialService("myshare"));
 * not the maker's SDK.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public final class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    /**
     * The share service for a descriptor: the same one for each call with the same descriptor, so a
     * test can get the app's service ("myshare") and read what it posted.
     */
    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
