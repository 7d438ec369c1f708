/*
 * Drives the Student ID form from the home grid against SchoolInfoServer on the shared data file.
 * Before the launch it saves a Firebase token, so the app has a device token to send. The test
 * first submits the first card's last name with a different student ID and expects a refusal toast
 * while the form stays. It then submits the card's real pair and expects the card's name, ID,
 * grade, remove button and barcode to show. getId clears old toasts before each tap, then polls
 * until either a toast or the card appears.
 */
package com.pelnonix.schoolinfocore;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static com.pelnonix.schoolinfocore.ScreenSupport.DATA_FILE;
import static com.pelnonix.schoolinfocore.ScreenSupport.awaitVisibleTexts;
import static com.pelnonix.schoolinfocore.ScreenSupport.clickMenuItem;
import static com.pelnonix.schoolinfocore.ScreenSupport.idleFor;
import static com.pelnonix.schoolinfocore.ScreenSupport.launchHomeScreen;
import static com.pelnonix.schoolinfocore.ScreenSupport.school;
import static com.pelnonix.schoolinfocore.ScreenSupport.tapText;
import static com.pelnonix.schoolinfocore.ScreenSupport.useDevice;
import static com.pelnonix.schoolinfocore.ScreenSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Student ID from the home menu, against the stand-in API server: the form associates the device with a student's card, which then shows. */
@RunWith(RobolectricTestRunner.class)
public class StudentIdTest {

    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = SchoolInfoServer.start(0, DATA_FILE);
        useServer(server);
        // The token has to be saved before the home screen launches.
        useDevice("student-id-phone");
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void lastNameAndStudentIdShowTheCardAndAWrongPairIsRefused() throws Exception {
        // The first card of the first school; its fields are the correct pair and the expected
        // texts.
        JsonObject card = school()
                .getAsJsonArray("studentIdCards").get(0).getAsJsonObject();
        MainActivity_ home = launchHomeScreen();
        awaitVisibleTexts(home, Collections.singletonList("Student ID"));
        clickMenuItem(home, "Student ID");
        // The Get ID label shows only while the form is shown, so waiting for it means the form is
        // open.
        String getId = home.getString(R.string.get_id);
        awaitVisibleTexts(home, Collections.singletonList(getId));

        // The real last name with another ID, so only the ID makes the pair wrong.
        getId(home, card.get("lastName").getAsString(), "999999");
        assertEquals("No student has this last name and student ID.", ShadowToast.getTextOfLatestToast());
        assertTrue("the form stays", awaitVisibleTexts(home, Collections.singletonList(getId)).contains(getId));

        getId(home, card.get("lastName").getAsString(), card.get("studentId").getAsString());
        // The card shows the first and last name joined by one space, then the ID, the grade and
        // the remove button's label.
        List<String> expected = Arrays.asList(card.get("firstName").getAsString() + " " + card.get("lastName").getAsString(),
                card.get("studentId").getAsString(), card.get("grade").getAsString(), home.getString(R.string.remove_id));
        List<String> texts = awaitVisibleTexts(home, expected);
        assertTrue("Student ID shows " + texts + ", expected " + expected, texts.containsAll(expected));
        assertTrue("the form is gone", !texts.contains(getId));
        ImageView barcode = home.findViewById(R.id.studentIdCardBarcode);
        // The barcode image arrives after the texts. The loop waits up to 100 rounds, about 10 s,
        // until a drawable is set.
        for (int i = 0; i < 100 && barcode.getDrawable() == null; i++) idleFor(100);
        assertTrue("the card shows its barcode", barcode.getDrawable() != null);
    }

    /** Types the pair into the form and taps Get ID; waits for the server's refusal or the card. */
    private static void getId(MainActivity_ home, String lastName, String studentId) throws Exception {
        ((EditText) home.findViewById(R.id.studentIdLastName)).setText(lastName);
        ((EditText) home.findViewById(R.id.studentIdStudentId)).setText(studentId);
        // Clears the previous attempt's toast, so an old toast neither ends the wait below nor
        // passes the assertion.
        ShadowToast.reset();
        tapText(home, home.getString(R.string.get_id));
        View card = home.findViewById(R.id.studentIdContainer);
        // Stops at the first of three: a toast, a visible card, or 100 rounds.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null && card.getVisibility() != View.VISIBLE; i++) {
            idleFor(100);
        }
    }
}
