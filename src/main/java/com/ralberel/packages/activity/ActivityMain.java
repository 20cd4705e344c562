/*
 * Hosts the app's screens. onCreate wires the drawer toggle, resets the shared lists in Variables
 * and parses the main JSON on a new thread. The parser's callback is posted to the main thread as
 * onDataLoaded. That method sets up billing and the banner, fills the drawer with the visible
 * navigation items and opens the first one. It then asks for the remote offers, whose later
 * callback the isDataLoaded guard absorbs. openNavigationFragment swaps the container's fragment,
 * and onBackPressed offers back to the screen, then the drawer, before restoring the covered title
 * and popping.
 */
package com.ralberel.packages.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralberel.packages.R;
import com.ralberel.packages.ads.AdsBanner;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.interfaces.FragmentInterface;
import com.ralberel.packages.interfaces.InterfaceBackPress;
import com.ralberel.packages.interfaces.NavDrawerCallback;
import com.ralberel.packages.items.NavItem;
import com.ralberel.packages.json.JsonDataParser;
import com.ralberel.packages.notif.NotificationManager;
import com.ralberel.packages.util.Variables;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of the screens: reads the main JSON, fills the navigation drawer and shows one screen at a
 * time above the banner.
 */
public class ActivityMain extends AppCompatActivity implements FragmentInterface, NavDrawerCallback,
        BillingProcessor.IBillingHandler {
    private static final String TAG = "ActivityMain";
    /**
     * Key of the item's data array in each screen's arguments; FragmentWebView, for one, reads
     * element 0 of it as its address.
     */
    public static final String FRAGMENT_DATA = "fragment_data";
    /**
     * File name handed to getDataStorageContent before the result is parsed.
     */
    private static final String MAIN_JSON = "main.json";

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private LinearLayout bannerLayout;
    private AdsBanner adsBanner;
    private BillingProcessor billingProcessor;
    private JsonDataParser jsonDataParser;
    /**
     * Read and set only inside onDataLoaded, which the callback always reaches through
     * runOnUiThread, so the main thread alone touches it.
     */
    private boolean isDataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerList = findViewById(R.id.drawerList);
        bannerLayout = findViewById(R.id.adsBanner);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after the listener is added so the action-bar icon matches the drawer's current
        // open or closed state.
        drawerToggle.syncState();

        // Initialised here, before onDataLoaded can build any screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Each parse appends to these, so a launch in a running process starts them afresh.
        Variables.navItemList.clear();
        Variables.navItemMap.clear();
        Variables.offerItemList.clear();
        // With the flag set, the first screen opened in this launch is not put on the back stack.
        Variables.isFirstFragment = true;

        jsonDataParser = new JsonDataParser(this);
        jsonDataParser.registerCallback(new JsonDataParser.CallbackJson() {
            @Override
            public void callingBack() {
                // The callback can arrive on the parsing thread, and onDataLoaded touches views,
                // so it is moved to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataLoaded();
                    }
                });
            }
        });
        // A remote item is fetched synchronously, so the main JSON is read off the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    jsonDataParser.getJsonMainData(jsonDataParser.getDataStorageContent(MAIN_JSON));
                } catch (Exception e) {
                    // The failure is only logged; nothing on this path opens a screen.
                    Log.e(TAG, "Main JSON not read", e);
                }
            }
        }.start();
    }

    /**
     * The callback fires again when the remote offers come or fail; the screen is built once.
     */
    private void onDataLoaded() {
        if (isDataLoaded) {
            return;
        }
        isDataLoaded = true;
        // Variables.apiKey must already hold the parsed value. This activity is the handler, so
        // onProductPurchased and onBillingError report back here.
        billingProcessor = new BillingProcessor(this, Variables.apiKey, this);
        // Sets the shared flag that other code reads to decide on ads; it is true when the product
        // is not owned.
        Variables.isNotPremium = !billingProcessor.isPurchased(Variables.productId);
        adsBanner = new AdsBanner(this);

        // Hidden items are left out, so a drawer position indexes drawerItems, not
        // Variables.navItemList.
        final List<NavItem> drawerItems = new ArrayList<>();
        for (NavItem navItem : Variables.navItemList) {
            if (navItem.isVisible()) {
                drawerItems.add(navItem);
            }
        }
        drawerList.setAdapter(new ArrayAdapter<NavItem>(this, android.R.layout.simple_list_item_1, drawerItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView. The default text is replaced by the
                // item's title and its icon is put on the left; an icon id of 0 sets no drawable.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setText(getItem(position).getTitle());
                textView.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getmDrawableInt(), 0, 0, 0);
                return textView;
            }
        });
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is looked up in the same filtered list the adapter shows, so
                // the two always agree.
                onNavigationDrawerItemSelected(position, drawerItems.get(position));
            }
        });
        // With no visible items the container stays empty and the title is unchanged.
        if (!drawerItems.isEmpty()) {
            openNavigationFragment(drawerItems.get(0));
        }
        if (Variables.menuOpenOnStart) {
            drawerLayout.openDrawer(drawerList);
        }
        // Whether the launch interstitial shows depends on Variables.isAdsLaunch; no listener is
        // passed, so nothing runs after it closes.
        new AdsInterstitial(this).showInterstitialWithProgress(Variables.isAdsLaunch, null);
        NotificationManager.scheduleNotification(this);
        // Requested last, once the screen exists; when the offers arrive or fail, the callback
        // re-enters onDataLoaded and returns at the guard.
        jsonDataParser.getRemoteJsonOffers();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, NavItem navItem) {
        // The screen is swapped first and the drawer is then closed over it.
        openNavigationFragment(navItem);
        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    public void openNavigationFragment(NavItem navItem) {
        // A null item is ignored, leaving the current screen and title as they are.
        if (navItem == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray(FRAGMENT_DATA, navItem.getData());
        // The fragment is built from its class name, with the bundle as its arguments, and
        // replaces whatever the container holds.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, Fragment.instantiate(this, navItem.getFragment().getName(), bundle));
        // The first screen is the bottom of the back stack; each entry keeps the title it covers.
        if (!Variables.isFirstFragment) {
            // The entry is named with the title shown before setTitle below. For example, opening
            // Guide from Home stores "Home", and back later restores it.
            transaction.addToBackStack(getTitle().toString());
        }
        Variables.isFirstFragment = false;
        transaction.commit();
        // Set right away, while commit itself runs later on the main thread.
        setTitle(navItem.getTitle());
    }

    @Override
    public void onRemoveAds() {
        // The outcome arrives through onProductPurchased or onBillingError.
        billingProcessor.purchase(this, Variables.productId);
    }

    @Override
    public void onShowBanner(Boolean showBanner) {
        // true builds the banner inside bannerLayout; false tears it down.
        if (showBanner) {
            adsBanner.initBannerAds(bannerLayout);
        } else {
            adsBanner.destroyBannerAds(bannerLayout);
        }
    }

    @Override
    public void onProductPurchased(String productId) {
        // The flag is cleared before the banner is removed. invalidateOptionsMenu makes the menu
        // prepare again, so items that depend on the flag are redrawn.
        Variables.isNotPremium = false;
        onShowBanner(false);
        invalidateOptionsMenu();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error gets the same toast; the flag and the banner are left as they were.
        Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first, so it opens or closes the drawer.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // A screen that handles back itself, such as a web view with history, consumes the press.
        if (fragment instanceof InterfaceBackPress && ((InterfaceBackPress) fragment).handleBackPress()) {
            return;
        }
        // An open drawer is closed before any navigation happens.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The top entry's name is the title of the screen it covers, so it is restored before
            // super pops that entry. With no entries, super finishes the activity.
            setTitle(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
        }
        super.onBackPressed();
    }
}
