/*
 * Serializable product record that GoodsAdapter renders: imgurl is loaded as the image, name and
 * price fill the text, and a positive amount shows the amount label.
 */
package com.mireno.dzlife.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
    public int shopid;
    public int activityid;
    public String imgurl;
    public double price;
    public double salesprice;
    public boolean enablebuy;
    public int limitamount;
    public int amount;
    public int stock;
    public String name;

    public GoodsBean() {
        this.imgurl = "";
        this.limitamount = 1;
        this.name = "";
    }
}
