package com.pelnonix.schoolinfocore;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.service.LoginService_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat between the data file's two users against the stand-in API server and its relay. The app is the second user's;
 * the first user (Robolectric runs one app) is driven through the API and a WebSocket of its own: it starts a conversation
 * with the second, and while the second has the chat open, types and sends a message and an attachment, which show live.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    private static final MediaType JSON = MediaType.parse("application/json");

    private final OkHttpClient http = new OkHttpClient();
    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = SchoolInfoServer.start(0, DATA_FILE);
        useServer(server);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void openChatShowsTheOtherUsersTypingMessageAndAttachmentLive() throws Exception {
        JsonObject first = data().getAsJsonArray("users").get(0).getAsJsonObject();
        JsonObject second = data().getAsJsonArray("users").get(1).getAsJsonObject();
        String token = post("api/token", null, new FormBody.Builder().add("grant_type", "password")
                .add("username", first.get("userName").getAsString()).add("password", first.get("password").getAsString()).build())
                .get("access_token").getAsString();
        String conversationId = post("api/conversations/create", token, RequestBody.create(JSON,
                "{\"orgId\":1001,\"userIds\":[" + second.get("userId") + "]}")).get("id").getAsString();
        sendMessage(token, conversationId, "\"messageBody\":\"Hello Casey\"");

        Application app = RuntimeEnvironment.getApplication();
        LoginService_.getInstance_(app).login(second.get("userName").getAsString(), second.get("password").getAsString(), 1001);
        MainActivity_ home = launchHomeScreen();
        awaitVisibleTexts(home, Collections.singletonList("Messages"));
        clickMenuItem(home, "Messages");
        assertFalse(visibleTexts(home.getWindow().getDecorView()).contains(home.getString(R.string.need_to_login_message)));
        tapText(home, "Jordan Avery");
        List<String> chat = awaitVisibleTexts(home, Collections.singletonList("Hello Casey"));
        assertTrue(chat.contains("Hello Casey") && !chat.contains(home.getString(R.string.recently_used_emojis_will_appear_here)));
        assertFalse(home.findViewById(R.id.chatToolbarEditModeContainer).isShown());
        ArrayList<View> bubbles = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(bubbles, "Hello Casey", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the message's bubble is drawn", 0xFF, Color.alpha(((GradientDrawable) bubbles.get(0).getBackground()).getColor().getDefaultColor()));

        // the first user, on the conversation's channel of the relay, types, then sends a message and a file
        WebSocket socket = http.newWebSocket(new Request.Builder().url(server.url("socket"))
                .header("Authorization", "Bearer " + token).build(), new WebSocketListener() { });
        String channel = "conversation-" + conversationId;
        socket.send("{\"action\":\"subscribe\",\"channel\":\"" + channel + "\"}");
        socket.send("{\"action\":\"event\",\"channel\":\"" + channel + "\",\"event\":\"UserStartedTyping\",\"data\":{\"userId\":"
                + first.get("userId") + ",\"conversationId\":\"" + conversationId + "\"}}");
        String typing = "Jordan Avery is typing…";
        assertTrue(awaitLiveText(home, typing).contains(typing));

        String message = "See you at the science fair";
        sendMessage(token, conversationId, "\"messageBody\":\"" + message + "\"");
        List<String> texts = awaitLiveText(home, message);
        assertTrue("chat shows " + texts, texts.contains(message) && !texts.contains(typing));

        String fileId = http.newCall(new Request.Builder().url(server.url("api/files")).header("Authorization", "Bearer " + token)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "fair-map.txt",
                        RequestBody.create(MediaType.parse("text/plain"), "Gym, tables 1-20")).build()).build())
                .execute().body().string().replace("\"", "");
        sendMessage(token, conversationId, "\"attachmentIds\":[\"" + fileId + "\"]");
        assertTrue(awaitLiveText(home, "fair-map.txt").contains("fair-map.txt"));
        socket.close(1000, null);
        idleFor(100);
    }

    /** The screen's texts once they hold the text; the app's clock runs meanwhile (the chat scrolls to a new message after a delay). */
    private static List<String> awaitLiveText(MainActivity_ home, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + ScreenSupport.TIMEOUT_MILLIS;
        List<String> texts = visibleTexts(home.getWindow().getDecorView());
        while (!texts.contains(text) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts = visibleTexts(home.getWindow().getDecorView());
        }
        return texts;
    }

    private void sendMessage(String token, String conversationId, String content) throws IOException {
        post("api/conversations/messages/create", token, RequestBody.create(JSON,
                "{\"conversationId\":\"" + conversationId + "\"," + content + "}"));
    }

    private JsonObject post(String path, String token, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(server.url(path)).post(body);
        if (token != null) request.header("Authorization", "Bearer " + token);
        return JsonParser.parseString(http.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }
}
