/*
 * Exercises card taps end to end against a local HTTP server. Before each test, a server on a free
 * port serves one file, and a Downloads screen of four list cards is opened on a freshly launched
 * ActivityMain. The cards share one target folder and differ by list_mode and link. The tests
 * cover opening links after an interstitial, interstitial callbacks with a preloaded or failed ad,
 * rebinding cards to sparser elements, direct downloads, the confirm dialog and the launcher
 * check. Toasts and started activities are awaited because downloads and ads finish
 * asynchronously.
 */
package com.ralberel.packages.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralberel.packages.AppStart;
import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.activity.ActivityMainTest;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.items.NavItem;
import com.ralberel.packages.json.JsonDataParserTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CardTapsTest {
    private HttpServer server;
    private ActivityMain activity;

    @Before
    public void openScreenOfDownloads() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the links are built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /files/map.mcworld is served, with the body "map", so the link to gone.zip cannot
        // be fetched.
        JsonDataParserTest.serve(server, "/files/map.mcworld", "map");
        server.start();
        String files = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        // Map and Broken use mode 0 for a direct download, Castle uses mode 2 for the confirm
        // dialog and Addon uses mode 3 for the launcher check, as the tests below use them.
        String elements = "[" + download("Map", files + "map.mcworld", 0) + "," + download("Broken", files + "gone.zip", 0)
                + "," + download("Castle", files + "map.mcworld", 2) + "," + download("Addon", files + "map.mcworld", 3) + "]";
        activity = ActivityMainTest.launch();
        activity.openNavigationFragment(new NavItem("Downloads", 0, NavItem.ITEM, FragmentCustom.class, new String[]{elements}, true));
    }

    private static String download(String title, String link, int mode) {
        // Every card saves under games/maps, so each successful download ends up at the same
        // games/maps/map.mcworld.
        return "{\"id\":\"list_element\",\"list_type\":1,\"list_text_title\":\"" + title + "\",\"list_download_link_file\":\""
                + link + "\",\"list_download_path_file\":\"games/maps\",\"list_mode\":" + mode + "}";
    }

    @After
    public void stopServer() {
        // Stops at once, with no grace period, so the port is freed before the next test.
        server.stop(0);
    }

    private void tapAndWaitForToast(String title, String toast) throws Exception {
        ActivityMainTest.card(activity, title).performClick();
        // The download runs on a background task, so the test polls until the latest toast reads
        // as expected.
        AppStart.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String saved() {
        // Built the same way as FileManager's success toast: download_saved formatted with the
        // full saved path.
        return activity.getString(R.string.download_saved, new File(Environment.getExternalStorageDirectory(), "games/maps/map.mcworld").getPath());
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void linkTapOpensTheVerifiedLinkAfterTheInterstitial() throws Exception {
        ActivityMain home = ActivityMainTest.launch();
        ActivityMainTest.card(home, "Welcome").performClick();
        AppStart.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The activity started after the interstitial views the link with its http scheme in
        // place.
        assertEquals("http://example.com/news", shadowOf(home).getNextStartedActivity().getDataString());

        // With no active network, the same tap still ends in the link being opened.
        offline(home);
        ActivityMainTest.card(home, "Welcome").performClick();
        AppStart.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("http://example.com/news", shadowOf(home).getNextStartedActivity().getDataString());
    }

    private static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void interstitialShownLaterCallsBackAfterAPreloadedAdOrAFailedLoad() throws Exception {
        // A one-element array lets the anonymous listener count calls.
        int[] calls = new int[1];
        InterstitialBackListener back = new InterstitialBackListener() {
            @Override
            public void onCallMethod() {
                calls[0]++;
            }
        };
        AdsInterstitial preloaded = new AdsInterstitial(activity);
        preloaded.loadInterstitial();
        AppStart.waitFor(() -> true);
        preloaded.showInterstitial(true, back);
        // A loaded ad that is then shown calls the listener once.
        AppStart.waitFor(() -> calls[0] == 1);

        offline(activity);
        AdsInterstitial failing = new AdsInterstitial(activity);
        failing.loadInterstitial();
        failing.showInterstitial(true, back);
        // A load that fails offline still calls the listener when the ad is shown, making two
        // calls in total.
        AppStart.waitFor(() -> calls[0] == 2);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void reboundCardHidesWhatItsNewElementLacks() throws Exception {
        // Four cards: a full list card, a list card with only button text, a menu card with a
        // title and image, and an empty menu card.
        activity.openNavigationFragment(new NavItem("Cards", 0, NavItem.ITEM, FragmentCustom.class, new String[]{"["
                + "{\"id\":\"list_element\",\"list_type\":1,\"list_text_title\":\"Full\",\"list_text_description\":\"Text\","
                + "\"list_text_button\":\"Open\",\"list_link_preview_image\":\"file:///full.png\"},"
                + "{\"id\":\"list_element\",\"list_type\":1,\"list_text_button\":\"Bare\"},"
                + "{\"id\":\"menu_element\",\"menu_text_title\":\"Menu\",\"menu_link_preview_image\":\"file:///menu.png\"},"
                + "{\"id\":\"menu_element\"}]"}, true));
        RecyclerView cards = (RecyclerView) ActivityMainTest.card(activity, "Full").getParent();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = cards.getAdapter();
        // Builds its own holders so that each one is bound twice, like a scrolled view being
        // reused.
        RecyclerView.ViewHolder list = adapter.createViewHolder(cards, 1), menu = adapter.createViewHolder(cards, 6);
        adapter.bindViewHolder(list, 0);
        // The bare element is bound over the full one, so leftovers from the first bind must be
        // hidden.
        adapter.bindViewHolder(list, 1);
        adapter.bindViewHolder(menu, 2);
        adapter.bindViewHolder(menu, 3);
        // Only the button text of the bare card remains visible.
        assertEquals(" [Bare]", AppStart.texts(list.itemView));
        assertEquals("", AppStart.texts(menu.itemView));
        assertEquals(View.GONE, list.itemView.findViewById(R.id.imageViewItem).getVisibility());
        // The preview image is hidden when the newly bound element gives none.
        assertEquals(View.GONE, menu.itemView.findViewById(R.id.imageViewItem).getVisibility());
    }

    @Test
    public void directDownloadSavesIntoItsFolderOrSaysItFailed() throws Exception {
        tapAndWaitForToast("Map", saved());
        // The saved file holds exactly the body the server sent.
        assertEquals("map", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "games/maps/map.mcworld").toPath())));
        // The unserved link produces the failure toast.
        tapAndWaitForToast("Broken", activity.getString(R.string.download_failed));
    }

    @Test
    public void confirmDialogDownloadsAfterItsDownloadButton() throws Exception {
        ActivityMainTest.card(activity, "Castle").performClick();
        // The positive button of the confirm dialog starts the download.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(() -> saved().equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void launcherCheckOffersTheLauncherOrAsksToDownload() throws Exception {
        ActivityMainTest.card(activity, "Addon").performClick();
        // With no launcher installed, the negative button leads to the launcher's store page.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("market://details?id=net.zhuoweizhang.mcpelauncher", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo launcher = new PackageInfo();
        launcher.packageName = activity.getString(R.string.block_launcher_pro);
        // Once the launcher package is installed, the dialog's positive button becomes the
        // download action.
        shadowOf(activity.getPackageManager()).installPackage(launcher);
        ActivityMainTest.card(activity, "Addon").performClick();
        assertEquals(activity.getString(R.string.download), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(() -> saved().equals(ShadowToast.getTextOfLatestToast()));
    }
}
