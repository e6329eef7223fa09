package com.mireno.dzlife.utils;

/**
 * Global switch read by Logger; while false, its methods log nothing.
 */
public final class LogConfig {
	/**
	 * 缺省日志不输出
	 */
	public static boolean debugEnabled = false;
}
