/*
 * Exercises the promo wall end to end against a local HttpServer bound to the port named by the
 * cross_promotion_link string. Each request path is answered from the replaced map if it has an
 * entry, otherwise from a file under the working directory's stubs folder, otherwise with 404.
 * openFromCustomize reaches the wall the way a user does and pumps the main looper until its
 * loading dialog closes. The tests then check the list, the market intents, the featured app, the
 * empty state, and the parser fields directly.
 */
package com.example.combinationsafelockscreen.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.combinationsafelockscreen.CustomizeActivity;
import com.example.combinationsafelockscreen.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** More apps: the promo wall against the promo server stand-in, served here on the port that the link names. */
@RunWith(RobolectricTestRunner.class)
public class PromoWallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Served paths whose content a test replaces; null for a file that is missing. */
    private final Map<String, String> replaced = new HashMap<>();
    private HttpServer server;

    @Before
    public void serveStubs() throws Exception {
        // The link must carry an explicit port: getPort returns -1 otherwise, and
        // InetSocketAddress rejects it.
        int port = URI.create(app.getString(R.string.cross_promotion_link)).getPort();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = Paths.get("stubs", path);
            // A map entry wins over a file on disk, so a test can hide a file by mapping its path
            // to null.
            byte[] body = replaced.containsKey(path)
                    ? (replaced.get(path) == null ? null : replaced.get(path).getBytes(StandardCharsets.UTF_8))
                    : (Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
            // Length -1 sends headers with no body, as a 404 needs; a 0 here would mean a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            // Closing the body stream ends the exchange, so it runs for the 404 as well.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private PromoWall openFromCustomize() throws InterruptedException {
        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        customize.findViewById(R.id.more_apps_btn).performClick();
        PromoWall wall = Robolectric.buildActivity(PromoWall.class, shadowOf(customize).getNextStartedActivity()).setup().get();
        // Expects a dialog to be showing already. It polls for at most 500 rounds of 20 ms, about
        // 10 s. Sleeping gives the background fetch time to finish, and idle then runs the work it
        // posted to the main thread.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return wall;
    }

    @Test
    public void listsTheServedAppsLessThisOneAndTheFeaturedApp() throws Exception {
        PromoWall wall = openFromCustomize();
        RecyclerView list = wall.findViewById(R.id.promo_recycler);
        assertTrue(list.isShown());
        assertFalse(wall.findViewById(R.id.emptyListText).isShown());
        assertEquals(3, list.getAdapter().getItemCount());
        String[] titles = new String[3];
        for (int i = 0; i < 3; i++) {
            // Works only if all three rows are bound; an unbound position returns a null holder.
            titles[i] = ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.latestAppTitle)).getText().toString();
        }
        assertEquals(Arrays.asList("Pocket Notes", "Star Puzzle", "Tide Clock"), Arrays.asList(titles));

        // Position 2 is Tide Clock in the order asserted above.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent market = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.tideclock", market.getDataString());

        assertTrue(wall.findViewById(R.id.promo_app).isShown());
        assertEquals("Star Puzzle", ((TextView) wall.findViewById(R.id.one_app_title)).getText().toString());
        wall.findViewById(R.id.one_app_button).performClick();
        assertEquals("market://details?id=com.example.starpuzzle", shadowOf(wall).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoServerTheEmptyListTextShows() throws Exception {
        // Stopped before the wall opens, so the fetch fails and the wall falls back to its empty
        // state.
        server.stop(0);
        PromoWall wall = openFromCustomize();
        assertTrue(wall.findViewById(R.id.emptyListText).isShown());
        assertFalse(wall.findViewById(R.id.promo_recycler).isShown());
        assertFalse(wall.findViewById(R.id.promo_app).isShown());
    }

    @Test
    public void theParserDropsTheSelfLinkReadsMissingAttributesAsEmptyAndKeepsTheListWithoutAFeaturedFile() throws Exception {
        // The first entry's package id differs from this test's package only in letter case, and
        // the test expects it to be dropped. The second entry has no gameIconLink or template
        // attribute.
        replaced.put("/promo/cross_promotion.xml", "<apps>"
                + "<app title=\"Self\" gameIconLink=\"x\" googlePlayLink=\"market://details?id=COM.EXAMPLE.CombinationSafeLockScreen\" template=\"t\"/>"
                + "<app title=\"No icon\" googlePlayLink=\"market://details?id=a.b\"/>"
                + "</apps>");
        // A null value makes the server answer 404 for the featured file, so oneAppExists stays 0.
        replaced.put("/promo/one_app_promo.xml", null);
        PromoWallParser parser = new PromoWallParser(app);
        parser.parseXML();
        assertEquals(Arrays.asList("No icon"), parser.appTitles);
        // Both missing attributes come back as empty strings rather than being skipped.
        assertEquals(Arrays.asList(""), parser.appIconLinks);
        assertEquals(Arrays.asList(""), parser.appCategories);
        assertEquals(1, parser.sizeOfLists);
        assertEquals(0, parser.oneAppExists);

        // The wall fetches the same replaced files again, so it shows one row and no featured app.
        PromoWall wall = openFromCustomize();
        assertEquals(1, ((RecyclerView) wall.findViewById(R.id.promo_recycler)).getAdapter().getItemCount());
        assertFalse(wall.findViewById(R.id.promo_app).isShown());
    }
}
