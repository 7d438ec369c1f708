// Stands in for the school-info API server (the app's BaseUrl points here); see stubs/server/schoolinfo-data.json for its data.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the school-info API server: routes each request by method and path (the endpoints of
 * network/ApiClientInterface the app uses on its way to the home screen, plus sign-in and the user's own data)
 * to an in-memory store, the data file's JSON, which the posting endpoints change.
 * <p>
 * Store: {@code organizations[]} (id, districtId, appPassword, newsfeedCategories[] (id, name), contactNewsfeedCategories[]
 * (id, contactId, name), content: resource set name ->
 * item array or object),
 * {@code users[]} (the UserProfileModel fields plus password), {@code files[]} (id, fileName, contentType, and content as
 * text or base64 as bytes),
 * {@code devices[]}, {@code subscriptions[]} (orgId, deviceId, subscribed, badgeCount, unsubscribedCategoryIds[]),
 * {@code newsPageSize}, {@code forecasts[]} (lat, lon, date (yyyy-MM-dd), temperature, summary, iconUrl: a place's weather
 * forecast of a day; {@code api/global/forecast} answers the one of the asked date's day at the place nearest to lat, lon, or 404).
 * The device is named in the path or body, or (getMyAlerts) by the DeviceId header.
 * The other parts of the API are {@link Routes}, each in its own class, asked in turn before the signed-in user's endpoints.
 */
public class SchoolInfoDispatcher extends Dispatcher {

    /** A part of the API: answers the requests that are its own, and null to the others. */
    interface Routes {
        MockResponse dispatch(RecordedRequest request, String method, String path, String body);
    }

    final JsonObject store;
    private final List<Routes> routes = new ArrayList<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final String loadTime;
    private final Gson gson = new Gson();

    public SchoolInfoDispatcher(JsonObject store) {
        this.store = store;
        for (String name : new String[]{"organizations", "users", "files", "devices", "subscriptions"}) {
            if (!store.has(name)) store.add(name, new JsonArray());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        loadTime = format.format(new Date());
        // the other parts of the API, each a Routes of its own
        routes.add(new ReachRoutes(this));
        routes.add(new SignInRoutes(this));
        routes.add(new DistrictRoutes(this));
        routes.add(new CommunityRoutes(this));
        routes.add(new ProfileRoutes(this));
        routes.add(new StudentIdCardRoutes(this));
        routes.add(new HallPassRoutes(this));
        routes.add(new ConversationRoutes(this));
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String method = request.getMethod();
        String path = String.join("/", url.pathSegments());
        String body = request.getBody().clone().readUtf8();
        Matcher m;

        if (route(method, path, "GET", "api/global/ping") != null) {
            return json(200, new JsonObject());
        }
        if (route(method, path, "POST", "api/token") != null) {
            return token(formFields(body));
        }
        if ((m = route(method, path, "GET", "(?:FileResource/DownloadFile|api/files)/([^/]+)")) != null) {
            JsonObject file = find(store.getAsJsonArray("files"), "id", m.group(1));
            if (file == null) return notFound();
            Buffer content = new Buffer();
            if (file.has("base64")) content.write(Base64.getDecoder().decode(stringOf(file, "base64")));
            else content.writeUtf8(stringOf(file, "content"));
            return new MockResponse().setResponseCode(200)
                    .setHeader("Content-Type", stringOf(file, "contentType"))
                    .setHeader("Content-Disposition", "attachment; filename=\"" + stringOf(file, "fileName") + "\"")
                    .setBody(content);
        }
        if ((m = route(method, path, "GET", "api/global/organization/(\\d+)/authoptions")) != null) {
            JsonObject settings = appSettings(organization(Integer.parseInt(m.group(1))));
            return settings == null || !settings.has("authOptions") ? notFound() : json(200, settings.get("authOptions"));
        }
        if ((m = route(method, path, "GET", "api/global/Districts/(\\d+)/AppTheme")) != null) {
            for (JsonElement org : store.getAsJsonArray("organizations")) {
                JsonObject settings = appSettings(org.getAsJsonObject());
                if (intOf(org.getAsJsonObject(), "districtId") == Integer.parseInt(m.group(1)) && settings != null && settings.has("appTheme")) {
                    return json(200, settings.get("appTheme"));
                }
            }
            return notFound();
        }
        if (route(method, path, "GET", "api/global/forecast") != null) {
            return forecast(url);
        }
        if ((m = route(method, path, "GET", "api/(\\d+)/Content/News/Page/(\\d+)")) != null) {
            JsonObject org = organization(Integer.parseInt(m.group(1)));
            if (org == null) return notFound();
            JsonObject result = new JsonObject();
            result.add("items", newsPage(org, Integer.parseInt(m.group(2))));
            return json(200, result);
        }
        if ((m = route(method, path, "GET", "api/(\\d+)/Content/News/Single/(\\d+)")) != null) {
            JsonArray news = contentArray(organization(Integer.parseInt(m.group(1))), "News");
            JsonObject item = find(news, "nodeId", Integer.parseInt(m.group(2)));
            return item == null ? notFound() : json(200, item);
        }
        if ((m = route(method, path, "GET", "api/(\\d+)/Content/(?!ContactNews/)([^/]+)/?([^/]*)")) != null) {
            return content(organization(Integer.parseInt(m.group(1))), m.group(2), m.group(3),
                    Boolean.parseBoolean(url.queryParameter("preCache")));
        }
        if (route(method, path, "POST", "api/registerDevice") != null) {
            JsonObject device = parse(body);
            JsonArray devices = store.getAsJsonArray("devices");
            JsonObject known = find(devices, "deviceId", stringOf(device, "deviceId"));
            if (known != null) devices.remove(known);
            devices.add(device);
            return result(true, null);
        }
        if ((m = route(method, path, "GET", "api/(\\d+)/Subscription/([^/]+)/(status|IsSubscribed)")) != null) {
            int orgId = Integer.parseInt(m.group(1));
            if (organization(orgId) == null) return notFound();
            JsonObject subscription = subscription(orgId, m.group(2));
            boolean subscribed = subscription != null && subscription.get("subscribed").getAsBoolean();
            JsonObject result = new JsonObject();
            if (m.group(3).equals("IsSubscribed")) {
                result.addProperty("result", subscribed);
            } else {
                result.addProperty("deviceId", m.group(2));
                result.addProperty("orgId", orgId);
                result.addProperty("existingSubscription", subscription != null);
                result.addProperty("subscribed", subscribed);
                result.addProperty("needsNewDeviceId", false);
            }
            return json(200, result);
        }
        if ((m = route(method, path, "POST", "api/(\\d+)/Subscription/(Subscribe|ResetCounter)")) != null) {
            int orgId = Integer.parseInt(m.group(1));
            JsonObject command = parse(body);
            String deviceId = stringOf(command, "deviceId");
            if (organization(orgId) == null || deviceId == null) return result(400, false, "Unknown organization or device");
            JsonObject subscription = subscription(orgId, deviceId);
            String oldDeviceId = stringOf(command, "oldDeviceId");
            if (subscription == null && oldDeviceId != null) subscription = subscription(orgId, oldDeviceId);
            if (subscription == null) {
                subscription = new JsonObject();
                subscription.addProperty("orgId", orgId);
                subscription.addProperty("subscribed", false);
                subscription.addProperty("badgeCount", 0);
                store.getAsJsonArray("subscriptions").add(subscription);
            }
            subscription.addProperty("deviceId", deviceId);
            boolean subscribe = !command.has("subscribe") || command.get("subscribe").getAsBoolean();
            if (m.group(2).equals("Subscribe") && command.has("categoryId") && !command.get("categoryId").isJsonNull()) {
                // one newsfeed category on or off; the subscription itself stays as it is
                JsonArray unsubscribed = arrayOf(subscription, "unsubscribedCategoryIds");
                unsubscribed.remove(command.get("categoryId"));
                if (!subscribe) unsubscribed.add(command.get("categoryId").getAsInt());
            } else if (m.group(2).equals("Subscribe")) {
                subscription.addProperty("subscribed", subscribe);
            } else {
                subscription.addProperty("badgeCount", 0);
            }
            return result(true, null);
        }
        if ((m = route(method, path, "GET", "api/global/Subscription/([^/]+)/Subscriptions")) != null) {
            // each organization's unread count for the device, as Subscription/ResetCounter resets it
            JsonArray counts = new JsonArray();
            for (JsonElement element : store.getAsJsonArray("subscriptions")) {
                JsonObject subscription = element.getAsJsonObject();
                if (!m.group(1).equals(stringOf(subscription, "deviceId"))) continue;
                JsonObject count = new JsonObject();
                count.addProperty("organizationId", intOf(subscription, "orgId"));
                count.addProperty("badgeCount", intOf(subscription, "badgeCount"));
                counts.add(count);
            }
            return json(200, counts);
        }
        if ((m = route(method, path, "GET", "api/(\\d+)/MyAlerts/?")) != null) {
            JsonObject org = organization(Integer.parseInt(m.group(1)));
            if (org == null) return notFound();
            return json(200, myAlerts(org, subscription(intOf(org, "id"), request.getHeader("DeviceId"))));
        }
        if ((m = route(method, path, "POST", "api/(\\d+)/AppOptions/CheckPassword")) != null) {
            JsonObject org = organization(Integer.parseInt(m.group(1)));
            if (org == null) return notFound();
            boolean correct = stringOf(org, "appPassword") != null && stringOf(org, "appPassword").equals(stringOf(parse(body), "password"));
            return result(correct, correct ? null : "The password is incorrect.");
        }
        for (Routes part : routes) {
            MockResponse response = part.dispatch(request, method, path, body);
            if (response != null) return response;
        }

        // the signed-in user's endpoints
        if (!path.equals("api/me") && !path.startsWith("api/me/") && !path.equals("api/changePassword") && !path.equals("api/logout")) {
            return notFound();
        }
        JsonObject user = signedInUser(request);
        if (user == null) {
            return new MockResponse().setResponseCode(401);
        }
        if (route(method, path, "GET", "api/me") != null) {
            JsonObject profile = user.deepCopy();
            profile.remove("password");
            return json(200, profile);
        }
        if (route(method, path, "GET", "api/me/emailVerified") != null) {
            JsonObject result = new JsonObject();
            result.addProperty("result", user.has("emailVerified") && user.get("emailVerified").getAsBoolean());
            return json(200, result);
        }
        if (route(method, path, "POST", "api/me/organizations") != null) {
            return connectOrganization(user, parse(body));
        }
        if (route(method, path, "POST", "api/changePassword") != null) {
            JsonObject command = parse(body);
            if (!stringOf(user, "password").equals(stringOf(command, "oldPassword"))) {
                return result(400, false, "The current password is incorrect.");
            }
            String newPassword = stringOf(command, "newPassword");
            if (newPassword == null || newPassword.isEmpty()) {
                return result(400, false, "The new password is empty.");
            }
            user.addProperty("password", newPassword);
            return result(true, null);
        }
        if (route(method, path, "POST", "api/logout") != null) {
            String userName = stringOf(user, "userName");
            accessTokens.values().removeIf(userName::equals);
            refreshTokens.values().removeIf(userName::equals);
            return result(true, null);
        }
        return notFound();
    }

    private MockResponse token(Map<String, String> form) {
        String userName;
        if ("password".equals(form.get("grant_type"))) {
            JsonObject user = find(store.getAsJsonArray("users"), "userName", form.get("username"));
            if (user == null || !stringOf(user, "password").equals(form.get("password"))) {
                return oauthError("The user name or password is incorrect.");
            }
            userName = stringOf(user, "userName");
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            userName = refreshTokens.remove(form.get("refresh_token"));
            if (userName == null) {
                return oauthError("The refresh token is invalid or expired.");
            }
        } else {
            return oauthError("Unsupported grant type.");
        }
        return json(200, issueToken(userName));
    }

    /** A new access token and refresh token for the user, as the token endpoint answers them. */
    JsonObject issueToken(String userName) {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, userName);
        refreshTokens.put(refreshToken, userName);

        JsonObject result = new JsonObject();
        result.addProperty("access_token", accessToken);
        result.addProperty("token_type", "bearer");
        // OAuth 2.0 clients read expires_in as the access token's lifetime in seconds, but this
        // stub only reports the fixed number and never expires a token: the entry in accessTokens
        // stays valid until api/logout removes it, and a refresh_token grant does not remove the
        // old access token either.
        result.addProperty("expires_in", 86399);
        result.addProperty("refresh_token", refreshToken);
        result.addProperty("userName", userName);
        return result;
    }

    /** The forecast of the date's day (its yyyy-MM-dd) at the place nearest to lat, lon, as the app's Weather reads it. */
    private MockResponse forecast(HttpUrl url) {
        String date = url.queryParameter("date");
        double lat = Double.parseDouble(url.queryParameter("lat"));
        double lon = Double.parseDouble(url.queryParameter("lon"));
        JsonObject nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (JsonElement element : arrayOf(store, "forecasts")) {
            JsonObject forecast = element.getAsJsonObject();
            if (date == null || !date.startsWith(stringOf(forecast, "date"))) continue;
            double north = forecast.get("lat").getAsDouble() - lat;
            double east = (forecast.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            double distance = north * north + east * east;
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = forecast;
            }
        }
        if (nearest == null) return notFound();
        JsonObject weather = new JsonObject();
        weather.add("temperature", nearest.get("temperature"));
        weather.add("summary", nearest.get("summary"));
        weather.add("iconUrl", nearest.get("iconUrl"));
        return json(200, weather);
    }

    private MockResponse content(JsonObject org, String set, String revision, boolean preCache) {
        JsonElement stored = org == null ? null : org.getAsJsonObject("content").get(set);
        if (stored == null) return notFound();

        JsonObject body;
        if (stored.isJsonArray()) {
            body = new JsonObject();
            body.add("items", set.equals("News") ? newsPage(org, 1) : stored.deepCopy());
        } else {
            body = stored.getAsJsonObject().deepCopy();
        }
        String revisionHash = sha1(gson.toJson(body));
        if (!preCache && revisionHash.equals(revision)) {
            return new MockResponse().setResponseCode(304);
        }
        JsonObject revisionObject = new JsonObject();
        revisionObject.addProperty("contentSet", set);
        revisionObject.addProperty("revisionHash", revisionHash);
        revisionObject.addProperty("lastChange", loadTime);
        body.add("revision", revisionObject);
        if (!body.has("resources")) body.add("resources", new JsonArray());
        return json(200, body);
    }

    private JsonArray newsPage(JsonObject org, int page) {
        JsonArray news = contentArray(org, "News");
        int size = store.has("newsPageSize") ? store.get("newsPageSize").getAsInt() : 10;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < page * size && i < news.size(); i++) {
            items.add(news.get(i).deepCopy());
        }
        return items;
    }

    private MockResponse connectOrganization(JsonObject user, JsonObject connection) {
        int orgId = intOf(connection, "organizationId");
        JsonObject org = organization(orgId);
        if (org == null) return result(400, false, "Unknown organization");
        JsonObject settings = appSettings(org);
        JsonObject authOptions = settings == null ? null : settings.getAsJsonObject("authOptions");
        JsonObject role = authOptions == null || !authOptions.has("allRoles") ? null
                : find(authOptions.getAsJsonArray("allRoles"), "id", intOf(connection, "role"));
        if (role == null) return result(400, false, "Unknown role");

        JsonArray connected = arrayOf(user, "connectedOrganizations");
        JsonObject entry = find(connected, "orgId", orgId);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("orgId", orgId);
            entry.addProperty("name", stringOf(settings, "organizationName"));
            entry.addProperty("forbidChangeRole", false);
            connected.add(entry);
        } else if (entry.has("forbidChangeRole") && entry.get("forbidChangeRole").getAsBoolean()) {
            return result(400, false, "The role can not be changed for this organization");
        }
        entry.addProperty("roleId", intOf(role, "id"));
        entry.addProperty("roleName", stringOf(role, "name"));
        return result(true, null);
    }

    /**
     * The school's newsfeed categories, and its contacts' ones (contactNewsfeedCategories: id, contactId, name) by contact,
     * each on for a device subscribed to the school unless it switched it off.
     */
    static JsonObject myAlerts(JsonObject org, JsonObject subscription) {
        JsonArray unsubscribed = subscription == null || !subscription.has("unsubscribedCategoryIds")
                ? new JsonArray() : subscription.getAsJsonArray("unsubscribedCategoryIds");
        JsonArray categories = new JsonArray();
        JsonArray stored = org.has("newsfeedCategories") ? org.getAsJsonArray("newsfeedCategories") : new JsonArray();
        for (JsonElement element : stored) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("subscribed", subscription != null && !unsubscribed.contains(category.get("id")));
            category.addProperty("disabled", false);
            categories.add(category);
        }
        JsonObject result = new JsonObject();
        result.add("organizationCategories", categories);
        JsonArray contacts = new JsonArray();
        JsonArray contactCategories = org.has("contactNewsfeedCategories") ? org.getAsJsonArray("contactNewsfeedCategories") : new JsonArray();
        for (JsonElement element : contactCategories) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonObject contact = find(contacts, "contactId", intOf(category, "contactId"));
            if (contact == null) {
                JsonObject node = node(org, "Contacts", intOf(category, "contactId"));
                contact = new JsonObject();
                contact.addProperty("contactId", intOf(category, "contactId"));
                contact.addProperty("displayName", node == null ? null : stringOf(node, "name"));
                contact.addProperty("imageUrl", node == null ? null : stringOf(node, "image"));
                contact.add("categories", new JsonArray());
                contacts.add(contact);
            }
            category.remove("contactId");
            category.addProperty("subscribed", subscription != null && !unsubscribed.contains(category.get("id")));
            category.addProperty("disabled", false);
            contact.getAsJsonArray("categories").add(category);
        }
        result.add("contactCategories", contacts);
        return result;
    }

    JsonObject signedInUser(RecordedRequest request) {
        String authorization = request.getHeader("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String userName = accessTokens.get(authorization.substring("Bearer ".length()));
        return userName == null ? null : find(store.getAsJsonArray("users"), "userName", userName);
    }

    JsonObject organization(int id) {
        return find(store.getAsJsonArray("organizations"), "id", id);
    }

    static JsonObject appSettings(JsonObject org) {
        return org == null ? null : org.getAsJsonObject("content").getAsJsonObject("AppSettings");
    }

    static JsonArray contentArray(JsonObject org, String set) {
        JsonElement stored = org == null ? null : org.getAsJsonObject("content").get(set);
        return stored != null && stored.isJsonArray() ? stored.getAsJsonArray() : new JsonArray();
    }

    /** The node of that id in the school's content set (Contacts, Sponsors), at any depth of its tree (a node's children), or null. */
    static JsonObject node(JsonObject org, String set, int nodeId) {
        List<JsonElement> nodes = new ArrayList<>();
        contentArray(org, set).forEach(nodes::add);
        for (int i = 0; i < nodes.size(); i++) {
            JsonObject node = nodes.get(i).getAsJsonObject();
            if (node.has("nodeId") && intOf(node, "nodeId") == nodeId) return node;
            if (node.has("children")) node.getAsJsonArray("children").forEach(nodes::add);
        }
        return null;
    }

    JsonObject subscription(int orgId, String deviceId) {
        for (JsonElement element : store.getAsJsonArray("subscriptions")) {
            JsonObject subscription = element.getAsJsonObject();
            if (intOf(subscription, "orgId") == orgId && deviceId != null && deviceId.equals(stringOf(subscription, "deviceId"))) {
                return subscription;
            }
        }
        return null;
    }

    /** The object's array of that name, made empty when it has none yet. */
    static JsonArray arrayOf(JsonObject object, String name) {
        if (!object.has(name)) object.add(name, new JsonArray());
        return object.getAsJsonArray(name);
    }

    static JsonObject find(JsonArray array, String field, Object value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            JsonElement fieldValue = object.get(field);
            if (fieldValue == null || fieldValue.isJsonNull() || value == null) continue;
            boolean same = value instanceof Integer ? fieldValue.getAsInt() == (Integer) value : fieldValue.getAsString().equals(value);
            if (same) return object;
        }
        return null;
    }

    static Matcher route(String method, String path, String routeMethod, String routePath) {
        if (!method.equals(routeMethod)) return null;
        Matcher matcher = Pattern.compile(routePath).matcher(path);
        return matcher.matches() ? matcher : null;
    }

    /** One part of a multipart/form-data body: its content and, for a file, its name and type. */
    static final class Part {
        String fileName;
        String contentType;
        byte[] content;

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name, or null when the request is not one. */
    static Map<String, Part> multipart(RecordedRequest request) {
        String contentType = request.getHeader("Content-Type");
        Matcher boundary = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (boundary == null || !boundary.find()) return null;
        // the bytes as ISO-8859-1 text keep their values one to one
        String raw = request.getBody().clone().readString(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (String section : raw.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = section.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = section.substring(0, headersEnd);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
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

    /** A file part kept among the store's files (as base64), so that api/files serves it; answers its entry. */
    JsonObject keepFile(Part part) {
        JsonObject file = new JsonObject();
        file.addProperty("id", UUID.randomUUID().toString());
        file.addProperty("fileName", part.fileName == null ? "file" : part.fileName);
        file.addProperty("contentType", part.contentType == null ? "application/octet-stream" : part.contentType);
        file.addProperty("base64", Base64.getEncoder().encodeToString(part.content));
        store.getAsJsonArray("files").add(file);
        return file;
    }

    static JsonObject parse(String body) {
        JsonElement element = body.isEmpty() ? null : new JsonParser().parse(body);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static Map<String, String> formFields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    static String stringOf(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int intOf(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    static MockResponse result(boolean success, String message) {
        return result(200, success, message);
    }

    static MockResponse result(int code, boolean success, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.addProperty("message", message);
        return json(code, result);
    }

    static MockResponse oauthError(String description) {
        JsonObject error = new JsonObject();
        error.addProperty("error", "invalid_grant");
        error.addProperty("error_description", description);
        return json(400, error);
    }

    static MockResponse notFound() {
        JsonObject error = new JsonObject();
        error.addProperty("message", "Not found");
        return json(404, error);
    }
}
