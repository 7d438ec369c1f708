package com.pelnonix.schoolinfocore;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.LoginService_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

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
import static com.pelnonix.schoolinfocore.ScreenSupport.api;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.data;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.holdAnswers;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreenController;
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
 * The chat's menu and a message's actions reach another client's open chat on the relay; a contact's "Message me" opens
 * the chat with the contact's user, and the Blocked contacts screen keeps whom the user blocks.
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
        String token = signIn(first);
        String conversationId = post("api/conversations/create", token, RequestBody.create(JSON,
                "{\"orgId\":1001,\"userIds\":[" + second.get("userId") + "]}")).get("id").getAsString();
        sendMessage(token, conversationId, "\"messageBody\":\"Hello Casey\"");

        MainActivity_ home = openAs(second, "Messages");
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

        String message = "See you at the science fair, map at https://riverside.example.org/fair";
        sendMessage(token, conversationId, "\"messageBody\":\"" + message + "\"");
        List<String> texts = awaitLiveText(home, message);
        assertTrue("chat shows " + texts, texts.contains(message) && !texts.contains(typing));
        Spanned shown = (Spanned) textView(home.getWindow().getDecorView(), message).getText();
        assertEquals("the address is a link", 1, shown.getSpans(0, shown.length(), URLSpan.class).length);

        String fileId = http.newCall(new Request.Builder().url(server.url("api/files")).header("Authorization", "Bearer " + token)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "fair-map.txt",
                        RequestBody.create(MediaType.parse("text/plain"), "Gym, tables 1-20")).build()).build())
                .execute().body().string().replace("\"", "");
        sendMessage(token, conversationId, "\"attachmentIds\":[\"" + fileId + "\"]");
        assertTrue(awaitLiveText(home, "fair-map.txt").contains("fair-map.txt"));
        socket.close(1000, null);
        idleFor(100);

        tapText(home, "fair-map.txt"); // the attachments, in a dialog
        awaitServer("the attachments show", () -> home.getSupportFragmentManager().findFragmentByTag("ChatAttachmentsDialog") != null);
        home.recreate(); // the user turns the phone with the dialog open
        idleFor(100);
    }

    @Test
    public void chatMenuAndMessageActionsShowOnTheOtherClientsOpenChat() throws Exception {
        // the data file's conversation of Paul Okafor (staff, its owner) with Jordan Avery, whose chat is open on the relay
        JsonObject jordan = data().getAsJsonArray("users").get(0).getAsJsonObject();
        JsonObject paul = data().getAsJsonArray("users").get(2).getAsJsonObject();
        String token = signIn(jordan);
        String conversationId = data().getAsJsonArray("conversations").get(0).getAsJsonObject().get("id").getAsString();
        BlockingQueue<JsonObject> jordansChat = listen(token, "conversation-" + conversationId);

        MainActivity_ home = openAs(paul, "Messages");
        tapText(home, "Jordan Avery");
        awaitVisibleTexts(home, Collections.singletonList("The field trip bus leaves at 8:15"));

        shadowOf(home).clickMenuItem(R.id.conversationRename);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Field trip");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Field trip", awaitEvent(jordansChat, "ConversationRenamed").get("title").getAsString());

        messageAction(home, "8:15", R.string.Edit);
        ((EditText) home.findViewById(R.id.chatTextInput)).setText("The field trip bus leaves at 8:30");
        home.findViewById(R.id.chatSendButton).performClick();
        JsonObject edited = awaitEvent(jordansChat, "ConversationMessageEdited").getAsJsonObject("message");
        assertEquals("The field trip bus leaves at 8:30", edited.get("messageBody").getAsString());

        messageAction(home, "8:30", R.string.delete);
        assertTrue(awaitEvent(jordansChat, "ConversationMessageDeleted").getAsJsonObject("message").has("deletedAt"));
        String deleted = home.getString(R.string.msg_has_been_deleted);
        assertTrue("the app's own chat changes through the relay", awaitLiveText(home, deleted).contains(deleted));

        shadowOf(home).clickMenuItem(R.id.conversationCloseToggle);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(awaitEvent(jordansChat, "ConversationClosed").get("closedDueToBlocking").getAsBoolean());
        JsonObject seen = get("api/conversation/" + conversationId, token);
        assertTrue(seen.get("closed").getAsBoolean() && seen.get("title").getAsString().equals("Field trip"));
    }

    @Test
    public void contactsMessageMeOpensTheirChatAndBlockedUsersAreKept() throws Exception {
        // Casey Morgan (staff) writes to the contact Paul Okafor, in the Science Department group, whose user has no
        // conversation with Casey yet
        JsonObject casey = data().getAsJsonArray("users").get(1).getAsJsonObject();
        MainActivity_ home = openAs(casey, "Staff Directory");
        tapText(home, "Science Department");
        tapText(home, "Paul Okafor");
        awaitVisibleTexts(home, Collections.singletonList("Science Teacher"));
        tapText(home, home.getString(R.string.message_me));
        awaitServer("Message me opens the chat", () -> home.findViewById(R.id.chatTextInput) != null);
        List<ConversationModel> conversations = api().getConversations(1001, 1, 50).execute().body();
        assertEquals(2703, conversations.get(0).getParticipantById(2703).getUserId());
        assertEquals("Paul Okafor", home.getTitle().toString());

        // Blocked users: Jordan Avery (a parent) is blocked, then unblocked
        MainActivity_ messages = openAs(casey, "Messages");
        idleFor(500);
        shadowOf(messages).clickMenuItem(R.id.conversationsBlockedUsers);
        idleFor(500);
        messages.findViewById(R.id.blockUsersButton).performClick();
        tapText(messages, "Jordan Avery");
        messages.findViewById(R.id.addBlockedUsersDone).performClick();
        awaitServer("Jordan Avery is blocked", () -> !api().getBlockedUsers(1001).execute().body().isEmpty());
        List<String> blocked = Arrays.asList(messages.getString(R.string.blocked_contacts), "Jordan Avery");
        assertTrue(awaitVisibleTexts(messages, blocked).containsAll(blocked));
        tapText(messages, "Jordan Avery");
        messages.findViewById(R.id.unblockUsersButton).performClick();
        awaitServer("Jordan Avery is unblocked", () -> api().getBlockedUsers(1001).execute().body().isEmpty());
    }

    @Test
    @Config(qualifiers = "h1200dp") // tall enough for the contact's tabs below its details
    public void aJoinAnsweredWhileTheAppIsAwayEndsTheJoinsProgressOnTheContactsPublicConversations() throws Exception {
        ActivityController<MainActivity_> app = openPublicConversationAs(data().getAsJsonArray("users").get(0).getAsJsonObject(), "Staff Directory");
        MainActivity_ home = app.get();
        tapText(home, "Science Department");
        tapText(home, "Paul Okafor");
        TabLayout tabs = home.findViewById(R.id.tabs);
        awaitServer("the contact's public conversations have a tab", () -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager's scroll to the tab
        assertJoinEndsWhileAway(app, home);
    }

    @Test
    public void aJoinAnsweredWhileTheAppIsAwayEndsTheJoinsProgressOnThePublicConversations() throws Exception {
        ActivityController<MainActivity_> app = openPublicConversationAs(data().getAsJsonArray("users").get(0).getAsJsonObject(), "Messages");
        MainActivity_ home = app.get();
        idleFor(500);
        home.findViewById(R.id.addConversationButton).performClick();
        idleFor(500);
        ((TabLayout) home.findViewById(R.id.createConversationTabs)).getTabAt(1).view.performClick(); // Join
        assertJoinEndsWhileAway(app, home);
    }

    /** Paul Okafor (staff) starts a public conversation; the user, signed in, opens the menu item. */
    private ActivityController<MainActivity_> openPublicConversationAs(JsonObject user, String menuItem) throws Exception {
        String token = signIn(data().getAsJsonArray("users").get(2).getAsJsonObject());
        post("api/conversations/create", token, RequestBody.create(JSON, "{\"orgId\":1001,\"isPublic\":true,\"title\":\"Science fair helpers\"}"));
        LoginService_.getInstance_(RuntimeEnvironment.getApplication())
                .login(user.get("userName").getAsString(), user.get("password").getAsString(), 1001);
        ActivityController<MainActivity_> app = launchHomeScreenController();
        awaitVisibleTexts(app.get(), Collections.singletonList(menuItem));
        clickMenuItem(app.get(), menuItem);
        return app;
    }

    /** The user joins the public conversation, and switches to another app before the server answers. */
    private void assertJoinEndsWhileAway(ActivityController<MainActivity_> app, MainActivity_ home) throws Exception {
        tapText(home, "Science fair helpers");
        CountDownLatch join = holdAnswers(server, "api/conversations/join");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        app.pause();
        join.countDown();
        awaitServer("the joining's progress ends", () -> !ShadowDialog.getLatestDialog().isShowing());
        app.resume();
    }

    /** The user signed in to the school in the app, which starts at its home screen and opens the menu item there. */
    private static MainActivity_ openAs(JsonObject user, String menuItem) throws InterruptedException {
        LoginService_.getInstance_(RuntimeEnvironment.getApplication())
                .login(user.get("userName").getAsString(), user.get("password").getAsString(), 1001);
        MainActivity_ home = launchHomeScreen();
        awaitVisibleTexts(home, Collections.singletonList(menuItem));
        clickMenuItem(home, menuItem);
        return home;
    }

    /** A long press on the chat's message that holds the text, then the action of its menu. */
    private static void messageAction(MainActivity_ home, String text, int action) throws InterruptedException {
        long end = System.currentTimeMillis() + ScreenSupport.TIMEOUT_MILLIS;
        while (textView(home.getWindow().getDecorView(), text) == null && System.currentTimeMillis() < end) idleFor(100);
        textView(home.getWindow().getDecorView(), text).performLongClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(home.getString(action))) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        idleFor(100);
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The events that the relay sends on the channel to another client of the user. */
    private BlockingQueue<JsonObject> listen(String token, String channel) throws InterruptedException {
        BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
        WebSocket socket = http.newWebSocket(new Request.Builder().url(server.url("socket")).header("Authorization", "Bearer " + token).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        frames.add(JsonParser.parseString(text).getAsJsonObject());
                    }
                });
        socket.send("{\"action\":\"subscribe\",\"channel\":\"" + channel + "\"}");
        return frames;
    }

    private static JsonObject awaitEvent(BlockingQueue<JsonObject> frames, String event) throws InterruptedException {
        long end = System.currentTimeMillis() + ScreenSupport.TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            JsonObject frame = frames.poll();
            if (frame != null && frame.get("event").getAsString().equals(event)) return frame.getAsJsonObject("data");
        }
        throw new AssertionError("no " + event + " on the relay");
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

    private String signIn(JsonObject user) throws IOException {
        return post("api/token", null, new FormBody.Builder().add("grant_type", "password")
                .add("username", user.get("userName").getAsString()).add("password", user.get("password").getAsString()).build())
                .get("access_token").getAsString();
    }

    private JsonObject get(String path, String token) throws IOException {
        Request request = new Request.Builder().url(server.url(path)).header("Authorization", "Bearer " + token).build();
        return JsonParser.parseString(http.newCall(request).execute().body().string()).getAsJsonObject();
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
