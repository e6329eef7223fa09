/*
 * Full detail of one order: identifiers, status, payment type, amount breakdown, delivery contact,
 * shop contact and line items. orderdetail starts empty, but redpackage stays null until assigned,
 * so check it before use. The constructor sets assess to 0, which is also the int default.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class OrderDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public int orderid;
    public String orderno;
    public int status;
    public String statusname;
    public int shopid;
    public int assess;
    public int paymenttype;
    public String paymenttypename;
    public double coupondiscount;  // 优惠券优惠金额
    public double pointdiscount;
    public double shipment;
    public double totalprice;
    public double price;
    public String time;
    public String remark;
    public String name;
    public String mobile;
    public String address;
    public String shopname;
    public String shopmobile;
    public String deliverycode;
    public OrderDetailBean.RedPackage redpackage;
    public ArrayList<Detail> orderdetail = new ArrayList<Detail>();

    public OrderDetailBean() {
        super();
        this.assess = 0;
    }

    /**
     * A line item; amount is kept as a String next to a double price, and like RedPackage it is a
     * non-static inner class.
     */
    public class Detail {
        public String name;
        public String amount;
        public double price;
    }

    public class RedPackage {
        public int redpackagecount; // 红包个数
        public String redpackagetitle;    // 红包醒目文字标题
        public String redpackagedesc;    // 红包文字描述
        public String redpackageurl; // 红包链接
        public String imgurl;   // 红包图片
    }
}
