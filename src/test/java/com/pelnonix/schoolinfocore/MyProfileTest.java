/*
 * Exercises My Profile for users from the data file's "users" array. signIn goes through the login
 * screen and the restart that follows it. openMyProfile opens the menu entry and waits for a
 * marker string. profile() reads the server's copy of the profile through api(). The main test
 * tries an empty first name, then a valid one, then picks a 40 by 20 image through the chooser,
 * then saves a conversation setting. awaitServer waits for each change to reach the server, and a
 * new home screen must then show all three. The other tests cover a name the server refuses and
 * resending the confirmation mail to an unconfirmed user.
 */
package com.pelnonix.schoolinfocore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.api;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitNextStartedActivity;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.schoolContent;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static com.pelnonix.schoolinfocore.ScreenSupport.typeSignIn;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Profile of a signed-in user, against the stand-in API server: a new first name (an empty one is refused), a new photo
 * picked and cropped, and a setting are kept by the server and show after a restart; a user whose role needs a confirmed
 * e-mail address and who has not confirmed it has the confirmation mail sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * The menu label, used both to wait for the entry and to tap it.
     */
    private static final String MY_PROFILE = "My Profile";

    private MockWebServer server;
    private Application app;
    /**
     * The first user in the data file, used by the tests that need an ordinary signed-in user.
     */
    private JsonObject user;

    @Before
    public void startServer() throws IOException {
        server = SchoolInfoServer.start(0, DATA_FILE);
        app = RuntimeEnvironment.getApplication();
        useServer(server);
        user = data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void newNamePhotoAndSettingAreKeptAndShowAfterARestart() throws Exception {
        MainActivity_ home = openMyProfile(signIn(user), R.string.log_out);
        EditText firstName = home.findViewById(R.id.myProfileFirstName);

        firstName.setText("");
        home.findViewById(R.id.myProfileUpdateButton).performClick();
        // An empty first name must be flagged on the field itself with the "required" string.
        assertEquals(app.getString(R.string.required), String.valueOf(firstName.getError()));

        firstName.setText("Jordyn");
        home.findViewById(R.id.myProfileUpdateButton).performClick();
        // The server's profile, fetched again on each poll, must carry the new name.
        awaitServer("the server keeps the new first name", () -> "Jordyn".equals(profile().getAppProfile().getFirstName()));

        // the photo: the chooser hands back an image of 40 x 20, the cropper keeps its centred square
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tapText(home, app.getString(R.string.change_photo));
        // The change-photo tap must start a chooser for a result. receiveResult then hands back
        // the picked image's content uri, as a gallery would.
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The picked image is 40 by 20. Keeping the centred square means a side of min(40, 20) =
        // 20, so the stored photo must be 20 by 20.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(pickedImage(40, 20)));
        tapText(home, app.getString(R.string.save_picture));
        awaitServer("the server keeps the new photo", () -> profile().getAppProfile().getPhoto() != null);
        String photo = profile().getAppProfile().getPhoto();
        // Fetches the stored file from the server's api/files path with a separate OkHttpClient.
        // try-with-resources closes the response, and decodeStream returns null for bytes that are
        // not an image.
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(server.url("api/files/" + photo)).build()).execute()) {
            Bitmap stored = BitmapFactory.decodeStream(file.body().byteStream());
            assertNotNull("api/files serves the photo", stored);
            assertEquals(20, stored.getWidth());
            assertEquals(20, stored.getHeight());
        }

        ((ViewPager) home.findViewById(R.id.myProfileViewPager)).setCurrentItem(1);
        ((CheckBox) home.findViewById(R.id.settingsHideCheckBox)).performClick();
        // The hide setting sits on the view pager's second page (index 1). The checkbox is toggled
        // before Update is pressed.
        home.findViewById(R.id.settingsUpdateButton).performClick();
        // The null check keeps the poll from throwing before the server holds any conversation
        // settings.
        awaitServer("the server keeps the setting", () -> profile().getConversationSettings() != null && profile().getConversationSettings().isHidden());

        // A new launch builds fresh views, so every value shown here must come from the server or
        // storage.
        MainActivity_ restarted = openMyProfile(launchHomeScreen(), R.string.log_out);
        // Expects the new first name, the last name as given in the data file, and the
        // change_picture label rather than the change_photo one tapped earlier.
        List<String> expected = Arrays.asList("Jordyn", user.getAsJsonObject("appProfile").get("lastName").getAsString(),
                app.getString(R.string.change_picture));
        List<String> texts = awaitVisibleTexts(restarted, expected);
        assertTrue("the profile shows " + texts + ", expected " + expected, texts.containsAll(expected));
        ImageView photoView = restarted.findViewById(R.id.myProfilePhoto);
        // The photo view must end up with a BitmapDrawable, meaning the stored photo was loaded
        // into it.
        awaitServer("the profile shows the photo", () -> photoView.getDrawable() instanceof BitmapDrawable);
        assertTrue("the setting shows", ((CheckBox) restarted.findViewById(R.id.settingsHideCheckBox)).isChecked());
    }

    @Test
    public void aNameTheServerRefusesLeavesUpdateUsable() throws Exception {
        MainActivity_ home = openMyProfile(signIn(user), R.string.log_out);
        ((EditText) home.findViewById(R.id.myProfileFirstName)).setText(" "); // the server trims it to nothing
        View update = home.findViewById(R.id.myProfileUpdateButton);
        // A single space is not the empty text the form refuses, so this update is expected to
        // fail on the server instead.
        update.performClick();

        String failed = app.getString(R.string.something_went_wrong_try_again);
        awaitServer("the app tells the update failed", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the Update button must be enabled again so the user can retry.
        assertTrue("Update can be tapped again", update.isEnabled());
    }

    @Test
    public void unconfirmedUserHasTheConfirmationMailSentAgain() throws Exception {
        JsonObject unconfirmed = null;
        // Picks the last user whose emailVerified is false. If every user is confirmed,
        // unconfirmed stays null and reading its userName throws.
        for (JsonElement element : data().getAsJsonArray("users")) {
            if (!element.getAsJsonObject().get("emailVerified").getAsBoolean()) unconfirmed = element.getAsJsonObject();
        }
        String userName = unconfirmed.get("userName").getAsString();
        MainActivity_ home = openMyProfile(signIn(unconfirmed), R.string.log_out);
        // An unconfirmed user's name shows with " (not confirmed)" next to a resend action.
        List<String> texts = awaitVisibleTexts(home, Arrays.asList(userName + " (not confirmed)", app.getString(R.string.resend)));
        assertTrue("the profile shows " + texts, texts.contains(userName + " (not confirmed)"));

        tapText(home, app.getString(R.string.resend));
        String sent = app.getString(R.string.confirmation_email_sent_msg);
        awaitServer("the app tells the mail was sent", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // store(server) exposes what the server recorded. Only the first confirmation mail is
        // read, so the resend must be the first one recorded in this test.
        JsonObject mail = SchoolInfoServer.store(server).getAsJsonArray("confirmationEmails").get(0).getAsJsonObject();
        assertEquals(userName, mail.get("userName").getAsString());
        assertEquals(1001, mail.get("orgId").getAsInt());
    }

    /** Signs the user of the data file in from My Profile's login, as SignInTest does; the home screen after the app's restart. */
    private MainActivity_ signIn(JsonObject account) throws Exception {
        // A signed-out user's My Profile shows the login string in place of Log out.
        MainActivity_ home = openMyProfile(launchHomeScreen(), R.string.login);
        tapText(home, app.getString(R.string.login));
        // Robolectric records started activities instead of running them. Each awaited intent is
        // therefore built into an activity here by hand.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, awaitNextStartedActivity()).setup().get();
        // Waits until the login screen shows the school's organization name before typing the
        // credentials.
        awaitVisibleTexts(login, Collections.singletonList(schoolContent().getAsJsonObject("AppSettings").get("organizationName").getAsString()));
        typeSignIn(login, account.get("userName").getAsString(), account.get("password").getAsString());
        // After sign-in a MainActivity_ starts and then asks for a restart through
        // StarterActivity_, which in turn starts the MainActivity_ that is returned.
        ActivityController<MainActivity_> first = Robolectric.buildActivity(MainActivity_.class, awaitNextStartedActivity()).setup();
        Intent restart = awaitNextStartedActivity();
        first.pause().stop(); // as Android does when the restart comes on top, as in SignInTest
        Robolectric.buildActivity(StarterActivity_.class, restart).setup();
        return Robolectric.buildActivity(MainActivity_.class, awaitNextStartedActivity()).setup().get();
    }

    /** Home screen, My Profile, once it shows the text (the profile's Log out, or the login of a signed-out user). */
    private static MainActivity_ openMyProfile(MainActivity_ home, int shows) throws InterruptedException {
        // Waits for the menu entry, taps it, then waits for the given string, so the caller gets
        // the screen in a known state.
        awaitVisibleTexts(home, Collections.singletonList(MY_PROFILE));
        clickMenuItem(home, MY_PROFILE);
        awaitVisibleTexts(home, Collections.singletonList(home.getString(shows)));
        return home;
    }

    /** An image of that size, offered by the app's file provider as a gallery offers a picked one (a content uri). */
    private android.net.Uri pickedImage(int width, int height) throws IOException {
        // Writes a blank ARGB_8888 bitmap of the given size as PNG into the cache dir. PNG is
        // lossless, so the quality of 100 has no effect.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The authority, the package name plus ".fileprovider", must match the provider the app
        // declares, or getUriForFile throws.
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
    }

    private static UserProfileModel profile() throws IOException {
        // A blocking call on the test thread, so awaitServer can call it on each poll.
        return api().getProfileData().execute().body();
    }
}
