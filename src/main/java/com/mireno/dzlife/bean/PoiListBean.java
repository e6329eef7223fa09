/*
 * Wraps a list of PoiBean entries that is null until assigned.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class PoiListBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ArrayList<PoiBean> poislist;
}
