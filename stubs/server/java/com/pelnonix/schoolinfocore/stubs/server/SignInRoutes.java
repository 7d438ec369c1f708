// Stands in for the school-info API server's sign-ins besides the token endpoint (LDAP, Google, Clever), password reset mail and registration.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.appSettings;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.arrayOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.find;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.intOf;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.json;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.parse;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.result;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.route;
import static com.pelnonix.schoolinfocore.stubs.server.SchoolInfoDispatcher.stringOf;

/**
 * Stands in for the sign-ins the school's own directory or another service vouches for, and for the account endpoints
 * before a sign-in. The outside services' side is data: an organization's {@code ldapDirectory[]} (userName, password,
 * email, firstName, lastName, roleId), {@code googleAccounts[]} (id, idToken, email, name, roleId: what Google verifies an
 * id token to) and {@code cleverAccounts[]} (code, email, firstName, lastName, roleId: whom Clever's authorization code
 * names). A vouched-for account signs in the user of its email, created (connected to the school with the account's role)
 * when there is none, and gets a token as the password sign-in does. Reset mails go to {@code passwordResetEmails[]};
 * registration creates the user (with the students given) from the school's self-registration roles.
 */
class SignInRoutes implements SchoolInfoDispatcher.Routes {

    private static final int REGISTRATION_NORMAL = 1;
    private static final int REGISTRATION_CONFIRM = 2;

    private final SchoolInfoDispatcher server;

