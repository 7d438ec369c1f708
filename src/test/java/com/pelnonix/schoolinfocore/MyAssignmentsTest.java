/*
 * Drives My Assignments from the home menu: it adds three assignments, two of them each with a new
 * class, edits one and deletes another. It then checks what remains, first on the same screen and
 * again after a new launch. addAssignment and type put text straight into EditText views before
 * each Save. assertListShows polls the decor view's texts in 100 ms steps until the kept names
 * show and the edited and deleted names are gone, or until TIMEOUT_MILLIS runs out. The server,
 * started for each test, is registered with useServer before any launch.
 */
package com.pelnonix.schoolinfocore;

import android.widget.EditText;

import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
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
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static com.pelnonix.schoolinfocore.ScreenSupport.visibleTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My Assignments from the home menu: assignments and their classes kept in the device's database. */
@RunWith(RobolectricTestRunner.class)
public class MyAssignmentsTest {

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
    public void assignmentsAddedInTwoClassesEditedAndDeletedStayAfterARestart() throws Exception {
        MainActivity_ app = openMyAssignments();
        addAssignment(app, "Read chapter 4", "Biology");
        addAssignment(app, "Worksheet 7", "Algebra");
        // A null class skips the Add class step, so "Lab report" is saved without a class.
        addAssignment(app, "Lab report", null);

        // Opening "Worksheet 7" and saving it as "Worksheet 8" must replace the entry rather than
        // add a second one; assertListShows checks that the old name is gone.
        tapText(app, "Worksheet 7");
        type(app, R.id.myAssignmentName, "Worksheet 8");
        tapText(app, "Save");
        tapText(app, "Lab report");
        tapText(app, "Delete");

        List<String> kept = Arrays.asList("Read chapter 4", "Biology", "Worksheet 8", "Algebra");
        assertListShows(app, kept);

        // A second launchHomeScreen builds a new activity, so the kept assignments must come back
        // from storage rather than from the old views.
        assertListShows(openMyAssignments(), kept); // a new launch of the app
    }

    private static MainActivity_ openMyAssignments() throws Exception {
        MainActivity_ app = launchHomeScreen();
        // Waits until the home screen shows the menu names before tapping My Assignments.
        awaitVisibleTexts(app, menuItemNames());
        clickMenuItem(app, "My Assignments");
        return app;
    }

    private static void addAssignment(MainActivity_ app, String name, String className) throws Exception {
        tapText(app, "Add assignment");
        if (className != null) {
            tapText(app, "Add class");
            type(app, R.id.myAssignmentClassName, className);
            tapText(app, "Save");
        }
        type(app, R.id.myAssignmentName, name);
        tapText(app, "Save");
    }

    /**
     * Sets the text directly, with no key events. The view must be an EditText in the current view
     * tree, or the cast fails.
     */
    private static void type(MainActivity_ app, int id, String text) {
        ((EditText) app.findViewById(id)).setText(text);
    }

    private static void assertListShows(MainActivity_ app, List<String> kept) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        List<String> texts = visibleTexts(app.getWindow().getDecorView());
        // Keeps idling while any kept name is missing or either removed name still shows, but only
        // until the deadline.
        while (!(texts.containsAll(kept) && !texts.contains("Worksheet 7") && !texts.contains("Lab report"))
                && System.currentTimeMillis() < end) {
            idleFor(100);
            texts = visibleTexts(app.getWindow().getDecorView());
        }
        // The asserts repeat the loop's checks, so a timeout fails with the last texts seen.
        assertTrue("My Assignments shows " + texts + ", expected " + kept, texts.containsAll(kept));
        assertFalse("the edited and the deleted assignment are gone: " + texts, texts.contains("Worksheet 7") || texts.contains("Lab report"));
    }
}
