/*
 * Drives ApiClient against a local MockWebServer under Robolectric. setUp starts a new server and
 * fetches the ApiClient_ instance for the application, and each test calls setupInstance with that
 * server's URL before it uses instance(). The first test checks the URL, path and headers of a
 * call run synchronously; the second sends a 400 answer to an enqueued call and checks that
 * SimpleCallback.error gets the server's message and the status code. tearDown shuts the server
 * after each test.
 */
package com.pelnonix.schoolinfocore.network;

import android.app.Application;
import android.os.Looper;

import com.pelnonix.schoolinfocore.configuration.AppConfig;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private MockWebServer server;
    private ApiClient apiClient;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The client is not pointed anywhere here; each test passes the URL of its own server to
        // setupInstance, since a server started without a port may get a different one each time.
        apiClient = ApiClient_.getInstance_(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void callGoesToTheBaseUrlGivenBySetupInstance() throws Exception {
        String baseUrl = server.url("/tenant").toString();
        apiClient.setupInstance(baseUrl);

        // setupInstance adds a trailing slash, so ".../tenant" becomes ".../tenant/" in the static
        // CURRENT_BASE_URL that SocketServiceTest also sets directly.
        assertEquals(baseUrl + "/", ApiClient.CURRENT_BASE_URL);

        // The answer is queued before the call runs so the server has something to send; "{}" is
        // enough for a successful response.
        server.enqueue(new MockResponse().setBody("{}"));
        SiaCall<?> call = apiClient.instance().getOrganizationAuthOptions(42);
        // The URL is checked before execute: the relative path
        // api/global/organization/42/authoptions lands under /tenant/ because of the trailing
        // slash.
        assertEquals(server.url("/tenant/api/global/organization/42/authoptions"), call.request().url());

        Response<?> response = call.execute();
        assertTrue(response.isSuccessful());

        // Waits up to 5 s for the request the server recorded, then reads what actually went over
        // the wire.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/tenant/api/global/organization/42/authoptions", request.getPath());
        assertEquals(AppConfig.USER_AGENT, request.getHeader("User-Agent"));
        // Nothing in this test signs in, so no Authorization header is expected.
        assertNull(request.getHeader("Authorization"));
    }

    @Test
    public void errorAnswerReachesErrorWithTheServerMessage() throws Exception {
        apiClient.setupInstance(server.url("/").toString());
        // The body has the {"message": ...} shape whose text the error callback is expected to
        // pass on.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"message\":\"Wrong password\"}"));

        // Both callback branches count the latch down, so the wait ends on success too and the
        // asserts below then show which branch ran.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> message = new AtomicReference<>();
        AtomicReference<Integer> code = new AtomicReference<>();
        apiClient.instance().isEmailVerified().enqueue(new SimpleCallback<com.pelnonix.schoolinfocore.model.dto.BoolResult>() {
            @Override
            public void success(Response<com.pelnonix.schoolinfocore.model.dto.BoolResult> response) {
                done.countDown();
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                message.set(errorMessage);
                // Guards a null response so the callback itself cannot throw before it counts
                // down.
                code.set(response == null ? null : response.code());
                done.countDown();
            }
        });

        // the callback may be posted to the main looper: let it run while waiting
        long deadline = System.currentTimeMillis() + 5000;
        // Each pass waits 50 ms on the latch, then runs what is pending on the main looper; about
        // 100 passes fit before the 5000 ms deadline.
        while (!done.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A count of 0 shows a callback ran, rather than the loop having run out of time.
        assertEquals(0, done.getCount());
        assertEquals("Wrong password", message.get());
        assertEquals(Integer.valueOf(400), code.get());
    }
}