    SignInRoutes(SchoolInfoDispatcher server) {
        this.server = server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, String method, String path, String body) {
        if (route(method, path, "POST", "api/ldapLogin") != null) {
            JsonObject params = parse(body);
            JsonObject org = server.organization(intOf(params, "orgId"));
            JsonArray directory = org != null && org.has("ldapDirectory") ? org.getAsJsonArray("ldapDirectory") : new JsonArray();
            JsonObject account = find(directory, "userName", stringOf(params, "userName"));
            if (account == null || !stringOf(account, "password").equals(stringOf(params, "password"))) {
                return result(false, "The user name or password is incorrect.");
            }
            return signIn(org, account, stringOf(account, "firstName"), stringOf(account, "lastName"));
        }
        if (route(method, path, "POST", "api/googleAuth") != null) {
            JsonObject params = parse(body);
            JsonObject account = find(arrayOf(server.store, "googleAccounts"), "id", stringOf(params, "googleUserId"));
            // The Google id token counts as verified only when it is the very string stored as the
            // account's idToken and the email matches without regard to case; Google's own
            // verification instead checks the token's signature, audience and expiry, so here a
            // token never expires and stays good for as long as the data file holds it.
            if (account == null || !stringOf(account, "idToken").equals(stringOf(params, "googleIdToken"))
                    || !stringOf(account, "email").equalsIgnoreCase(String.valueOf(stringOf(params, "email")))) {
                return result(false, "The Google account could not be verified.");
            }
            String[] name = stringOf(account, "name").split(" ", 2);
            return signIn(server.organization(intOf(params, "orgId")), account, name[0], name.length > 1 ? name[1] : "");
        }
        if (route(method, path, "POST", "api/cleverLogin") != null) {
            JsonObject params = parse(body);
            // The code is only looked up, never used up or aged, so the same code signs in again
            // each time it is sent; an OAuth 2.0 authorization code, by contrast, may be exchanged
            // only once and expires after a short time.
            JsonObject account = find(arrayOf(server.store, "cleverAccounts"), "code", stringOf(params, "cleverCode"));
            if (account == null) {
                return result(false, "The Clever authorization code is invalid or expired.");
            }
            return signIn(server.organization(intOf(params, "orgId")), account, stringOf(account, "firstName"), stringOf(account, "lastName"));
        }
        if (route(method, path, "POST", "api/sendResetPasswordEmail") != null) {
            String email = request.getRequestUrl().queryParameter("email");
            JsonObject user = userNamed(email);
            if (user == null) {
                return result(false, "There is no user with this email address.");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("userName", stringOf(user, "userName"));
            mail.addProperty("orgId", request.getRequestUrl().queryParameter("orgId"));
            mail.addProperty("token", UUID.randomUUID().toString());
            arrayOf(server.store, "passwordResetEmails").add(mail);
            return result(true, null);
        }
        if (route(method, path, "POST", "api/v3/register") != null) {
            return register(parse(body));
        }
        return null;
    }

    private MockResponse register(JsonObject registration) {
        JsonObject org = server.organization(intOf(registration, "orgId"));
        JsonObject authOptions = org == null ? null : appSettings(org).getAsJsonObject("authOptions");
        JsonObject role = authOptions == null || !authOptions.has("selfRegistrationRoles") ? null
                : find(authOptions.getAsJsonArray("selfRegistrationRoles"), "id", intOf(registration, "role"));
        String userName = stringOf(registration, "userName");
        String password = stringOf(registration, "password");
        if (role == null) {
            return result(false, "Registration with this role is not possible.");
        }
        if (userName == null || userName.trim().isEmpty() || userNamed(userName) != null) {
            return result(false, "A user with this email address already exists.");
        }
        if (password == null || password.isEmpty() || !password.equals(stringOf(registration, "confirmPassword"))) {
            return result(false, "The password and its confirmation do not match.");
        }
        JsonObject user = createUser(org, userName.trim(), stringOf(registration, "firstName"), stringOf(registration, "lastName"), intOf(role, "id"));
        user.addProperty("password", password);
        user.add("students", registration.has("students") ? registration.get("students") : new JsonArray());

        boolean confirm = role.has("emailVerificationRequired") && role.get("emailVerificationRequired").getAsBoolean();
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("result", server.issueToken(stringOf(user, "userName")));
        result.addProperty("registrationType", confirm ? REGISTRATION_CONFIRM : REGISTRATION_NORMAL);
        return json(200, result);
    }

    /** The user of the vouched-for account's email, created when there is none, and a token for it. */
    private MockResponse signIn(JsonObject org, JsonObject account, String firstName, String lastName) {
        if (org == null) {
            return result(false, "Unknown organization");
        }
        JsonObject user = userNamed(stringOf(account, "email"));
        if (user == null) {
            user = createUser(org, stringOf(account, "email"), firstName, lastName, intOf(account, "roleId"));
            user.addProperty("password", UUID.randomUUID().toString()); // none to sign in with: the service vouches for the user
            user.addProperty("emailVerified", true);
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("result", server.issueToken(stringOf(user, "userName")));
        return json(200, result);
    }

    private JsonObject createUser(JsonObject org, String userName, String firstName, String lastName, int roleId) {
        JsonArray users = arrayOf(server.store, "users");
        int userId = 0;
        for (JsonElement other : users) {
            userId = Math.max(userId, intOf(other.getAsJsonObject(), "userId"));
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", firstName);
        profile.addProperty("lastName", lastName);
        profile.add("photo", null);
        profile.addProperty("forbidChanges", false);

        JsonArray connected = new JsonArray();
        JsonObject settings = appSettings(org);
        JsonObject authOptions = settings.getAsJsonObject("authOptions");
        JsonObject role = authOptions == null || !authOptions.has("allRoles") ? null : find(authOptions.getAsJsonArray("allRoles"), "id", roleId);
        if (role != null) {
            JsonObject connection = new JsonObject();
            connection.addProperty("orgId", intOf(org, "id"));
            connection.addProperty("name", stringOf(settings, "organizationName"));
            connection.addProperty("roleId", roleId);
            connection.addProperty("roleName", stringOf(role, "name"));
            connection.addProperty("forbidChangeRole", false);
            connected.add(connection);
        }

        JsonObject user = new JsonObject();
        user.addProperty("userId", userId + 1);
        user.addProperty("userName", userName);
        user.addProperty("emailVerified", false);
        user.addProperty("disablePasswordChange", false);
        user.add("appProfile", profile);
        user.add("connectedOrganizations", connected);
        user.add("enabledSystemFunctions", new JsonArray());
        users.add(user);
        return user;
    }

    private JsonObject userNamed(String userName) {
        for (JsonElement element : arrayOf(server.store, "users")) {
            if (userName != null && userName.trim().equalsIgnoreCase(stringOf(element.getAsJsonObject(), "userName"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
