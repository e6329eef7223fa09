/*
 * Describes an event and its GoodsBean products. The product list starts empty rather than null.
 * Most yes/no settings are ints, while quickbuy is a boolean.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class EventBean extends BaseBean {

    private static final long serialVersionUID = 1L;
    public ArrayList<GoodsBean> productlist = new ArrayList<GoodsBean>();
    public long times;
    public int id;
    public String name;
    public String rule;
    public String imgurl;
    public int timestype;
    public int isend;    // 是否结束
    public int deliveryprice;
    public int isshowall;       // 是否查看全部产品
    public int isshowoprice;
    public boolean quickbuy;
}
