/*
 * Builds a native express ad view sized to the screen width and returns it for the caller to
 * place. The constructors set the size and unit id only when Variables.nativeID is non-empty and
 * the user is not premium. getNativeAdView then loads the ad behind a spinner the user cannot
 * cancel, keeps the view hidden until onAdLoaded, and dismisses the spinner on success or on
 * failure. The view is returned even when ads are off, left unconfigured in that case. The context
 * must be an Activity, because the width is read from its window manager.
 */
package com.ralberel.packages.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralberel.packages.R;
import com.ralberel.packages.util.Helper;
import com.ralberel.packages.util.Variables;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdsNative {
    private static final String TAG = "NativeAdmob";
    private Context context;
    private ProgressDialog mProgressDialog;
    private NativeExpressAdView adView;

    public AdsNative(Context context) {
        this.context = context;
        adView = new NativeExpressAdView(context);
        if (!Variables.nativeID.equals("") && Variables.isNotPremium) {
            adView.setAdSize(new AdSize(getFullWidth(), Variables.nativeHeight));
            adView.setAdUnitId(Variables.nativeID);
        }
    }

    /**
     * The guard checks the shared Variables.nativeID, but the unit id and height applied here come
     * from the arguments.
     */
    public AdsNative(Context context, String nativeId, int height) {
        this.context = context;
        adView = new NativeExpressAdView(context);
        if (!Variables.nativeID.equals("") && Variables.isNotPremium) {
            adView.setAdSize(new AdSize(getFullWidth(), height));
            adView.setAdUnitId(nativeId);
        }
    }

    /**
     * Returns the same adView instance on every call, and each call that passes the guard starts a
     * new load and shows a new spinner.
     */
    public View getNativeAdView() {
        if (!Variables.nativeID.equals("") && Variables.isNotPremium) {
            final AdRequest nativeRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                    .addTestDevice("C13738F902AA830F6239AE5F07CE07FB")
                    .build();

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(context.getString(R.string.loading));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            adView.loadAd(nativeRequest);
            // GONE keeps the unloaded view from taking any layout space until onAdLoaded makes it
            // visible.
            adView.setVisibility(View.GONE);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d(TAG, "onAdFailedToLoad: Native Ads");
                    // Passes the package name, an event name and the ad size as text to
                    // Helper.sendEvent.
                    Helper.sendEvent(context, context.getPackageName(), "NativeAds Failed",
                            String.valueOf(adView.getAdSize()));
                    onDismissProgress();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded: Native Ads");
                    adView.setVisibility(View.VISIBLE);
                    onDismissProgress();
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so these 7s do not scale with screen density the
            // way the dp ad width does.
            params.setMargins(7, 7, 7, 7);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            adView.setLayoutParams(params);
        }
        return adView;
    }

    /**
     * Returns a width in dp. Example: 1080 px at density 3.0 gives 360 dp, minus 30, returning
     * 330.
     */
    private int getFullWidth() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = context.getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        // The cast truncates before the subtraction, so 360.9 dp gives 360 and then 330.
        int width = (int) dpWidth - 30;

        Log.d(TAG, "buildNativeAdmobFragment: " + dpWidth + " " + width);
        return width;
    }

    /**
     * Dismisses the spinner from a new thread, skipping it if it is no longer showing.
     */
    private void onDismissProgress() {
        new Thread() {
            @Override
            public void run() {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }.start();
    }
}
