package com.pelnonix.schoolinfocore.service;

public final class SiaFirebaseMessagingService_
    extends SiaFirebaseMessagingService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        firebaseTokenService = FirebaseTokenService_.getInstance_(this);
        notificationService = NotificationService_.getInstance_(this);
    }

}
