/*
 * Drives the home screen under Robolectric against a MockWebServer started on ScreenSupport's data
 * file, taps through to one news item, contact or calendar event, and checks that its details
 * screen shows the fields the data holds for that item. Each test first reads the expected item
 * from schoolContent() by content set and index, then moves through the app by tapping visible
 * texts, and checks with assertShows, which waits for the texts before comparing. @Before starts a
 * fresh server and waits for the home menu, and @After shuts that server down, so every test
 * begins on a loaded home screen.
 */
package com.pelnonix.schoolinfocore;

import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.fragment.CalendarsFragment;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.menuItemNames;
import static com.pelnonix.schoolinfocore.ScreenSupport.schoolContent;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An item's details, opened as a user does: from the home menu to the content screen, then a tap on an item of its list.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private MockWebServer server;
    private MainActivity_ home;

    @Before
    public void startApp() throws Exception {
        // useServer is called before launchHomeScreen, so the screen is launched with this server
        // already set in ScreenSupport.
        server = SchoolInfoServer.start(0, DATA_FILE);
        ScreenSupport.useServer(server);
        home = launchHomeScreen();
        // Waiting for every menu name means each test starts only once the home menu has all its
        // items.
        awaitVisibleTexts(home, menuItemNames());
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void newsItemShowsItsTitleAndBody() throws Exception {
        JsonObject item = item("News", 0);
        String title = item.get("title").getAsString();
        tapText(home, "News");
        tapText(home, title);

        // assertShows both waits for the title and returns every visible text, so the same list is
        // then checked for the absence of the no_content string.
        assertFalse("a news item without video shows no video notice", assertShows(title).contains(home.getString(R.string.no_content)));
        WebView body = home.findViewById(R.id.newsItemDetailsWebView);
        assertNotNull("the news item's details are open", body);
        // The body goes into a WebView as HTML, so it is read from the shadow's record of the last
        // loadDataWithBaseURL call rather than from the visible texts.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue("the body shows " + html, html.contains(item.get("bodyHtml").getAsString()));
    }

    @Test
    public void contactShowsItsNameAndDetails() throws Exception {
        // Index 2 of the Contacts set; the home menu names this screen Staff Directory, which is
        // why the tap below uses that text.
        JsonObject contact = item("Contacts", 2);
        tapText(home, "Staff Directory");
        tapText(home, contact.get("name").getAsString());

        assertShows(contact.get("name").getAsString(), contact.get("title").getAsString(),
                contact.get("emailAddress").getAsString(), contact.get("phoneNumber").getAsString());
    }

    @Test
    public void eventShowsItsNameAndTimeAndBackReturnsToTheCalendars() throws Exception {
        JsonObject calendar = item("Events", 0);
        // The event at index 1 of this calendar's own events array.
        JsonObject event = calendar.getAsJsonArray("events").get(1).getAsJsonObject();
        openEvent(calendar, event);

        assertShows(event.get("name").getAsString(), event.get("intervalStr").getAsString(), event.get("location").getAsString());
        home.onBackPressed(); // to the calendar
        // Idling between the two presses lets the first Back settle before the second one is
        // handled.
        idleFor(100);
        home.onBackPressed(); // to the list of calendars
        assertShows(calendar.get("name").getAsString());
        // Checking the fragment in R.id.container, not only the calendar's name, tells the list of
        // calendars apart from another screen that shows the same name.
        assertTrue("Back returns to the calendars", home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CalendarsFragment);
    }

    @Test
    @Config(qualifiers = "h1200dp") // tall enough for the list of calendars above the sponsor banner
    public void eventAtAPlaceShowsTheWeatherForecastOfItsDay() throws Exception {
        JsonObject calendar = item("Events", 1);
        JsonObject event = calendar.getAsJsonArray("events").get(1).getAsJsonObject(); // its location has coordinates
        // Stays null if no forecast matches, and then the assertShows call below throws a
        // NullPointerException.
        JsonObject forecast = null; // the data file's forecast of the event's day at the event's place
        // Scans every forecast and keeps the last one whose lat and lon equal the event's
        // locationLat and locationLon and whose date is a prefix of the event's start, so a date
        // matches any start written as that date followed by a time.
        for (JsonElement element : data().getAsJsonArray("forecasts")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("lat").equals(event.get("locationLat")) && candidate.get("lon").equals(event.get("locationLon"))
                    && event.get("start").getAsString().startsWith(candidate.get("date").getAsString())) forecast = candidate;
        }
        openEvent(calendar, event);

        // The screen shows the temperature with a degree sign appended, so the expected text is
        // built the same way.
        assertShows(event.get("name").getAsString(), forecast.get("temperature").getAsString() + "°", forecast.get("summary").getAsString());
        assertTrue("the forecast shows", home.findViewById(R.id.weatherForecastView).isShown());
    }

    /** The calendar from the home menu's Calendar, then the event from the list of its coming events. */
    private void openEvent(JsonObject calendar, JsonObject event) throws InterruptedException {
        tapText(home, "Calendar");
        tapText(home, calendar.get("name").getAsString());
        TabLayout tabs = home.findViewById(R.id.eventsTabs);
        tabs.getTabAt(1).view.performClick(); // the list of the calendar's coming events
        // Lets the coming-events list fill in before the event's name is tapped.
        idleFor(100);
        tapText(home, event.get("name").getAsString());
    }

    /**
     * Waits through awaitVisibleTexts for the expected texts, fails unless every one of them is
     * visible, and returns the full visible list so a caller can check more.
     */
    private List<String> assertShows(String... expected) throws InterruptedException {
        List<String> texts = awaitVisibleTexts(home, Arrays.asList(expected));
        assertTrue("details show " + texts + ", expected " + Arrays.toString(expected), texts.containsAll(Arrays.asList(expected)));
        return texts;
    }

    private static JsonObject item(String contentSet, int index) throws IOException {
        // Reads by content-set key and position; an index past the array's end makes JsonArray.get
        // throw.
        return schoolContent().getAsJsonArray(contentSet).get(index).getAsJsonObject();
    }
}
