package com.pelnonix.schoolinfocore.app;

import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

public class SchoolInfoApplication extends SiaApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);

        init();
    }
}
