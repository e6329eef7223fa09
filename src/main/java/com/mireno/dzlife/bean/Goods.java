/*
 * Plain product record that is neither Serializable nor a BaseBean. Image URL and name start
 * empty, the purchase limit starts at 1, and the other numbers start at zero.
 */
package com.mireno.dzlife.bean;

public class Goods {

    public String imgurl;
    public int id;
    public int activityid;
    public boolean enablebuy;
    public double price;
    public double salesprice;
    public int limitamount;
    public int amount;
    public int stock;
    public String name;

    public Goods() {
        this.imgurl = "";
        this.limitamount = 1;
        this.name = "";
    }
}
