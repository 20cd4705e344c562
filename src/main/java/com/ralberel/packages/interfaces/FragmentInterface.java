/*
 * Callbacks the host activity provides for navigation, ad removal and banner visibility.
 */
package com.ralberel.packages.interfaces;

import com.ralberel.packages.items.NavItem;

public interface FragmentInterface {

    void openNavigationFragment(NavItem navItem);
    void onRemoveAds();
    void onShowBanner(Boolean showBanner);
}
