/*
 * Receives a tapped item's position; HomeHeaderView registers one through the gallery's
 * setOnItemClick.
 */
package com.mireno.dzlife.customer;

public interface OnItemClickListener {
    public void onItemClick(int position);
}
