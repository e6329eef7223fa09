/*
 * Carries the activation result: an app secret and a device token, both starting as empty strings,
 * plus a nested Config that stays null until assigned.
 */
package com.mireno.dzlife.bean;

/**
 * 激活
 */
public class ActiveBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String appsecret;
    public String devicetoken;
    public Config config;

    public ActiveBean() {
        this.appsecret = "";
        this.devicetoken = "";
    }

    public class Config {
        public String imgserver;

        public Config() {
            this.imgserver = "";
        }
    }

}
