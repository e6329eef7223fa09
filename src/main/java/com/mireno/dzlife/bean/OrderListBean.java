/*
 * One page of orders along with their total count; the list starts empty.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class OrderListBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public int totalcount;
    public ArrayList<OrderListBean.Order> orderlist = new ArrayList<OrderListBean.Order>();

    /**
     * OrderListAdapter multiplies time by 1000, so it holds seconds, and it shows each productlist
     * entry as an image URL thumbnail; the constructor creates that list empty.
     */
    public class Order {
        public int orderid;
        public int status;
        public long time;
        public double price;
        public String statusname;
        public int shopid;
        public String shopname;
        public ArrayList<String> productlist;
        public int productcount;

        public Order() {
            super();
            this.productlist = new ArrayList<String>();
        }
    }
}
