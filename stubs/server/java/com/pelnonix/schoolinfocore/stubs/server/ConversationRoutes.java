// Stands in for the school-info API server's conversations (chat); its live events go through ConversationRelay.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

import okhttp3.HttpUrl;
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
 * The conversations of the signed-in user, their messages, participants, join requests and attachments (uploaded to
 * {@code POST api/files}), and the relay's WebSocket at {@code GET socket}.
 * <p>
 * Store: {@code conversations[]} (id, orgId, title, ownerUserId, participantUserIds[] (the owner among them), isPublic,
 * joinNeedsApproval, closed, closedDueToBlocking, mutedUserIds[], lastActivityAt, unread: userId -> count, messages[] (the
 * ConversationMessageModel fields)), {@code conversationJoinRequests[]} (id, conversationId, userId, requestedAt, status
 * 1 pending / 2 approved / 3 rejected); a user's {@code blockedUserIds[]}; a school's {@code conversationTargetLists[]}
 * (id, name, userIds[]) and the {@code receivedConversationReports[]} of issues reported in its conversations. Who may
 * write to whom: the school's ConversationSettings content (role settings, targetRoles). A change publishes its event on the relay.
 * Errors as the app reads them: 461 the conversation is closed, 462 the user is not in it.
 */
class ConversationRoutes implements SchoolInfoDispatcher.Routes {

    private static final int PENDING = 1, APPROVED = 2, REJECTED = 3;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .withZone(java.time.ZoneOffset.UTC);

    private final SchoolInfoDispatcher dispatcher;
    private final JsonArray conversations;
    private final JsonArray requests;
    final ConversationRelay relay = new ConversationRelay(this::mayListen);
    private Instant lastTime = Instant.EPOCH;

