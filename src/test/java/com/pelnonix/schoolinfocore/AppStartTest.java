package com.pelnonix.schoolinfocore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android does it: the launcher activity, against the stand-in API server (stubs/server) on the port that the
 * manifest's BaseUrl names. README's start command runs this test: it prints the visible texts of the screen reached, and
 * draws it to target/screen.png. The data file is stubs/server/schoolinfo-data.json, or the one -Dschoolinfo.data names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private static final long TIMEOUT_MILLIS = 20000;

    private final File dataFile = new File(System.getProperty("schoolinfo.data", SchoolInfoServer.DEFAULT_DATA_FILE));
    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = SchoolInfoServer.start(SchoolInfoServer.DEFAULT_PORT, dataFile);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void launcherReachesTheHomeScreenWithTheMenuOfTheServersContent() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StarterActivity_.class, launch).setup();

        Intent next = awaitNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity_.class, next).setup().get();

        List<String> menu = menuItemNames();
        List<String> texts = awaitVisibleTexts(home, menu);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        drawScreen(home, new File("target/screen.png"));

        assertTrue("home screen shows " + texts + ", menu is " + menu, texts.containsAll(menu));
    }

    private List<String> menuItemNames() throws IOException {
        List<String> names = new ArrayList<>();
        try (FileReader reader = new FileReader(dataFile)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject settings = data.getAsJsonArray("organizations").get(0).getAsJsonObject()
                    .getAsJsonObject("content").getAsJsonObject("AppSettings");
            for (JsonElement section : settings.getAsJsonArray("menuSections")) {
                for (JsonElement item : section.getAsJsonObject().getAsJsonArray("menuItems")) {
                    names.add(item.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        return names;
    }

    private Intent awaitNextStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        assertNotNull("the launcher started no screen", next);
        return next;
    }

    private List<String> awaitVisibleTexts(Activity activity, List<String> expected) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        while (!texts.containsAll(expected) && System.currentTimeMillis() < end) {
            idleFor(100);
            texts = visibleTexts(activity.getWindow().getDecorView());
        }
        return texts;
    }

    private static void idleFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private static void drawScreen(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
