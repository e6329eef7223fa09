/*
 * Orders name-value pairs by name so that buildSignedUrl sends and signs its parameters in a fixed
 * order.
 */
package com.mireno.dzlife.request;

import java.util.Comparator;

import org.apache.http.message.BasicNameValuePair;

/**
 * ParamName排序比较类
 */
final class ParamNameComparator implements Comparator<BasicNameValuePair> {

	@Override
	public final int compare(BasicNameValuePair name1, BasicNameValuePair name2) {
		// A null pair or null name compares as equal to anything, so sorting does not throw on it;
		// otherwise names compare by String.compareTo, which is case sensitive and orders by
		// character code, so "Z" sorts before "a".
		if (name1 == null || name2 == null || name1.getName() == null
				|| name2.getName() == null)
			return 0;
		return ((name1.getName()).compareTo(name2.getName()));
	}

}
