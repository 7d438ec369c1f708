/*
 * Checks which screen the launcher opens for each combination of AppType, LoginType and OrgId
 * meta-data. startWith replaces the app's whole meta-data bundle, reruns the deployment setup, and
 * creates the launcher. It then returns the intent of the screen the launcher started.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

    /**
     * The new Bundle replaces any meta-data set earlier in the same test, including the BaseUrl
     * keys. OrgId is stored as a string, as manifest meta-data is.
     */
    private Intent startWith(String appType, String loginType, int orgId) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putString("AppType", appType);
        metaData.putString("LoginType", loginType);
        metaData.putString("OrgId", String.valueOf(orgId));
        packageInfo.applicationInfo.metaData = metaData;
        DeploymentConfiguration_.getInstance_(app).setupDeploymentConfiguration(app, false);

        // Only create() runs, so the launcher must choose its next screen while it is being
        // created.
        StarterActivity activity = Robolectric.buildActivity(StarterActivity_.class).create().get();

        // A static flag that the launcher sets while it is created.
        assertTrue(StarterActivity.initialized);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void portalAppWithoutSavedSchoolOpensSchoolSelection() {
        Intent next = startWith("portal", "none", 0);

        assertEquals(PortalAppActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void multiSiteAppWithoutSavedSchoolOpensDistrictSetup() {
        Intent next = startWith("multi-site", "none", 0);

        assertEquals(DistrictSetupActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void standaloneAppWithRequiredLoginOpensLoginForItsOrganization() {
        Intent next = startWith("standalone", "required", 42);

        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        // The OrgId meta-data string "42" reaches the login screen as an Integer extra.
        assertEquals(Integer.valueOf(42), next.getSerializableExtra(LoginActivity_.START_ORG_ID_EXTRA));
    }
}
