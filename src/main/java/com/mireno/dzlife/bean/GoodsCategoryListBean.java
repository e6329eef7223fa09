/*
 * Declares only GoodsCategory, which holds a category id and name with an isChecked flag that
 * starts false; the outer bean keeps no list of them.
 */
package com.mireno.dzlife.bean;

import java.io.Serializable;

public class GoodsCategoryListBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public class GoodsCategory implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public String name;
		public boolean isChecked;

		public GoodsCategory() {
			this.name = "";
			this.isChecked = false;
		}
	}
}
