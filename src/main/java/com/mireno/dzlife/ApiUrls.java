/*
 * Collects the server addresses and local cache settings the client uses. Every endpoint is
 * BASE_URL with a fixed path appended, so pointing the app at another server only needs the system
 * property to change. All values are computed once, when the class is loaded. A property set
 * afterwards, or a storage path that changes later, is not seen by these constants.
 */
package com.mireno.dzlife;

import android.os.Environment;

/**
 * 服务器接口地址与本地缓存设置
 */
public final class ApiUrls {

	/** 服务器地址，由系统属性 dzlife.server 指定 */
	public static final String BASE_URL = System.getProperty("dzlife.server", "http://localhost:8080");

	/**
	 * A plain value rather than an address, so unlike the endpoints below it has no BASE_URL
	 * prefix.
	 */
	public static final String PLATFORM = "android";

	/** 本地缓存目录：写入、读取与删除缓存都用这一个目录 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/dzlife/cache/";

	/** 本地缓存的DES密钥 */
	public static final String DES_KEY = "dzlife2015";

	// 设备与系统
	public static final String DEVICE_ACTIVE_URL = BASE_URL + "/device/active";
	/**
	 * Nearby points of interest use the /poi prefix, although the constant is grouped with the
	 * device endpoints.
	 */
	public static final String NEARBY_URL = BASE_URL + "/poi/nearby";
	public static final String PUSH_URL = BASE_URL + "/device/push";
	public static final String CHECK_UPDATE = BASE_URL + "/app/update";
	public static final String HOME_DATA_URL = BASE_URL + "/home/data";
	public static final String FEEDBACK = BASE_URL + "/app/feedback";

	// 用户
	public static final String SEND_SMS_CODE = BASE_URL + "/user/smscode";
	public static final String SMS_LOGIN = BASE_URL + "/user/login";
	public static final String INTEGRAL_LIST = BASE_URL + "/user/points";
	public static final String COUPON_LIST = BASE_URL + "/user/coupons";
	public static final String MY_FAVORITES = BASE_URL + "/user/favorites";

	// 收货地址
	public static final String ADDRESS_LIST = BASE_URL + "/address/list";
	/**
	 * Each address action has its own path under /address; only the last segment differs.
	 */
	public static final String SET_DEFAULT_ADDRESS = BASE_URL + "/address/default";
	public static final String ADD_ADDRESS = BASE_URL + "/address/add";
	public static final String EDIT_ADDRESS = BASE_URL + "/address/edit";
	public static final String DELETE_ADDRESS = BASE_URL + "/address/delete";

	// 位置
	public static final String POI_SEARCH = BASE_URL + "/poi/search";
	public static final String SAVE_POI = BASE_URL + "/poi/save";
	public static final String USER_POI_LIST = BASE_URL + "/poi/user";
	public static final String POI_BY_LOCATION = BASE_URL + "/poi/location";

	// 店铺与商品
	public static final String SHOP_HOME_URL = BASE_URL + "/shop/home";
	/**
	 * Same string as SHOP_HOME_URL, so both names reach one endpoint, and changing that path
	 * changes both.
	 */
	public static final String SHOP_HOME_INFO = SHOP_HOME_URL;
	public static final String GOODS_LIST_URL = BASE_URL + "/shop/goods";
	/**
	 * Another name for GOODS_LIST_URL; the two cannot point at different paths.
	 */
	public static final String SHOP_GOODS_LIST = GOODS_LIST_URL;
	public static final String CATEGORY_SHOP = BASE_URL + "/shop/category";
	public static final String SHOP_ASSESS_LIST = BASE_URL + "/shop/assess";
	public static final String SHOP_FAVORITE = BASE_URL + "/shop/favorite";
	public static final String URL_SEARCH_GOODS = BASE_URL + "/shop/search";
	public static final String EVENT_DETAIL = BASE_URL + "/event/detail";

	// 订单与支付
	public static final String SETTLEMENT_INFO_URL = BASE_URL + "/order/settlement";
	public static final String SUBMIT_ORDER_URL = BASE_URL + "/order/submit";
	public static final String ORDER_LIST_URL = BASE_URL + "/order/list";
	public static final String ORDER_DETAIL = BASE_URL + "/order/detail";
	public static final String ORDER_CANCEL = BASE_URL + "/order/cancel";
	public static final String ORDER_ASSESS = BASE_URL + "/order/assess";
	/**
	 * WeChat pay parameters sit directly under /pay, while the three scan-pay addresses below
	 * share /pay/scan.
	 */
	public static final String WX_PAY_PARAM = BASE_URL + "/pay/wxparam";
	public static final String SCAN_PAY_DETAIL = BASE_URL + "/pay/scan/detail";
	public static final String SCAN_PAY_CONFIRM = BASE_URL + "/pay/scan/confirm";
	public static final String PAY_SUCCESS_INFO = BASE_URL + "/pay/scan/success";

	/** 签名规则的例外地址：现有接口都不在其中 */
	public static final String URL_NO_LOCATION = BASE_URL + "/exempt/no-location";
	public static final String URL_NO_LOCATION_NO_KEY = BASE_URL + "/exempt/no-location-no-key";
	public static final String URL_NO_KEY = BASE_URL + "/exempt/no-key";
	public static final String URL_NO_KEY_OTHER = BASE_URL + "/exempt/no-key-other";
}
