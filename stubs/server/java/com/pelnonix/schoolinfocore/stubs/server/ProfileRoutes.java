// Stands in for the school-info API server's profile edits (api/me/profile, api/me/profile/settings) of the signed-in user.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.parse;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.result;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.route;

/**
 * The signed-in user's profile: {@code POST api/me/profile} (multipart: userName, firstName, lastName and an optional
 * photo) changes the user's {@code appProfile} names and keeps the photo among the store's {@code files[]} (base64), its id
 * the profile's {@code photo}; {@code POST api/me/profile/settings} keeps the command's {@code conversationSettings} on the user.
 */
class ProfileRoutes implements SchoolInfoDispatcher.Routes {

    private final SchoolInfoDispatcher dispatcher;

    ProfileRoutes(SchoolInfoDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, String method, String path, String body) {
        boolean profile = route(method, path, "POST", "api/me/profile") != null;
        if (!profile && route(method, path, "POST", "api/me/profile/settings") == null) return null;
        JsonObject user = dispatcher.signedInUser(request);
        if (user == null) return new MockResponse().setResponseCode(401);

        if (!profile) {
            JsonElement settings = parse(body).get("conversationSettings");
            if (settings == null || !settings.isJsonObject()) return result(400, false, "No settings were sent.");
            user.add("conversationSettings", settings);
            return result(true, null);
        }
        JsonObject appProfile = user.getAsJsonObject("appProfile");
        if (appProfile.has("forbidChanges") && appProfile.get("forbidChanges").getAsBoolean()) {
            return result(400, false, "The profile can not be changed.");
        }
        Map<String, Part> parts = multipart(request);
        if (parts == null) return result(400, false, "Not a multipart request.");
        String firstName = parts.containsKey("firstName") ? parts.get("firstName").text().trim() : "";
        String lastName = parts.containsKey("lastName") ? parts.get("lastName").text().trim() : "";
        if (firstName.isEmpty() || lastName.isEmpty()) return result(400, false, "The first and last name are required.");
        appProfile.addProperty("firstName", firstName);
        appProfile.addProperty("lastName", lastName);

        Part photo = parts.get("photo");
        if (photo != null && photo.content.length > 0) {
            JsonObject file = new JsonObject();
            file.addProperty("id", UUID.randomUUID().toString());
            file.addProperty("fileName", photo.fileName == null ? "photo" : photo.fileName);
            file.addProperty("contentType", photo.contentType == null ? "application/octet-stream" : photo.contentType);
            file.addProperty("base64", Base64.getEncoder().encodeToString(photo.content));
            dispatcher.store.getAsJsonArray("files").add(file);
            appProfile.add("photo", file.get("id"));
        }
        return result(true, null);
    }

    /** One part of a multipart body: its content and, for a file, its name and type. */
    private static final class Part {
        String fileName;
        String contentType;
        byte[] content;

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name, or null when the request is not one. */
    private static Map<String, Part> multipart(RecordedRequest request) {
        String contentType = request.getHeader("Content-Type");
        Matcher boundary = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (boundary == null || !boundary.find()) return null;
        String raw = request.getBody().clone().readString(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (String section : raw.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = section.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = section.substring(0, headersEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Part part = new Part();
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) part.fileName = fileName.group(1);
            Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
            if (type.find()) part.contentType = type.group(1).trim();
            String content = section.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            part.content = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), part);
        }
        return parts;
    }
}
