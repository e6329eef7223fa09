/*
 * Holds a points summary and its entries. Each Integral records one points item with its type,
 * name, time and amount. The list stays null until assigned.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class IntegralListBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public int totalcount;  // 总数量
    public int points;  // 总积分数
    public String pointurl; // 积分说明
    public ArrayList<IntegralListBean.Integral> pointlist; // 积分列表

    public class Integral {

        public int pointtype;   // 类型
        public String pointname;
        public String time;
        public int point;
    }
}
