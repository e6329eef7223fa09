/*
 * Response bean that adds a single point count to the base error fields.
 */
package com.mireno.dzlife.bean;

public class OrderAssessBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public int point;

}
