package com.pelnonix.schoolinfocore.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelnonix.schoolinfocore.event.GotNewAccessTokenEvent;
import com.pelnonix.schoolinfocore.event.SocketServiceStateChangedEvent;
import com.pelnonix.schoolinfocore.event.conversation.OnlineUsersChangedEvent;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.interceptor.FillRequestHeaderInterceptor;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.socket.event.OnlineUsers;
import com.pelnonix.schoolinfocore.socket.event.UserConnected;
import com.pelnonix.schoolinfocore.socket.event.UserDisconnected;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.Subscribe;

/**
 * The real-time channel of the conversations: one WebSocket (OkHttp) shared by all instances, JSON text frames
 * <pre>{"action":"subscribe"|"unsubscribe"|"event", "channel":"...", "event":"ClassName", "data":{fields}}</pre>
 * Each instance keeps its own channels and its own handler per event class; a received event frame goes, on the
 * main thread, to the handler registered (on) for its class in every instance subscribed to its channel
 * (events without a channel go to all), until off() is called for that class.
 */
@EBean
public class SocketService {
    private static final String TAG = "SocketService";
    static final String SOCKET_PATH = "socket";
    static final String ACTION_SUBSCRIBE = "subscribe";
    static final String ACTION_UNSUBSCRIBE = "unsubscribe";
    static final String ACTION_EVENT = "event";
    private static final long RECONNECT_DELAY_MS = 5000;

    private static final Set<Integer> onlineUsers = Collections.synchronizedSet(new HashSet<>());
    private static final Set<SocketService> services = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    /** The started instances while the socket is open (empty while it is not). */
    public static final Set<SocketService> connectedClients = Collections.synchronizedSet(new HashSet<>());
    private static final Listener listener = new Listener();
    private static OkHttpClient client;
    private static WebSocket webSocket;
    private static boolean connected;
    private static GotNewAccessTokenEvent lastTokenEvent;

    @RootContext
    protected Context context;

    private final Set<String> channels = Collections.synchronizedSet(new HashSet<>());
    private final Map<Class<?>, SocketEventHandler<?>> handlers = new ConcurrentHashMap<>();

    static class Frame {
        String action;
        String channel;
        String event;
        JsonElement data;

        Frame(String action, String channel, String event, JsonElement data) {
            this.action = action;
            this.channel = channel;
            this.event = event;
            this.data = data;
        }
    }

    public static String getChannelName(UUID conversationId) {
        return "conversation-" + conversationId;
    }

    public static Set<Integer> getOnlineUsers() {
        synchronized (onlineUsers) {
            return new HashSet<>(onlineUsers);
        }
    }

    static String getSocketUrl() {
        String baseUrl = ApiClient.CURRENT_BASE_URL.endsWith("/") ? ApiClient.CURRENT_BASE_URL : ApiClient.CURRENT_BASE_URL + "/";
        return baseUrl.replaceFirst("^http", "ws") + SOCKET_PATH;
    }

    public void start() {
        services.add(this);
        Bus.register(this);
        synchronized (SocketService.class) {
            if (connected) {
                connectedClients.add(this);
            }
        }
        connect(context);
    }

    public void subscribe(UUID conversationId) {
        subscribe(getChannelName(conversationId));
    }

    public void subscribe(String channel) {
        if (channels.add(channel)) {
            send(new Frame(ACTION_SUBSCRIBE, channel, null, null));
        }
    }

    public void unsubscribe(UUID conversationId) {
        unsubscribe(getChannelName(conversationId));
    }

    public void unsubscribeFromAll() {
        List<String> subscribed;
        synchronized (channels) {
            subscribed = new ArrayList<>(channels);
        }
        for (String channel : subscribed) {
            unsubscribe(channel);
        }
    }

    private void unsubscribe(String channel) {
        if (!channels.remove(channel)) {
            return;
        }
        if (!isSubscribedAnywhere(channel)) {
            send(new Frame(ACTION_UNSUBSCRIBE, channel, null, null));
        }
        if (!hasAnySubscription()) {
            disconnect();
        }
    }

    public void emit(SocketEvent event) {
        send(new Frame(ACTION_EVENT, event.getChannelName(), event.getClass().getSimpleName(), getGson().toJsonTree(event)));
    }

    public <T extends SocketEvent> void on(SocketEventHandler<T> handler) {
        handlers.put(handler.getEventClass(), handler);
    }

    public void off(Class<? extends SocketEvent> eventClass) {
        handlers.remove(eventClass);
    }

