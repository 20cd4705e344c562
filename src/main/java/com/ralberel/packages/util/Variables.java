package com.ralberel.packages.util;

import com.ralberel.packages.items.NavItem;
import com.ralberel.packages.items.OfferItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Global mutable state shared across the app. JsonDataParser fills the lists, the map, the ad
 * identifiers, the style colors and the in-app values; the initial values below apply until it
 * does.
 */
public class Variables {

    public static final String DEVICE_ID_2 = "C10B333A44B9B3AEAFAEDB03061EE485";
    public static final String DEVICE_ID = "6FFC0A8D02D65EF3DABF47E3DDF7EFF2";

    public static final String JSON_URL_APPS = "https://apps-host.example/apps.json";

    /**
     * Filled by both offer-parsing paths; the shown code never clears it.
     */
    public static List<OfferItem> offerItemList = new ArrayList<>();

    public static String analyticsID = "";
    public static String bannerID = "";
    public static String interstitialID = "";
    public static String nativeID = "";
    public static int nativeHeight = 0;
    public static boolean isAdsLaunch = false;

    /**
     * Keeps entries sorted by title, while navItemList keeps the order of the JSON array.
     */
    public static TreeMap<String, NavItem> navItemMap = new TreeMap<>();
    public static List<NavItem> navItemList = new ArrayList<>();

    public static String productId = "";
    public static String apiKey = "";
    public static boolean isNotPremium = true;

    public static boolean menuOpenOnStart = false;

    /**
     * Hex color strings, replaced only when the style section supplies a non-empty value.
     */
    public static String mainColorStyle = "#52c4ed";
    public static String fabColorStyle = "#ed2d81";

    public static boolean isFirstFragment = true;
}
