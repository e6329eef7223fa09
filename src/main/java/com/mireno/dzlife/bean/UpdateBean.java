/*
 * Holds an update check result: whether to update, its description, download url, version and
 * update type.
 */
package com.mireno.dzlife.bean;

public class UpdateBean extends BaseBean {
	private static final long serialVersionUID = -7012909039599028638L;
	/**
	 * update is a boxed Boolean, so it stays null when unset and unboxing it then throws.
	 */
	public Boolean update;
	public String desc;
	public String url;
	public String version;
	public int updatetype;

}
