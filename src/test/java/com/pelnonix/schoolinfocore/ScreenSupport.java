package com.pelnonix.schoolinfocore;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.network.ApiClientInterface;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start of the app against the stand-in API server, and reading what its screens show, for the screen tests. */
final class ScreenSupport {

    static final long TIMEOUT_MILLIS = 20000;
    static final File DATA_FILE = new File(System.getProperty("schoolinfo.data", SchoolInfoServer.DEFAULT_DATA_FILE));

    private ScreenSupport() {
    }

    /** Points the app at the given stand-in server (the manifest's BaseUrl and ReachBaseUrl meta-data), before the launcher starts. */
    static void useServer(MockWebServer server) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("BaseUrl", server.url("/").toString());
        metaData.putString("ReachBaseUrl", server.url("/").toString());
        DeploymentConfiguration_.getInstance_(app).setupDeploymentConfiguration(app, true);
    }

    /** The launcher activity, as Android starts it, and the home screen it leads to. */
    static MainActivity_ launchHomeScreen() throws InterruptedException {
        return launchHomeScreenController().get();
    }

    /** The home screen as launchHomeScreen leads to it, with its controller, to move it through its lifecycle as Android does. */
    static ActivityController<MainActivity_> launchHomeScreenController() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StarterActivity_.class, launch).setup();

        Intent next = awaitNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity_.class, next).setup();
    }

    static JsonObject data() throws IOException {
        try (FileReader reader = new FileReader(DATA_FILE)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The data file's (first) school. */
    static JsonObject school() throws IOException {
        return data().getAsJsonArray("organizations").get(0).getAsJsonObject();
    }

    /** The content of the data file's (first) school: content set name -> items. */
    static JsonObject schoolContent() throws IOException {
        return school().getAsJsonObject("content");
    }

    /** The app's API client, to ask the server what the app's actions left there. */
    static ApiClientInterface api() {
        return ApiClient_.getInstance_(RuntimeEnvironment.getApplication()).instance();
    }

    /** The device's Firebase token, as the app keeps it when Firebase hands it one. */
    static void useDevice(String token) {
        FirebaseTokenService_.getInstance_(RuntimeEnvironment.getApplication()).saveToken(token);
    }

    static List<String> menuItemNames() throws IOException {
        List<String> names = new ArrayList<>();
        JsonObject settings = schoolContent().getAsJsonObject("AppSettings");
        for (JsonElement section : settings.getAsJsonArray("menuSections")) {
            for (JsonElement item : section.getAsJsonObject().getAsJsonArray("menuItems")) {
                names.add(item.getAsJsonObject().get("name").getAsString());
            }
        }
        return names;
    }

    /** A tap on the home screen's grid menu item of that name. */
    static void clickMenuItem(MainActivity_ home, String label) {
        GridView grid = home.findViewById(R.id.menuVerticalGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((DrawerItem) grid.getAdapter().getItem(i)).getLabel())) {
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getItemIdAtPosition(i));
                return;
            }
        }
        fail("no menu item " + label);
    }

    static Intent awaitNextStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        assertNotNull("the launcher started no screen", next);
        return next;
    }

    static List<String> awaitVisibleTexts(Activity activity, List<String> expected) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        while (!texts.containsAll(expected) && System.currentTimeMillis() < end) {
            idleFor(100);
            texts = visibleTexts(activity.getWindow().getDecorView());
        }
        return texts;
    }

    /** Types the user name and password on the login screen and taps its login button, as a user does. */
    static void typeSignIn(LoginActivity_ login, String userName, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.loginUsername)).setText(userName);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginLoginButton).performClick();
        idleFor(100);
    }

    /** Waits, the app running, until the condition (a question to the server) holds. */
    static void awaitServer(String message, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail(message);
            idleFor(100);
        }
    }

    /** Holds the server's answers to the requests whose path holds the text until the returned latch counts down, as a slow network does. */
    static CountDownLatch holdAnswers(MockWebServer server, String path) {
        Dispatcher answers = server.getDispatcher();
        CountDownLatch release = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().contains(path)) release.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                return answers.dispatch(request);
            }
        });
        return release;
    }

    static void idleFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> visibleTexts(View view) {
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

    /** Taps the visible text, as a user does: a click on the nearest view around it that handles clicks. */
    static void tapText(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        View view;
        while ((view = findTappable(activity.getWindow().getDecorView(), text)) == null && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        assertNotNull("nothing to tap shows " + text, view);
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        for (int i = 0; i < 10; i++) { // the click's animation, then what it opens
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static View findTappable(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View around = view; around != null; around = around.getParent() instanceof View ? (View) around.getParent() : null) {
                if (around.hasOnClickListeners() || around.getParent() instanceof AdapterView) {
                    return around;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTappable(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void drawScreen(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
