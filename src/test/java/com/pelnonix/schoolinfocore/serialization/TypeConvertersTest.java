/*
 * Checks, through a Gson built with the DateTime and Uri converters registered, the JSON text each
 * type is written as and that it reads back.
 */
package com.pelnonix.schoolinfocore.serialization;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TypeConvertersTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
            .registerTypeAdapter(Uri.class, new UriTypeConverter())
            .create();

    @Test
    public void dateTimeIsSentWithoutItsOffsetAndReadBack() {
        DateTime time = new DateTime(2020, 5, 17, 8, 30, DateTimeZone.forOffsetHours(2));

        String json = gson.toJson(time, DateTime.class);

        // The +02:00 offset is dropped: only the local fields 08:30 are written, with no zone
        // suffix.
        assertEquals("\"2020-05-17T08:30:00.000\"", json);
        // The string is read back in the default zone, so the millis match a DateTime built there
        // at 08:30, not the original instant.
        assertEquals(new DateTime(2020, 5, 17, 8, 30).getMillis(), gson.fromJson(json, DateTime.class).getMillis());
    }

    @Test
    public void uriTravelsAsItsString() {
        Uri uri = gson.fromJson("\"https://school.example/news/7\"", Uri.class);

        assertEquals("7", uri.getLastPathSegment());
        assertEquals("\"https://school.example/news/7\"", gson.toJson(uri, Uri.class));
    }
}
