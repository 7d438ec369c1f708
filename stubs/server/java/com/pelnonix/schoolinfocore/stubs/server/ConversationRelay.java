// Stands in for the school-info API server's real-time relay (the WebSocket behind the app's socket/SocketService).
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The relay of the conversations' live events: JSON text frames
 * {@code {"action":"subscribe"|"unsubscribe"|"event", "channel":"...", "event":"ClassName", "data":{...}}} over the
 * WebSocket the API stand-in upgrades {@code GET socket} to for a signed-in user. A user subscribes to its own name's
 * channel and to {@code conversation-<id>} of the conversations it is in; an event a client sends to a channel it is
 * subscribed to goes to the channel's other subscribers; {@link #publish} sends the API's events to all of them.
 * A new connection gets {@code OnlineUsers}, the others {@code UserConnected}, and {@code UserDisconnected} when a
 * user's last connection closes.
 */
class ConversationRelay {

    /** Whether the user (id, name) may listen on the channel. */
    interface Access {
        boolean mayListen(int userId, String userName, String channel);
    }

    private final Access access;
    private final Map<WebSocket, Integer> users = new HashMap<>();
    private final Map<String, Set<WebSocket>> channels = new HashMap<>();

    ConversationRelay(Access access) {
        this.access = access;
    }

    /** The listener of one upgraded connection of the user. */
    WebSocketListener listenerFor(int userId, String userName) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                JsonObject online = new JsonObject();
                synchronized (ConversationRelay.this) {
                    boolean first = !users.containsValue(userId);
                    users.put(socket, userId);
                    online.add("userIds", onlineUserIds());
                    if (first) {
                        JsonObject connected = new JsonObject();
                        connected.addProperty("userId", userId);
                        for (WebSocket other : users.keySet()) {
                            if (other != socket) other.send(frame("", "UserConnected", connected));
                        }
                    }
                }
                socket.send(frame("", "OnlineUsers", online));
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                JsonElement parsed = JsonParser.parseString(text);
                JsonObject frame = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                String action = SchoolInfoDispatcher.stringOf(frame, "action");
                String channel = SchoolInfoDispatcher.stringOf(frame, "channel");
                if (channel == null || action == null) return;
                if (action.equals("subscribe")) {
                    if (!access.mayListen(userId, userName, channel)) return;
                    synchronized (ConversationRelay.this) {
                        channels.computeIfAbsent(channel, name -> new HashSet<>()).add(socket);
                    }
                } else if (action.equals("unsubscribe")) {
                    synchronized (ConversationRelay.this) {
                        Set<WebSocket> subscribers = channels.get(channel);
                        if (subscribers != null) subscribers.remove(socket);
                    }
                } else if (action.equals("event")) {
                    synchronized (ConversationRelay.this) {
                        Set<WebSocket> subscribers = channels.get(channel);
                        if (subscribers == null || !subscribers.contains(socket)) return;
                        for (WebSocket other : subscribers) {
                            if (other != socket) other.send(text);
                        }
                    }
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                gone(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                gone(socket);
            }

            private void gone(WebSocket socket) {
                synchronized (ConversationRelay.this) {
                    if (users.remove(socket) == null) return;
                    for (Set<WebSocket> subscribers : channels.values()) subscribers.remove(socket);
                    if (users.containsValue(userId)) return;
                    JsonObject disconnected = new JsonObject();
                    disconnected.addProperty("userId", userId);
                    for (WebSocket other : users.keySet()) other.send(frame("", "UserDisconnected", disconnected));
                }
            }
        };
    }

    /** Sends the event to every subscriber of the channel. */
    synchronized void publish(String channel, String event, JsonObject data) {
        Set<WebSocket> subscribers = channels.get(channel);
        if (subscribers == null) return;
        String text = frame(channel, event, data);
        for (WebSocket socket : new ArrayList<>(subscribers)) socket.send(text);
    }

    private JsonArray onlineUserIds() {
        List<Integer> seen = new ArrayList<>();
        JsonArray ids = new JsonArray();
        for (int id : users.values()) {
            if (!seen.contains(id)) {
                seen.add(id);
                ids.add(id);
            }
        }
        return ids;
    }

    private static String frame(String channel, String event, JsonObject data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("action", "event");
        frame.addProperty("channel", channel);
        frame.addProperty("event", event);
        frame.add("data", data);
        return frame.toString();
    }
}
