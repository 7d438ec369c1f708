/*
 * Checks the Campus Map screen's list of locations and its map, and the toolbar button that opens
 * the navigation drawer, under Robolectric against a MockWebServer on ScreenSupport's data file.
 * For the map test MapView is shadowed by FakeMap, whose getMapAsync hands the app a GoogleMap
 * backed by a Proxy from fake; the proxy stores the camera, the info-window adapter and the open
 * marker's details in FakeMap's static fields, which the test reads afterwards. fake builds every
 * proxy from an Answer lambda and fills in defaults for primitive returns. The drawer test uses
 * the real layout, clicking the toolbar's navigation view and drawing the window again and again
 * while the looper advances.
 */
package com.pelnonix.schoolinfocore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.TIMEOUT_MILLIS;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.menuItemNames;
import static com.pelnonix.schoolinfocore.ScreenSupport.schoolContent;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu's Map (the locations' list and map) and the drawer opened from the toolbar, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class MapAndDrawerTest {

    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = SchoolInfoServer.start(0, DATA_FILE);
        useServer(server);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    @Config(shadows = FakeMap.class, instrumentedPackages = "com.google.android.gms.maps")
    public void mapListsTheLocationsAndATapOnOneShowsItOnTheMap() throws Exception {
        JsonObject stadium = schoolContent().getAsJsonArray("Locations").get(1).getAsJsonObject();
        List<String> names = Arrays.asList(schoolContent().getAsJsonArray("Locations").get(0).getAsJsonObject().get("name").getAsString(),
                stadium.get("name").getAsString());
        // Before the home screen launches, CameraUpdateFactory.zza gets a fake delegate whose
        // every call returns its first argument wrapped with ObjectWrapper; the fake map's
        // moveCamera unwraps such a wrapper and keeps it as a CameraPosition.
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class, (method, args) -> ObjectWrapper.wrap(args[0])));
        MainActivity_ home = launchHomeScreen();
        awaitVisibleTexts(home, menuItemNames());

        clickMenuItem(home, "Campus Map");
        TabHost tabs;
        // Waits until the tab host exists and has a current tab, or until time runs out; the
        // assertNotNull below catches only a missing tab host.
        for (long end = System.currentTimeMillis() + TIMEOUT_MILLIS; ((tabs = home.findViewById(android.R.id.tabhost)) == null
                || tabs.getCurrentTabTag() == null) && System.currentTimeMillis() < end; ) {
            idleFor(100);
        }
        assertNotNull("Map opens the map screen", tabs);
        tabs.setCurrentTab(1); // the tab bar's list button (under Robolectric TabHost keeps its tabs without their buttons)
        List<String> texts = awaitVisibleTexts(home, names);
        assertTrue("the list tab shows " + texts + ", expected " + names, texts.containsAll(names));

        // Tapping the second location is expected to switch back to tab 0, open that location's
        // marker info and move the camera to it.
        tapText(home, names.get(1));

        assertEquals("the tap returns to the map", 0, tabs.getCurrentTab());
        // FakeMap.infoWindow holds the MarkerOptions of the marker whose showInfoWindow ran last.
        assertEquals("the tapped location's marker shows its info", names.get(1), FakeMap.infoWindow.getTitle());
        assertTrue("its info shows its name", visibleTexts(FakeMap.infoContents).contains(names.get(1)));
        // Both latitudes are doubles, so they are compared within 1e-9.
        assertEquals("the map moves to it", stadium.get("latitude").getAsDouble(), FakeMap.camera.target.latitude, 1e-9);
    }

    @Test
    public void toolbarMenuButtonOpensTheDrawer() throws Exception {
        MainActivity_ home = launchHomeScreen();
        List<String> menu = menuItemNames();
        awaitVisibleTexts(home, menu);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        Toolbar toolbar = home.findViewById(R.id.appToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button is found as the child whose content description equals the
            // toolbar's navigation content description; every child that matches is clicked.
            if (toolbar.getNavigationContentDescription().equals(toolbar.getChildAt(i).getContentDescription())) {
                toolbar.getChildAt(i).performClick();
            }
        }
        for (int i = 0; i < 20; i++) { // the drawer slides in as the screen is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View root = home.getWindow().getDecorView();
            // Each round idles the main looper 50 ms and draws the window into a bitmap of its
            // size, so 20 rounds give the drawer about a second of animation.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }

        assertTrue("the toolbar's menu button opens the drawer", drawer.isDrawerOpen(GravityCompat.START));
        ListView drawerList = home.findViewById(R.id.navigation_drawer);
        assertTrue("the drawer shows the menu", visibleTexts(drawerList).containsAll(menu.subList(0, 4))); // its first screenful
    }

    /**
     * Google Play services, which draw the map, can't be had on the JVM (the MapView shows that the app won't run without
     * them): in their place a map that keeps its markers, camera and the marker whose info window is open.
     */
    @Implements(MapView.class)
    public static class FakeMap extends ShadowViewGroup {
        /**
         * Static, so the test can read what the app did to the map without holding the shadow
         * instance.
         */
        static CameraPosition camera;
        /**
         * Each marker compares its own options with this one to answer isInfoWindowShown.
         */
        static MarkerOptions infoWindow;
        /**
         * The view produced by the info-window adapter for the marker whose showInfoWindow ran
         * last.
         */
        static View infoContents;
        /**
         * Set when the app calls setInfoWindowAdapter; a showInfoWindow before that throws a
         * NullPointerException.
         */
        private static zzh infoWindowAdapter;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // The map's calls are answered by method name: addMarker makes a fake marker,
            // moveCamera keeps the camera, setInfoWindowAdapter keeps the adapter, getUiSettings
            // returns a proxy that answers null or a default, and all other calls get null or a
            // primitive default through fake.
            GoogleMap map = new GoogleMap(fake(IGoogleMapDelegate.class, (method, args) -> {
                switch (method.getName()) {
                    case "addMarker": return marker((MarkerOptions) args[0]);
                    case "moveCamera": camera = (CameraPosition) ObjectWrapper.unwrap((IObjectWrapper) args[0]); return null;
                    case "setInfoWindowAdapter": infoWindowAdapter = (zzh) args[0]; return null;
                    case "getUiSettings": return fake(method.getReturnType(), (m, a) -> null);
                    default: return null;
                }
            }));
            // Posting to the main looper means onMapReady runs only when the test idles the
            // looper, not inside getMapAsync.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map)); // when the map is ready, as Play services do
        }

        private static zzt marker(MarkerOptions options) {
            // A one-element array lets the lambda refer to the proxy it is about to be assigned
            // to, which it hands to the adapter's zzh and zzi and compares in zzj.
            zzt[] marker = new zzt[1];
            marker[0] = fake(zzt.class, (method, args) -> {
                switch (method.getName()) {
                    case "showInfoWindow":
                        infoWindow = options;
                        // The adapter's zzh result is used when it unwraps to a non-null view;
                        // otherwise the result of zzi is used.
                        IObjectWrapper view = infoWindowAdapter.zzh(marker[0]);
                        infoContents = (View) ObjectWrapper.unwrap(ObjectWrapper.unwrap(view) != null ? view : infoWindowAdapter.zzi(marker[0]));
                        return null;
                    case "isInfoWindowShown": return infoWindow == options;
                    // The id is built from the identity hash of this marker's options, so it
                    // follows that MarkerOptions instance.
                    case "getId": return "m" + System.identityHashCode(options);
                    case "getPosition": return options.getPosition();
                    case "getTitle": return options.getTitle();
                    // With no arguments zzj returns the options' identity hash; with one, whether
                    // that argument is this same proxy.
                    case "zzj": return args == null ? System.identityHashCode(options) : (Object) (args[0] == marker[0]);
                    default: return null;
                }
            });
            return marker[0];
        }
    }

    /**
     * Answers one proxied call from its method and arguments; a null answer lets fake supply a
     * default when the return type is primitive.
     */
    private interface Answer {
        Object answer(Method method, Object[] args) throws Exception;
    }

    /** An implementation of the interface that answers each call with the handler's answer (or the type's default). */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Answer handler) {
        // The proxy is defined in the interface's own class loader and implements only that
        // interface.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object answer = handler.answer(method, args);
            // A non-null answer or an object return type passes through as is; otherwise the
            // default is false for boolean, 0f for float, null for void and a boxed int 0 for any
            // other primitive.
            if (answer != null || !method.getReturnType().isPrimitive()) return answer;
            return method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == float.class ? (Object) 0f
                    : method.getReturnType() == void.class ? null : (Object) 0;
        });
    }
}
