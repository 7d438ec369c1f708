// Stands in for the school-info API server's profile edits (api/me/profile, api/me/profile/settings) and confirmation mail of the signed-in user.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.arrayOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.intOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.multipart;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.parse;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.result;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.route;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.stringOf;

/**
 * The signed-in user's profile: {@code POST api/me/profile} (multipart: userName, firstName, lastName and an optional
 * photo) changes the user's {@code appProfile} names and keeps the photo among the store's {@code files[]} (base64), its id
 * the profile's {@code photo}; {@code POST api/me/profile/settings} keeps the command's {@code conversationSettings} on the user;
 * {@code POST api/sendConfirmationEmail} (orgId, userId: the user's own) keeps the mail confirming the user's e-mail address in
 * {@code confirmationEmails[]} (userName, orgId, token), as the password reset mails are kept.
 */
class ProfileRoutes implements SchoolInfoDispatcher.Routes {

    private final SchoolInfoDispatcher dispatcher;

    ProfileRoutes(SchoolInfoDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, String method, String path, String body) {
        boolean profile = route(method, path, "POST", "api/me/profile") != null;
        boolean confirmation = route(method, path, "POST", "api/sendConfirmationEmail") != null;
        if (!profile && !confirmation && route(method, path, "POST", "api/me/profile/settings") == null) return null;
        JsonObject user = dispatcher.signedInUser(request);
        if (user == null) return new MockResponse().setResponseCode(401);

        if (confirmation) {
            JsonObject command = parse(body);
            if (intOf(command, "userId") != intOf(user, "userId")) return result(400, false, "Unknown user.");
            JsonObject mail = new JsonObject();
            mail.addProperty("userName", stringOf(user, "userName"));
            mail.addProperty("orgId", intOf(command, "orgId"));
            mail.addProperty("token", UUID.randomUUID().toString());
            arrayOf(dispatcher.store, "confirmationEmails").add(mail);
            return result(true, null);
        }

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
        Map<String, SchoolInfoDispatcher.Part> parts = multipart(request);
        if (parts == null) return result(400, false, "Not a multipart request.");
        String firstName = parts.containsKey("firstName") ? parts.get("firstName").text().trim() : "";
        String lastName = parts.containsKey("lastName") ? parts.get("lastName").text().trim() : "";
        if (firstName.isEmpty() || lastName.isEmpty()) return result(400, false, "The first and last name are required.");
        appProfile.addProperty("firstName", firstName);
        appProfile.addProperty("lastName", lastName);

        SchoolInfoDispatcher.Part photo = parts.get("photo");
        if (photo != null && photo.content.length > 0) {
            appProfile.add("photo", dispatcher.keepFile(photo).get("id"));
        }
        return result(true, null);
    }
}
