/*
 * Holds the home screen data in category, special, activity and shop lists, all null until
 * assigned. The nested item classes are non-static inner classes, so each instance is tied to an
 * enclosing HomeDataBean. Tag pairs a text with a type code.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class HomeDataBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ArrayList<CategoryItem> categorylist;
    public ArrayList<SpecialBean> speciallist;
    public ArrayList<AcitivityItem> activitylist;
    public ArrayList<ShopInfoBean> shoplist;

    public class CategoryItem {
        public String imgurl;
        public String name;
        public int id;
    }

    public class AcitivityItem {
        public int shopid;
        public int id;
        public int type;
        public String imgurl;
    }

    public class SpecialBean {
        public int activityid;
        public String url;
        public String name;
        public String desc;
        public String imgurl;
        public String desccolor;
        public int shopid;
        public String namecolor;
    }

    public class Tag {
        public String text;
        public int type;
    }
}
