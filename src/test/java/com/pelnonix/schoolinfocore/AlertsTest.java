/*
 * Robolectric tests of push alerts that run the app against a MockWebServer, started from
 * DATA_FILE before each test and shut down after it. They check four things: starting the app
 * subscribes the device under its Firebase token; switching off a category in My Alerts is stored
 * on the server; switching off a contact category is stored too while the device stays subscribed;
 * and a pushed news message becomes a notification whose intent opens the news item. Server state
 * is read back through api() and polled with awaitServer, because the app's requests run
 * asynchronously. The screen helpers poll with idleFor until TIMEOUT_MILLIS passes.
 */
package com.pelnonix.schoolinfocore;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.fragment.MyAlertsTabsFragment_;
import com.pelnonix.schoolinfocore.model.dto.ContactNewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.stubs.firebase.FirebasePush;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;
import com.pelnonix.schoolinfocore.view.NewsfeedCategoryListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.TIMEOUT_MILLIS;
import static com.pelnonix.schoolinfocore.ScreenSupport.api;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitNextStartedActivity;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.school;
import static com.pelnonix.schoolinfocore.ScreenSupport.schoolContent;
import static com.pelnonix.schoolinfocore.ScreenSupport.useDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push-notification alerts of the standalone app against the stand-in API server. The device id is its Firebase token,
 * which the stand-in for Firebase's push service (stubs/) hands the app at its start; a test may store another by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * Organization id passed to every api() query and sent in the pushed message.
     */
    private static final int ORG_ID = 1001;
    /** A device the data file already has a subscription for, with the Community category switched off. */
    private static final String KNOWN_DEVICE = "riverside-parent-phone";

    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        // useServer points ScreenSupport at this test's server.
        server = SchoolInfoServer.start(0, DATA_FILE);
        ScreenSupport.useServer(server);
    }

    @After
    public void stopServer() throws IOException {
        // A fresh server per test keeps subscription changes made by one test out of the next.
        server.shutdown();
    }

    @Test
    public void firstStartSubscribesTheDeviceUnderItsFirebaseToken() throws Exception {
        // The token is the device id the app registers under; it must be non-null before the
        // server can be asked about it.
        String device = FirebasePush.token(RuntimeEnvironment.getApplication());
        assertNotNull("the start gave the device a token", device);
        // Checked before launch, so the later awaitServer shows that the home screen's start made
        // the subscription, not the data file.
        assertFalse("the server knows no subscription of a new device", api().isSubscribed(ORG_ID, device).execute().body().isResult());

        launchHomeScreen();

        // Polled rather than asserted once, because the subscription request runs asynchronously
        // after launch.
        awaitServer("the server stores the device's subscription", () -> api().isSubscribed(ORG_ID, device).execute().body().isResult());
    }

    @Test
    public void myAlertsShowsTheCategoriesAndStoresOneSwitchedOff() throws Exception {
        // Stores KNOWN_DEVICE as the device id before launch, so My Alerts reads that device's
        // existing subscription.
        useDevice(KNOWN_DEVICE);
        MainActivity_ home = launchHomeScreen();
        home.openFragment(MyAlertsTabsFragment_.builder().title(home.getString(R.string.My_Alerts)).build());

        List<String> categories = new ArrayList<>();
        // The expected names are read from the school data, so the test follows the data file
        // rather than a fixed list.
        for (JsonElement category : school().getAsJsonArray("newsfeedCategories")) {
            categories.add(category.getAsJsonObject().get("name").getAsString());
        }
        List<String> texts = awaitVisibleTexts(home, categories);
        // containsAll tolerates other texts on screen; only the presence of each category name is
        // required.
        assertTrue("My Alerts shows " + texts + ", expected " + categories, texts.containsAll(categories));

        ListView list = home.findViewById(R.id.myAlertsCategories);
        assertTrue("Athletics is on", toggle(list, "Athletics").isChecked());
        assertFalse("Community, switched off on the server, is off", toggle(list, "Community").isChecked());

        // performClick toggles the switch as a tap would, through its click handling.
        toggle(list, "Athletics").performClick();

        // Waits until the server's My Alerts report Athletics off; the checks after it confirm
        // that Academics and the school subscription were not touched.
        awaitServer("the next read of the subscription has Athletics off", () -> !subscribed(api().getMyAlerts(ORG_ID).execute().body(), "Athletics"));
        MyAlerts stored = api().getMyAlerts(ORG_ID).execute().body();
        assertTrue("Academics stays on", subscribed(stored, "Academics"));
        assertTrue("the device stays subscribed to the school", api().isSubscribed(ORG_ID, KNOWN_DEVICE).execute().body().isResult());
    }

    @Test
    public void aPushedNewsAlertShowsAsANotificationThatOpensTheNewsItem() throws Exception {
        // The second News item (index 1) supplies the pushed title, stripped text and node id, and
        // later the body HTML expected on screen.
        JsonObject item = schoolContent().getAsJsonArray("News").get(1).getAsJsonObject();
        Map<String, String> message = new HashMap<>();
        message.put("orgId", String.valueOf(ORG_ID));
        message.put("title", item.get("title").getAsString());
        message.put("message", item.get("strippedBody").getAsString());
        message.put("newsId", item.get("nodeId").getAsString());
        // The message is a map of strings, so the numeric org and news ids are sent as text.
        FirebasePush.send(RuntimeEnvironment.getApplication(), message);

        // The notification's title and text must equal the pushed title and message exactly.
        Notification notification = awaitNotification();
        assertEquals(message.get("title"), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(message.get("message"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The content intent is expected to start StarterActivity_ and then MainActivity_; each is
        // built from the next started intent, in that order.
        notification.contentIntent.send();
        Robolectric.buildActivity(StarterActivity_.class, awaitNextStartedActivity()).setup();
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class, awaitNextStartedActivity()).setup().get();
        WebView body = awaitView(home, R.id.newsItemDetailsWebView);
        // The shadow records the last loadDataWithBaseURL call; the loaded page may wrap the body,
        // so only containment of bodyHtml is checked.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue("the news item's body shows " + html, html.contains(item.get("bodyHtml").getAsString()));
    }

    @Test
    public void aContactCategorySwitchedOffInMyAlertsIsOffOnTheServer() throws Exception {
        String device = FirebasePush.token(RuntimeEnvironment.getApplication());
        MainActivity_ home = launchHomeScreen();
        // Waits for the start's own subscription before opening My Alerts, so the screen reads a
        // subscription the server already has.
        awaitServer("the start subscribes the device", () -> api().isSubscribed(ORG_ID, device).execute().body().isResult());
        home.openFragment(MyAlertsTabsFragment_.builder().title(home.getString(R.string.My_Alerts)).build());
        // A short idle lets the tabs appear before the Contacts tab label is searched for and
        // clicked through its parent.
        idleFor(100);
        ((View) findText(home.getWindow().getDecorView(), home.getString(R.string.my_alerts_contacts_tab)).getParent()).performClick();

        // The second contact category (index 1) is the one switched off; its name locates the row
        // on screen and its id is checked on the server.
        JsonObject category = school()
                .getAsJsonArray("contactNewsfeedCategories").get(1).getAsJsonObject();
        String name = category.get("name").getAsString();
        List<String> texts = awaitVisibleTexts(home, List.of(name));
        assertTrue("the Contacts tab shows " + texts, texts.contains(name));
        // The switch is reached from the name label's parent, so the label and the switch must
        // share a parent in the row layout.
        Switch toggle = (Switch) ((View) findText(home.getWindow().getDecorView(), name).getParent()).findViewById(R.id.contactSubscriptionSwitch);
        assertTrue(name + " is on", toggle.isChecked());
        toggle.performClick();

        // Polled until the server reports the category with that id as unsubscribed.
        awaitServer(name + " is off on the server", () -> !contactSubscribed(api().getMyAlerts(ORG_ID).execute().body(), category.get("id").getAsInt()));
        assertTrue("the device stays subscribed to the school", api().isSubscribed(ORG_ID, device).execute().body().isResult());
    }

    /**
     * Returns the stored state of the organization category with that name; a missing name fails
     * the test, and the false after fail is never reached, since fail throws.
     */
    private static boolean subscribed(MyAlerts alerts, String category) {
        for (NewsfeedCategorySubscription subscription : alerts.getOrganizationCategories()) {
            if (category.equals(subscription.getName())) return subscription.isSubscribed();
        }
        fail("no category " + category);
        return false;
    }

    /**
     * Searches every contact's categories for the id and returns the first match's state; an id
     * listed under two contacts reports only the first.
     */
    private static boolean contactSubscribed(MyAlerts alerts, int categoryId) {
        for (ContactNewsfeedCategorySubscription contact : alerts.getContactCategories()) {
            for (NewsfeedCategorySubscription category : contact.getCategories()) {
                if (category.getId() == categoryId) return category.isSubscribed();
            }
        }
        fail("no contact category " + categoryId);
        return false;
    }

    /**
     * Polls the shadow NotificationManager through idleFor(100) until a notification exists,
     * failing once TIMEOUT_MILLIS has passed; the first posted notification is returned.
     */
    private static Notification awaitNotification() throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (shadowOf(manager).getAllNotifications().isEmpty()) {
            if (System.currentTimeMillis() > end) fail("no notification was posted");
            idleFor(100);
        }
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * Uses the same polling as awaitNotification, waiting for a view id on the activity; the
     * failure message names the id's resource entry.
     */
    private static <T extends View> T awaitView(MainActivity_ activity, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (activity.findViewById(id) == null) {
            if (System.currentTimeMillis() > end) fail("the screen shows no " + activity.getResources().getResourceEntryName(id));
            idleFor(100);
        }
        return activity.findViewById(id);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the string;
     * returns null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Looks only at the list's current child views, so the category row must be laid out on
     * screen, and each child is cast to NewsfeedCategoryListItem.
     */
    private static Switch toggle(ListView list, String category) {
        for (int i = 0; i < list.getChildCount(); i++) {
            NewsfeedCategoryListItem item = (NewsfeedCategoryListItem) list.getChildAt(i);
            if (category.equals(item.getNewsfeedCategory().getName())) return item.findViewById(R.id.newsfeedCategoryToggle);
        }
        fail("My Alerts shows no switch for " + category);
        return null;
    }
}
