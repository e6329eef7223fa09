/*
 * Login result with the user token, mobile, name and avatar URL; all four strings start empty
 * rather than null.
 */
package com.mireno.dzlife.bean;

public class LoginBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String usertoken;
    public String mobile;
    public String name;
    public String headimgurl;

    public LoginBean() {
        super();
        this.usertoken = "";
        this.mobile = "";
        this.name = "";
        this.headimgurl = "";
    }

}
