// Stands in for the school-info API server's district endpoints (the app's BaseUrl points here); its data: districts[] and organizations[] of stubs/server/schoolinfo-data.json.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.appSettings;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.arrayOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.find;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.intOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.json;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.notFound;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.route;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.sha1;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.stringOf;

/**
 * A district's setup (its schools, the organizations whose districtId is the district's id, with its primary school
 * marked), its primary school, and the list of its schools. Store: {@code districts[]} (id, primaryOrgId, setup: the
 * setup options, and the rest as the district's own PortalAppModel fields); each school's {@code districtListing}
 * (address, location, organization class) completes its entry.
 */
class DistrictRoutes implements SchoolInfoDispatcher.Routes {

    private final SchoolInfoDispatcher dispatcher;

    DistrictRoutes(SchoolInfoDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, String method, String path, String body) {
        Matcher m;
        if ((m = route(method, path, "GET", "api/global/district/(\\d+)/setup")) != null) {
            JsonObject district = district(Integer.parseInt(m.group(1)));
            return district == null ? notFound() : json(200, setupModel(district));
        }
        if (route(method, path, "GET", "api/global/districtPrimaryOrganization") != null) {
            String districtId = request.getRequestUrl().queryParameter("districtId");
            JsonObject district = districtId == null || !districtId.matches("\\d+") ? null : district(Integer.parseInt(districtId));
            if (district == null) return notFound();
            JsonObject result = new JsonObject();
            result.add("organizationId", district.get("primaryOrgId"));
            return json(200, result);
        }
        if ((m = route(method, path, "GET", "api/global/Districts/(\\d+)/Organizations")) != null) {
            JsonObject district = district(Integer.parseInt(m.group(1)));
            if (district == null) return notFound();
            JsonArray items = new JsonArray();
            for (JsonObject school : schools(district)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", intOf(school, "id"));
                item.add("name", school.get("name"));
                item.add("iconUrl", school.get("logoId"));
                items.add(item);
            }
            return json(200, items);
        }
        return null;
    }

    private JsonObject district(int id) {
        return find(arrayOf(dispatcher.store, "districts"), "id", id);
    }

    /** The DistrictSetupModel: the setup options, the district with its schools, and a hash that changes with them. */
    private JsonObject setupModel(JsonObject district) {
        JsonObject districtModel = district.deepCopy();
        districtModel.remove("primaryOrgId");
        districtModel.remove("setup");
        districtModel.addProperty("isDistrict", true);
        JsonArray organizations = new JsonArray();
        for (JsonObject school : schools(district)) organizations.add(school);
        districtModel.add("organizations", organizations);

        JsonObject model = district.has("setup") ? district.getAsJsonObject("setup").deepCopy() : new JsonObject();
        model.add("primaryOrgId", district.get("primaryOrgId"));
        model.add("districtModel", districtModel);
        model.addProperty("versionHash", sha1(model.toString()));
        return model;
    }

    /** The district's schools as PortalAppModel entries, from their app settings and their districtListing. */
    private List<JsonObject> schools(JsonObject district) {
        List<JsonObject> schools = new ArrayList<>();
        for (JsonElement element : dispatcher.store.getAsJsonArray("organizations")) {
            JsonObject org = element.getAsJsonObject();
            if (intOf(org, "districtId") != intOf(district, "id")) continue;
            JsonObject settings = appSettings(org);
            JsonObject school = new JsonObject();
            school.addProperty("id", intOf(org, "id"));
            school.addProperty("name", settings == null ? null : stringOf(settings, "organizationName"));
            school.addProperty("color", settings == null ? null : stringOf(settings, "orgColor"));
            JsonObject images = settings == null ? null : settings.getAsJsonObject("images");
            school.addProperty("logoId", images == null ? null : stringOf(images, "logo"));
            school.addProperty("isPrimarySite", intOf(org, "id") == intOf(district, "primaryOrgId"));
            school.addProperty("isActive", true);
            if (org.has("districtListing")) {
                for (Map.Entry<String, JsonElement> field : org.getAsJsonObject("districtListing").entrySet()) {
                    school.add(field.getKey(), field.getValue().deepCopy());
                }
            }
            schools.add(school);
        }
        return schools;
    }
}
