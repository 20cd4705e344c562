/*
 * Builds a screen from a JSON array of element descriptors taken from the fragment arguments and
 * shows it in a RecyclerView. onCreateView inflates the layout, creates the interstitial helper
 * and starts getCustomElements with the first string stored under ActivityMain.FRAGMENT_DATA. The
 * task parses elements off the main thread, records the column count and posts banner and
 * interstitial settings to the UI thread. onPostExecute then picks a linear or staggered layout
 * from that count and binds AdapterRecyclerViewCustom, which receives this fragment instance.
 * getNameFragment routes a navigation name through an interstitial into openNewFragment.
 */
package com.ralberel.packages.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.elements.Element;
import com.ralberel.packages.elements.ElementList;
import com.ralberel.packages.elements.ElementMenu;
import com.ralberel.packages.elements.ElementNative;
import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.items.OfferItem;
import com.ralberel.packages.json.JsonDataParser;
import com.ralberel.packages.util.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCustom extends FragmentAbstract {


    private static final String TAG = "FragmentCustom";
    /**
     * Defaults to 1, a single-column list; a settings_element overwrites it during parsing, before
     * onPostExecute reads it.
     */
    private int columnLayoutNumber = 1;
    JsonDataParser jsonRemote;
    private View rootView;
    /**
     * Holds the start time while parsing and afterwards the elapsed milliseconds; it only feeds
     * the log line.
     */
    private long timeout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom, container, false);

        setHasOptionsMenu(true);
        // Created before the task starts because setSettingsFragment and getNameFragment both use
        // it.
        adsInterstitial = new AdsInterstitial(getContext());

        // Missing arguments or an empty string array throw here and are only logged, which leaves
        // the inflated layout with no adapter and no loading dialog.
        try {
            new getCustomElements(getContext()).execute(getArguments().getStringArray(ActivityMain.FRAGMENT_DATA)[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Runs on the UI thread from the settings_element branch; failures from the host or the ad
     * helper are logged, not propagated.
     */
    private void setSettingsFragment(boolean onInterstitial, boolean onBannerShow) {
        try {
            mFragmentInterface.onShowBanner(onBannerShow);
            adsInterstitial.showInterstitialWithProgress(onInterstitial, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * openNewFragment runs inside the callback, so navigation happens only when
     * showInterstitialWithProgress calls onCallMethod.
     */
    public void getNameFragment(final String fragmentName, boolean onInterstitial) {

        adsInterstitial.showInterstitialWithProgress(onInterstitial, new InterstitialBackListener() {
            @Override
            public void onCallMethod() {
                openNewFragment(fragmentName);
            }
        });
    }

    /**
     * Returns 1 until a settings_element is parsed, and 0 if that element omits column_layout.
     */
    public int getColumnLayoutNumber() {
        return columnLayoutNumber;
    }

    /**
     * Parses one JSON string into Element items in the background, then binds them to the
     * fragment's rootView; while parsing it also writes columnLayoutNumber, which onPostExecute
     * reads.
     */
    public class getCustomElements extends AsyncTask<String, String, List<Element>> {
        private Context context;
        private ProgressDialog mProgressDialog;

        public getCustomElements(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot close it; it stays up until onPostExecute
            // dismisses it.
            mProgressDialog.setCancelable(false);

            mProgressDialog.show();
            Log.d(TAG, "onPreExecute");
        }

        @Override
        protected List<Element> doInBackground(String... args) {
            timeout = System.currentTimeMillis();

            List<Element> customElements = new ArrayList<>();

            // Stays null if the argument does not parse as a JSON array; the loop is then skipped
            // and an empty list is returned.
            JSONArray elementsArray = null;
            try {
                elementsArray = new JSONArray(args[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (elementsArray != null) {

                for (int i = 0; i != elementsArray.length(); i++) {
                    JSONObject element = null;
                    try {
                        element = (JSONObject) elementsArray.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Entries that failed to load are skipped, and the rest of the array is still
                    // processed.
                    if (element != null) {
                        // Entries whose id matches no case are ignored, and missing fields fall
                        // back to the org.json opt defaults, so a partial entry still yields an
                        // element.
                        switch (element.optString("id")) {
                            case "native_ads_element":
                                ElementNative elementNative = new ElementNative();

                                elementNative.setNativeID(element.optString("native_id"));
                                elementNative.setNativeHeight(element.optInt("native_height"));

                                customElements.add(elementNative);
                                break;

                            case "list_element":
                                ElementList elementList = new ElementList();

                                elementList.setTextTitle(element.optString("list_text_title"));
                                elementList.setTextDescription(element.optString("list_text_description"));
                                elementList.setTextButton(element.optString("list_text_button"));
                                elementList.setLinkPreviewImage(element.optString("list_link_preview_image"));
                                elementList.setLinkUrl(element.optString("list_link_url"));
                                elementList.setLinkFragment(element.optString("list_link_fragment"));
                                elementList.setLinkDownload(element.optString("list_download_link_file"));
                                elementList.setPathSavedFile(element.optString("list_download_path_file"));
                                elementList.setLayoutType(element.optInt("list_type"));
                                elementList.setAds(element.optBoolean("list_is_ads"));
                                elementList.setMode(element.optInt("list_mode"));

                                customElements.add(elementList);
                                break;

                            case "menu_element":
                                ElementMenu elementMenu = new ElementMenu();

                                elementMenu.setTextTitle(element.optString("menu_text_title"));
                                elementMenu.setLinkPreviewImage(element.optString("menu_link_preview_image"));
                                elementMenu.setLinkFragment(element.optString("menu_link_fragment"));

                                customElements.add(elementMenu);
                                break;

                            case "offer_element":
                                try {
                                    if (Variables.offerItemList != null) {
                                        if (!Variables.offerItemList.isEmpty()) {
                                            // Picks one offer uniformly at random from the shared
                                            // list; for example, with 3 offers nextInt(3) gives
                                            // index 0, 1 or 2. Nothing is added when the list is
                                            // null or empty.
                                            OfferItem offerData = Variables.offerItemList.get(new Random().nextInt(Variables.offerItemList.size()));
                                            customElements.add(offerData);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case "settings_element":
                                // An omitted column_layout gives 0, which onPostExecute treats the
                                // same as 1.
                                columnLayoutNumber = element.optInt("column_layout");
                                final boolean onInterstitial = element.optBoolean("on_interstitial");
                                final boolean onBanner = element.optBoolean("on_banner");

                                ((Activity) context).runOnUiThread(new Runnable() {
                                    // doInBackground runs off the main thread, so banner and
                                    // interstitial changes are posted to the UI thread through the
                                    // host activity.
                                    public void run() {
                                        setSettingsFragment(onInterstitial, onBanner);
                                    }
                                });


                                break;
                        }
                    }
                }
            }

            // Turns the stored start time into elapsed milliseconds.
            timeout = System.currentTimeMillis() - timeout;
            Log.d(TAG, "TimeOut: getCustomElementList " + timeout);
            return customElements;

        }

        @Override
        protected void onPostExecute(List<Element> maps) {
            RecyclerView recycleView = rootView.findViewById(R.id.recycleView);
            // Counts 0 and 1 give a vertical list; any larger count, for example column_layout 3,
            // gives a vertical staggered grid with that many columns.
            switch (columnLayoutNumber) {
                case 0:
                case 1:
                    recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
                    break;

                default:
                    recycleView.setLayoutManager(new StaggeredGridLayoutManager(columnLayoutNumber, StaggeredGridLayoutManager.VERTICAL));
                    break;
            }

            recycleView.setHasFixedSize(true);
            recycleView.setAdapter(new AdapterRecyclerViewCustom(getContext(), FragmentCustom.this, maps));

            new Thread() {
                public void run() {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }.start();

            Log.d(TAG, "onPostExecute");
        }
    }

}
