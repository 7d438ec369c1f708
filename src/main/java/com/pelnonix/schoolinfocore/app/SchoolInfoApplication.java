package com.pelnonix.schoolinfocore.app;

import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.stubs.firebase.FirebasePush;
import com.pelnonix.schoolinfocore.util.NotificationUtils;

public class SchoolInfoApplication extends SiaApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Both fields are assigned before init() is called. Notification channels are created
        // before the push service starts.
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);

        init();
        NotificationUtils.createNotificationChannels(this);
        // Firebase's push service hands the device its token, the id the API knows it by (a stand-in: stubs/)
        FirebasePush.start(this);
    }
}
