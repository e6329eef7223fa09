/*
 * Stand-in for the Umeng social SDK's WeChat Moments share content
 * (com.umeng.socialize.weixin.media.CircleShareContent).
 * Own code written from how the app calls it (customer/ShareDialog); not the maker's SDK.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
