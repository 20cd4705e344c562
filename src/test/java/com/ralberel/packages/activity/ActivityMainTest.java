/*
 * Drives the real launch through AppStart with the app's bundled data, then checks the drawer,
 * navigation, back handling, ads, options menu and billing. screen returns the fragment in the
 * container. optionsMenu and clickMenu rebuild the options menu as the action bar would and select
 * an item. card polls the current screen until a card shows a given text. Asynchronous steps go
 * through AppStart.waitFor.
 */
package com.ralberel.packages.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralberel.packages.AppStart;
import com.ralberel.packages.R;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.fragment.FragmentWebView;
import com.ralberel.packages.items.NavItem;
import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    public static ActivityMain launch() throws Exception {
        // The launcher activity is expected to be ActivityMain.
        return (ActivityMain) AppStart.launch();
    }

    public static Fragment screen(ActivityMain activity) {
        // Null until the first transaction has committed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Builds and prepares the options menu as the action bar does. */
    public static Menu optionsMenu(ActivityMain activity) {
        Menu menu = new MenuBuilder(activity);
        // onCreatePanelMenu fills the menu and onPreparePanel applies current state, so visibility
        // reflects, for example, whether ads were removed.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    public static void clickMenu(ActivityMain activity, int id) {
        // A fresh menu is built for every click, so the item reflects the state at that moment.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(activity).findItem(id));
    }

    /** Finds a card on the current screen by one of its texts. */
    public static View card(ActivityMain activity, String text) throws Exception {
        // A one-element array lets the lambda hand back the view it found.
        View[] card = new View[1];
        AppStart.waitFor(() -> {
            android.support.v7.widget.RecyclerView cards = screen(activity).getView().findViewById(R.id.recycleView);
            for (int i = 0; i < cards.getChildCount(); i++) {
                // texts collects only visible TextViews; when several cards match, the last one
                // wins.
                if (AppStart.texts(cards.getChildAt(i)).contains(text)) {
                    card[0] = cards.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    @Test
    public void launchFillsTheDrawerAndShowsTheFirstScreenWithItsBanner() throws Exception {
        ActivityMain activity = launch();
        ListView drawer = activity.findViewById(R.id.drawerList);
        // Two drawer entries: only visible navigation items are listed.
        assertEquals(2, drawer.getCount());
        assertEquals("Home", activity.getTitle());
        card(activity, "Maps, skins and more, picked for you.");
        // One child in the banner layout means the banner was built at launch.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adsBanner)).getChildCount());
    }

    @Test
    public void drawerPickOpensTheWebScreenWhoseBackGoesThroughItsPages() throws Exception {
        ActivityMain activity = launch();
        // Position 1 is the second visible item, whose screen is titled Guide.
        shadowOf((ListView) activity.findViewById(R.id.drawerList)).performItemClick(1);
        // commit runs later on the main thread, so the test waits for the new fragment.
        AppStart.waitFor(() -> screen(activity) instanceof FragmentWebView);
        assertEquals("Guide", activity.getTitle());
        WebView webView = (WebView) screen(activity).getView();
        assertEquals("https://example.com/guide", webView.getUrl());

        // The host's WebView keeps no history: the pages visited are handed to it.
        shadowOf(webView).pushEntryToHistory("https://example.com/guide");
        shadowOf(webView).pushEntryToHistory("https://example.com/guide/maps");
        // FragmentWebView consumes this press by going back one page.
        activity.onBackPressed();
        assertEquals("https://example.com/guide", webView.getUrl());
        // With no earlier page, ActivityMain pops the entry and restores the title "Home" stored
        // in its name.
        activity.onBackPressed();
        AppStart.waitFor(() -> !(screen(activity) instanceof FragmentWebView));
        assertEquals("Home", activity.getTitle());
    }

    @Test
    public void menuCardOpensTheHiddenScreenByName() throws Exception {
        ActivityMain activity = launch();
        // The menu card opens a screen that the drawer does not list, and its title becomes
        // Extras.
        card(activity, "More packages").performClick();
        card(activity, "Glass House");
        assertEquals("Extras", activity.getTitle());
    }

    @Test
    public void backBeforeTheHiddenScreenIsBuiltReturnsHome() throws Exception {
        ActivityMain activity = launch();
        List<Runnable> parses = new ArrayList<>();
        // From here on, AsyncTasks are collected in parses instead of running, which holds the
        // hidden screen's work.
        ShadowPausedAsyncTask.overrideExecutor(parses::add);
        card(activity, "More packages").performClick();
        // Lets the click's transaction commit while the held task stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        // The held task finishes only after back was pressed; the title must still read Home.
        parses.get(0).run();
        AppStart.waitFor(() -> true);
        assertEquals("Home", activity.getTitle());
    }

    @Test
    public void nativeSlotShowsItsAdOnceLoaded() throws Exception {
        ActivityMain activity = launch();
        // A screen whose data is a single native ad element, opened directly rather than from the
        // drawer.
        activity.openNavigationFragment(new NavItem("Ads", 0, NavItem.ITEM, FragmentCustom.class,
                new String[]{"[{\"id\":\"native_ads_element\"}]"}, true));
        card(activity, "[Ad]");
    }

    @Test
    public void optionsMenuOpensTheOfferWallSettingsShareAndRate() throws Exception {
        ActivityMain activity = launch();
        clickMenu(activity, R.id.offerwall);
        assertEquals(ActivityOfferWall.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickMenu(activity, R.id.settings);
        assertEquals(ActivitySettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickMenu(activity, R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.ralberel.packages", share.getStringExtra(Intent.EXTRA_TEXT));
        clickMenu(activity, R.id.rate);
        // Rating uses the market scheme, since Helper.openApp falls back to the web page only when
        // no activity can handle it.
        assertEquals("market://details?id=com.ralberel.packages", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void unpaidPurchaseLeavesTheAdsAndPaidRemovesThem() throws Exception {
        ActivityMain activity = launch();
        LinearLayout banner = activity.findViewById(R.id.adsBanner);
        clickMenu(activity, R.id.removeads);
        // Under the test setup the first purchase fails, so onBillingError shows its toast, and
        // the banner and the menu item stay.
        assertEquals(activity.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, banner.getChildCount());
        assertTrue(optionsMenu(activity).findItem(R.id.removeads).isVisible());

        Field owned = BillingProcessor.class.getDeclaredField("ownedProducts");
        owned.setAccessible(true);
        // BillingProcessor keeps owned products in a static set. Adding the product there makes
        // the next purchase succeed and reach onProductPurchased.
        @SuppressWarnings("unchecked") Set<String> ownedProducts = (Set<String>) owned.get(null);
        ownedProducts.add("remove_ads");
        try {
            clickMenu(activity, R.id.removeads);
            // A successful purchase removes the banner's child, and the re-prepared menu hides the
            // remove-ads item.
            assertEquals(0, banner.getChildCount());
            assertFalse(optionsMenu(activity).findItem(R.id.removeads).isVisible());
        } finally {
            // The set is static, so it is emptied even on failure to keep the other tests
            // unaffected.
            ownedProducts.clear();
        }
    }
}
