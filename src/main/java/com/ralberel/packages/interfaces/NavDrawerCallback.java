/*
 * Callback that receives a drawer item's position together with its NavItem.
 */
package com.ralberel.packages.interfaces;

import com.ralberel.packages.items.NavItem;

public interface NavDrawerCallback {
    public void onNavigationDrawerItemSelected(int position, NavItem navItem);
}
