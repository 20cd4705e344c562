/*
 * Creates one smart-size banner ad view for each instance and places it in a LinearLayout the
 * caller supplies. initBannerAds adds the view and loads it, and destroyBannerAds later destroys
 * it and clears that same layout. Loading happens only when Variables has a non-empty banner unit
 * id, the user is not premium, and the layout is still empty.
 */
package com.ralberel.packages.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralberel.packages.util.Variables;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsBanner {

    private AdView adView = null;
    private AdRequest bannerRequest;

    /**
     * The ad view and its request are both built here, once, and every later load reuses that
     * request.
     */
    public AdsBanner(Context context) {
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Variables.bannerID);
        bannerRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                .addTestDevice("C13738F902AA830F6239AE5F07CE07FB")
                .build();
    }

    public void initBannerAds(LinearLayout layout) {
        // The empty-layout check stops a second call from adding the same view again; if the
        // layout already has children, nothing happens.
        if (!Variables.bannerID.equals("") && layout.getChildCount() == 0 && Variables.isNotPremium){
            layout.setVisibility(View.VISIBLE);
            layout.addView(adView);
            adView.loadAd(bannerRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load hides only the ad view, and the layout it sits in stays
                    // visible.
                    adView.setVisibility(View.GONE);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    /**
     * Destroys the ad view, then removes every child of the layout, including any views this class
     * did not add.
     */
    public void destroyBannerAds(LinearLayout layout) {
        if (adView != null) {
            adView.destroy();
        }
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
    }

}
