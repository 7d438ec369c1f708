package com.pelnonix.schoolinfocore.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

import java.util.Map;
import java.util.UUID;

/**
 * The app's Firebase messaging service: keeps the device's new Firebase token (the device id the API knows it by), and
 * shows a received push message as a notification: a conversation's message when its data names the conversation,
 * else a news alert. The data's keys are the names of NotificationService's parameters.
 */
@EService
public class SiaFirebaseMessagingService extends FirebaseMessagingService {

    @Bean
    protected FirebaseTokenService firebaseTokenService;

    @Bean
    protected NotificationService notificationService;

    @Override
    public void onNewToken(String token) {
        firebaseTokenService.saveToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        int orgId = Integer.parseInt(data.get("orgId"));
        if (data.containsKey("conversationId")) {
            notificationService.sendConversationNotification(orgId, data.get("organizationName"), data.get("message"),
                    data.get("imageUrl"), UUID.fromString(data.get("conversationId")), Integer.parseInt(data.get("senderUserId")),
                    data.get("senderName"), data.get("senderImage"), integer(data.get("special")), Boolean.parseBoolean(data.get("sound")));
        } else {
            notificationService.sendNotification(orgId, data.get("title"), data.get("message"), integer(data.get("newsId")),
                    integer(data.get("special")), data.get("imageUrl"), data.get("micrositeUrl"), data.get("micrositeTitle"));
        }
    }

    private static Integer integer(String value) {
        return value == null ? null : Integer.valueOf(value);
    }
}
