// Stands in for Firebase's push service (its messaging server and Google Play services on the phone), which this machine can't have.
package com.pelnonix.schoolinfocore.stubs.firebase;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for Firebase's push service. As Firebase does in an app it starts with, it gives the installation a token
 * once, keeps it, and hands it to the app's messaging service (the manifest's service for
 * {@code com.google.firebase.MESSAGING_EVENT}); a message sent to the device is delivered to that service as a
 * RemoteMessage with the message's data. Both are delivered at once, on the caller's thread.
 */
public final class FirebasePush {

    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String PREFERENCES = "firebase-push-stand-in";
    private static final String TOKEN = "token";

    private FirebasePush() {
    }

    /** The app's start: the installation's token, made and handed to the app's messaging service the first time. */
    public static String start(Context context) {
        String token = token(context);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences(context).edit().putString(TOKEN, token).apply();
            FirebaseMessagingService service = messagingService(context);
            // Firebase calls onNewToken again whenever it issues a new token; here that happens
            // only once, when none is stored yet.
            service.onNewToken(token);
            service.onDestroy();
        }
        return token;
    }

    /** The installation's token, null before the start. */
    public static String token(Context context) {
        return preferences(context).getString(TOKEN, null);
    }

    /** Delivers a message with that data to the app's messaging service. */
    public static void send(Context context, Map<String, String> data) {
        Bundle message = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            message.putString(entry.getKey(), entry.getValue());
        }
        FirebaseMessagingService service = messagingService(context);
        service.onMessageReceived(new RemoteMessage(message));
        service.onDestroy();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The app's messaging service, made and created as Android does when a message comes. */
    private static FirebaseMessagingService messagingService(Context context) {
        Intent event = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("the manifest declares no service for " + MESSAGING_EVENT);
        }
        try {
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(services.get(0).serviceInfo.name,
                    true, context.getClassLoader()).getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(service, context.getApplicationContext());
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
