package com.pelnonix.schoolinfocore;

import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.JsonElement;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.fragment.MyAlertsTabsFragment_;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.network.ApiClientInterface;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;
import com.pelnonix.schoolinfocore.view.NewsfeedCategoryListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.TIMEOUT_MILLIS;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Push-notification alerts of the standalone app against the stand-in API server. Firebase is not set up under Robolectric,
 * so the device id is the one the app falls back to: the Firebase token it kept (FirebaseTokenService.saveToken).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private static final int ORG_ID = 1001;
    /** A device the data file already has a subscription for, with the Community category switched off. */
    private static final String KNOWN_DEVICE = "riverside-parent-phone";

    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = SchoolInfoServer.start(0, DATA_FILE);
        ScreenSupport.useServer(server);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void firstStartSubscribesTheDeviceToTheSchoolsAlerts() throws Exception {
        String device = "new-phone-token";
        useDevice(device);
        assertFalse("the server knows no subscription of a new device", api().isSubscribed(ORG_ID, device).execute().body().isResult());

        launchHomeScreen();

        awaitServer("the server stores the device's subscription", () -> api().isSubscribed(ORG_ID, device).execute().body().isResult());
    }

    @Test
    public void myAlertsShowsTheCategoriesAndStoresOneSwitchedOff() throws Exception {
        useDevice(KNOWN_DEVICE);
        MainActivity_ home = launchHomeScreen();
        home.openFragment(MyAlertsTabsFragment_.builder().title(home.getString(R.string.My_Alerts)).build());

        List<String> categories = new ArrayList<>();
        for (JsonElement category : data().getAsJsonArray("organizations").get(0).getAsJsonObject().getAsJsonArray("newsfeedCategories")) {
            categories.add(category.getAsJsonObject().get("name").getAsString());
        }
        List<String> texts = awaitVisibleTexts(home, categories);
        assertTrue("My Alerts shows " + texts + ", expected " + categories, texts.containsAll(categories));

        ListView list = home.findViewById(R.id.myAlertsCategories);
        assertTrue("Athletics is on", toggle(list, "Athletics").isChecked());
        assertFalse("Community, switched off on the server, is off", toggle(list, "Community").isChecked());

        toggle(list, "Athletics").performClick();

        awaitServer("the next read of the subscription has Athletics off", () -> !subscribed(api().getMyAlerts(ORG_ID).execute().body(), "Athletics"));
        MyAlerts stored = api().getMyAlerts(ORG_ID).execute().body();
        assertTrue("Academics stays on", subscribed(stored, "Academics"));
        assertTrue("the device stays subscribed to the school", api().isSubscribed(ORG_ID, KNOWN_DEVICE).execute().body().isResult());
    }

    /** The device's Firebase token, as the app keeps it when Firebase hands it one. */
    private static void useDevice(String token) {
        FirebaseTokenService_.getInstance_(RuntimeEnvironment.getApplication()).saveToken(token);
    }

    private static ApiClientInterface api() {
        return ApiClient_.getInstance_(RuntimeEnvironment.getApplication()).instance();
    }

    private static void awaitServer(String message, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail(message);
            idleFor(100);
        }
    }

    private static boolean subscribed(MyAlerts alerts, String category) {
        for (NewsfeedCategorySubscription subscription : alerts.getOrganizationCategories()) {
            if (category.equals(subscription.getName())) return subscription.isSubscribed();
        }
        fail("no category " + category);
        return false;
    }

    private static Switch toggle(ListView list, String category) {
        for (int i = 0; i < list.getChildCount(); i++) {
            NewsfeedCategoryListItem item = (NewsfeedCategoryListItem) list.getChildAt(i);
            if (category.equals(item.getNewsfeedCategory().getName())) return item.findViewById(R.id.newsfeedCategoryToggle);
        }
        fail("My Alerts shows no switch for " + category);
        return null;
    }
}
