/*
 * Tests the portal deployment, where the launcher leads to a school selection before any school's
 * app. startPortalApp starts the server and rewrites the app's manifest meta-data to AppType
 * "portal", with BaseUrl pointing at that server. It then runs setupDeploymentConfiguration after
 * the change. openPortal launches StarterActivity_ as the launcher does and builds the
 * PortalAppActivity_ that it starts. openSearchWithoutLocation then denies the permission request
 * and types the first word of the school's name. The tests cover name search, choosing the school,
 * nearby schools from a simulated GPS fix, and the external schools list with its state filter and
 * invitation mail.
 */
package com.pelnonix.schoolinfocore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.PortalAppActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitNextStartedActivity;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.school;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portal app: a deployment of AppType "portal", where the user first chooses the school. The launcher opens the school
 * selection, which finds schools by name (no location needed) or near the device's location, and the chosen school's app
 * starts against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    private MockWebServer server;
    /**
     * The data file's school, whose id and organizationName the tests expect to see.
     */
    private JsonObject school;

    @Before
    public void startPortalApp() throws IOException {
        server = SchoolInfoServer.start(0, DATA_FILE);
        school = school();

        Application app = RuntimeEnvironment.getApplication();
        // Edits a copy of the existing meta-data Bundle and sets it back, so other keys stay as
        // declared and only AppType and BaseUrl change.
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = new Bundle(packageInfo.applicationInfo.metaData);
        metaData.putString("AppType", "portal");
        // server.url("/") gives the server's root URL, including the port it actually listens on.
        metaData.putString("BaseUrl", server.url("/").toString());
        packageInfo.applicationInfo.metaData = metaData;
        DeploymentConfiguration_.getInstance_(app).setupDeploymentConfiguration(app, false);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void searchingByNameWithoutLocationShowsTheMatchingSchool() throws Exception {
        PortalAppActivity_ portal = openSearchWithoutLocation();

        // A match shows the school's name with the "Is this your school?" prompt.
        List<String> texts = awaitVisibleTexts(portal, Arrays.asList(schoolName(), "Is this your school?"));
        assertTrue("search shows " + texts, texts.containsAll(Arrays.asList(schoolName(), "Is this your school?")));
    }

    @Test
    public void choosingTheSchoolOpensItsApp() throws Exception {
        PortalAppActivity_ portal = openSearchWithoutLocation();
        awaitVisibleTexts(portal, Arrays.asList(schoolName()));

        ((Button) portal.findViewById(R.id.portalSearchYesButton)).performClick();

        // The Yes button must start MainActivity_ with ORG_ID_EXTRA set to the school's id. A
        // missing extra reads as 0 and fails unless that id is 0.
        Intent next = awaitNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(school.get("id").getAsInt(), next.getIntExtra(MainActivity_.ORG_ID_EXTRA, 0));
    }

    @Test
    public void nearbySchoolsShowsTheSchoolNearTheLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Unlike openSearchWithoutLocation, location permission is granted and GPS enabled before
        // the portal opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PortalAppActivity_ portal = openPortal();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.0530);
        here.setLongitude(-123.0900);
        // The fix is simulated only after the portal is open, and the school near it must be the
        // data file's school.
        shadowOf(locationManager).simulateLocation(here);

        List<String> texts = awaitVisibleTexts(portal, Arrays.asList(schoolName(), "Is this your school?"));
        assertTrue("nearby schools shows " + texts, texts.containsAll(Arrays.asList(schoolName(), "Is this your school?")));
    }

    @Test
    public void theExternalSchoolsListFiltersByStateAndStartsTheInvitationMail() throws Exception {
        PortalAppActivity_ portal = openSearchWithoutLocation();
        ((SearchView) portal.findViewById(R.id.portalSearchView)).setQuery("Lakeview", false);
        tapText(portal, "Help us add your school");
        assertEquals(Arrays.asList("Lakeview Elementary School"), awaitSchools(portal, "Lakeview Elementary School"));

        ((SearchView) portal.findViewById(R.id.externalSchoolSearchView)).setQuery("", false);
        // With the query cleared, all four schools must show. awaitSchools compares lists exactly,
        // so the order counts too.
        awaitSchools(portal, "Harbor Point High School", "Lakeview Elementary School", "Maple Grove Academy", "Pine Ridge Middle School");
        // Tapping the state "ID" must leave only the one school in that state.
        tapText(portal, "ID");
        assertEquals(Arrays.asList("Maple Grove Academy"), awaitSchools(portal, "Maple Grove Academy"));

        tapText(portal, "Maple Grove Academy");
        // Tapping a school starts a chooser, and the mail intent is read from its EXTRA_INTENT.
        Intent mail = awaitNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:suggestion@brightbell.example", mail.getDataString());
        // The mail text must name the school together with its city and state.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Maple Grove Academy in Boise, ID"));
    }

    /** The names the external schools list shows, once they are the expected ones (or the time is up). */
    private static List<String> awaitSchools(Activity activity, String... expected) throws InterruptedException {
        // Idles before each read, so there is always at least one 100 ms wait. The last names are
        // returned even on timeout, and callers compare them themselves.
        long end = System.currentTimeMillis() + ScreenSupport.TIMEOUT_MILLIS;
        List<String> names;
        do {
            ScreenSupport.idleFor(100);
            names = new ArrayList<>();
            RecyclerView list = activity.findViewById(R.id.externalSchoolListView);
            // A missing or hidden list reads as empty. Only the RecyclerView's attached children
            // are read, which are the rows laid out on screen.
            for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.externalSchoolName)).getText().toString());
            }
        } while (!names.equals(Arrays.asList(expected)) && System.currentTimeMillis() < end);
        return names;
    }

    /** The launcher opens the school selection; the user refuses the location, and types the school's name. */
    private PortalAppActivity_ openSearchWithoutLocation() throws Exception {
        PortalAppActivity_ portal = openPortal();
        // The first thing the portal starts must be the permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, awaitNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(portal).getLastRequestedPermission();
        // Builds a denied result for every requested permission and delivers it straight to the
        // activity.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        portal.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // After the denial, the name search prompt must show.
        awaitVisibleTexts(portal, Arrays.asList("Enter the school name"));

        ((SearchView) portal.findViewById(R.id.portalSearchView)).setQuery(schoolName().split(" ")[0], false);
        // The query is the text before the first space, e.g. "Oak" for a school named "Oak Hill
        // School".
        return portal;
    }

    private PortalAppActivity_ openPortal() throws InterruptedException {
        // A launcher-style intent, ACTION_MAIN with CATEGORY_LAUNCHER, so StarterActivity_ routes
        // as on a real launch.
        Robolectric.buildActivity(StarterActivity_.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = awaitNextStartedActivity();
        assertEquals(PortalAppActivity_.class.getName(), next.getComponent().getClassName());
        PortalAppActivity_ portal = Robolectric.buildActivity(PortalAppActivity_.class, next).setup().get();
        // The portal must have schools loaded by the time setup returns.
        assertFalse("the portal has schools", portal.getRootModel().getApps().isEmpty());
        return portal;
    }

    private String schoolName() {
        // The name the school's app shows, read from its content's AppSettings.
        return school.getAsJsonObject("content").getAsJsonObject("AppSettings").get("organizationName").getAsString();
    }
}
