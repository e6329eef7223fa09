/*
 * Receives a position; HomeHeaderView registers one through the gallery's setOnItemChanged.
 */
package com.mireno.dzlife.customer;

public interface OnItemChangedListener {
    public void onItemChanged(int position);
}
