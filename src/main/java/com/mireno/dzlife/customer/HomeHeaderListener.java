package com.mireno.dzlife.customer;

/**
 * Has no methods. HomeHeaderView only null-checks its instance.
 */
public interface HomeHeaderListener {
}
