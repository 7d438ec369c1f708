/*
 * Robolectric tests that drive the sign-in flow end to end against a MockWebServer loaded from the
 * shared data file. Before each test a fresh server is started and the app is pointed at it, and
 * after each test it is shut down, so no server state carries over between tests. Every test
 * reaches the login screen through openLoginFromMyProfile, which opens My Profile while signed out
 * and taps its login button. signIn then waits for the login screen's header before typing the
 * first stored user's name and a given password. The tests judge the outcome by the next started
 * activity, the stored auth data and the texts on screen.
 */
package com.pelnonix.schoolinfocore;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;
import com.pelnonix.schoolinfocore.view.NeedToLoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitNextStartedActivity;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.holdAnswers;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.schoolContent;
import static com.pelnonix.schoolinfocore.ScreenSupport.typeSignIn;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in from the home screen's My Profile (standalone app, LoginType optional), against the stand-in API server:
 * a signed-out user is offered the login, the stored user's password signs in and shows the profile, a wrong one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Menu label that the tests wait for and then click, both on the first home screen and on the
     * one shown after the restart.
     */
    private static final String MY_PROFILE = "My Profile";

    private MockWebServer server;
    private Application app;
    private JsonObject user;

    @Before
    public void startServer() throws IOException {
        server = SchoolInfoServer.start(0, DATA_FILE);
        app = RuntimeEnvironment.getApplication();
        useServer(server);
        // The first entry of the data's users array; its userName, password and appProfile names
        // are the values that are typed and then expected on screen.
        user = data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @After
    public void stopServer() throws IOException {
        // Runs after every test, including failed ones, so each test's server is shut down.
        server.shutdown();
    }

    @Test
    public void signedOutProfileOffersTheLogin() throws Exception {
        Intent login = openLoginFromMyProfile();

        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // The extra tells the login screen that it was opened from My Profile rather than from
        // elsewhere.
        assertTrue(login.getBooleanExtra(LoginActivity_.OPENED_FROM_MY_PROFILE_EXTRA, false));
    }

    @Test
    public void storedPasswordSignsInAndShowsTheProfile() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, openLoginFromMyProfile()).setup().get();
        signIn(login, user.get("password").getAsString());

        Intent next = awaitNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // A successful sign-in must leave a non-empty access token in the stored auth data.
        assertFalse(PreferencesManager_.getInstance_(app).getAuthData().getAccess_token().isEmpty());

        // the sign-in cleared the content revisions: the home screen finds new app settings and restarts the app once
        ActivityController<MainActivity_> first = Robolectric.buildActivity(MainActivity_.class, next).setup();
        // The sign-in must be followed by a restart, so the second started activity is the
        // starter, not another home screen.
        Intent restart = awaitNextStartedActivity();
        assertEquals(StarterActivity_.class.getName(), restart.getComponent().getClassName());
        first.pause().stop(); // as Android does when the restart comes on top: its home screen no longer takes content events
        Robolectric.buildActivity(StarterActivity_.class, restart).setup();
        // The starter in turn starts a new home screen; this is the one whose My Profile should
        // now show the signed-in user.
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class, awaitNextStartedActivity()).setup().get();
        awaitVisibleTexts(home, Collections.singletonList(MY_PROFILE));
        clickMenuItem(home, MY_PROFILE);
        JsonObject profile = user.getAsJsonObject("appProfile");
        // Expected texts are the user name plus the first and last name from the user's appProfile
        // object.
        List<String> expected = Arrays.asList(user.get("userName").getAsString(),
                profile.get("firstName").getAsString(), profile.get("lastName").getAsString());
        List<String> texts = awaitVisibleTexts(home, expected);
        assertTrue("profile shows " + texts + ", expected " + expected, texts.containsAll(expected));
        // The need-to-login message from the signed-out check must be gone once the profile is
        // shown.
        assertFalse(texts.contains(app.getString(R.string.need_to_login_message)));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysSignedOut() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, openLoginFromMyProfile()).setup().get();
        // Prefixing "not-" ensures the typed password differs from the stored one, whatever that
        // value is.
        signIn(login, "not-" + user.get("password").getAsString());

        // The test expects this message, returned by the server for a refused token request, to be
        // shown on the login screen as is.
        String error = "The user name or password is incorrect.";
        List<String> texts = awaitVisibleTexts(login, Collections.singletonList(error));
        assertTrue("login screen shows " + texts, texts.contains(error));
        // A refused sign-in must store no auth data at all, not even an empty record.
        assertNull(PreferencesManager_.getInstance_(app).getAuthData());
        // A null next activity means the refusal started no new screen and the user stays on the
        // login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusalThatArrivesWhileTheLoginIsPausedLeavesItUsable() throws Exception {
        ActivityController<LoginActivity_> login = Robolectric.buildActivity(LoginActivity_.class, openLoginFromMyProfile()).setup();
        // The latch is counted down only after the pause below, so the token request's answer
        // arrives while the login screen is paused.
        CountDownLatch answer = holdAnswers(server, "api/token");
        signIn(login.get(), "not-" + user.get("password").getAsString());
        // A showing progress dialog confirms that the request was sent and is waiting on the held
        // answer.
        awaitServer("the sign-in shows its progress", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        login.pause(); // the user switches to another app
        answer.countDown();
        awaitServer("the refused sign-in ends while paused", () -> !ShadowDialog.getLatestDialog().isShowing());
        login.resume();
        // Once resumed, the button must be enabled again, which shows that the refusal handled
        // while paused was not lost.
        assertTrue("the login button takes a tap again", login.get().findViewById(R.id.loginLoginButton).isEnabled());
    }

    /** Home screen, My Profile, the need-to-login view's button: the intent of the screen it opens. */
    private Intent openLoginFromMyProfile() throws Exception {
        MainActivity_ home = launchHomeScreen();
        awaitVisibleTexts(home, Collections.singletonList(MY_PROFILE));
        clickMenuItem(home, MY_PROFILE);

        String message = app.getString(R.string.need_to_login_message);
        List<String> texts = awaitVisibleTexts(home, Collections.singletonList(message));
        assertTrue("My Profile shows " + texts, texts.contains(message));
        NeedToLoginView needToLogin = home.findViewById(R.id.notLoggedInView);
        assertEquals(View.VISIBLE, needToLogin.getVisibility());
        // The button is taken as the view's second child; the text check below fails if the layout
        // puts something else there.
        Button loginButton = (Button) needToLogin.getChildAt(1);
        assertEquals(app.getString(R.string.login), loginButton.getText().toString());
        loginButton.performClick();
        // Returns the intent without starting the activity, so each test builds the login activity
        // itself with the lifecycle control it needs.
        return awaitNextStartedActivity();
    }

    private void signIn(LoginActivity_ login, String password) throws Exception {
        // The login screen's header is the organization name from the school content's
        // AppSettings. Waiting for it means the screen has finished loading before anything is
        // typed.
        String header = schoolContent().getAsJsonObject("AppSettings").get("organizationName").getAsString();
        awaitVisibleTexts(login, Collections.singletonList(header));
        typeSignIn(login, user.get("userName").getAsString(), password);
    }
}
