package com.pelnonix.schoolinfocore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.TIMEOUT_MILLIS;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.holdAnswers;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.menuItemNames;
import static com.pelnonix.schoolinfocore.ScreenSupport.school;
import static com.pelnonix.schoolinfocore.ScreenSupport.schoolContent;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static com.pelnonix.schoolinfocore.ScreenSupport.useDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sponsors, supply lists, the tip line and a contact's news, from the home menu against the stand-in API server: what
 * the user does reaches the server (a sponsor's hit and banner statistics, a retailer's hit, a tip with its photo).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    private static final int ORG_ID = 1001;

    private MockWebServer server;
    private MainActivity_ home;

    @Before
    public void startApp() throws Exception {
        server = SchoolInfoServer.start(0, DATA_FILE);
        ScreenSupport.useServer(server);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void aTappedSponsorOpensAndItsHitIsRecorded() throws Exception {
        JsonObject sponsor = schoolContent().getAsJsonArray("Sponsors").get(0).getAsJsonObject();
        openFromMenu("Our Sponsors");
        tapText(home, sponsor.get("name").getAsString());

        assertEquals(sponsor.get("url").getAsString(), awaitWebPage().getUrl());
        JsonArray hits = awaitRecorded("sponsorHits", 1);
        assertEquals(sponsor.get("nodeId").getAsInt(), hits.get(0).getAsJsonObject().get("sponsorId").getAsInt());
    }

    @Test
    public void theRotatingBannerSendsItsStatisticsAndEmptiesTheQueue() throws Exception {
        openFromMenu("News");
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (recorded("sponsorStats").size() < 50 && System.currentTimeMillis() < end) {
            idleFor(100);
            shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(8)); // the banner's next sponsor
        }
        assertTrue("the server has the 50 statistics the banner queued", recorded("sponsorStats").size() >= 50);
        idleFor(100);
        assertTrue("the sent statistics left the queue", PreferencesManager_.getInstance_(home).getSponsorStats().size() < 50);
    }

    @Test
    public void aSupplyListsItemsAreCheckedAndARetailerOpens() throws Exception {
        JsonObject list = school().getAsJsonArray("supplyLists").get(0).getAsJsonObject();
        JsonObject item = list.getAsJsonArray("items").get(0).getAsJsonObject();
        JsonObject retailer = list.getAsJsonArray("affiliates").get(0).getAsJsonObject();
        openFromMenu("Supply Lists");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick(); // "Got it"
        tapText(home, list.get("name").getAsString());
        tapText(home, item.get("name").getAsString());

        ListView items = home.findViewById(R.id.supplyListView);
        assertTrue("the item is checked", ((CheckBox) items.getChildAt(0).findViewById(R.id.supplyListItemCheck)).isChecked());
        awaitServer("the retailers have loaded", () -> home.findViewById(R.id.buyButton).getTranslationY() != -300); // it slides down
        tapText(home, home.getString(R.string.buy_this_list));
        RecyclerView retailers = home.findViewById(R.id.buyThisListRetailers);
        assertEquals(list.getAsJsonArray("affiliates").size(), retailers.getChildCount());
        for (int i = 0; i < retailers.getChildCount(); i++) {
            assertTrue("the retailer " + i + " shows", retailers.getChildAt(i).getHeight() > 0);
        }
        retailers.getChildAt(0).performClick();

        assertEquals(retailer.get("url").getAsString(), awaitWebPage().getUrl());
        assertEquals(retailer.get("name").getAsString(), awaitRecorded("supplyListHits", 1).get(0).getAsJsonObject().get("retailer").getAsString());
    }

    @Test
    public void aTipReachesTheServerWithItsPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openFromMenu("Tip Line");
        String disclaimer = school().getAsJsonObject("tipLine").get("disclaimerText").getAsString();
        assertTrue("the tip line shows its disclaimer", awaitVisibleTexts(home, List.of(disclaimer)).contains(disclaimer));
        for (int field : new int[] {R.id.tipLineName, R.id.tipLineEmail, R.id.tipLinePhone}) {
            assertTrue("the tip line's fields say what they are for", !TextUtils.isEmpty(((EditText) home.findViewById(field)).getHint()));
        }
        ((EditText) home.findViewById(R.id.tipLineTip)).setText("Someone left the science lab door open after school.");

        tapText(home, home.getString(R.string.Include_a_Photo));
        File photo = new File(app.getCacheDir(), "lab-door.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", photo);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(home).clickMenuItem(R.id.actionSendTip);

        JsonObject tip = awaitRecorded("receivedTips", 1).get(0).getAsJsonObject();
        assertEquals("Someone left the science lab door open after school.", tip.get("body").getAsString());
        JsonObject file = storedFile(tip.get("attachment").getAsString());
        assertEquals("image/jpeg", file.get("contentType").getAsString());
        assertEquals("the photo's bytes", "\u00ff\u00d8\u00ff", new String(Base64.getDecoder().decode(file.get("base64").getAsString()), 0, 3, "ISO-8859-1"));
        idleFor(100);
        assertEquals(home.getString(R.string.Your_tip_has_been_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTipsPhotoPickedFromAFileManagerIsSentAsAJpeg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openFromMenu("Tip Line");
        ((EditText) home.findViewById(R.id.tipLineTip)).setText("The bike rack by the gym is broken.");

        tapText(home, home.getString(R.string.Include_a_Photo));
        File photo = new File(app.getCacheDir(), "bike-rack");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.fromFile(photo); // a file manager's uri: no content type to ask for
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(home).clickMenuItem(R.id.actionSendTip);

        String attachment = awaitRecorded("receivedTips", 1).get(0).getAsJsonObject().get("attachment").getAsString();
        assertEquals("image/jpeg", storedFile(attachment).get("contentType").getAsString());
    }

    @Test
    public void retailersThatArriveAfterTheSupplyListsScreenIsLeftOpenNothing() throws Exception {
        String list = school().getAsJsonArray("supplyLists").get(0).getAsJsonObject().get("name").getAsString();
        CountDownLatch retailers = holdAnswers(server, "/Affiliates");
        openFromMenu("Supply Lists");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick(); // "Got it"
        awaitVisibleTexts(home, List.of(list));
        ArrayList<View> names = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(names, list, View.FIND_VIEWS_WITH_TEXT);
        View row = names.get(0);
        while (row.findViewById(R.id.siaCellRightImage) == null) row = (View) row.getParent();
        row.findViewById(R.id.siaCellRightImage).performClick(); // the list's cart
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tap's animation
        home.recreate(); // the user turns the phone: the screen is built anew, and the tapped one is left
        idleFor(100);

        retailers.countDown();
        idleFor(1000);
        assertEquals("the server answered", 0, retailers.getCount());
    }

    @Test
    public void aPhotoWhoseNameHasAFolderIsCopiedIntoThePickedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(NamedPhotoProvider.class, "photos.example");
        openFromMenu("Tip Line");
        ((EditText) home.findViewById(R.id.tipLineTip)).setText("The bike rack by the gym is broken.");

        tapText(home, home.getString(R.string.Include_a_Photo));
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "bike-rack"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Uri picked = Uri.parse("content://photos.example/bike-rack");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(home).clickMenuItem(R.id.actionSendTip);

        awaitRecorded("receivedTips", 1);
        assertFalse("nothing is written beside the picked-files folder", new File(app.getCacheDir(), "bike-rack.jpg").exists());
    }

    /** A file manager's provider whose display name for the photo has a folder part. */
    public static class NamedPhotoProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"../bike-rack.jpg"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aBlankTipTheServerRefusesTellsTheUser() throws Exception {
        openFromMenu("Tip Line");
        ((EditText) home.findViewById(R.id.tipLineTip)).setText("   ");
        shadowOf(home).clickMenuItem(R.id.actionSendTip);

        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        assertEquals(home.getString(R.string.something_went_wrong_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(0, recorded("receivedTips").size());
    }

    @Test
    public void aContactsNewsTabShowsTheirNews() throws Exception {
        useDevice("riverside-parent-phone");
        JsonObject contactCategory = school().getAsJsonArray("contactNewsfeedCategories").get(0).getAsJsonObject();
        openFromMenu("Staff Directory");
        tapText(home, "Science Department"); // the group of the category's contact
        tapText(home, "Paul Okafor");
        String category = contactCategory.get("name").getAsString();
        TabLayout tabs = home.findViewById(R.id.tabs);
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (tabs.getTabCount() < 2 && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick(); // the contact's newsfeed categories
        awaitVisibleTexts(home, List.of(category));
        home.findViewById(R.id.contactSubscriptionViewButton).performClick();

        List<String> titles = Arrays.asList("Lab Safety Quiz on Friday", "Field Trip Permission Slips Due");
        List<String> texts = awaitVisibleTexts(home, titles);
        assertTrue("the news tab shows " + texts, texts.containsAll(titles));
    }

    private void openFromMenu(String menuItem) throws Exception {
        home = launchHomeScreen();
        awaitVisibleTexts(home, menuItemNames());
        clickMenuItem(home, menuItem);
        idleFor(100);
    }

    /** The page a tap opened in the app, once the tap's animation and the server's answer are through. */
    private WebFragment awaitWebPage() throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WebFragment) && System.currentTimeMillis() < end) {
            idleFor(100);
            shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return (WebFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private JsonArray recorded(String name) {
        JsonObject org = SchoolInfoServer.store(server).getAsJsonArray("organizations").get(0).getAsJsonObject();
        return org.has(name) ? org.getAsJsonArray(name) : new JsonArray();
    }

    private JsonArray awaitRecorded(String name, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (recorded(name).size() < count && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        assertEquals("the server recorded " + name, count, recorded(name).size());
        return recorded(name);
    }

    /** The file the stand-in keeps under that id (null if it keeps none). */
    private JsonObject storedFile(String id) {
        for (JsonElement stored : SchoolInfoServer.store(server).getAsJsonArray("files")) {
            if (stored.getAsJsonObject().get("id").getAsString().equals(id)) return stored.getAsJsonObject();
        }
        return null;
    }
}
