/*
 * Abstract base giving every instance its own public, initially empty JSONObject.
 */
package com.mireno.dzlife.utils;

import org.json.JSONObject;

public abstract class BaseJsonBean {
	
	public JSONObject json = new JSONObject();
}
