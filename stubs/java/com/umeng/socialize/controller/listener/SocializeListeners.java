/*
 * Stand-in for the Umeng social SDK's listener holder
 * (com.umeng.socialize.controller.listener.SocializeListeners).
 * Own code written from how the app calls it (customer/ShareResultListener implements
 * SnsPostListener; customer/ShareDialog passes it to UMSocialService.postShare); not the maker's SDK.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {

    private SocializeListeners() {
    }

    /** Told when a share starts and how it ended. */
    public interface SnsPostListener {

        void onStart();

        /** stCode 200: shared; 40000: cancelled; anything else: failed. */
        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }
}
