/*
 * Told the index of a tab after MyTabWidget has redrawn its tabs for it.
 */
package com.mireno.dzlife.customer;

public interface TabSelectListener {
    public abstract void onTabSelected(final int index);
}
