/*
 * Opens each content screen from the home grid menu, as a user would, against a SchoolInfoServer
 * MockWebServer built from the data file. Each test checks that the screen shows the names the
 * data file's first school lists for that content set. assertScreenShows launches the home screen,
 * checks that the menu shows while the expected names do not, taps the item, and waits for the
 * names plus the item's own label. Other tests filter and then empty the documents list, press
 * Back from a Quick Link page, and feed links to the web page's client. For those, the server's
 * dispatcher is wrapped to stall or answer requests under /forms/.
 */
package com.pelnonix.schoolinfocore;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.adapter.SiaCellAdapter;
import com.pelnonix.schoolinfocore.adapter.recyclerview.animation.AnimationAdapter;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.menuItemNames;
import static com.pelnonix.schoolinfocore.ScreenSupport.schoolContent;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content screens of the home screen's grid menu, opened as a user does (a tap on the menu item), against the stand-in
 * API server: each shows the items of its content set in the data file.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        // A new server on a free port each test; useServer must run before launchHomeScreen builds
        // the launcher.
        server = SchoolInfoServer.start(0, DATA_FILE);
        useServer(server);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    @Config(qualifiers = "h1200dp") // tall enough for the whole first page
    public void newsShowsTheFirstPageOfNewsTitles() throws Exception {
        List<String> titles = names("News", "title");
        int pageSize = data().get("newsPageSize").getAsInt();
        // Only the first page shows, so the expected titles are capped by both page size and
        // count: 12 titles with a page size of 10 expect titles 0 to 9, and 4 titles expect all 4.
        assertScreenShows("News", titles.subList(0, Math.min(pageSize, titles.size())));
    }

    @Test
    @Config(qualifiers = "h1200dp") // tall enough for the whole list above the sponsor banner
    public void calendarShowsTheCalendars() throws Exception {
        assertScreenShows("Calendar", names("Events", "name"));
    }

    @Test
    @Config(qualifiers = "h1200dp") // tall enough for the whole list above the sponsor banner
    public void staffDirectoryShowsTheContacts() throws Exception {
        assertScreenShows("Staff Directory", names("Contacts", "name"));
    }

    @Test
    public void documentsShowsTheDocuments() throws Exception {
        assertScreenShows("Documents", names("Documents", "name"));
    }

    @Test
    public void aSearchThatMatchesNothingLastsWhileTheListEmpties() throws Exception {
        MainActivity_ home = assertScreenShows("Documents", names("Documents", "name"));
        RecyclerView list = home.findViewById(R.id.genericRecyclerView);
        // The RecyclerView's adapter is an AnimationAdapter around the SiaCellAdapter, so the
        // filter is reached through the wrapped adapter.
        SiaCellAdapter<?> documents = (SiaCellAdapter<?>) ((AnimationAdapter) list.getAdapter()).getWrappedAdapter();
        documents.getFilter().filter("no such document");
        // The filter's results are published on the main looper, so idling lets the search take
        // effect before the refresh.
        idleFor(100);

        documents.refreshItems(Collections.emptyList()); // a content refresh that finds the school's documents all gone
        idleFor(100);
        // visibleTexts reads only the list's own children, so the test passes only if the refresh,
        // with the search still set, leaves no rows.
        assertTrue("the list shows no document", visibleTexts(list).isEmpty());
    }

    @Test
    public void quickLinksShowsTheLinksAndBackFromALinkReturnsToThem() throws Exception {
        List<String> links = names("QuickLinks", "name");
        MainActivity_ home = assertScreenShows("Quick Links", links);

        tapText(home, links.get(0));
        // The first link replaces the container's fragment with a WebFragment; Back must pop it
        // rather than close the activity.
        assertTrue("the link opens in the app", home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WebFragment);
        home.onBackPressed();
        assertTrue("Back returns to the links", awaitVisibleTexts(home, links).containsAll(links));
        assertFalse("Back leaves the app open", home.isFinishing());
    }

    @Test
    public void aPagesLinksToAWebPageWithMailtoInItsQueryAndToAPdfLoadInThePage() throws Exception {
        // Starts offline so the first request under /forms/ gets no answer.
        AtomicBoolean offline = new AtomicBoolean(true);
        // Kept so every path outside /forms/ is still answered from the data file.
        Dispatcher school = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!request.getPath().startsWith("/forms/")) return school.dispatch(request);
                if (offline.get()) return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE); // the HEAD request times out
                // getPath includes the query, so ".pdf" anywhere in it picks the type:
                // /forms/permission-slip.pdf?grade=9 gets application/pdf, and
                // /forms/share?via=mailto:... gets text/html.
                return new MockResponse().setHeader("Content-Type", request.getPath().contains(".pdf") ? "application/pdf" : "text/html");
            }
        });
        MainActivity_ home = assertScreenShows("Quick Links", names("QuickLinks", "name"));
        tapText(home, names("QuickLinks", "name").get(0));
        // Finds the WebView inside the WebFragment's view, depth-first.
        WebView page = webView(home.getSupportFragmentManager().findFragmentById(R.id.container).getView());

        String site = "http://127.0.0.1:" + server.getPort(); // this machine's server, by an address that the page takes for a link
        String pdf = site + "/forms/permission-slip.pdf?grade=9";
        // While offline, the PDF address is expected to load unchanged.
        assertEquals("a PDF whose type could not be asked loads as it is", pdf, tapLink(page, pdf));
        offline.set(false);
        // A link whose query holds mailto:, once the server answers text/html, is expected to load
        // as the address itself.
        String shareByMail = site + "/forms/share?via=mailto:office@riverside.example";
        assertEquals(shareByMail, tapLink(page, shareByMail));
        // The same PDF, now answered as application/pdf, is expected to load as
        // WebFragment.GOOGLE_DRIVE_URL followed by the Uri.encode'd address.
        assertEquals("the PDF opens in the viewer next time", WebFragment.GOOGLE_DRIVE_URL + Uri.encode(pdf), tapLink(page, pdf));
    }

    @Test
    public void aboutRiversideShowsTheInfoPages() throws Exception {
        assertScreenShows("About Riverside", names("InfoPages", "name"));
    }

    private MainActivity_ assertScreenShows(String menuItem, List<String> expected) throws Exception {
        // An empty list would make the screen check pass trivially, so the test fails here first.
        assertFalse("the data file has items for " + menuItem, expected.isEmpty());
        MainActivity_ home = launchHomeScreen();
        List<String> menu = menuItemNames();
        List<String> homeTexts = awaitVisibleTexts(home, menu);
        assertTrue("home screen shows the menu", homeTexts.containsAll(menu));
        // Guards against a pass in which the names were already on the home screen before the tap.
        assertFalse("home screen alone shows " + expected, homeTexts.containsAll(expected));

        clickMenuItem(home, menuItem);

        List<String> screen = new ArrayList<>(expected);
        // The screen is also expected to show the menu item's label.
        screen.add(menuItem);
        List<String> texts = awaitVisibleTexts(home, screen);
        assertTrue(menuItem + " screen shows " + texts + ", expected " + screen, texts.containsAll(screen));
        return home;
    }

    /** A tap on a link of the page: the address that the page then loads. */
    private static String tapLink(WebView page, String url) throws InterruptedException {
        String before = shadowOf(page).getLastLoadedUrl();
        // Called directly, as the WebView does for a tapped link; its return value is not used,
        // and only the next address the page loads counts.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        // Polls until the last loaded address changes or TIMEOUT_MILLIS passes; on timeout it
        // returns the previous address, so the caller's assertEquals fails.
        for (long end = System.currentTimeMillis() + ScreenSupport.TIMEOUT_MILLIS; Objects.equals(before, shadowOf(page).getLastLoadedUrl()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            // Advances the main looper's clock by 200 ms so work posted with a delay also runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return shadowOf(page).getLastLoadedUrl();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> names(String contentSet, String field) throws IOException {
        List<String> names = new ArrayList<>();
        // A missing content set or field throws rather than failing an assertion; names keep the
        // data file's order, which the News subList and links.get(0) rely on.
        JsonArray items = schoolContent().getAsJsonArray(contentSet);
        for (JsonElement item : items) {
            names.add(item.getAsJsonObject().get(field).getAsString());
        }
        return names;
    }
}
