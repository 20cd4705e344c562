/*
 * Builds and shows an alert dialog as soon as it is constructed. Both buttons cancel the dialog
 * and then hand the showAds flag and that button's listener to
 * AdsInterstitial.showInterstitialWithProgress, so whatever follows the choice runs through that
 * call.
 */
package com.ralberel.packages.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.interfaces.InterstitialBackListener;

public class DialogManager {

    Context context;
    boolean showAds;

    /**
     * Passes null for the cancel label and for both listeners, so the positive button hands a null
     * listener onward.
     */
    public DialogManager(Context context, String title, String message,
                         String buttonOk, boolean showAds){
        this(context, title, message, buttonOk, null, showAds, null, null);
    }

    public DialogManager(Context context, String title, String message,
                          String buttonOk, String buttonCancel, boolean showAds,
                   InterstitialBackListener iblPositive, InterstitialBackListener iblNegative){
        this.context = context;
        this.showAds = showAds;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // With setCancelable(false), back presses and outside touches do not close the dialog;
        // only the buttons do.
        builder.setTitle(title)
                .setMessage(Helper.onVerificationString(message))
                .setCancelable(false)
                .setPositiveButton(buttonOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        new AdsInterstitial(context).showInterstitialWithProgress(showAds, iblPositive);
                    }
                })
                .setNegativeButton(buttonCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        new AdsInterstitial(context).showInterstitialWithProgress(showAds, iblNegative);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
