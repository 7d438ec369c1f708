package com.pelnonix.schoolinfocore;

import android.app.Activity;

import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.drawScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.menuItemNames;
import static org.junit.Assert.assertTrue;

/**
 * The start, as Android does it: the launcher activity, against the stand-in API server (stubs/server) on the port that the
 * manifest's BaseUrl names. README's start command runs this test: it prints the visible texts of the screen reached, and
 * draws it to target/screen.png. The data file is stubs/server/schoolinfo-data.json, or the one -Dschoolinfo.data names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        // This test never calls useServer: the app has to find the server where the manifest's
        // BaseUrl points, so the server must take that fixed port, and the start fails if the port
        // is busy.
        server = SchoolInfoServer.start(SchoolInfoServer.DEFAULT_PORT, DATA_FILE);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void launcherReachesTheHomeScreenWithTheMenuOfTheServersContent() throws Exception {
        Activity home = launchHomeScreen();

        List<String> menu = menuItemNames();
        // Waits for the menu names, then prints whatever is shown, even when the assertion below
        // fails.
        List<String> texts = awaitVisibleTexts(home, menu);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The screen is drawn before the assertion, so a failing run still leaves the picture.
        drawScreen(home, new File("target/screen.png"));

        assertTrue("home screen shows " + texts + ", menu is " + menu, texts.containsAll(menu));
    }
}
