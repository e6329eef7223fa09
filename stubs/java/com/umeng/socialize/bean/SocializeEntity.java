/*
 * Stand-in for the Umeng social SDK's share entity (com.umeng.socialize.bean.SocializeEntity).
 * Own code written from how the app calls it (customer/ShareResultListener takes it as a parameter
 * type only); not the maker's SDK. It has no members the app reads.
 */
package com.umeng.socialize.bean;

/** The share service a result belongs to; UMSocialService passes its own with each result. */
public final class SocializeEntity {
}
