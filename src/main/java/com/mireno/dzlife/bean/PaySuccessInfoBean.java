/*
 * Payment result with shop, discount, price and red envelope details; with no serialVersionUID
 * declared, serialization uses a computed one.
 */
package com.mireno.dzlife.bean;

public class PaySuccessInfoBean extends BaseBean {

	public String shopname;
    public String imgurl;
    public double discount;
    public int redpackagecount; // 红包个数
    public String redpackagetitle;    // 红包醒目文字标题
    public String redpackagedesc;    // 红包文字描述
    public String redpackageurl; // 红包链接
    public double price;
    public int shopid;
}
