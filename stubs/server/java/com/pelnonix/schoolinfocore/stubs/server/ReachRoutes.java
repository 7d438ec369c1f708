// Stands in for the Reach media server (the manifest's ReachBaseUrl points here); its announcements are the data file's reachAnnouncements.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.intOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.json;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.route;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.stringOf;

/**
 * Stands in for the Reach media server's announcement list (service/ReachMediaClient): a screen's announcements of the
 * statuses asked for, not yet past their end date and changed after {@code since} (seconds, as the server time it answered
 * before). Store: {@code reachAnnouncements[]} (facilityId, screenId, modified: seconds, and the RMAnnouncement fields;
 * an image's imgpath may be a path on this server).
 */
class ReachRoutes implements SchoolInfoDispatcher.Routes {

    private final SchoolInfoDispatcher server;

    ReachRoutes(SchoolInfoDispatcher server) {
        this.server = server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, String method, String path, String body) {
        Matcher m = route(method, path, "GET", "announcement/list2/(\\d+)/(\\d+)/(\\d+)");
        if (m == null) return null;
        List<String> statuses = request.getRequestUrl().queryParameterValues("statuses[]");
        long since = Long.parseLong(m.group(3));
        String today = LocalDate.now().toString();
        JsonArray announcements = new JsonArray();
        JsonElement stored = server.store.get("reachAnnouncements");
        for (JsonElement element : stored == null ? new JsonArray() : stored.getAsJsonArray()) {
            JsonObject announcement = element.getAsJsonObject();
            if (intOf(announcement, "facilityId") != Integer.parseInt(m.group(1)) || intOf(announcement, "screenId") != Integer.parseInt(m.group(2))
                    || !statuses.contains(stringOf(announcement, "ann_status")) || stringOf(announcement, "date_end").compareTo(today) < 0
                    || announcement.get("modified").getAsLong() <= since) {
                continue;
            }
            JsonObject answer = announcement.deepCopy();
            for (JsonElement image : answer.getAsJsonArray("images")) {
                JsonObject imageObject = image.getAsJsonObject();
                imageObject.addProperty("imgpath", request.getRequestUrl().resolve("/" + stringOf(imageObject, "imgpath")).toString());
            }
            announcements.add(answer);
        }
        JsonObject result = new JsonObject();
        result.addProperty("servertime", String.valueOf(System.currentTimeMillis() / 1000));
        result.addProperty("status", "ok");
        result.add("announcements", announcements);
        return json(200, result);
    }
}
