// Stands in for the school-info API server's student ID cards (api/{org}/StudentIdCard), kept per device, and their
// barcodes (BarCode/GenerateBarCode), drawn by ZXing.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.oned.Code128Writer;

import java.io.IOException;
import java.util.regex.Matcher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.arrayOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.json;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.notFound;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.parse;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.result;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.route;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.stringOf;

/**
 * A school's {@code studentIdCards[]} (id, studentId, firstName, lastName, grade, image, badges[], deviceIds[]): a device
 * associates itself with a card by the student's last name and student ID ({@code POST .../StudentIdCard/Associate}),
 * reads it ({@code GET .../StudentIdCard/{deviceId}}) and removes it ({@code DELETE}). A card's barcode data (its student
 * ID) is drawn as a Code 128 PNG ({@code GET BarCode/GenerateBarCode?organizationId=&data=}).
 */
class StudentIdCardRoutes implements SchoolInfoDispatcher.Routes {

    private final SchoolInfoDispatcher dispatcher;

    StudentIdCardRoutes(SchoolInfoDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, String method, String path, String body) {
        Matcher m;
        String data = request.getRequestUrl().queryParameter("data");
        if (route(method, path, "GET", "BarCode/GenerateBarCode") != null && data != null && !data.isEmpty()) {
            try {
                Buffer png = new Buffer();
                MatrixToImageWriter.writeToStream(new Code128Writer().encode(data, BarcodeFormat.CODE_128, 300, 80), "PNG", png.outputStream());
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
            } catch (IllegalArgumentException | IOException e) {
                return result(400, false, e.getMessage());
            }
        }
        if ((m = route(method, path, "POST", "api/(\\d+)/StudentIdCard/Associate")) != null) {
            JsonObject org = dispatcher.organization(Integer.parseInt(m.group(1)));
            if (org == null) return notFound();
            JsonObject association = parse(body);
            String deviceId = stringOf(association, "deviceId");
            String lastName = stringOf(association, "lastName");
            String studentId = stringOf(association, "studentId");
            if (deviceId == null || deviceId.isEmpty()) return result(false, "The device has no id.");
            JsonObject card = null;
            for (JsonElement element : cards(org)) {
                JsonObject candidate = element.getAsJsonObject();
                if (studentId != null && lastName != null && studentId.trim().equals(stringOf(candidate, "studentId"))
                        && lastName.trim().equalsIgnoreCase(stringOf(candidate, "lastName"))) {
                    card = candidate;
                }
            }
            if (card == null) return result(false, "No student has this last name and student ID.");
            JsonObject previous = cardOf(org, deviceId);
            if (previous != null) previous.getAsJsonArray("deviceIds").remove(new JsonPrimitive(deviceId));
            arrayOf(card, "deviceIds").add(deviceId);
            return result(true, null);
        }
        boolean read = (m = route(method, path, "GET", "api/(\\d+)/StudentIdCard/([^/]+)")) != null;
        if (!read && (m = route(method, path, "DELETE", "api/(\\d+)/StudentIdCard/([^/]+)")) == null) return null;
        JsonObject org = dispatcher.organization(Integer.parseInt(m.group(1)));
        JsonObject card = org == null ? null : cardOf(org, m.group(2));
        if (read) return card == null ? notFound() : json(200, view(card));
        if (card == null) return result(false, "No student ID is kept for this device.");
        card.getAsJsonArray("deviceIds").remove(new JsonPrimitive(m.group(2)));
        return result(true, null);
    }

    static JsonArray cards(JsonObject org) {
        return org.has("studentIdCards") ? org.getAsJsonArray("studentIdCards") : new JsonArray();
    }

    /** The card the device is associated with, or null. */
    static JsonObject cardOf(JsonObject org, String deviceId) {
        for (JsonElement element : cards(org)) {
            JsonObject card = element.getAsJsonObject();
            if (card.has("deviceIds") && card.getAsJsonArray("deviceIds").contains(new JsonPrimitive(deviceId))) return card;
        }
        return null;
    }

    /** The card as the app reads it (StudentIdCard). */
    private static JsonObject view(JsonObject card) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "studentId", "firstName", "lastName", "grade"}) view.add(field, card.get(field));
        view.add("imageUrl", card.get("image"));
        view.add("studentIdBarcodeData", card.get("studentId"));
        view.add("badges", card.has("badges") ? card.get("badges") : new JsonArray());
        return view;
    }
}