    @Subscribe
    public void onGotNewAccessToken(GotNewAccessTokenEvent event) {
        // The handshake carries the access token: reconnect with the new one (once per event, whatever the number of instances)
        synchronized (SocketService.class) {
            if (event == lastTokenEvent) {
                return;
            }
            lastTokenEvent = event;
        }
        if (webSocket != null) {
            disconnect();
            connect(context);
        }
    }

    private void dispatch(String eventName, String channel, JsonElement data) {
        if (channel != null && !channel.isEmpty() && !channels.contains(channel)) {
            return;
        }
        for (Map.Entry<Class<?>, SocketEventHandler<?>> entry : handlers.entrySet()) {
            if (entry.getKey().getSimpleName().equals(eventName)) {
                SocketEvent event = (SocketEvent) getGson().fromJson(data, entry.getKey());
                event.setChannelName(channel);
                entry.getValue().handle(event);
            }
        }
    }

    private static Gson getGson() {
        return GsonProvider.getGson();
    }

    private static synchronized void connect(Context context) {
        if (webSocket != null) {
            return;
        }
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new FillRequestHeaderInterceptor(context.getApplicationContext()))
                    .pingInterval(30, TimeUnit.SECONDS)
                    .build();
        }
        webSocket = client.newWebSocket(new Request.Builder().url(getSocketUrl()).build(), listener);
    }

    private static synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        setConnected(false);
    }

    private static synchronized void send(Frame frame) {
        if (webSocket != null && connected) {
            webSocket.send(getGson().toJson(frame));
        }
    }

    private static void setConnected(boolean value) {
        if (value) {
            connectedClients.addAll(liveServices());
        } else {
            connectedClients.clear();
        }
        if (connected != value) {
            connected = value;
            Bus.post(new SocketServiceStateChangedEvent(value));
        }
    }

    private static List<SocketService> liveServices() {
        synchronized (services) {
            return new ArrayList<>(services);
        }
    }

    private static boolean isSubscribedAnywhere(String channel) {
        for (SocketService service : liveServices()) {
            if (service.channels.contains(channel)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasAnySubscription() {
        for (SocketService service : liveServices()) {
            if (!service.channels.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static void handleFrame(String text) {
        final Frame frame = getGson().fromJson(text, Frame.class);
        if (frame == null || !ACTION_EVENT.equals(frame.action) || frame.event == null) {
            return;
        }

        updateOnlineUsers(frame);

        new Handler(Looper.getMainLooper()).post(() -> {
            for (SocketService service : liveServices()) {
                service.dispatch(frame.event, frame.channel, frame.data);
            }
        });
    }

    private static void updateOnlineUsers(Frame frame) {
        if (OnlineUsers.class.getSimpleName().equals(frame.event)) {
            OnlineUsers event = getGson().fromJson(frame.data, OnlineUsers.class);
            synchronized (onlineUsers) {
                onlineUsers.clear();
                if (event.getUserIds() != null) {
                    onlineUsers.addAll(event.getUserIds());
                }
            }
        } else if (UserConnected.class.getSimpleName().equals(frame.event)) {
            onlineUsers.add(getGson().fromJson(frame.data, UserConnected.class).getUserId());
        } else if (UserDisconnected.class.getSimpleName().equals(frame.event)) {
            onlineUsers.remove(getGson().fromJson(frame.data, UserDisconnected.class).getUserId());
        } else {
            return;
        }
        Bus.post(new OnlineUsersChangedEvent(getOnlineUsers()));
    }

    private static class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (SocketService.class) {
                if (socket != webSocket) {
                    return;
                }
                setConnected(true);
                Set<String> all = new HashSet<>();
                for (SocketService service : liveServices()) {
                    synchronized (service.channels) {
                        all.addAll(service.channels);
                    }
                }
                for (String channel : all) {
                    send(new Frame(ACTION_SUBSCRIBE, channel, null, null));
                }
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                handleFrame(text);
            } catch (RuntimeException e) {
                Log.w(TAG, "Dropped a frame that could not be read: " + text, e);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            reconnectLater(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            Log.w(TAG, "Socket failure", t);
            reconnectLater(socket);
        }

        private void reconnectLater(WebSocket socket) {
            if (!lost(socket)) {
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                List<SocketService> live = liveServices();
                if (webSocket == null && hasAnySubscription()) {
                    connect(live.get(0).context);
                }
            }, RECONNECT_DELAY_MS);
        }

        private boolean lost(WebSocket socket) {
            synchronized (SocketService.class) {
                if (socket != webSocket) {
                    return false;
                }
                webSocket = null;
                setConnected(false);
                onlineUsers.clear();
                return true;
            }
        }
    }
}
