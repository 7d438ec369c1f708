/*
 * Tests SocketService over a real WebSocket to MockWebServer. setUp queues one upgrade response
 * whose listener puts the server-side socket and every text frame it receives into blocking
 * queues, then points the static ApiClient.CURRENT_BASE_URL at the server after saving the old
 * value. The test registers handlers by event class, starts the service, subscribes, then sends
 * frames from the server side and waits on the main looper for the handlers. tearDown
 * unsubscribes, puts back the saved base URL and shuts the server.
 */
package com.pelnonix.schoolinfocore.socket;

import android.os.Looper;

import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.socket.event.UserStartedTyping;
import com.pelnonix.schoolinfocore.socket.event.UserStoppedTyping;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    private MockWebServer server;
    /**
     * Filled on OkHttp's threads and read by the test thread with timeouts.
     */
    private final BlockingQueue<WebSocket> serverSockets = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> framesAtServer = new LinkedBlockingQueue<>();
    private String previousBaseUrl;
    private SocketService socketService;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Only one upgrade is queued, so only the first connection gets a WebSocket; the test
        // expects exactly one.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSockets.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                framesAtServer.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the client's close with 1000 completes the close handshake from the
                // server side.
                webSocket.close(1000, null);
            }
        }));
        server.start();

        // The base URL is static and shared with other tests, so it is saved here and restored in
        // tearDown.
        previousBaseUrl = ApiClient.CURRENT_BASE_URL;
        // SocketService is expected to build its socket URL from this base plus SOCKET_PATH, as
        // the request-path assertion checks.
        ApiClient.CURRENT_BASE_URL = server.url("/").toString();
        socketService = SocketService_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        socketService.unsubscribeFromAll();
        ApiClient.CURRENT_BASE_URL = previousBaseUrl;
        server.shutdown();
    }

    @Test
    public void receivedFrameGoesToTheHandlerOfItsClassUntilOff() throws Exception {
        UUID conversationId = UUID.randomUUID();
        String channel = SocketService.getChannelName(conversationId);
        // Copy-on-write lists since handlers may add from another thread than the one running the
        // asserts.
        List<UserStartedTyping> started = new CopyOnWriteArrayList<>();
        List<UserStoppedTyping> stopped = new CopyOnWriteArrayList<>();

        // The handler's type argument, UserStartedTyping, is what a frame's "event" name must be
        // routed to.
        socketService.on(new SocketEventHandler<UserStartedTyping>() {
            @Override
            public void onSocketEvent(UserStartedTyping event) {
                started.add(event);
            }
        });
        socketService.on(new SocketEventHandler<UserStoppedTyping>() {
            @Override
            public void onSocketEvent(UserStoppedTyping event) {
                stopped.add(event);
            }
        });
        // The subscribe frame is awaited only after the connection opens.
        socketService.start();
        socketService.subscribe(conversationId);

        // Waits up to 10 s for the server's onOpen; null here means no connection.
        WebSocket serverSocket = serverSockets.poll(10, TimeUnit.SECONDS);
        assertNotNull("the service connects to <base url>/socket", serverSocket);
        // The upgrade request's path must be SOCKET_PATH under the root that CURRENT_BASE_URL
        // gave.
        assertEquals("/" + SocketService.SOCKET_PATH, server.takeRequest(10, TimeUnit.SECONDS).getPath());
        String subscribeFrame = framesAtServer.poll(10, TimeUnit.SECONDS);
        assertNotNull(subscribeFrame);
        // The frame text is the failure message, so a mismatch shows what was sent.
        assertTrue(subscribeFrame, subscribeFrame.contains("\"action\":\"subscribe\"") && subscribeFrame.contains(channel));

        serverSocket.send(typingFrame("UserStartedTyping", channel, conversationId, 42));
        waitOnMainLooperUntil(() -> started.size() == 1);
        // userId and conversationId come from the frame's data object and the channel from its top
        // level.
        assertEquals(42, started.get(0).getUserId());
        assertEquals(conversationId, started.get(0).getConversationId());
        assertEquals(channel, started.get(0).getChannelName());

        // off takes the event class and removes its handler.
        socketService.off(UserStartedTyping.class);
        serverSocket.send(typingFrame("UserStartedTyping", channel, conversationId, 43));
        // frames are handled in order: once the next one has arrived, the one sent after off() was dropped
        serverSocket.send(typingFrame("UserStoppedTyping", channel, conversationId, 42));
        waitOnMainLooperUntil(() -> stopped.size() == 1);
        assertEquals(42, stopped.get(0).getUserId());
        // Still one event: the frame for user 43, sent after off, reached no handler.
        assertEquals(1, started.size());
    }

    /**
     * Example for user 42:
     * {"action":"event","event":"UserStartedTyping","channel":"<channel>","data":{"userId":42,"conversationId":"<uuid>"}}.
     */
    private static String typingFrame(String event, String channel, UUID conversationId, int userId) {
        return "{\"action\":\"event\",\"event\":\"" + event + "\",\"channel\":\"" + channel + "\","
                + "\"data\":{\"userId\":" + userId + ",\"conversationId\":\"" + conversationId + "\"}}";
    }

    /**
     * Polls for up to 10 s: run the main looper's pending tasks, test the condition, sleep 20 ms;
     * the AssertionError fails the test with a message.
     */
    private static void waitOnMainLooperUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // Under Robolectric, tasks posted to the main looper run only when it is idled, so
            // handlers dispatched there would never fire without this.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within 10 s");
    }
}
