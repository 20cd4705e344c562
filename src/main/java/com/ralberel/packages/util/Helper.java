package com.ralberel.packages.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

/**
 * Small actions shared by screens, cards and dialogs.
 */
public class Helper {
    private static final String TAG = "Helper";

    /**
     * A link without a scheme gets http://, so ACTION_VIEW can open it.
     */
    public static String onVerificationUrl(String url) {
        if (Uri.parse(url).getScheme() == null) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * Renders the simple HTML markup of a JSON text.
     */
    public static Spanned onVerificationString(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void sendEvent(Context context, String category, String action, String label) {
        if (!Variables.analyticsID.equals("")) {
            Log.d(TAG, "Event " + Variables.analyticsID + ": " + category + " / " + action + " / " + label);
        }
    }

    public static void initOpenActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    public static void initShareApplication(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void initRateApplication(Context context) {
        openApp(context, context.getPackageName());
    }

    public static boolean checkAppInDevice(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the package's store page in the store app, or as a web page when nothing handles
     * market links.
     */
    public static void openApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
