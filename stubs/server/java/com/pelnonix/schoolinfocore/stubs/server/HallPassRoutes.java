// Stands in for the school-info API server's hall passes (api/{org}/HallPass): teachers, reasons, passes issued and checked in.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.appSettings;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.find;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.intOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.json;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.node;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.notFound;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.parse;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.result;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.route;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.stringOf;

/**
 * A school's {@code hallPass} object: {@code teachers[]} (contactId of a Contacts item, pin or null), {@code reasons[]}
 * (reasonId, reason), {@code allowance} (passes a student may be issued) and {@code passes[]} (hallPassId, studentCardId,
 * contactId, deviceId, issuedAt (school time), expiration in minutes, reasonId, otherReason, checkedIn, checkedInAt).
 * The students are the school's {@code studentIdCards[]}; the AppSettings' hallPassSettings say when a teacher's PIN is needed.
 * A pass is open until it is checked in; a student's first open pass is the active one, the later ones pending.
 */
class HallPassRoutes implements SchoolInfoDispatcher.Routes {

    /** The server's own time zone: the app reads the pass's times as US Central time (DateTimeUtils.convertServerTimeToLocal). */
    private static final ZoneId SCHOOL_TIME = ZoneId.of("America/Chicago");

    private final SchoolInfoDispatcher dispatcher;

