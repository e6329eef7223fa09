/*
 * Stand-in for the Umeng social SDK's share service (com.umeng.socialize.controller.UMSocialService).
 * Own code written from how the app calls it (customer/ShareDialog: setShareMedia(content),
 * getConfig().closeToast(), postShare(Context, SHARE_MEDIA, SnsPostListener)); not the maker's SDK.
 *
 * A share service with no WeChat to share through: postShare calls the listener's onStart() at once
 * and then, posted to the main thread, onComplete(platform, 40000, entity): the code of a cancelled
 * share (CODE_CANCELLED). It shows no toast of its own.
 *  - TEST ONLY: setNextShareCodeForTest(int) sets the code of the next postShare only (e.g.
 *    CODE_SUCCESS, 200); after that it answers 40000 again. App code never calls it.
 *  - For tests: getPostedShare(platform) is the content last posted to that platform, as the app set
 *    it (title, text, target url, image url); UMServiceFactory.getUMSocialService("myshare") gives
 *    the app's service.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

    /** Code of a share that went through. */
    public static final int CODE_SUCCESS = 200;
    /** Code of a cancelled share: the stand-in's answer. */
    public static final int CODE_CANCELLED = 40000;

    private static Integer nextShareCode;

    private final Config config = new Config();
    private final SocializeEntity entity = new SocializeEntity();
    private final Map<SHARE_MEDIA, BaseShareContent> posted =
            new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private BaseShareContent shareMedia;

    UMSocialService() {
    }

    /** The content the next postShare sends. */
    public void setShareMedia(BaseShareContent content) {
        this.shareMedia = content;
    }

    public Config getConfig() {
        return config;
    }

    /** Shares the content set last to the platform; the outcome goes to the listener (see header). */
    public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
        synchronized (this) {
            posted.put(platform, shareMedia);
        }
        final int code = takeShareCode();
        if (listener == null) {
            return;
        }
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, code, entity);
            }
        });
    }

    /** For tests: the content last posted to the platform, or null if none was. */
    public synchronized BaseShareContent getPostedShare(SHARE_MEDIA platform) {
        return posted.get(platform);
    }

    /**
     * TEST ONLY: the code that the next postShare (of any service) answers with, once
     * (CODE_SUCCESS for a share that went through). Never called by app code.
     */
    public static synchronized void setNextShareCodeForTest(int code) {
        nextShareCode = Integer.valueOf(code);
    }

    private static synchronized int takeShareCode() {
        Integer code = nextShareCode;
        nextShareCode = null;
        return code != null ? code.intValue() : CODE_CANCELLED;
    }

    /** The service's settings. */
    public static final class Config {
        Config() {
        }

        /** Asks for no toast after a share; the stand-in shows none either way. */
        public void closeToast() {
        }
    }
}