    ConversationRoutes(SchoolInfoDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        conversations = arrayOf(dispatcher.store, "conversations");
        requests = arrayOf(dispatcher.store, "conversationJoinRequests");
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, String method, String path, String body) {
        boolean files = path.equals("api/files");
        if (!files && !path.equals("socket") && !path.startsWith("api/conversation")) return null;
        JsonObject user = dispatcher.signedInUser(request);
        if (user == null) return new MockResponse().setResponseCode(401);
        int me = intOf(user, "userId");
        HttpUrl url = request.getRequestUrl();
        JsonObject command = files ? new JsonObject() : parse(body);
        Matcher m;

        if (route(method, path, "GET", "socket") != null) {
            return new MockResponse().withWebSocketUpgrade(relay.listenerFor(me, stringOf(user, "userName")));
        }
        if (route(method, path, "POST", "api/files") != null) {
            return upload(request);
        }
        if (route(method, path, "GET", "api/conversations/myconversations") != null) {
            List<JsonObject> mine = mine(me, queryInt(url, "orgId"), null);
            int size = Math.max(1, queryInt(url, "pageSize")), from = (Math.max(1, queryInt(url, "page")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < from + size && i < mine.size(); i++) page.add(model(mine.get(i), me));
            return json(200, page);
        }
        if (route(method, path, "GET", "api/conversations/myConversations/search") != null) {
            String query = url.queryParameter("query");
            if (query == null || query.trim().isEmpty()) return result(400, false, "The query is empty.");
            JsonArray found = new JsonArray();
            for (JsonObject conversation : mine(me, queryInt(url, "orgId"), query.trim().toLowerCase(Locale.ROOT))) {
                found.add(model(conversation, me));
            }
            return json(200, found);
        }
        if (route(method, path, "GET", "api/conversations/availableParticipantsForRole") != null) {
            JsonArray available = new JsonArray();
            for (JsonObject other : available(user, queryInt(url, "orgId"))) available.add(participant(other, queryInt(url, "orgId")));
            return json(200, available);
        }
        if (route(method, path, "GET", "api/conversations/targetLists") != null) {
            JsonObject org = dispatcher.organization(queryInt(url, "orgId"));
            if (org == null) return notFound();
            return json(200, org.has("conversationTargetLists") ? org.get("conversationTargetLists") : new JsonArray());
        }
        if (route(method, path, "GET", "api/conversations/publicconversationgroups") != null) {
            return json(200, publicGroups(me, queryInt(url, "orgId"), null));
        }
        if (route(method, path, "GET", "api/conversations/contactpublicconversations") != null) {
            return contactPublicConversations(me, queryInt(url, "contactId"));
        }
        if (route(method, path, "POST", "api/conversations/create") != null) {
            return create(user, command);
        }
        if ((m = route(method, path, "GET", "api/conversation/([0-9a-fA-F-]{36})(/pendingrequests|/rejectedrequests)?")) != null) {
            JsonObject conversation = conversation(m.group(1));
            if (conversation == null) return result(460, false, "The conversation was deleted.");
            if (m.group(2) == null) {
                return isIn(conversation, me) ? json(200, model(conversation, me)) : result(462, false, "You are not in this conversation.");
            }
            if (!manages(user, conversation)) return result(403, false, "Only the conversation's owner sees its requests.");
            return json(200, joinRequests(conversation, m.group(2).equals("/pendingrequests") ? PENDING : REJECTED));
        }
        if (route(method, path, "POST", "api/conversations/requestjoin") != null) {
            return requestJoin(me, conversation(stringOf(command, "conversationId")));
        }
        if (route(method, path, "POST", "api/conversations/join") != null) {
            JsonObject conversation = conversation(stringOf(command, "conversationId"));
            if (conversation == null || !conversation.get("isPublic").getAsBoolean()) return notFound();
            if (conversation.get("joinNeedsApproval").getAsBoolean()) return result(403, false, "Joining needs the owner's approval.");
            addParticipants(conversation, java.util.Collections.singletonList(me));
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/respondtorequest") != null) {
            return respond(user, conversation(stringOf(command, "conversationId")), command);
        }
        if (route(method, path, "GET", "api/conversations/blockedParticipantsForUser") != null) {
            JsonArray blocked = new JsonArray();
            for (JsonElement id : arrayOf(user, "blockedUserIds")) blocked.add(participant(user(id.getAsInt()), queryInt(url, "orgId")));
            return json(200, blocked);
        }
        if (route(method, path, "POST", "api/conversations/blockUsers") != null
                || route(method, path, "POST", "api/conversations/unblockUsers") != null) {
            JsonArray blocked = arrayOf(user, "blockedUserIds");
            for (JsonElement id : arrayOf(command, "userIds")) {
                if (user(id.getAsInt()) == null) return result(400, false, "Unknown user " + id);
                blocked.remove(id);
                if (path.endsWith("/blockUsers")) blocked.add(id);
            }
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "GET", "api/conversations/withContact") != null) {
            // the two-person conversation with the user behind the contact, made when there is none
            JsonObject org = dispatcher.organization(queryInt(url, "orgId"));
            JsonObject partner = org == null ? null : contactUser(node(org, "Contacts", queryInt(url, "contactId")));
            if (partner == null) return notFound();
            JsonObject withPartner = new JsonObject();
            withPartner.add("orgId", org.get("id"));
            arrayOf(withPartner, "userIds").add(partner.get("userId"));
            return create(user, withPartner);
        }

        // the endpoints of one conversation the user is in
        String conversationId = url.queryParameter("conversationId") != null ? url.queryParameter("conversationId") : stringOf(command, "conversationId");
        JsonObject conversation = conversationId == null ? null : conversation(conversationId);
        String messageId = url.queryParameter("messageId") != null ? url.queryParameter("messageId") : stringOf(command, "messageId");
        if (conversation == null) conversation = conversationOfMessage(messageId);
        if (conversation == null) return notFound();
        if (!isIn(conversation, me)) return result(462, false, "You are not in this conversation.");
        JsonArray messages = conversation.getAsJsonArray("messages");

        if (route(method, path, "GET", "api/conversation/participants") != null) {
            JsonArray participants = new JsonArray();
            for (JsonElement id : conversation.getAsJsonArray("participantUserIds")) {
                participants.add(participant(user(id.getAsInt()), intOf(conversation, "orgId")));
            }
            return json(200, participants);
        }
        if (route(method, path, "GET", "api/conversations/chatMessages") != null) {
            Instant olderThan = time(url.queryParameter("olderThan")), newerThan = time(url.queryParameter("newerThan"));
            int size = Math.max(1, queryInt(url, "pageSize"));
            List<JsonElement> chosen = new ArrayList<>();
            for (JsonElement message : messages) {
                Instant at = time(stringOf(message.getAsJsonObject(), "createdAt"));
                if ((olderThan == null || at.isBefore(olderThan)) && (newerThan == null || at.isAfter(newerThan))) chosen.add(message);
            }
            // the newest page, or the page next to the given time
            int from = newerThan != null ? 0 : Math.max(0, chosen.size() - size);
            JsonArray page = new JsonArray();
            for (int i = from; i < from + size && i < chosen.size(); i++) page.add(chosen.get(i).deepCopy());
            return json(200, page);
        }
        if (route(method, path, "GET", "api/conversations/messages") != null) {
            // page 1 is the newest messages, each page in time order
            int size = Math.max(1, queryInt(url, "pageSize")), end = messages.size() - (Math.max(1, queryInt(url, "page")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, end - size); i < end; i++) page.add(messages.get(i).deepCopy());
            return json(200, page);
        }
        if (route(method, path, "GET", "api/conversations/attachments") != null) {
            JsonArray attachments = new JsonArray();
            for (JsonElement element : messages) {
                JsonObject message = element.getAsJsonObject();
                for (JsonElement attachment : message.has("deletedAt") ? new JsonArray() : message.getAsJsonArray("attachments")) {
                    JsonObject item = new JsonObject();
                    item.add("attachment", attachment.deepCopy());
                    item.add("sender", message.get("participant").deepCopy());
                    item.add("createdAt", message.get("createdAt"));
                    attachments.add(item);
                }
            }
            return json(200, attachments);
        }
        if (route(method, path, "GET", "api/conversation/search") != null) {
            String query = url.queryParameter("query");
            if (query == null || query.trim().isEmpty()) return result(400, false, "The query is empty.");
            JsonArray matches = new JsonArray();
            String matched = null;
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject message = messages.get(i).getAsJsonObject();
                String text = stringOf(message, "messageBody");
                if (text == null || !text.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT))) continue;
                JsonObject match = new JsonObject();
                match.add("messageId", message.get("id"));
                matches.add(match);
                if (matched == null) matched = stringOf(message, "id");
            }
            JsonObject result = new JsonObject();
            result.add("matches", matches);
            result.add("firstPage", matched == null ? null : searchPage(messages, matched));
            result.addProperty("query", query);
            return json(200, result);
        }
        if (route(method, path, "GET", "api/conversation/searchPage") != null) {
            JsonObject page = searchPage(messages, url.queryParameter("messageId"));
            return page == null ? notFound() : json(200, page);
        }
        if (route(method, path, "POST", "api/conversations/messages/create") != null) {
            return createMessage(user, conversation, command);
        }
        if (route(method, path, "POST", "api/conversations/attend") != null) {
            conversation.getAsJsonObject("unread").addProperty(String.valueOf(me), 0);
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/addparticipants") != null) {
            if (!manages(user, conversation) && !canCreate(user, conversation, "canCreateGroupConversations")) {
                return result(403, false, "You can not add participants to this conversation.");
            }
            List<Integer> userIds = new ArrayList<>();
            List<JsonObject> available = available(user, intOf(conversation, "orgId"));
            for (JsonElement id : command.has("userIds") ? command.getAsJsonArray("userIds") : new JsonArray()) {
                JsonObject other = user(id.getAsInt());
                if (other == null || !available.contains(other)) return result(400, false, "Unknown participant " + id);
                userIds.add(id.getAsInt());
            }
            addParticipants(conversation, userIds);
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/removeparticipants") != null) {
            if (!manages(user, conversation)) return result(403, false, "Only the conversation's owner removes participants.");
            List<Integer> removed = new ArrayList<>();
            for (JsonElement id : command.has("userIds") ? command.getAsJsonArray("userIds") : new JsonArray()) {
                if (id.getAsInt() != intOf(conversation, "ownerUserId") && conversation.getAsJsonArray("participantUserIds").remove(id)) {
                    removed.add(id.getAsInt());
                }
            }
            relay.publish(channel(conversation), "ParticipantsRemovedFromConversation", event(conversation, "userIds", ids(removed)));
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/leave") != null) {
            if (me == intOf(conversation, "ownerUserId")) return result(400, false, "The owner can not leave the conversation.");
            conversation.getAsJsonArray("participantUserIds").remove(new JsonPrimitive(me));
            relay.publish(channel(conversation), "ParticipantLeftConversation", event(conversation, "userId", new JsonPrimitive(me)));
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/mute") != null || route(method, path, "POST", "api/conversations/unmute") != null) {
            JsonArray muted = arrayOf(conversation, "mutedUserIds");
            muted.remove(new JsonPrimitive(me));
            if (path.endsWith("/mute")) muted.add(me);
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/reportIssue") != null) {
            JsonObject report = command.deepCopy();
            report.addProperty("userId", me);
            report.addProperty("reportedAt", now());
            arrayOf(dispatcher.organization(intOf(conversation, "orgId")), "receivedConversationReports").add(report);
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/blockPartner") != null) {
            JsonArray participants = conversation.getAsJsonArray("participantUserIds");
            if (participants.size() != 2) return result(400, false, "Only a two-person conversation's partner can be blocked.");
            JsonArray blocked = arrayOf(user, "blockedUserIds");
            for (JsonElement id : participants) {
                if (id.getAsInt() != me && !blocked.contains(id)) blocked.add(id);
            }
            conversation.addProperty("closedDueToBlocking", true);
            return close(conversation, true);
        }
        if (route(method, path, "POST", "api/conversations/messages/edit") != null
                || route(method, path, "POST", "api/conversations/messages/delete") != null
                || route(method, path, "POST", "api/conversations/messages/hide") != null) {
            return changeMessage(user, conversation, find(messages, "id", messageId), path.substring(path.lastIndexOf('/') + 1), command);
        }

        // the conversation's management: its owner's, or a manager's
        if (!manages(user, conversation)) return result(403, false, "Only the conversation's owner or a manager can change it.");
        if (route(method, path, "POST", "api/conversations/rename") != null) {
            conversation.add("title", command.get("title"));
            relay.publish(channel(conversation), "ConversationRenamed", event(conversation, "title", command.get("title")));
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/close") != null) {
            return close(conversation, false);
        }
        if (route(method, path, "POST", "api/conversations/reopen") != null) {
            conversation.addProperty("closed", false);
            relay.publish(channel(conversation), "ConversationReopened", event(conversation, "conversationId", conversation.get("id")));
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/changeJoinApproval") != null) {
            conversation.addProperty("joinNeedsApproval", command.has("joinNeedsApproval") && command.get("joinNeedsApproval").getAsBoolean());
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/takeOwnership") != null) {
            JsonObject changed = event(conversation, "previousOwnerId", conversation.get("ownerUserId"));
            changed.addProperty("ownerId", me);
            conversation.addProperty("ownerUserId", me);
            relay.publish(channel(conversation), "ConversationOwnerChanged", changed);
            return new MockResponse().setResponseCode(204);
        }
        if (route(method, path, "POST", "api/conversations/delete") != null) {
            if (me != intOf(conversation, "ownerUserId")) return result(403, false, "Only the conversation's owner can delete it.");
            conversations.remove(conversation);
            relay.publish(channel(conversation), "ConversationDeleted", event(conversation, "conversationId", conversation.get("id")));
            return new MockResponse().setResponseCode(204);
        }
        return notFound();
    }

    private MockResponse close(JsonObject conversation, boolean dueToBlocking) {
        conversation.addProperty("closed", true);
        relay.publish(channel(conversation), "ConversationClosed", event(conversation, "closedDueToBlocking", new JsonPrimitive(dueToBlocking)));
        return new MockResponse().setResponseCode(204);
    }

    /** A message edited or deleted by its sender, or hidden by the conversation's owner; the change goes out on the relay. */
    private MockResponse changeMessage(JsonObject user, JsonObject conversation, JsonObject message, String change, JsonObject command) {
        int me = intOf(user, "userId");
        if (message == null) return notFound();
        if (change.equals("hide") ? me != intOf(conversation, "ownerUserId") : me != intOf(message, "senderUserId")) {
            return result(403, false, "You can not " + change + " this message.");
        }
        if (change.equals("edit")) message.addProperty("messageBody", stringOf(command, "messageBody"));
        message.addProperty(change.equals("edit") ? "editedAt" : change.equals("hide") ? "hiddenAt" : "deletedAt", now());
        if (change.equals("hide")) message.add("hiddenBy", participant(user, intOf(conversation, "orgId")));
        String event = change.equals("edit") ? "ConversationMessageEdited" : change.equals("hide") ? "ConversationMessageHidden" : "ConversationMessageDeleted";
        relay.publish(channel(conversation), event, event(conversation, "message", message.deepCopy()));
        return json(200, message);
    }

    // region conversations

    private MockResponse create(JsonObject user, JsonObject command) {
        int me = intOf(user, "userId"), orgId = intOf(command, "orgId");
        if (dispatcher.organization(orgId) == null) return result(400, false, "Unknown organization");
        List<JsonObject> available = available(user, orgId);
        List<Integer> userIds = new ArrayList<>();
        userIds.add(me);
        for (JsonElement id : command.has("userIds") ? command.getAsJsonArray("userIds") : new JsonArray()) {
            JsonObject other = user(id.getAsInt());
            if (other == null || !available.contains(other)) return result(400, false, "Unknown participant " + id);
            if (!userIds.contains(id.getAsInt())) userIds.add(id.getAsInt());
        }
        boolean isPublic = command.has("isPublic") && command.get("isPublic").getAsBoolean();
        JsonObject settings = roleSettings(user, orgId);
        if (isPublic ? !has(settings, "canCreatePublicConversations")
                : userIds.size() < 2 || userIds.size() > 2 && !has(settings, "canCreateGroupConversations")) {
            return result(403, false, "You can not create this conversation.");
        }
        if (!isPublic && userIds.size() == 2) {
            // one conversation with each partner
            for (JsonElement element : conversations) {
                JsonObject existing = element.getAsJsonObject();
                JsonArray participants = existing.getAsJsonArray("participantUserIds");
                if (intOf(existing, "orgId") == orgId && !existing.get("isPublic").getAsBoolean() && participants.size() == 2
                        && participants.contains(new JsonPrimitive(me)) && participants.contains(new JsonPrimitive(userIds.get(1)))) {
                    return json(200, model(existing, me));
                }
            }
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("id", UUID.randomUUID().toString());
        conversation.addProperty("orgId", orgId);
        conversation.addProperty("title", stringOf(command, "title"));
        conversation.addProperty("ownerUserId", me);
        conversation.add("participantUserIds", ids(userIds));
        conversation.addProperty("isPublic", isPublic);
        conversation.addProperty("joinNeedsApproval", command.has("joinNeedsApproval") && command.get("joinNeedsApproval").getAsBoolean());
        conversation.addProperty("closed", false);
        conversation.addProperty("lastActivityAt", now());
        conversation.add("unread", new JsonObject());
        conversation.add("messages", new JsonArray());
        conversations.add(conversation);
        for (int userId : userIds) {
            if (userId != me) relay.publish(stringOf(user(userId), "userName"), "ConversationCreated", created(conversation, userId));
        }
        return json(200, model(conversation, me));
    }

    private MockResponse createMessage(JsonObject user, JsonObject conversation, JsonObject command) {
        if (conversation.get("closed").getAsBoolean()) return result(461, false, "The conversation is closed.");
        String text = stringOf(command, "messageBody");
        JsonArray attachments = new JsonArray();
        for (JsonElement id : command.has("attachmentIds") && command.get("attachmentIds").isJsonArray()
                ? command.getAsJsonArray("attachmentIds") : new JsonArray()) {
            JsonObject file = find(dispatcher.store.getAsJsonArray("files"), "id", id.getAsString());
            if (file == null) return result(400, false, "Unknown attachment " + id.getAsString());
            String type = stringOf(file, "contentType");
            JsonObject attachment = new JsonObject();
            attachment.add("id", file.get("id"));
            attachment.add("name", file.get("fileName"));
            attachment.addProperty("type", type);
            attachment.addProperty("size", file.has("base64") ? Base64.getDecoder().decode(stringOf(file, "base64")).length
                    : stringOf(file, "content").getBytes(StandardCharsets.UTF_8).length);
            attachment.addProperty("isImage", type != null && type.startsWith("image/"));
            attachments.add(attachment);
        }
        if ((text == null || text.trim().isEmpty()) && attachments.size() == 0) return result(400, false, "The message is empty.");

        int me = intOf(user, "userId");
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("clientId", stringOf(command, "clientId"));
        message.addProperty("messageBody", text == null ? "" : text);
        message.addProperty("senderUserId", me);
        message.addProperty("createdAt", now());
        message.addProperty("systemMessage", false);
        message.add("participant", participant(user, intOf(conversation, "orgId")));
        message.add("attachments", attachments);
        conversation.getAsJsonArray("messages").add(message);
        conversation.add("lastActivityAt", message.get("createdAt"));
        JsonObject unread = conversation.getAsJsonObject("unread");
        for (JsonElement id : conversation.getAsJsonArray("participantUserIds")) {
            if (id.getAsInt() != me) unread.addProperty(id.getAsString(), intOf(unread, id.getAsString()) + 1);
        }
        relay.publish(channel(conversation), "MessageCreatedInConversation", event(conversation, "message", message.deepCopy()));
        return json(200, message);
    }

    private void addParticipants(JsonObject conversation, List<Integer> userIds) {
        JsonArray participants = conversation.getAsJsonArray("participantUserIds");
        List<Integer> added = new ArrayList<>();
        for (int userId : userIds) {
            if (!participants.contains(new JsonPrimitive(userId))) {
                participants.add(userId);
                added.add(userId);
            }
        }
        if (added.isEmpty()) return;
        JsonObject event = event(conversation, "userIds", ids(added));
        event.add("model", model(conversation, intOf(conversation, "ownerUserId")));
        relay.publish(channel(conversation), "ParticipantsAddedToConversation", event);
        for (int userId : added) relay.publish(stringOf(user(userId), "userName"), "ConversationCreated", created(conversation, userId));
    }

    /** The user's conversations in the school, the latest activity first; with a query, those whose title, names or messages hold it. */
    private List<JsonObject> mine(int me, int orgId, String query) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : conversations) {
            JsonObject conversation = element.getAsJsonObject();
            if (intOf(conversation, "orgId") != orgId || !isIn(conversation, me)) continue;
            if (query == null || searchText(conversation).contains(query)) mine.add(conversation);
        }
        mine.sort((a, b) -> stringOf(b, "lastActivityAt").compareTo(stringOf(a, "lastActivityAt")));
        return mine;
    }

    private String searchText(JsonObject conversation) {
        StringBuilder text = new StringBuilder(String.valueOf(stringOf(conversation, "title")));
        for (JsonElement id : conversation.getAsJsonArray("participantUserIds")) {
            text.append('\n').append(stringOf(participant(user(id.getAsInt()), 0), "fullName"));
        }
        for (JsonElement message : conversation.getAsJsonArray("messages")) {
            text.append('\n').append(stringOf(message.getAsJsonObject(), "messageBody"));
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /** The ConversationModel as the user sees it. */
    private JsonObject model(JsonObject conversation, int me) {
        JsonObject model = new JsonObject();
        int orgId = intOf(conversation, "orgId");
        model.add("id", conversation.get("id"));
        model.addProperty("orgId", orgId);
        model.add("title", conversation.get("title"));
        List<String> others = new ArrayList<>();
        JsonArray participants = new JsonArray();
        for (JsonElement id : conversation.getAsJsonArray("participantUserIds")) {
            JsonObject participant = participant(user(id.getAsInt()), orgId);
            if (id.getAsInt() != me) others.add(stringOf(participant, "fullName"));
            if (id.getAsInt() == intOf(conversation, "ownerUserId")) model.add("owner", participant);
            participants.add(participant);
        }
        model.addProperty("fallbackTitle", String.join(", ", others));
        model.add("closed", conversation.get("closed"));
        int unread = intOf(conversation.getAsJsonObject("unread"), String.valueOf(me));
        model.addProperty("attended", unread == 0);
        model.addProperty("muted", arrayOf(conversation, "mutedUserIds").contains(new JsonPrimitive(me)));
        model.addProperty("badgeCount", unread);
        model.add("lastActivityAt", conversation.get("lastActivityAt"));
        JsonArray messages = conversation.getAsJsonArray("messages");
        if (messages.size() > 0) model.add("lastMessage", messages.get(messages.size() - 1).deepCopy());
        model.add("participants", participants);
        model.add("joinNeedsApproval", conversation.get("joinNeedsApproval"));
        model.addProperty("pendingJoinRequestCount", joinRequests(conversation, PENDING).size());
        model.addProperty("isClosedDueToBlocking", has(conversation, "closedDueToBlocking"));
        model.add("isPublic", conversation.get("isPublic"));
        return model;
    }

    private JsonObject created(JsonObject conversation, int userId) {
        JsonObject event = new JsonObject();
        event.add("model", model(conversation, userId));
        event.add("orgId", conversation.get("orgId"));
        return event;
    }

    private static JsonObject event(JsonObject conversation, String field, JsonElement value) {
        JsonObject event = new JsonObject();
        event.add("conversationId", conversation.get("id"));
        event.add(field, value);
        return event;
    }

    private JsonObject searchPage(JsonArray messages, String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (!messages.get(i).getAsJsonObject().get("id").getAsString().equals(messageId)) continue;
            JsonArray around = new JsonArray();
            for (int j = Math.max(0, i - 20); j < Math.min(messages.size(), i + 21); j++) around.add(messages.get(j).deepCopy());
            JsonObject page = new JsonObject();
            page.add("messages", around);
            page.addProperty("matchedMessageId", messageId);
            return page;
        }
        return null;
    }

    // endregion

    // region public conversations and join requests

    private JsonArray publicGroups(int me, int orgId, Integer ownerUserId) {
        JsonArray groups = new JsonArray();
        for (JsonElement element : conversations) {
            JsonObject conversation = element.getAsJsonObject();
            if (!conversation.get("isPublic").getAsBoolean() || intOf(conversation, "orgId") != orgId || isIn(conversation, me)
                    || ownerUserId != null && intOf(conversation, "ownerUserId") != ownerUserId) continue;
            JsonObject owner = participant(user(intOf(conversation, "ownerUserId")), orgId);
            JsonObject group = null;
            for (JsonElement known : groups) {
                if (known.getAsJsonObject().getAsJsonObject("owner").get("userId").equals(owner.get("userId"))) group = known.getAsJsonObject();
            }
            if (group == null) {
                group = new JsonObject();
                group.add("owner", owner);
                group.add("publicConversations", new JsonArray());
                groups.add(group);
            }
            JsonObject item = new JsonObject();
            item.add("id", conversation.get("id"));
            item.add("title", conversation.get("title"));
            item.add("ownerName", owner.get("fullName"));
            item.addProperty("participantCount", conversation.getAsJsonArray("participantUserIds").size());
            item.addProperty("messageCount", conversation.getAsJsonArray("messages").size());
            item.add("lastActivityAt", conversation.get("lastActivityAt"));
            item.add("joinNeedsApproval", conversation.get("joinNeedsApproval"));
            JsonObject request = request(conversation, me);
            item.addProperty("joinRequestStatus", request == null ? "0" : stringOf(request, "status"));
            if (request != null) item.add("joinRequestedAt", request.get("requestedAt"));
            group.getAsJsonArray("publicConversations").add(item);
        }
        return groups;
    }

    private MockResponse contactPublicConversations(int me, int contactId) {
        for (JsonElement org : dispatcher.store.getAsJsonArray("organizations")) {
            JsonObject contact = node(org.getAsJsonObject(), "Contacts", contactId);
            if (contact == null) continue;
            JsonObject owner = contactUser(contact);
            JsonArray groups = owner == null ? new JsonArray() : publicGroups(me, intOf(org.getAsJsonObject(), "id"), intOf(owner, "userId"));
            return json(200, groups.size() == 0 ? new JsonArray() : groups.get(0).getAsJsonObject().get("publicConversations"));
        }
        return notFound();
    }

    /** The user behind a school's contact: the one signed in under the contact's e-mail. */
    private JsonObject contactUser(JsonObject contact) {
        return contact == null ? null : find(dispatcher.store.getAsJsonArray("users"), "userName", stringOf(contact, "emailAddress"));
    }

    private MockResponse requestJoin(int me, JsonObject conversation) {
        if (conversation == null || !conversation.get("isPublic").getAsBoolean()) return notFound();
        if (isIn(conversation, me)) return result(400, false, "You are already in this conversation.");
        JsonObject request = request(conversation, me);
        if (request != null && intOf(request, "status") == PENDING) return result(400, false, "The request is already pending.");
        if (request != null) requests.remove(request);
        request = new JsonObject();
        request.addProperty("id", UUID.randomUUID().toString());
        request.add("conversationId", conversation.get("id"));
        request.addProperty("userId", me);
        request.addProperty("requestedAt", now());
        request.addProperty("status", PENDING);
        requests.add(request);
        return new MockResponse().setResponseCode(204);
    }

    private MockResponse respond(JsonObject user, JsonObject conversation, JsonObject command) {
        if (conversation == null) return notFound();
        if (!manages(user, conversation)) return result(403, false, "Only the conversation's owner answers its requests.");
        int status = intOf(command, "status");
        if (status != APPROVED && status != REJECTED) return result(400, false, "Unknown answer " + status);
        List<Integer> approved = new ArrayList<>();
        for (JsonElement id : command.has("requestIds") ? command.getAsJsonArray("requestIds") : new JsonArray()) {
            JsonObject request = find(requests, "id", id.getAsString());
            if (request == null || !conversation.get("id").equals(request.get("conversationId"))) {
                return result(400, false, "Unknown request " + id.getAsString());
            }
            request.addProperty("status", status);
            if (status == APPROVED) approved.add(intOf(request, "userId"));
        }
        addParticipants(conversation, approved);
        return new MockResponse().setResponseCode(204);
    }

    private JsonArray joinRequests(JsonObject conversation, int status) {
        JsonArray found = new JsonArray();
        for (JsonElement element : requests) {
            JsonObject request = element.getAsJsonObject();
            if (!conversation.get("id").equals(request.get("conversationId")) || intOf(request, "status") != status) continue;
            JsonObject model = new JsonObject();
            model.add("id", request.get("id"));
            model.add("participant", participant(user(intOf(request, "userId")), intOf(conversation, "orgId")));
            model.add("conversationId", request.get("conversationId"));
            model.add("requestedAt", request.get("requestedAt"));
            model.addProperty("status", String.valueOf(status));
            found.add(model);
        }
        return found;
    }

    private JsonObject request(JsonObject conversation, int userId) {
        for (JsonElement element : requests) {
            JsonObject request = element.getAsJsonObject();
            if (conversation.get("id").equals(request.get("conversationId")) && intOf(request, "userId") == userId) return request;
        }
        return null;
    }

    // endregion

    // region users and roles

    /** The users of the school the user may write to: those whose role is among the user's role's target roles. */
    private List<JsonObject> available(JsonObject user, int orgId) {
        JsonObject settings = roleSettings(user, orgId);
        List<JsonObject> available = new ArrayList<>();
        if (settings == null) return available;
        for (JsonElement element : dispatcher.store.getAsJsonArray("users")) {
            JsonObject other = element.getAsJsonObject();
            JsonObject connection = connection(other, orgId);
            if (other != user && connection != null && find(settings.getAsJsonArray("targetRoles"), "id", intOf(connection, "roleId")) != null) {
                available.add(other);
            }
        }
        return available;
    }

    private JsonObject roleSettings(JsonObject user, int orgId) {
        JsonObject org = dispatcher.organization(orgId);
        JsonObject connection = connection(user, orgId);
        JsonElement settings = org == null ? null : org.getAsJsonObject("content").get("ConversationSettings");
        if (connection == null || settings == null) return null;
        for (JsonElement role : settings.getAsJsonObject().getAsJsonArray("roleSettings")) {
            if (intOf(role.getAsJsonObject().getAsJsonObject("role"), "id") == intOf(connection, "roleId")) return role.getAsJsonObject();
        }
        return null;
    }

    private boolean canCreate(JsonObject user, JsonObject conversation, String permission) {
        return has(roleSettings(user, intOf(conversation, "orgId")), permission);
    }

    private boolean manages(JsonObject user, JsonObject conversation) {
        return intOf(user, "userId") == intOf(conversation, "ownerUserId") || canCreate(user, conversation, "isManager");
    }

    private static boolean has(JsonObject settings, String permission) {
        return settings != null && settings.has(permission) && settings.get(permission).getAsBoolean();
    }

    private static JsonObject connection(JsonObject user, int orgId) {
        return user == null || !user.has("connectedOrganizations") ? null : find(user.getAsJsonArray("connectedOrganizations"), "orgId", orgId);
    }

    private JsonObject user(int userId) {
        return find(dispatcher.store.getAsJsonArray("users"), "userId", userId);
    }

    /** The ConversationParticipantModel of a user. */
    private static JsonObject participant(JsonObject user, int orgId) {
        JsonObject profile = user.has("appProfile") ? user.getAsJsonObject("appProfile") : new JsonObject();
        String first = String.valueOf(stringOf(profile, "firstName")), last = String.valueOf(stringOf(profile, "lastName"));
        JsonObject connection = connection(user, orgId);
        JsonObject participant = new JsonObject();
        participant.add("userId", user.get("userId"));
        participant.add("userName", user.get("userName"));
        participant.addProperty("firstName", first);
        participant.addProperty("fullName", first + " " + last);
        participant.addProperty("initials", first.substring(0, 1) + last.substring(0, 1));
        participant.add("imageLinkOrFileGuid", profile.get("photo"));
        participant.addProperty("roleId", connection == null ? 0 : intOf(connection, "roleId"));
        participant.addProperty("role", connection == null ? null : stringOf(connection, "roleName"));
        participant.addProperty("unavailable", false);
        return participant;
    }

    // endregion

    /** The relay's question: may the user listen on the channel (its own name, or a conversation it is in)? */
    boolean mayListen(int userId, String userName, String channel) {
        synchronized (dispatcher) {
            if (channel.equals(userName)) return true;
            JsonObject conversation = channel.startsWith("conversation-") ? conversation(channel.substring("conversation-".length())) : null;
            return conversation != null && isIn(conversation, userId);
        }
    }

    /** POST api/files: the multipart body's file, kept among the store's files; answers its id. */
    private MockResponse upload(RecordedRequest request) {
        Map<String, SchoolInfoDispatcher.Part> parts = multipart(request);
        if (parts == null) return result(400, false, "Not a multipart body.");
        for (SchoolInfoDispatcher.Part part : parts.values()) {
            if (part.fileName != null) return json(200, new JsonPrimitive(stringOf(dispatcher.keepFile(part), "id")));
        }
        return result(400, false, "The body holds no file.");
    }

    private JsonObject conversation(String id) {
        return id == null ? null : find(conversations, "id", id);
    }

    private JsonObject conversationOfMessage(String messageId) {
        for (JsonElement conversation : conversations) {
            if (messageId != null && find(conversation.getAsJsonObject().getAsJsonArray("messages"), "id", messageId) != null) {
                return conversation.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isIn(JsonObject conversation, int userId) {
        return conversation.getAsJsonArray("participantUserIds").contains(new JsonPrimitive(userId));
    }

    private static String channel(JsonObject conversation) {
        return "conversation-" + stringOf(conversation, "id");
    }

    private static JsonArray ids(List<Integer> userIds) {
        JsonArray array = new JsonArray();
        for (int id : userIds) array.add(id);
        return array;
    }

    private static int queryInt(HttpUrl url, String name) {
        String value = url.queryParameter(name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Now, as the API writes times; each later than the one before, so that messages keep their order. */
    private String now() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        lastTime = now.isAfter(lastTime) ? now : lastTime.plusMillis(1);
        return TIME.format(lastTime);
    }

    private static Instant time(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (java.time.format.DateTimeParseException e) {
            return java.time.LocalDateTime.parse(text).toInstant(java.time.ZoneOffset.UTC);
        }
    }
}
