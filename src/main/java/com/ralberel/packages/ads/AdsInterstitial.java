/*
 * Wraps one interstitial ad and decides, from the unit id and premium flag in Variables, whether
 * to show it or to go straight to the caller's InterstitialBackListener.
 * showInterstitialWithProgress starts its own load and covers the wait with a spinner the user
 * cannot cancel. showInterstitial starts no load and only shows an ad that an earlier
 * loadInterstitial has loaded or is still loading. The back listener tells the caller to continue,
 * and it is called when ads are off, when a load fails, or when the ad is closed. The context must
 * be an Activity, because loading and showing are posted to its UI thread.
 */
package com.ralberel.packages.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ralberel.packages.R;
import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.util.Variables;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsInterstitial {
    private static final String TAG = "AdsInterstitial";
    private Context context;
    private ProgressDialog mProgressDialog;
    private InterstitialAd interstitialAd;
    /**
     * Stays null when the unit id is empty or the user is premium, and every load is guarded by
     * that same check.
     */
    private AdRequest interstitialRequest;

    public AdsInterstitial(Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            interstitialAd.setAdUnitId(Variables.interstitialID);
            interstitialRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                    .addTestDevice("C13738F902AA830F6239AE5F07CE07FB")
                    .build();
        }
    }

    public void showInterstitialWithProgress(boolean isShow,final InterstitialBackListener interstitialBackListener){
        // A load that is already in progress, or isShow being false, skips the ad and calls the
        // listener straight away through the else branch.
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium &&
                !interstitialAd.isLoading() && isShow) {
            // The load is posted to the UI thread, and the listener set below replaces any
            // listener set earlier on the shared InterstitialAd.
            loadInterstitial();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(context.getString(R.string.loading));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Because the spinner cannot be cancelled, the user waits until the load either
            // finishes or fails.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A loaded ad is shown at once, and the back listener runs later from
                    // onAdClosed, not here.
                    onShowInterstitial();
                    onDismissProgress();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failure dismisses the spinner and calls the back listener, so the caller
                    // goes on without the ad.
                    super.onAdFailedToLoad(errorCode);
                    onDismissProgress();
                    if (interstitialBackListener != null){
                        interstitialBackListener.onCallMethod();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (interstitialBackListener != null){
                        interstitialBackListener.onCallMethod();
                    }
                }
            });
        } else {
            if (interstitialBackListener != null){
                interstitialBackListener.onCallMethod();
            }
        }
    }

    /**
     * Posting through runOnUiThread casts the context to Activity, so any other kind of Context
     * fails here.
     */
    public void loadInterstitial() {
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd(interstitialRequest);
                }
            });
        }
    }

    /**
     * Unlike the progress variant this does not load; the ad shows once a load started elsewhere
     * has finished, and with no such load the callback runs at once.
     */
    public void showInterstitial(boolean isShow,final InterstitialBackListener interstitialBackListener) {
        if(!Variables.interstitialID.equals("") && Variables.isNotPremium && isShow){
            // Setting this listener replaces any listener an earlier progress call set, so those
            // callbacks no longer fire.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    onShowInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failure here calls the back listener, as closing the ad would.
                    super.onAdFailedToLoad(errorCode);
                    if (interstitialBackListener != null){
                        interstitialBackListener.onCallMethod();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (interstitialBackListener != null){
                        interstitialBackListener.onCallMethod();
                    }
                }
            });
            // There are three cases: an ad that is already loaded is shown now; one still loading
            // waits for onAdLoaded above; with neither, the listener runs at once.
            if (interstitialAd.isLoaded()) {
                onShowInterstitial();
            } else if (!interstitialAd.isLoading() && interstitialBackListener != null) {
                interstitialBackListener.onCallMethod();
            }
        }else {
            if (interstitialBackListener != null){
                interstitialBackListener.onCallMethod();
            }
        }
    }

    private void onShowInterstitial(){
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
    }

    /**
     * The dialog is dismissed from a new thread, and the isShowing check skips a dialog that has
     * already gone.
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
