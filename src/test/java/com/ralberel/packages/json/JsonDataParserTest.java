/*
 * Tests the JSON parser against a local HTTP server that starts before each test on a free port
 * and stops after it. The server serves a one-element list and a two-offer list. One test feeds
 * navigation items whose remote address either answers or has no handler, and checks which element
 * titles end up in Variables.navItemMap. Another test rewrites every address of the parser's
 * Volley queue to the offers file, waits for the registered callback, then opens the offer wall
 * and checks card order and tap targets. The last test checks that a failed or wrongly shaped
 * offers fetch still calls back and leaves Variables.offerItemList's size as it was.
 */
package com.ralberel.packages.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.ralberel.packages.AppStart;
import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.activity.ActivityMainTest;
import com.ralberel.packages.activity.ActivityOfferWall;
import com.ralberel.packages.util.Variables;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonDataParserTest {
    private HttpServer server;
    private String host;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, so host is built only after start, from the
        // port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/elements.json", "[{\"id\":\"list_element\",\"list_type\":1,\"list_text_title\":\"From afar\"}]");
        serve(server, "/apps.json", "{\"apps\":[" + offer("Low", 1) + "," + offer("Top", 9) + "]}");
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Registers a handler that answers every request under path with status 200 and the given
     * body.
     */
    public static void serve(HttpServer server, String path, String body) {
        server.createContext(path, exchange -> {
            // The length passed is the char count, which equals the byte count only while bodies
            // stay ASCII, as all of these do.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
    }

    /**
     * Builds one offer whose store link ends in com.example. followed by the name, for example
     * com.example.Top.
     */
    private static String offer(String name, int priority) {
        return "{\"app_name\":\"" + name + "\",\"app_priority\":" + priority
                + ",\"app_download_link\":\"https://play.google.com/store/apps/details?id=com.example." + name + "\"}";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * The one-slot array lets the callback lambda record that it ran, since a lambda cannot assign
     * a local variable.
     */
    private static JsonDataParser parser(Context context, boolean[] called) {
        JsonDataParser parser = new JsonDataParser(context);
        parser.registerCallback(() -> called[0] = true);
        return parser;
    }

    /**
     * Each item carries a bundled element titled Bundled, which the remote list may replace.
     */
    private static String item(String title, String remote) {
        return "{\"title\":\"" + title + "\",\"fragment\":\"FragmentCustom\",\"remote\":\"" + remote
                + "\",\"elements\":[{\"id\":\"list_element\",\"list_text_title\":\"Bundled\"}]}";
    }

    @Test
    public void remoteItemReplacesItsElementsElseKeepsTheBundledOnes() throws Exception {
        boolean[] called = new boolean[1];
        // No context is registered for /gone.json, so the server answers 404 and that item's fetch
        // fails.
        parser(RuntimeEnvironment.getApplication(), called).getJsonMainData(new JSONObject(
                "{\"navigation_items\":[" + item("Remote", host + "/elements.json") + "," + item("Down", host + "/gone.json") + "]}"));
        assertTrue(called[0]);
        // The served list's title replaced the bundled one, while the failed item kept its own.
        assertTrue(Variables.navItemMap.get("Remote").getData()[0].contains("From afar"));
        assertTrue(Variables.navItemMap.get("Down").getData()[0].contains("Bundled"));
    }

    @Test
    public void remoteOffersJoinTheWallByPriorityAndATapOpensTheStorePage() throws Exception {
        ActivityMain activity = ActivityMainTest.launch();
        boolean[] called = new boolean[1];
        JsonDataParser parser = parser(activity, called);
        // The rewriter sends any address the parser asks for to the local offers file.
        parser.queue = Volley.newRequestQueue(activity, new HurlStack(url -> host + "/apps.json"));
        parser.getRemoteJsonOffers();
        AppStart.waitFor(() -> called[0]);

        ActivityMainTest.clickMenu(activity, R.id.offerwall);
        Intent wall = shadowOf(activity).getNextStartedActivity();
        ActivityOfferWall offerWall = Robolectric.buildActivity(ActivityOfferWall.class, wall).setup().get();
        RecyclerView cards = offerWall.findViewById(R.id.recycleView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            names.add(AppStart.texts(cards.getChildAt(i)));
        }
        // The served offers come first, priority 9 before priority 1, ahead of the two offers
        // already in the list.
        assertEquals("[ [Top] [Install],  [Low] [Install],  [Block Builder] [Install],  [Skin Studio] [Install]]", names.toString());

        // The third card opens a market URI and the fourth opens a plain https link, so the two
        // tap targets are built differently.
        cards.getChildAt(2).performClick();
        assertEquals("market://details?id=com.example.builder", shadowOf(offerWall).getNextStartedActivity().getDataString());
        cards.getChildAt(3).performClick();
        assertEquals("https://example.com/skin-studio", shadowOf(offerWall).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedOrUnreadableOffersFetchCallsBackAndLeavesTheListAsItWas() throws Exception {
        int before = Variables.offerItemList.size();
        // /gone.json fails outright; /elements.json answers with an array rather than an object
        // holding apps, so it cannot be read as offers.
        for (String path : new String[]{"/gone.json", "/elements.json"}) {
            boolean[] called = new boolean[1];
            JsonDataParser parser = parser(RuntimeEnvironment.getApplication(), called);
            parser.queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new HurlStack(url -> host + path));
            parser.getRemoteJsonOffers();
            AppStart.waitFor(() -> called[0]);
        }
        assertEquals(before, Variables.offerItemList.size());
    }
}
