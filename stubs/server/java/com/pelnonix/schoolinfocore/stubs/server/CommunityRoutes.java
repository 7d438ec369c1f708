// Stands in for the school-info API server's sponsors, supply lists, tip line and contact news; see stubs/server/schoolinfo-data.json for its data.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.regex.Matcher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.arrayOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.find;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.intOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.json;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.multipart;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.node;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.notFound;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.parse;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.result;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.route;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.stringOf;

/**
 * The sponsors' hits and banner statistics, the supply lists (items, retailers and the retailer hits that answer the
 * retailer's link), the tip line (its info and the tips it receives, a photo kept as a file) and the contacts' news.
 * <p>
 * Store, in the organization: {@code content.Sponsors} (the sponsors the hits name), {@code supplyLists[]} (id, name,
 * items[] (id, name), affiliates[] (name, url)), {@code tipLine} (disclaimerText),
 * {@code contactNews[]} (news items with contactId and categoryIds).
 * Recorded there: {@code sponsorHits[]}, {@code sponsorStats[]}, {@code supplyListHits[]}, {@code receivedTips[]}
 * (body, name, email, phone, attachment: the id of its {@code files[]} entry).
 */
public class CommunityRoutes implements SchoolInfoDispatcher.Routes {

    private final SchoolInfoDispatcher server;

    CommunityRoutes(SchoolInfoDispatcher server) {
        this.server = server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, String method, String path, String body) {
        Matcher m;
        if ((m = route(method, path, "POST", "api/(\\d+)/Sponsors/(\\d+)/Hit")) != null) {
            JsonObject org = server.organization(Integer.parseInt(m.group(1)));
            if (node(org, "Sponsors", Integer.parseInt(m.group(2))) == null) return result(404, false, "Unknown sponsor");
            JsonObject hit = new JsonObject();
            hit.addProperty("sponsorId", Integer.parseInt(m.group(2)));
            hit.addProperty("time", System.currentTimeMillis());
            arrayOf(org, "sponsorHits").add(hit);
            return result(true, null);
        }
        if (route(method, path, "POST", "api/global/sponsors/stats") != null) {
            JsonElement stats = parse(body).get("stats");
            if (stats == null || !stats.isJsonArray()) return result(400, false, "No statistics");
            for (JsonElement stat : stats.getAsJsonArray()) {
                JsonObject org = server.organization(intOf(stat.getAsJsonObject(), "orgId"));
                if (node(org, "Sponsors", intOf(stat.getAsJsonObject(), "sponsorId")) == null) return result(400, false, "Unknown sponsor");
            }
            for (JsonElement stat : stats.getAsJsonArray()) {
                arrayOf(server.organization(intOf(stat.getAsJsonObject(), "orgId")), "sponsorStats").add(stat);
            }
            return result(true, null);
        }
        if ((m = route(method, path, "GET", "api/(\\d+)/SupplyLists")) != null) {
            JsonObject org = server.organization(Integer.parseInt(m.group(1)));
            if (org == null) return notFound();
            JsonArray lists = new JsonArray();
            for (JsonElement stored : arrayOf(org, "supplyLists")) {
                JsonObject list = new JsonObject();
                list.add("id", stored.getAsJsonObject().get("id"));
                list.add("name", stored.getAsJsonObject().get("name"));
                lists.add(list);
            }
            return json(200, lists);
        }
        if ((m = route(method, path, "GET", "api/(\\d+)/SupplyLists/(\\d+)/(Items|Affiliates)")) != null) {
            JsonObject list = supplyList(m.group(1), m.group(2));
            if (list == null) return notFound();
            if (m.group(3).equals("Items")) return json(200, list.get("items"));
            JsonArray affiliates = new JsonArray();
            for (JsonElement stored : list.getAsJsonArray("affiliates")) {
                JsonObject affiliate = new JsonObject();
                affiliate.add("name", stored.getAsJsonObject().get("name"));
                affiliates.add(affiliate);
            }
            return json(200, affiliates);
        }
        if ((m = route(method, path, "POST", "api/(\\d+)/tlStat/(\\d+)/targetHit")) != null) {
            JsonObject list = supplyList(m.group(1), m.group(2));
            String retailer = request.getRequestUrl().queryParameter("retailer");
            JsonObject affiliate = list == null ? null : find(list.getAsJsonArray("affiliates"), "name", retailer);
            if (affiliate == null) return notFound();
            JsonObject hit = new JsonObject();
            hit.addProperty("listId", intOf(list, "id"));
            hit.addProperty("retailer", retailer);
            hit.addProperty("time", System.currentTimeMillis());
            arrayOf(server.organization(Integer.parseInt(m.group(1))), "supplyListHits").add(hit);
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/plain; charset=utf-8")
                    .setBody(stringOf(affiliate, "url"));
        }
        if ((m = route(method, path, "GET", "api/(\\d+)/TipLine/Info")) != null) {
            JsonObject org = server.organization(Integer.parseInt(m.group(1)));
            if (org == null || !org.has("tipLine")) return notFound();
            JsonObject info = new JsonObject();
            info.add("disclaimerText", org.getAsJsonObject("tipLine").get("disclaimerText"));
            return json(200, info);
        }
        if ((m = route(method, path, "POST", "api/(\\d+)/TipLine")) != null) {
            JsonObject org = server.organization(Integer.parseInt(m.group(1)));
            if (org == null || !org.has("tipLine")) return notFound();
            return receiveTip(org, request);
        }
        if ((m = route(method, path, "GET", "api/(\\d+)/Content/ContactNews/(\\d+)")) != null) {
            JsonObject org = server.organization(Integer.parseInt(m.group(1)));
            if (org == null) return notFound();
            String category = request.getRequestUrl().queryParameter("newsFeedCategoryId");
            JsonArray items = new JsonArray();
            for (JsonElement stored : arrayOf(org, "contactNews")) {
                JsonObject item = stored.getAsJsonObject();
                if (intOf(item, "contactId") == Integer.parseInt(m.group(2))
                        && (category == null || item.getAsJsonArray("categoryIds").contains(new JsonPrimitive(Integer.parseInt(category))))) {
                    items.add(item.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("items", items);
            return json(200, result);
        }
        return null;
    }

    private MockResponse receiveTip(JsonObject org, RecordedRequest request) {
        Map<String, SchoolInfoDispatcher.Part> parts = multipart(request);
        if (parts == null) return result(400, false, "Not a multipart request");
        if (!parts.containsKey("body") || parts.get("body").text().trim().isEmpty()) return result(400, false, "The tip is empty.");

        JsonObject tip = new JsonObject();
        for (String field : new String[]{"body", "name", "email", "phone"}) {
            tip.addProperty(field, parts.containsKey(field) ? parts.get(field).text() : null);
        }
        for (SchoolInfoDispatcher.Part part : parts.values()) {
            if (part.fileName != null) tip.addProperty("attachment", stringOf(server.keepFile(part), "id"));
        }
        arrayOf(org, "receivedTips").add(tip);
        return result(true, null);
    }

    private JsonObject supplyList(String orgId, String listId) {
        JsonObject org = server.organization(Integer.parseInt(orgId));
        return org == null ? null : find(arrayOf(org, "supplyLists"), "id", Integer.parseInt(listId));
    }
}
