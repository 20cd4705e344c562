/*
 * Reads app configuration JSON from assets or the network and copies it into the static fields of
 * Variables, then notifies one registered callback. getDataStorageContent turns an asset into a
 * JSONObject, getJsonMainData walks its sections synchronously, and getRemoteJsonOffers fetches
 * offers asynchronously through a Volley queue. registerCallback must run first, because every
 * path ends in callbackJson.callingBack(). The timeout field is shared by all methods and holds a
 * start time and then an elapsed duration in milliseconds, so overlapping calls overwrite each
 * other's timing.
 */
package com.ralberel.packages.json;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralberel.packages.R;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.fragment.FragmentWebView;
import com.ralberel.packages.items.NavItem;
import com.ralberel.packages.items.OfferItem;
import com.ralberel.packages.util.Variables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataParser {
    private static final String TAG = "RemoteController";

    public interface CallbackJson {
        void callingBack();
    }

    /**
     * Only one listener is kept; registering again replaces the previous one.
     */
    CallbackJson callbackJson;
    RequestQueue queue;
    Context context;
    private ProgressDialog mProgressDialog;
    /**
     * Holds System.currentTimeMillis() at a method's start, then the elapsed milliseconds that get
     * logged.
     */
    private long timeout;

    public JsonDataParser(Context context) {
        this.context = context;
        this.queue = Volley.newRequestQueue(context);
    }

    public void registerCallback(CallbackJson callback) {
        this.callbackJson = callback;
    }

    /**
     * The path is relative to the app's assets folder. The buffer is sized from available() and
     * filled with one read, and the bytes are decoded with the platform default charset.
     */
    public JSONObject getDataStorageContent(String jsonPath) throws IOException, JSONException {
        timeout = System.currentTimeMillis();
        InputStream stream = context.getAssets().open(jsonPath);
        int size = stream.available();
        byte[] buffer = new byte[size];
        stream.read(buffer);
        stream.close();
        String bufferString = new String(buffer);

        timeout = System.currentTimeMillis() - timeout;
        Log.d(TAG, "TimeOut: getDataStorageContent " + timeout);

        return new JSONObject(bufferString);
    }

    /**
     * Each top-level section is optional, and missing or JSON-null sections are skipped. Lists are
     * appended to rather than cleared, so parsing twice duplicates list entries. A section of the
     * wrong JSON type throws JSONException before the callback runs.
     */
    public void getJsonMainData(JSONObject response) throws JSONException {
        timeout = System.currentTimeMillis();
        // ---- Categories ----
        if (!response.isNull("navigation_items")) {
            JSONArray items = response.getJSONArray("navigation_items");
            for (int i = 0; i != items.length(); i++) {
                JSONObject object = (JSONObject) items.get(i);
                int idIcon;
                // --- Set Icon ---
                if (object.isNull("icon")) {
                    // Default icon when "icon" is missing or null.
                    idIcon = R.drawable.ic_drawer_item;
                } else {
                    String icon = object.optString("icon");
                    // Resolves the drawable by name; getIdentifier returns 0 when no drawable has
                    // that name.
                    idIcon = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                }
                // --- Set Type items ---
                if (!object.isNull("fragment")) {
                    // Fragment names other than the two handled below produce no entry.
                    String typeFr = object.optString("fragment");
                    // Set Fragment Custom
                    if (typeFr.equals("FragmentCustom") && !object.isNull("elements")) {
                        JSONArray elements;
                        if (!object.isNull("remote")) {
                            // Blocking HTTP fetch on the calling thread; it returns null on a
                            // network failure or an unparseable body.
                            elements = getJSONArrayFromUrl(object.optString("remote"));
                        } else {
                            elements = object.getJSONArray("elements");
                        }
                        // Fall back to the bundled elements when the remote ones can't be loaded
                        if (elements == null) {
                            elements = object.getJSONArray("elements");
                        }
                        // optBoolean yields false when "visible" is absent, and optString yields
                        // "" when "title" is absent.
                        NavItem navItem = new NavItem(object.optString("title"), idIcon, NavItem.ITEM, FragmentCustom.class, new String[]{elements.toString()}, object.optBoolean("visible"));
                        Variables.navItemList.add(navItem);
                        // The map is keyed by title, so a repeated title replaces the earlier map
                        // entry while the list keeps both.
                        Variables.navItemMap.put(navItem.getTitle(), navItem);
                    }
                    // Set Fragment WebView
                    if (typeFr.equals("FragmentWebView") && !object.isNull("data")) {
                        String data = object.optString("data");
                        NavItem navItem = new NavItem(object.optString("title"), idIcon, NavItem.ITEM, FragmentWebView.class, new String[]{data}, object.optBoolean("visible"));
                        Variables.navItemList.add(navItem);
                        Variables.navItemMap.put(navItem.getTitle(), navItem);
                    }
                }
            }
        }
        // ---- Apps ----
        if (!response.isNull("apps")) {
            JSONArray items = response.getJSONArray("apps");
            for (int i = 0; i != items.length(); i++) {
                JSONObject object = (JSONObject) items.get(i);
                // Offers from this section get fixed priority 0 and category "Apps". A missing
                // rating becomes 0 and missing strings become "".
                OfferItem offerItem = new OfferItem(object.optString("app_name"), object.optString("app_url_icon"),
                        object.optInt("app_rating"), object.optString("app_download_link"), 0, "Apps");
                Variables.offerItemList.add(offerItem);
            }
        }
        // ---- Set Notification from Json ----
        if (!response.isNull("notification")) {
            JSONObject object = response.getJSONObject("notification");

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            // Preference keys come from string resources. A missing text is stored as "" and
            // missing hours as 0.
            edit.putString(context.getString(R.string.notif_message_pref), object.optString("text"));
            edit.putInt(context.getString(R.string.notif_hour_pref), object.optInt("hours"));
            edit.apply();
        }
        // ---- Set Style ----
        if (!response.isNull("style")) {
            JSONObject object = response.getJSONObject("style");
            // optString returns "" for an absent key, so the default colors in Variables are kept
            // unless a non-empty value is given.
            if (!object.optString("main_color").equals("")) {
                Variables.mainColorStyle = object.optString("main_color");
            }
            if (!object.optString("fab_color").equals("")) {
                Variables.fabColorStyle = object.optString("fab_color");
            }
        }
        // ---- Settings Append ----
        if (!response.isNull("settings")) {
            JSONObject object = response.getJSONObject("settings");
            // Unlike style, these values are overwritten whenever the section exists; absent keys
            // become "", 0 or false.
            Variables.analyticsID = object.optString("analytics_id");
            Variables.bannerID = object.optString("admob_banner_id");
            Variables.interstitialID = object.optString("admob_interstitial_id");
            Variables.nativeID = object.optString("admob_native_id");
            Variables.nativeHeight = object.optInt("admob_native_height");
            Variables.isAdsLaunch = object.optBoolean("is_ads_launch");
            Variables.menuOpenOnStart = object.optBoolean("is_open_menu");
        }
        // ---- Inapp Append ----
        if (!response.isNull("inapp")) {
            JSONObject object = response.getJSONObject("inapp");
            Variables.productId = object.optString("product_id");
            Variables.apiKey = object.optString("api_key");
        }

        // Runs synchronously on the calling thread, before the elapsed time is logged.
        callbackJson.callingBack();

        timeout = System.currentTimeMillis() - timeout;
        Log.d(TAG, "TimeOut: getJsonMainData " + timeout);

    }

    /**
     * Asynchronous; the callback runs on success, on a network error, and when the body fails to
     * parse as JSON.
     */
    public void getRemoteJsonOffers() {
        timeout = System.currentTimeMillis();
        Log.d(TAG, "setPromoteOffers: getHost " + Variables.JSON_URL_APPS);
        // Volley delivers the listener callbacks on the main thread once the GET completes.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Variables.JSON_URL_APPS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            timeout = System.currentTimeMillis() - timeout;
                            Log.d(TAG, "TimeOut: getRemoteJsonOffers " + timeout);
                            // On success getJsonOffers invokes the callback itself, so only the
                            // failure paths call it here.
                            getJsonOffers(new JSONObject(response));
                        } catch (JSONException e) {
                            Log.d(TAG, "JSON Exception", e);
                            callbackJson.callingBack();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Response Error", error);
                callbackJson.callingBack();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Appends to offerItemList without clearing it. Missing "app_priority" becomes 0 and a missing
     * "app_category" becomes "".
     */
    private void getJsonOffers(JSONObject response) throws JSONException {
        timeout = System.currentTimeMillis();
        // Throws if the response has no "apps" array; onResponse then runs the callback.
        JSONArray items = response.getJSONArray("apps");
        for (int i = 0; i != items.length(); i++) {
            JSONObject object = (JSONObject) items.get(i);
            OfferItem offerItem = new OfferItem(object.optString("app_name"), object.optString("app_url_icon"),
                    object.optInt("app_rating"), object.optString("app_download_link"), object.optInt("app_priority"),
                    object.optString("app_category"));
            Variables.offerItemList.add(offerItem);
        }

        timeout = System.currentTimeMillis() - timeout;
        Log.d(TAG, "TimeOut: getJsonOffers " + timeout);

        callbackJson.callingBack();
    }

    /**
     * Synchronous GET that joins response lines with no separators. On IOException it returns
     * whatever was read so far, often "", and it never returns null.
     */
    public static String getDataFromUrl(String url) {
        Log.v("INFO", "Requesting: " + url);
        StringBuffer chaine = new StringBuffer("");
        HttpURLConnection connection = null;
        try {
            URL urlCon = new URL(url);
            connection = (HttpURLConnection) urlCon
                    .openConnection();
            // Sends a fixed User-Agent header with every request.
            connection.setRequestProperty("User-Agent", "Universal/2.0 (Android)");
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    inputStream));
            String line = "";
            while ((line = rd.readLine()) != null) {
                chaine.append(line);
            }

        } catch (IOException e) {
            Log.d(TAG, "getDataFromUrl: " + e);
        } finally {
            // Disconnecting closes the stream and releases the socket.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return chaine.toString();
    }

    /**
     * Returns null when the body is not a JSON object, including the empty string left by a failed
     * fetch.
     */
    public static JSONObject getJSONObjectFromUrl(String url) {
        JSONObject response = null;
        String data = JsonDataParser.getDataFromUrl(url);
        try {
            response = new JSONObject(data);
        } catch (Exception e) {
            Log.e("INFO", "Error parsing JSON. Printing stacktrace now");
        }
        return response;
    }

    /**
     * Returns null when the body is not a JSON array; the "remote" branch of getJsonMainData
     * relies on this to fall back.
     */
    public static JSONArray getJSONArrayFromUrl(String url) {
        JSONArray response = null;
        String data = JsonDataParser.getDataFromUrl(url);
        try {
            response = new JSONArray(data);
        } catch (Exception e) {
            Log.e("INFO", "Error parsing JSON. Printing stacktrace now");
        }

        return response;
    }


}
