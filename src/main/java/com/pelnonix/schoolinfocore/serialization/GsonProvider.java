/*
 * Hands out two shared Gson instances, one strict and one lenient, each built lazily from the same
 * builder setup with converters for Joda DateTime, Android Uri and SystemFunction.
 */
package com.pelnonix.schoolinfocore.serialization;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnonix.schoolinfocore.model.dto.v2.SystemFunction;

import org.joda.time.DateTime;

public class GsonProvider {

    /**
     * Created on the first getGson call; the synchronized getter keeps two threads from building
     * separate instances.
     */
    private static Gson gson;
    private static Gson lenientGson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = createBuilder().create();
        }
        return gson;
    }

    /**
     * Same converters as {@link #getGson()}, but also reads bare (unquoted) strings, as plain text answers of the API.
     */
    public static synchronized Gson getLenientGson() {
        if (lenientGson == null) {
            lenientGson = createBuilder().setLenient().create();
        }
        return lenientGson;
    }

    /**
     * Each call returns a new builder, so setLenient on one does not reach the other. Uri is
     * registered as a hierarchy adapter, so subclasses of Uri use the converter too.
     */
    private static GsonBuilder createBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .registerTypeHierarchyAdapter(Uri.class, new UriTypeConverter())
                .registerTypeAdapter(SystemFunction.class, new SystemFunctionTypeConverter());
    }
}
