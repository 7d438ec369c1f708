/*
 * Checks that turning on Reach for the first school makes the home header show an active
 * announcement, and that the app stores only the active announcements. The test copies the parsed
 * data file and changes it, writes the copy to a temporary file and starts SchoolInfoServer on
 * that copy. It then points the app at the server, launches it, and reads the app's preferences.
 */
package com.pelnonix.schoolinfocore;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncement;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reach announcements: a school with Reach enabled shows its screen's announcements in the home header, from the Reach stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReachTest {

    private MockWebServer server;

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void firstStartShowsTheScreensActiveAnnouncementsInTheHomeHeader() throws Exception {
        JsonObject data = data();
        // Changes only the parsed object: data() parses DATA_FILE again on each call, so the
        // shared file and other tests keep Reach as it is there.
        data.getAsJsonArray("organizations").get(0).getAsJsonObject().getAsJsonObject("content").getAsJsonObject("AppSettings")
                .getAsJsonObject("reachSettings").addProperty("enabled", true);
        File dataFile = File.createTempFile("schoolinfo-reach", ".json");
        dataFile.deleteOnExit();
        Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = SchoolInfoServer.start(0, dataFile);
        // Must come before the launch, because the launcher reads the BaseUrl and ReachBaseUrl
        // meta-data that this sets.
        useServer(server);

        MainActivity_ home = launchHomeScreen();

        String first = "Winter concert Thursday at 7 pm in the auditorium";
        // Returns what is shown when the text appears or the timeout ends, so the assertion below
        // is what fails the test.
        List<String> texts = awaitVisibleTexts(home, Collections.singletonList(first));
        assertTrue("the home header shows " + texts + ", expected " + first, texts.contains(first));
        List<String> cached = new ArrayList<>();
        for (RMAnnouncement announcement : PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication()).getReachMediaResponse().getAnnouncements()) {
            cached.add(announcement.getAnnouncement_name());
        }
        // assertEquals on lists also checks the order in which the stored response keeps the
        // announcements.
        assertEquals("the app keeps the active announcements, the expired one left out", Arrays.asList("Winter concert", "Spirit week"), cached);
    }
}
