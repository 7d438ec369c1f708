/*
 * Tests registration and LDAP sign-in by editing the JSON data before any server starts: each test
 * reads data(), changes the first organization's authOptions, writes the result to a temporary
 * file and starts a MockWebServer on it. openLogin then builds the starter activity, follows the
 * intent it starts to the home screen, opens My Profile and the need-to-login button, and builds
 * the login activity from the intent that button starts. Success is judged by the next started
 * activity being MainActivity_ and by the profile stored in PreferencesManager_, failure by the
 * server's message on the login screen and no stored auth data. The server is created only inside
 * openLogin, which all four tests reach before @After shuts it down.
 */
package com.pelnonix.schoolinfocore;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.service.LoginService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;
import com.pelnonix.schoolinfocore.view.NeedToLoginView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.awaitNextStartedActivity;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.typeSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's other options, from the home screen's My Profile, against the stand-in API server with the school's
 * auth options changed in its own copy of the data: self-registration (with a student) and LDAP sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginOptionsTest {

    private static final String MY_PROFILE = "My Profile";

    /**
     * Gives each test its own directory, so each test's edited data is written to a new file of
     * its own.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MockWebServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void registrationCreatesTheUserWhoIsSignedIn() throws Exception {
        LoginActivity_ login = openRegistration();
        register(login, "sam.ortiz@mail.example");

        // The app starts MainActivity_ once registration succeeds; awaitNextStartedActivity
        // returns the intent of that start.
        assertEquals(MainActivity_.class.getName(), awaitNextStartedActivity().getComponent().getClassName());
        assertEquals("sam.ortiz@mail.example", PreferencesManager_.getInstance_(app).getProfileData().getUserName());
        // Signing in again through LoginService_ with the same email, password and 1001 shows the
        // server kept the new user, not only the app's preferences.
        assertTrue(LoginService_.getInstance_(app).login("sam.ortiz@mail.example", "Kestrels-31", 1001).isSuccess());
    }

    @Test
    public void registrationWithATakenEmailShowsTheServersError() throws Exception {
        LoginActivity_ login = openRegistration();
        // The first user's userName in the data already belongs to a user, so registering with it
        // must fail.
        register(login, data().getAsJsonArray("users").get(0).getAsJsonObject().get("userName").getAsString());

        String error = "A user with this email address already exists.";
        assertTrue(awaitVisibleTexts(login, Collections.singletonList(error)).contains(error));
        // No auth data may be stored when registration fails.
        assertNull(PreferencesManager_.getInstance_(app).getAuthData());
    }

    @Test
    public void ldapSignInCreatesTheDirectorysUserAndSignsIn() throws Exception {
        LoginActivity_ login = openLdapLogin();
        // mlee is the name typed at sign-in; the stored profile name checked below is the email
        // address the app ends up with for that user, not the typed name.
        typeSignIn(login, "mlee", "Herons-88");

        assertEquals(MainActivity_.class.getName(), awaitNextStartedActivity().getComponent().getClassName());
        assertEquals("morgan.lee@riverside.example", PreferencesManager_.getInstance_(app).getProfileData().getUserName());
    }

    @Test
    public void ldapWrongPasswordShowsTheServersError() throws Exception {
        LoginActivity_ login = openLdapLogin();
        typeSignIn(login, "mlee", "Herons-99");

        String error = "The user name or password is incorrect.";
        List<String> texts = awaitVisibleTexts(login, Collections.singletonList(error));
        assertTrue("login screen shows " + texts, texts.contains(error));
        assertNull(PreferencesManager_.getInstance_(app).getAuthData());
    }

    private LoginActivity_ openRegistration() throws Exception {
        JsonObject data = data();
        JsonObject authOptions = authOptions(data);
        // Turning registration on and asking for a student's name makes the register steps include
        // the student step that register fills in.
        authOptions.addProperty("registrationEnabled", true);
        authOptions.getAsJsonObject("registrationOptions").addProperty("showStudentName", true);
        LoginActivity_ login = openLogin(data);
        login.findViewById(R.id.loginRegisterButton).performClick();
        // Gives the registration form time to show before register starts on it.
        idleFor(100);
        return login;
    }

    private LoginActivity_ openLdapLogin() throws Exception {
        JsonObject data = data();
        // Sets loginMethod to LDAP in this copy before openLogin starts the server with it.
        authOptions(data).addProperty("loginMethod", "LDAP");
        return openLogin(data);
    }

    private static JsonObject authOptions(JsonObject data) {
        // Walks the first organization's content to AppSettings.authOptions; if any key is
        // missing, getAsJsonObject returns null and the next call throws a NullPointerException.
        return data.getAsJsonArray("organizations").get(0).getAsJsonObject().getAsJsonObject("content")
                .getAsJsonObject("AppSettings").getAsJsonObject("authOptions");
    }

    /** The stand-in on this data, home screen, My Profile, the need-to-login view's button: the login screen it opens. */
    private LoginActivity_ openLogin(JsonObject data) throws Exception {
        // The file name is fixed, so openLogin can run only once per test: TemporaryFolder.newFile
        // throws if the file already exists.
        File file = folder.newFile("schoolinfo-data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = SchoolInfoServer.start(0, file);
        useServer(server);

        // The home screen is built from the intent the launcher started rather than a bare one, so
        // it starts as it would after the launcher.
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class, launchIntent()).setup();
        awaitVisibleTexts(home.get(), Collections.singletonList(MY_PROFILE));
        clickMenuItem(home.get(), MY_PROFILE);
        awaitVisibleTexts(home.get(), Collections.singletonList(app.getString(R.string.need_to_login_message)));
        NeedToLoginView needToLogin = home.get().findViewById(R.id.notLoggedInView);
        ((Button) needToLogin.getChildAt(1)).performClick();
        // Robolectric records started activities without launching them, so the login activity is
        // built by hand below from this intent.
        Intent intent = awaitNextStartedActivity();
        home.pause().stop(); // as Android does when the login screen comes on top

        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
        // The organization name comes from the same edited data, and seeing it as the header shows
        // the login screen has loaded that data's settings.
        String header = data.getAsJsonArray("organizations").get(0).getAsJsonObject().getAsJsonObject("content")
                .getAsJsonObject("AppSettings").get("organizationName").getAsString();
        awaitVisibleTexts(login, Collections.singletonList(header));
        return login;
    }

    /** The launcher, as Android starts it: the intent of the home screen it leads to. */
    private static Intent launchIntent() throws InterruptedException {
        // The starter is set up only so it starts the home screen; its controller is not kept.
        Robolectric.buildActivity(StarterActivity_.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return awaitNextStartedActivity();
    }

    /** The registration's steps as a user fills them: name and role, a student, email and password. */
    private void register(LoginActivity_ login, String email) throws Exception {
        ((EditText) login.findViewById(R.id.registerFirstName)).setText("Sam");
        ((EditText) login.findViewById(R.id.registerLastName)).setText("Ortiz");
        ((Spinner) login.findViewById(R.id.registerRoleSelector)).setSelection(2); // after "Select one": Student, Parent
        // Each step idles so the screen can react before the next field or button is touched.
        idleFor(100);
        View next = login.findViewById(R.id.registerNextButton);
        // The same Next button moves through each step in turn: name and role, students, then
        // email and password.
        next.performClick();
        idleFor(100);

        login.findViewById(R.id.registerStudentsAddButton).performClick();
        idleFor(100);
        // The add-student form opens as a dialog, taken here as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addStudentName)).setText("Lucia Ortiz");
        dialog.findViewById(R.id.addStudentSave).performClick();
        idleFor(100);
        next.performClick();
        idleFor(100);

        ((EditText) login.findViewById(R.id.registerEmail)).setText(email);
        ((EditText) login.findViewById(R.id.registerPassword)).setText("Kestrels-31");
        ((EditText) login.findViewById(R.id.registerConfirmPassword)).setText("Kestrels-31");
        next.performClick();
        // A longer idle after the final Next, which sends the form.
        idleFor(200);
    }
}
