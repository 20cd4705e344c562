/*
 * Holds one navigation entry: its title, icon resource id, type code, fragment class, string
 * payload and visibility. JsonDataParser builds entries with the full constructor and stores them
 * in Variables.navItemList and Variables.navItemMap. The shorter constructors leave the fragment
 * and payload null and visibility false.
 */
package com.ralberel.packages.items;

import android.support.v4.app.Fragment;

public class NavItem {
    public static int ITEM = 1;
    public static int SECTION = 2;
    public static int EXTRA = 3;
    public static int TOP = 4;

    private String title;
    private int mType;
    private int mDrawableResourse;
    private Class<? extends Fragment> mFragment;
    /**
     * For entries built by JsonDataParser this is a one-element array: the serialized "elements"
     * JSON array for FragmentCustom, or the "data" string for FragmentWebView.
     */
    private String[] mData;
    private boolean visible;

    public NavItem(String title, int drawableResourse, int type, Class<? extends Fragment> fragment, String[] data, boolean visible) {
        this.title = title;
        this.mDrawableResourse = drawableResourse;
        this.mFragment = fragment;
        this.mData = data;
        this.mType = type;
        this.visible = visible;
    }

    /**
     * Leaves fragment and data null and visible false, so isVisible() returns false for these
     * entries.
     */
    public NavItem(String title, int drawableResourse, int type) {
        this.title = title;
        this.mDrawableResourse = drawableResourse;
        this.mType = type;
    }

    public NavItem(String title, int type) {
        this.title = title;
        this.mType = type;
    }

    public String getTitle() {
        return title;
    }

    public int getmDrawableInt() {
        return mDrawableResourse;
    }

    public Class<? extends Fragment> getFragment() {
        return mFragment;
    }

    public String[] getData() {
        return mData;
    }

    public int getType() {
        return mType;
    }

    public boolean isVisible() {
        return visible;
    }
}
