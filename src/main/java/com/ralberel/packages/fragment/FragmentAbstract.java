/*
 * Base fragment that holds the shared options menu and link routing, and passes host-specific work
 * to the hosting activity. onAttach casts the activity to FragmentInterface and keeps it until
 * onDetach. The menu handlers and openNewFragment send remove-ads and navigation requests through
 * that reference, while offer wall, share, rate and settings go to Helper. initOpenUrl opens a
 * link only from the interstitial callback, so a subclass must assign adsInterstitial before
 * calling it.
 */
package com.ralberel.packages.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityOfferWall;
import com.ralberel.packages.activity.ActivitySettings;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.interfaces.FragmentInterface;
import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.json.JsonDataParser;
import com.ralberel.packages.util.Helper;
import com.ralberel.packages.util.Variables;

public class FragmentAbstract extends Fragment {
    /**
     * Not created here; subclasses assign it (FragmentCustom does in onCreateView) before
     * initOpenUrl or their own ad calls run.
     */
    protected AdsInterstitial adsInterstitial;
    public FragmentInterface mFragmentInterface;
    private static final String TAG = "Resume";
    JsonDataParser jsonRemote;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentInterface, so every host activity must implement it.
        mFragmentInterface = (FragmentInterface) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFragmentInterface != null) {
            // Cleared so the fragment keeps no reference to the detached activity; until the next
            // onAttach, remove-ads and navigation calls find it null.
            mFragmentInterface = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.custom_menu, menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemRemoveAds = menu.findItem(R.id.removeads);
        // Remove-ads stays visible only while the user is not premium and the product id is
        // non-empty; either condition alone hides it.
        if (!Variables.isNotPremium || Variables.productId.equals("")) {
            itemRemoveAds.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onItem;

        // Each handled id returns true to consume the click; any other id falls back to the
        // Fragment default result.
        switch (item.getItemId()) {
            case R.id.offerwall:
                Helper.initOpenActivity(getContext(), ActivityOfferWall.class);
                onItem = true;
                break;

            case R.id.share:
                Helper.initShareApplication(getContext());
                onItem = true;
                break;

            case R.id.rate:
                Helper.initRateApplication(getContext());
                onItem = true;
                break;

            case R.id.removeads:
                mFragmentInterface.onRemoveAds();
                onItem = true;
                break;

            case R.id.settings:
                Helper.initOpenActivity(getContext(), ActivitySettings.class);
                onItem = true;
                break;

            default:
                onItem = super.onOptionsItemSelected(item);
        }
        return onItem;
    }

    public void initOpenUrl(final String url, final boolean onInterstitial) {
        // The intent is started inside the callback rather than directly, so the link opens only
        // when showInterstitialWithProgress calls onCallMethod; onInterstitial is passed through
        // unchanged.
        adsInterstitial.showInterstitialWithProgress(onInterstitial, new InterstitialBackListener() {
            @Override
            public void onCallMethod() {
                startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(Helper.onVerificationUrl(url))));
            }
        });

    }

    protected void openNewFragment(String fragmentName) {

        // Names starting with # repeat the options menu actions; any other name is looked up in
        // Variables.navItemMap, and a name missing from the map hands null to
        // openNavigationFragment.
        if (fragmentName.equals("#OfferWall")) {
            Helper.initOpenActivity(getContext(), ActivityOfferWall.class);
        } else if (fragmentName.equals("#Share")) {
            Helper.initShareApplication(getContext());
        } else if (fragmentName.equals("#Rate")) {
            Helper.initRateApplication(getContext());
        } else if (fragmentName.equals("#RemoveAds")) {
            mFragmentInterface.onRemoveAds();
        } else if (fragmentName.equals("#Settings")) {
            Helper.initOpenActivity(getContext(), ActivitySettings.class);
        } else {

            mFragmentInterface.openNavigationFragment(Variables.navItemMap.get(fragmentName));
        }

    }


}
