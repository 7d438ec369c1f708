/*
 * Runs LoginService against SchoolInfoServer, a MockWebServer loaded from its default data file
 * before each test. ApiClient is pointed at that server before LoginService is fetched, and
 * PreferencesManager is read afterwards to see what a sign-in stored. The tests cover the stored
 * password, a wrong one, and an HTML 500 page; tearDown shuts the server.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Application;

import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    private MockWebServer server;
    private LoginService loginService;
    private PreferencesManager preferencesManager;

    @Before
    public void startServer() throws IOException {
        // The returned MockWebServer lets the tests count and read requests and swap the
        // dispatcher.
        server = SchoolInfoServer.start(0, new File(SchoolInfoServer.DEFAULT_DATA_FILE));
        Application app = RuntimeEnvironment.getApplication();
        // Points ApiClient at this server; the login calls below are expected to go through it.
        ApiClient_.getInstance_(app).setupInstance(server.url("/").toString());
        loginService = LoginService_.getInstance_(app);
        preferencesManager = PreferencesManager_.getInstance_(app);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void signInWithTheStoredPasswordKeepsTheTokens() {
        // Email, password and organization 1001 are expected to match a user in the data file.
        LoginResult result = loginService.login("jordan.avery@mail.example", "Otters-2027", 1001);

        assertTrue(result.isSuccess());
        // Preferences must hold the same access token the login result returned.
        assertEquals(result.getAuthData().getAccess_token(), preferencesManager.getAuthData().getAccess_token());
    }

    @Test
    public void wrongPasswordIsRefusedAtOnceWithTheServersReason() throws InterruptedException {
        LoginResult result = loginService.login("jordan.avery@mail.example", "not-the-password", 1001);

        assertFalse(result.isSuccess());
        assertFalse(result.getLoginError().getError_description().isEmpty());
        // Exactly one request: after the refusal login must send no retry or follow-up call.
        assertEquals(1, server.getRequestCount());
        // The organization id given as the third argument must travel as the X-OrgId header.
        assertEquals("1001", server.takeRequest().getHeader("X-OrgId"));
    }

    @Test
    public void aServerErrorPageIsAFailedSignIn() {
        // From here every request gets a 500 with an HTML body, which is not JSON; login must
        // report failure rather than throw.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500).setBody("<html><body>Internal Server Error</body></html>");
            }
        });

        assertFalse(loginService.login("jordan.avery@mail.example", "Otters-2027", 1001).isSuccess());
        // A failed sign-in must leave no auth data in preferences.
        assertNull(preferencesManager.getAuthData());
    }
}
