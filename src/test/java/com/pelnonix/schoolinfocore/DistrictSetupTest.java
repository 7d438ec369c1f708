package com.pelnonix.schoolinfocore;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.pelnonix.schoolinfocore.activity.DistrictSetupActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitNextStartedActivity;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static com.pelnonix.schoolinfocore.ScreenSupport.useDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A district's app: a deployment of AppType "multi-site" whose SiteId is the district (501 in the data file). On the first
 * start the user sets it up: chooses the district's schools, and the app starts with the primary one.
 */
@RunWith(RobolectricTestRunner.class)
public class DistrictSetupTest {

    private MockWebServer server;

    @Before
    public void startDistrictApp() throws IOException {
        server = SchoolInfoServer.start(0, DATA_FILE);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package info can be changed in place. The meta-data has to be set before
        // setupDeploymentConfiguration reads it.
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The edit is made on a copy, which then replaces the meta-data.
        Bundle metaData = new Bundle(packageInfo.applicationInfo.metaData);
        metaData.putString("AppType", "multi-site");
        metaData.putString("SiteId", "501");
        // BaseUrl points this deployment at the test's server, so useServer is not needed.
        metaData.putString("BaseUrl", server.url("/").toString());
        packageInfo.applicationInfo.metaData = metaData;
        DeploymentConfiguration_.getInstance_(app).setupDeploymentConfiguration(app, false);
        // This device id selects the device's alerts in the data file, including the 3 unread ones
        // of Willow Creek.
        useDevice("district-parent-phone");
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void choosingTwoSchoolsStartsThePrimaryWithBothSaved() throws Exception {
        // The app starts as the launcher would start it, and on a first start it goes on to
        // district setup.
        Robolectric.buildActivity(StarterActivity_.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = awaitNextStartedActivity();
        assertEquals(DistrictSetupActivity_.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started activities, so each next screen is built from its
        // intent.
        DistrictSetupActivity_ setup = Robolectric.buildActivity(DistrictSetupActivity_.class, next).setup().get();

        List<String> welcome = Arrays.asList("Welcome to Riverside Unified School District", "Choose the schools you follow");
        List<String> texts = awaitVisibleTexts(setup, welcome);
        assertTrue("the setup screen shows " + texts, texts.containsAll(welcome));

        // This tap opens the list of the district's schools.
        tapText(setup, "Choose the schools you follow");
        tapText(setup, "Riverside High School");
        tapText(setup, "Willow Creek Middle School");
        setup.findViewById(R.id.districtOrgSelectorGo).performClick();

        next = awaitNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // The primary school, 1001, is passed to home. The 0 is what a missing extra reads as.
        assertEquals(1001, next.getIntExtra(MainActivity_.ORG_ID_EXTRA, 0));
        // A sorted set makes the check ignore order and duplicates.
        TreeSet<Integer> saved = new TreeSet<>();
        for (SavedOrganization organization : PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication()).getSavedOrganizations()) {
            saved.add(organization.getId());
        }
        assertEquals(new TreeSet<>(Arrays.asList(1001, 1005)), saved);

        // the device has 3 unread alerts of Willow Creek: its count shows in the district's schools and in My Sites
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        List<String> badged = Arrays.asList("Willow Creek Middle School", "3");
        for (String menuItem : Arrays.asList("My Schools", "My Sites")) {
            awaitVisibleTexts(home, Collections.singletonList(menuItem));
            clickMenuItem(home, menuItem);
            // Each menu item opens its own activity, which is built from whatever intent it
            // starts.
            Activity schools = Robolectric.buildActivity(Class.forName(
                    awaitNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
            texts = awaitVisibleTexts(schools, badged);
            assertTrue(menuItem + " shows " + texts, texts.containsAll(badged));
        }
    }
}
