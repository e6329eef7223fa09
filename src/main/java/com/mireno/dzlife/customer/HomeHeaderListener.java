package com.mireno.dzlife.customer;

/**
 * Has no methods, and nothing reads HomeHeaderView's instance.
 */
public interface HomeHeaderListener {
}
