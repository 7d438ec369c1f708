/*
 * Drives the Hall Pass flow through the real home screen under Robolectric, against a
 * SchoolInfoServer MockWebServer built from the data file. Before each test a new server starts,
 * the app is pointed at it and a device token is saved. issuePass fills in the teacher, reason and
 * duration, then picks the student from the selector dialogs through pick, and checkIn confirms
 * the check-in dialog. Results are checked on screen and by asking the server, through the app's
 * own API client, for getActiveHallPass(1001, DEVICE). Every wait polls the main looper for up to
 * TIMEOUT_MILLIS.
 */
package com.pelnonix.schoolinfocore;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.TIMEOUT_MILLIS;
import static com.pelnonix.schoolinfocore.ScreenSupport.api;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.holdAnswers;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreenController;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static com.pelnonix.schoolinfocore.ScreenSupport.useDevice;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Hall Pass from the home menu, against the stand-in API server: a teacher issues a pass to a student, who checks in. */
@RunWith(RobolectricTestRunner.class)
public class HallPassTest {

    /**
     * Saved through useDevice and passed again to getActiveHallPass, so the server is asked about
     * the same device that issued the pass.
     */
    private static final String DEVICE = "hall-pass-phone";

    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; useServer must run before any activity is
        // built, because it sets the base URLs the app reads at launch.
        server = SchoolInfoServer.start(0, DATA_FILE);
        useServer(server);
        useDevice(DEVICE);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void passIssuedToAStudentIsCheckedIn() throws Exception {
        MainActivity_ home = launchHomeScreen();
        awaitVisibleTexts(home, Collections.singletonList("Hall Pass"));
        clickMenuItem(home, "Hall Pass");
        issuePass(home);
        // A null body here would fail with a NullPointerException rather than an assertion
        // message.
        assertEquals("Maya Avery", api().getActiveHallPass(1001, DEVICE).execute().body().getIssuedToName());

        checkIn(home);
        String checkedIn = home.getString(R.string.You_have_checked_in_successfully);
        // The toast can come only after the check-in answer arrives off the main thread, so the
        // latest toast is polled every 100 ms before the assertion reports the last one seen.
        for (long end = System.currentTimeMillis() + TIMEOUT_MILLIS; !checkedIn.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            idleFor(100);
        }
        assertEquals(checkedIn, ShadowToast.getTextOfLatestToast());
        // A null body means the server has no open pass for this device.
        assertNull("the server holds no open pass for the device", api().getActiveHallPass(1001, DEVICE).execute().body());
    }

    @Test
    public void aCheckInAnsweredWhileTheAppIsAwayLetsTheNextPassCheckIn() throws Exception {
        // The controller is kept so the test can pause and resume the home screen as Android
        // would.
        ActivityController<MainActivity_> app = launchHomeScreenController();
        MainActivity_ home = app.get();
        awaitVisibleTexts(home, Collections.singletonList("Hall Pass"));
        clickMenuItem(home, "Hall Pass");
        issuePass(home);
        // Installed after issuePass, so only requests whose path holds HallPass/CheckIn are held
        // on the server's dispatcher thread until the latch opens or TIMEOUT_MILLIS passes.
        CountDownLatch answer = holdAnswers(server, "HallPass/CheckIn");
        checkIn(home);
        app.pause(); // the user switches to another app before the server answers
        // Released only after the pause, so the answer reaches the app while the screen is not
        // resumed.
        answer.countDown();
        awaitServer("the pass is checked in", () -> api().getActiveHallPass(1001, DEVICE).execute().body() == null);
        // Lets the app handle the late answer on the main looper before the screen resumes.
        idleFor(500);
        app.resume();

        tapText(home, home.getString(R.string.issue_hall_pass)); // to the same student and teacher, for the same reason and time
        // Check In showing again means the screen took a new pass after the answer that came in
        // while it was paused.
        awaitVisibleTexts(home, Collections.singletonList(home.getString(R.string.Check_In)));
        checkIn(home);
        awaitServer("the next pass is checked in", () -> api().getActiveHallPass(1001, DEVICE).execute().body() == null);
    }

    /** Hall Pass issues a pass to Maya Avery, which then shows. */
    private void issuePass(MainActivity_ home) throws Exception {
        String issue = home.getString(R.string.issue_hall_pass);
        List<String> texts = awaitVisibleTexts(home, Collections.singletonList(issue));
        // The issue button showing and the no-PIN text missing mean the device goes straight to
        // issuing.
        assertTrue("Hall Pass shows " + texts, texts.contains(issue));
        assertFalse("no PIN is asked", texts.contains(home.getString(R.string.Hall_Pass_No_Pin)));

        View selectTeacher = home.findViewById(R.id.hallPassSelectTeacher);
        // The teacher selector stays disabled for a while after the screen opens, and a tap on it
        // before then would open no dialog, so its enabled state is polled.
        for (long end = System.currentTimeMillis() + TIMEOUT_MILLIS; !selectTeacher.isEnabled() && System.currentTimeMillis() < end; ) {
            idleFor(100);
        }
        tapText(home, home.getString(R.string.Select_Teacher));
        pick("Paul Okafor");
        tapText(home, home.getString(R.string.Select_Reason));
        pick("Restroom");
        ((EditText) home.findViewById(R.id.hallPassDuration)).setText("10");
        // The issue tap itself opens the student list, so the student is picked last.
        tapText(home, issue);
        pick("Maya Avery");

        List<String> expected = Arrays.asList("Maya Avery", "Restroom", "Paul Okafor", home.getString(R.string.Check_In));
        texts = awaitVisibleTexts(home, expected);
        assertTrue("the pass shows " + texts + ", expected " + expected, texts.containsAll(expected));
    }

    /** The pass's Check In, confirmed. */
    private static void checkIn(MainActivity_ home) throws InterruptedException {
        // Check In opens a MaterialDialog; its positive button, taken from the latest dialog,
        // confirms the check-in.
        tapText(home, home.getString(R.string.Check_In));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Taps the item of that name in the selector dialog that shows (teachers, reasons, students). */
    private static void pick(String item) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        ListView list;
        // Waits for a dialog that is showing and holds a ListView, since each selector opens only
        // after its tap.
        while ((list = listOf(ShadowAlertDialog.getLatestAlertDialog())) == null && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Items are matched by String.valueOf, so an item's toString must equal the shown
            // name; the click passes the position as its id.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                // Lets the dialog close and the choice reach the screen before the next tap.
                idleFor(100);
                return;
            }
        }
        // Reached both when no list showed in time and when the list lacks the name.
        fail("no dialog lists " + item);
    }

    private static ListView listOf(AlertDialog dialog) {
        // A dismissed earlier dialog counts as none, so pick keeps waiting instead of reading the
        // previous selector.
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView());
    }

    private static ListView find(View view) {
        // Depth-first, returning the first ListView found.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