    HallPassRoutes(SchoolInfoDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, String method, String path, String body) {
        Matcher m = route(method, path, method, "api/(\\d+)/HallPass/([^/]+)/?([^/]*)");
        if (m == null) return null;
        JsonObject org = dispatcher.organization(Integer.parseInt(m.group(1)));
        if (org == null || !org.has("hallPass")) return notFound();
        JsonObject hallPass = org.getAsJsonObject("hallPass");
        JsonObject settings = appSettings(org).getAsJsonObject("hallPassSettings");
        JsonObject command = parse(body);
        String action = method + " " + m.group(2);

        if (action.equals("GET Teachers")) {
            JsonArray teachers = new JsonArray();
            for (JsonElement element : hallPass.getAsJsonArray("teachers")) {
                JsonObject teacher = new JsonObject();
                teacher.addProperty("contactId", intOf(element.getAsJsonObject(), "contactId"));
                teacher.addProperty("fullName", teacherName(org, element.getAsJsonObject()));
                teacher.addProperty("hasPin", stringOf(element.getAsJsonObject(), "pin") != null);
                teachers.add(teacher);
            }
            return json(200, teachers);
        }
        if (action.equals("GET Reasons")) {
            return json(200, hallPass.getAsJsonArray("reasons"));
        }
        if (action.equals("POST Students")) {
            String refused = teacherRefused(hallPass, command.get("contactId") == null ? 0 : intOf(command, "contactId"),
                    stringOf(command, "pin"), flag(settings, "issueRequiresPin"));
            if (refused != null) return result(false, refused);
            JsonArray students = new JsonArray();
            for (JsonElement card : StudentIdCardRoutes.cards(org)) {
                JsonObject student = new JsonObject();
                student.addProperty("studentId", intOf(card.getAsJsonObject(), "id"));
                student.addProperty("fullName", fullName(card.getAsJsonObject()));
                students.add(student);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("result", students);
            return json(200, answer);
        }
        if (action.equals("GET Active")) {
            JsonObject card = StudentIdCardRoutes.cardOf(org, m.group(3));
            for (JsonElement element : hallPass.getAsJsonArray("passes")) {
                JsonObject pass = element.getAsJsonObject();
                boolean mine = m.group(3).equals(stringOf(pass, "deviceId")) || card != null && intOf(pass, "studentCardId") == intOf(card, "id");
                if (mine && !flag(pass, "checkedIn")) return json(200, view(org, pass));
            }
            return new MockResponse().setResponseCode(204);
        }
        if (action.equals("GET StudentStatus")) {
            JsonObject card = find(StudentIdCardRoutes.cards(org), "id", Integer.parseInt(m.group(3)));
            if (card == null) return notFound();
            JsonObject status = new JsonObject();
            JsonArray pending = new JsonArray();
            for (JsonElement element : hallPass.getAsJsonArray("passes")) {
                JsonObject pass = element.getAsJsonObject();
                if (intOf(pass, "studentCardId") != intOf(card, "id") || flag(pass, "checkedIn")) continue;
                if (status.has("activeHallPass")) pending.add(view(org, pass));
                else status.add("activeHallPass", view(org, pass));
            }
            status.add("pendingHallPasses", pending);
            return json(200, status);
        }
        if (action.equals("GET Remaining")) {
            JsonObject card = find(StudentIdCardRoutes.cards(org), "studentId", m.group(3));
            if (card == null) return notFound();
            JsonObject remaining = new JsonObject();
            remaining.addProperty("remainingHallPasses", remaining(hallPass, card));
            return json(200, remaining);
        }
        if (action.equals("POST Issue")) {
            int contactId = intOf(command, "contactId");
            String refused = teacherRefused(hallPass, contactId, stringOf(command, "pin"), flag(settings, "issueRequiresPin"));
            if (refused != null) return result(false, refused);
            JsonObject card = find(StudentIdCardRoutes.cards(org), "id", intOf(command, "studentId"));
            if (card == null) return result(false, "Select a student.");
            String otherReason = stringOf(command, "otherReason");
            boolean reasonGiven = command.has("reasonId") && !command.get("reasonId").isJsonNull();
            if (reasonGiven && find(hallPass.getAsJsonArray("reasons"), "reasonId", intOf(command, "reasonId")) == null) {
                return result(false, "Unknown reason.");
            }
            if (!reasonGiven && (otherReason == null || otherReason.trim().isEmpty())) return result(false, "Select a reason.");
            if (intOf(command, "expires") <= 0) return result(false, "The duration must be at least one minute.");
            if (remaining(hallPass, card) <= 0) return result(false, fullName(card) + " has no hall passes remaining.");

            JsonArray passes = hallPass.getAsJsonArray("passes");
            int id = 1;
            for (JsonElement element : passes) id = Math.max(id, intOf(element.getAsJsonObject(), "hallPassId") + 1);
            JsonObject pass = new JsonObject();
            pass.addProperty("hallPassId", id);
            pass.addProperty("studentCardId", intOf(card, "id"));
            pass.addProperty("contactId", contactId);
            pass.add("deviceId", command.get("deviceId"));
            pass.addProperty("issuedAt", now());
            pass.addProperty("expiration", intOf(command, "expires"));
            pass.add("reasonId", reasonGiven ? command.get("reasonId") : null);
            pass.addProperty("otherReason", otherReason);
            pass.addProperty("checkedIn", false);
            passes.add(pass);
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("result", view(org, pass));
            return json(200, answer);
        }
        if (action.equals("POST CheckIn")) {
            JsonObject pass = find(hallPass.getAsJsonArray("passes"), "hallPassId", intOf(command, "hallPassId"));
            if (pass == null || flag(pass, "checkedIn")) return result(false, "This hall pass is not open.");
            if (flag(settings, "checkinRequiresPin")) {
                String refused = teacherRefused(hallPass, intOf(command, "teacherContactId"), stringOf(command, "teacherPin"), true);
                if (refused != null) return result(false, refused);
            }
            pass.addProperty("checkedIn", true);
            pass.addProperty("checkedInAt", now());
            return result(true, null);
        }
        return notFound();
    }

    /** Why the teacher can't act (unknown, or the PIN when one is needed is not theirs), or null when they can. */
    private static String teacherRefused(JsonObject hallPass, int contactId, String pin, boolean pinNeeded) {
        JsonObject teacher = find(hallPass.getAsJsonArray("teachers"), "contactId", contactId);
        if (teacher == null) return "Select a teacher.";
        if (!pinNeeded) return null;
        if (stringOf(teacher, "pin") == null) return "No teacher PIN has been set for this Hall Pass.";
        return stringOf(teacher, "pin").equals(pin) ? null : "The teacher PIN is incorrect.";
    }

    private static int remaining(JsonObject hallPass, JsonObject card) {
        int issued = 0;
        for (JsonElement element : hallPass.getAsJsonArray("passes")) {
            if (intOf(element.getAsJsonObject(), "studentCardId") == intOf(card, "id")) issued++;
        }
        return intOf(hallPass, "allowance") - issued;
    }

    /** The pass as the app reads it (HallPass). */
    private static JsonObject view(JsonObject org, JsonObject pass) {
        JsonObject hallPass = org.getAsJsonObject("hallPass");
        JsonObject teacher = find(hallPass.getAsJsonArray("teachers"), "contactId", intOf(pass, "contactId"));
        JsonObject card = find(StudentIdCardRoutes.cards(org), "id", intOf(pass, "studentCardId"));
        JsonObject reason = pass.get("reasonId") == null || pass.get("reasonId").isJsonNull() ? null
                : find(hallPass.getAsJsonArray("reasons"), "reasonId", intOf(pass, "reasonId"));
        String otherReason = stringOf(pass, "otherReason");
        String dateTimeFormat = stringOf(appSettings(org), "dateTimeFormat");

        JsonObject view = new JsonObject();
        view.addProperty("hallPassId", intOf(pass, "hallPassId"));
        view.addProperty("issuedById", intOf(pass, "contactId"));
        view.addProperty("issuedByName", teacher == null ? null : teacherName(org, teacher));
        view.addProperty("issuedToId", intOf(pass, "studentCardId"));
        view.addProperty("issuedToName", card == null ? null : fullName(card));
        view.add("issuedToImageUrl", card == null ? null : card.get("image"));
        view.add("issuedAt", pass.get("issuedAt"));
        view.addProperty("issuedAtStr", LocalDateTime.parse(stringOf(pass, "issuedAt"))
                .format(DateTimeFormatter.ofPattern(dateTimeFormat == null ? "MM/dd/yyyy h:mm a" : dateTimeFormat, Locale.US)));
        view.add("timestamp", pass.get("issuedAt"));
        view.addProperty("systemTime", now());
        view.addProperty("expiration", intOf(pass, "expiration"));
        view.addProperty("allowance", intOf(hallPass, "allowance"));
        view.add("reasonId", pass.get("reasonId"));
        view.addProperty("reasonString", reason != null ? stringOf(reason, "reason") : otherReason);
        return view;
    }

    private static String teacherName(JsonObject org, JsonObject teacher) {
        JsonObject contact = node(org, "Contacts", intOf(teacher, "contactId"));
        return contact == null ? null : stringOf(contact, "name");
    }

    private static String fullName(JsonObject card) {
        return stringOf(card, "firstName") + " " + stringOf(card, "lastName");
    }

    private static boolean flag(JsonObject object, String field) {
        return object != null && object.has(field) && object.get(field).getAsBoolean();
    }

    private static String now() {
        return LocalDateTime.now(SCHOOL_TIME).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US));
    }
}
