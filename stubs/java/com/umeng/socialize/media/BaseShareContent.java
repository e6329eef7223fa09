/*
 * Stand-in for the common part of the Umeng social SDK's share contents (WeiXinShareContent,
 * CircleShareContent in com.umeng.socialize.weixin.media).
 * Own code written from how the app calls them (customer/ShareDialog: setShareContent, setTitle,
 * setTargetUrl, setShareMedia(UMImage), then UMSocialService.setShareMedia); not the maker's SDK.
 */
package com.umeng.socialize.media;

/**
 * What is shared. It keeps the title and link that the app sets, for tests to read what was
 * posted (see UMSocialService.getPostedShare); the text and image go nowhere, as there is no WeChat.
 */
public abstract class BaseShareContent {

    private String title;
    private String targetUrl;

    public void setShareContent(String text) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage image) {
    }

    /** For tests: the title. */
    public String getTitle() {
        return title;
    }

    /** For tests: the link. */
    public String getTargetUrl() {
        return targetUrl;
    }
}
