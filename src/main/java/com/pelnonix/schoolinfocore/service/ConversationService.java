/*
 * Fetches conversations, messages, participants, attachments and join requests from the API, and
 * falls back to a JSON cache kept per organization or per conversation in ConversationRepository
 * when a request fails. Each online getter calls the API synchronously with execute(), saves a
 * successful body as JSON through gson, and otherwise deserializes the last saved JSON with
 * ListWrapper; the cache getters return an empty list when nothing is stored. The paged getters
 * cache only page 1 and return a ContentOnlineResult carrying the data, whether it is fresh from
 * the server, and whether the server answered. Sending a message and attending a conversation run
 * asynchronously through enqueue and callbacks. Each cache edit reads the whole cached list,
 * changes it and writes the whole list back.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import androidx.core.util.Consumer;

import com.google.gson.Gson;
import com.pelnonix.schoolinfocore.db.ConversationRepository;
import com.pelnonix.schoolinfocore.model.dto.conversation.AttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationAttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationGroup;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.AttendConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.CreateConversationMessageCommand;
import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.serialization.ListWrapper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import java9.util.stream.Collectors;
import java9.util.stream.StreamSupport;

import retrofit2.Call;
import retrofit2.Response;

@EBean
public class ConversationService {
    /**
     * Number of messages requested per page in getMessages.
     */
    public static final int MESSAGE_PAGE_SIZE = 200;
    /**
     * Status codes exposed to callers; nothing in this class compares a response against them.
     */
    public static final int STATUS_CONVERSATION_DELETED = 460;
    public static final int STATUS_CONVERSATION_CLOSED = 461;
    public static final int STATUS_CONVERSATION_NOT_PARTICIPANT = 462;

    /**
     * Number of conversations requested per page in getConversations.
     */
    private static final int CONVERSATION_PAGE_SIZE = 50;

    @RootContext
    protected Context context;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected ConversationRepository repository;

    @Bean
    protected UserProfileService userProfileService;

    @Bean
    protected OrganizationManager organizationManager;

    /**
     * Shared Gson used for every cache write (toJson) and every cache read (fromJson with
     * ListWrapper).
     */
    private final Gson gson = GsonProvider.getGson();

    /**
     * Synchronized on this instance, as is addOrUpdateConversationCache, so a fetch that rewrites
     * the page-1 cache cannot interleave with a cache update made through the same object.
     */
    public synchronized ContentOnlineResult<ConversationModel> getConversations(Integer page){
        // A null page means the first page.
        if (page == null){
            page = 1;
        }
        int currentOrgId = organizationManager.getCurrentOrgId();
        boolean isOnline = false;
        List<ConversationModel> conversations = null;
        try {
            // Synchronous request, so this method blocks the calling thread until the server
            // answers or the call fails.
            Response<List<ConversationModel>> response = apiClient.instance().getConversations(currentOrgId, page, CONVERSATION_PAGE_SIZE).execute();
            if (response.isSuccessful()) {
                isOnline = true;
                conversations = response.body();
                // Records server-side mutes in preferences before the list is cached or returned.
                setConversationMuted(conversations);
                // Only page 1 replaces the cache, so loading later pages never overwrites the
                // stored first page.
                if (page == 1) {
                    repository.saveConversationCache(currentOrgId, gson.toJson(conversations));
                }
            }
        } catch (Exception ex) {
            // A network or parsing failure leaves conversations null and isOnline false, which
            // selects the cache branch below for page 1.
            ex.printStackTrace();
        }

        // For pages after the first only online data is returned, if there is any
        if(page > 1) {
            // Example: an empty page 3 from a reachable server gives (null, false, true), meaning
            // no data, not fresh, but the server did answer.
            if(conversations != null && conversations.size() > 0) {
                return new ContentOnlineResult<>(conversations, true, isOnline);
            } else {
                return new ContentOnlineResult<>(null, false, isOnline);
            }
        }

        // Page 1 without an online list falls back to the cached first page; a successful response
        // with a null body also lands here, with isOnline true.
        if (conversations == null) {
            return new ContentOnlineResult<>(getConversationsCache(currentOrgId), false, isOnline);
        } else {
            return new ContentOnlineResult<>(conversations, true, isOnline);
        }
    }

    /**
     * Same online-then-cache pattern as getConversations, but without paging or the lock; any
     * successful response is cached, even a null body.
     */
    public ContentOnlineResult<PublicConversationGroup> getPublicConversations() {
        int currentOrgId = organizationManager.getCurrentOrgId();
        boolean isOnline = false;
        List<PublicConversationGroup> conversations = null;
        try {
            Response<List<PublicConversationGroup>> response = apiClient.instance().getPublicConversationGroups(currentOrgId).execute();
            if (response.isSuccessful()) {
                isOnline = true;
                conversations = response.body();
                repository.savePublicConversationCache(currentOrgId, gson.toJson(conversations));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (conversations == null) {
            return new ContentOnlineResult<>(getPublicConversationsCache(currentOrgId), false, isOnline);
        } else {
            return new ContentOnlineResult<>(conversations, true, isOnline);
        }
    }

    /**
     * Returns null on any exception or unsuccessful status; a conversation that is found is also
     * merged into the conversations cache through addOrUpdateConversationCache.
     */
    public ConversationModel getConversationOnline(UUID conversationId){
        ConversationModel conversation = null;
        try{
            Response<ConversationModel> response = apiClient.instance().getConversation(conversationId).execute();
            if(response.isSuccessful()){
                conversation = response.body();
                if (conversation != null) {
                    addOrUpdateConversationCache(conversation);
                }
            }
        } catch (Exception ex){
            //nothing - return null
        }
        return conversation;
    }

    /**
     * Only turns muting on: conversations not flagged as muted are left as they are in
     * preferences. An exception ends the loop silently, so conversations after it are skipped.
     */
    private void setConversationMuted(List<ConversationModel> conversations){
        if (conversations == null){
            return;
        }
        try{
            for (ConversationModel conversation : conversations){
                if (conversation.isMuted()){
                    preferencesManager.muteConversation(conversation.getId());
                }
            }
        } catch (Exception ex) {
            //nothing
        }
    }

    /**
     * The message id is generated here with a random UUID; the fourth command argument is passed
     * as null.
     */
    public void sendSimpleMessage(final UUID conversationId, final String body, final Consumer<ConversationMessageModel> onSuccess, final Runnable onError){
        UUID uuid = UUID.randomUUID();
        CreateConversationMessageCommand command = new CreateConversationMessageCommand(conversationId, uuid, body, null);

        Call<ConversationMessageModel> call = apiClient.instance().createConversationMessage(command);
        call.enqueue(new SimpleCallback<ConversationMessageModel>() {

            @Override
            public void success(Response<ConversationMessageModel> response) {
                ConversationMessageModel messageModel = response.body();
                // Marks the returned message as sent before it is handed to onSuccess.
                messageModel.setSent(true);
                onSuccess.accept(messageModel);
            }

            @Override
            public void error(Response<?> response, String message, Throwable t) {
                // Any failure runs onError with no details; the response, message and throwable
                // are dropped here.
                onError.run();
            }
        });
    }

    /**
     * Fire-and-forget: both callbacks are empty, so the caller learns nothing of success or
     * failure.
     */
    public void sendAttendConversationCommand(UUID conversationId) {
        AttendConversationCommand command = new AttendConversationCommand(conversationId);

        Call<Void> call = apiClient.instance().attendConversation(command);
        call.enqueue(new SimpleCallback<Void>() {
            @Override
            public void success(Response<Void> response) {
            }

            @Override
            public void error(Response<?> response, String message, Throwable t) {
            }
        });
    }

    public ConversationModel getConversation(UUID conversationId) {
        return getConversation(organizationManager.getCurrentOrgId(), conversationId);
    }

    /**
     * Cache first: the network is used only when the id is not in the cached list for orgId, and
     * getConversationOnline does not take orgId.
     */
    public ConversationModel getConversation(int orgId, UUID conversationId) {
        ConversationModel conversation = getConversationFromCache(orgId, conversationId);
        return conversation != null ? conversation : getConversationOnline(conversationId);
    }

    public List<ConversationParticipantModel> getAvailableParticipants(boolean excludeCurrentUser) {
        return getAvailableParticipants(organizationManager.getCurrentOrgId(), excludeCurrentUser);
    }

    /**
     * Prefers the server list and refreshes the cache with it unfiltered; on failure it returns
     * the cached list, filtered the same way.
     */
    public List<ConversationParticipantModel> getAvailableParticipants(int orgId, boolean excludeCurrentUser) {
        List<ConversationParticipantModel> participants = null;
        try {
            Response<List<ConversationParticipantModel>> response = apiClient.instance().getAvailableParticipants(orgId).execute();
            if (response.isSuccessful()) {
                participants = response.body();
                // Unlike in getPublicConversations, a null body is not cached and falls through to
                // the cache.
                if(participants != null) {
                    repository.saveParticipantsCache(orgId, gson.toJson(participants));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if(participants == null) {
            return getParticipantsCache(orgId, excludeCurrentUser);
        } else {
            return excludeCurrentUser ? removeCurrentUserFromParticipants(participants) : participants;
        }
    }

    /**
     * Same paging rules as getConversations, with MESSAGE_PAGE_SIZE messages per page, plus local
     * messages from the cache merged into page 1.
     */
    public ContentOnlineResult<ConversationMessageModel> getMessages(UUID conversationId, Integer page) {
        if (page  == null) {
            page = 1;
        }
        boolean isOnline = false;
        List<ConversationMessageModel> messages = null;
        // The page-1 cache is read before the request, because the save below overwrites it and
        // the local messages must be kept from the old copy.
        List<ConversationMessageModel> cachedMessages = page == 1 ? getMessagesCache(conversationId) : null;
        try {
            Response<List<ConversationMessageModel>> response = apiClient.instance().getConversationMessages(conversationId, page, MESSAGE_PAGE_SIZE).execute();
            if (response.isSuccessful()) {
                isOnline = true;
                messages = response.body();
                if (page == 1) {
                    // The JSON is written before local messages are appended below, so the saved
                    // cache holds only the server's messages.
                    repository.saveMessagesCache(conversationId, gson.toJson(messages));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // For pages after the first only online data is returned, if there is any
        if (page > 1) {
            if (messages != null && messages.size() > 0) {
                return new ContentOnlineResult<>(messages, true, isOnline);
            } else {
                return new ContentOnlineResult<>(null, false, isOnline);
            }
        }

        if (messages == null) {
            return new ContentOnlineResult<>(cachedMessages, false, isOnline);
        } else {
            // keep the cached local messages next to the online ones
            for(ConversationMessageModel cachedMessage : cachedMessages) {
                if(cachedMessage.isLocalMessage()) {
                    messages.add(cachedMessage);
                }
            }

            return new ContentOnlineResult<>(messages, true, isOnline);
        }
    }

    /**
     * Falls back to the cache on failure or a null body; a successful list replaces the cache as a
     * whole.
     */
    public List<ConversationAttachmentModel> getAttachments(UUID conversationId) {
        List<ConversationAttachmentModel> attachments = null;
        try {
            Response<List<ConversationAttachmentModel>> response = apiClient.instance().getAttachments(conversationId).execute();
            if (response.isSuccessful()) {
                attachments = response.body();
                if (attachments != null) {
                    repository.saveAttachmentsCache(conversationId, gson.toJson(attachments));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return attachments == null ? getAttachmentsCache(conversationId) : attachments;
    }

    public List<ConversationModel> getConversationsCache(){
        return getConversationsCache(organizationManager.getCurrentOrgId());
    }

    /**
     * A missing cache gives a new empty mutable list, so callers can iterate over it or add to it.
     */
    public List<ConversationModel> getConversationsCache(int orgId) {
        ContentCache cache = repository.getConversationsCache(orgId);
        if (cache == null) {
            return new ArrayList<>();
        }

        return gson.fromJson(cache.getJson(), new ListWrapper<>(ConversationModel.class));
    }

    public List<PublicConversationGroup> getPublicConversationsCache(){
        return getPublicConversationsCache(organizationManager.getCurrentOrgId());
    }

    public List<PublicConversationGroup> getPublicConversationsCache(int orgId) {
        ContentCache cache = repository.getPublicConversationsCache(orgId);
        if(cache == null) {
            return new ArrayList<>();
        }

        return gson.fromJson(cache.getJson(), new ListWrapper<>(PublicConversationGroup.class));
    }

    /**
     * Linear search by id; each call parses the whole cached JSON again.
     */
    public ConversationModel getConversationFromCache(int orgId, UUID conversationId) {
        List<ConversationModel> conversations = getConversationsCache(orgId);
        for(ConversationModel conversationModel : conversations) {
            if(conversationModel.getId().equals(conversationId)) {
                return  conversationModel;
            }
        }
        return null;
    }

    // synchronized so that concurrent updates don't add the same conversation twice
    @Background
    public synchronized void addOrUpdateConversationCache(final ConversationModel updatedConversation){
        // A conversation with a matching id is replaced and a new one is appended; in both cases
        // it ends up at the end of the list.
        if(updatedConversation == null) {
            return;
        }

        // Always writes under the current organization, whichever organization the conversation
        // was read for.
        int currentOrgId = organizationManager.getCurrentOrgId();
        List<ConversationModel> conversations = getConversationsCache(currentOrgId);
        ConversationModel conversationToRemove = null;
        for (ConversationModel conversation : conversations) {
            if (conversation.getId().equals(updatedConversation.getId())) {
                conversationToRemove = conversation;
                break;
            }
        }

        if (conversationToRemove != null){
            conversations.remove(conversationToRemove);
        }

        conversations.add(updatedConversation);
        repository.saveConversationCache(currentOrgId, gson.toJson(conversations));
    }

    /**
     * Scans from the end and removes the first match, then saves; when the id is not cached,
     * nothing is written.
     */
    public void deleteConversationFromCache(final UUID conversationId) {
        int currentOrgId = organizationManager.getCurrentOrgId();
        List<ConversationModel> conversations = getConversationsCache(currentOrgId);
        for(int i = conversations.size() - 1; i >= 0; --i) {
            ConversationModel conversation = conversations.get(i);
            if(conversation.getId().equals(conversationId)) {
                // The return right after removal means the loop never continues over the changed
                // list.
                conversations.remove(conversation);
                repository.saveConversationCache(currentOrgId, gson.toJson(conversations));
                return;
            }

        }
    }

    /**
     * On success, the server list is cached and returned, even a null body; otherwise the cached
     * list for this conversation is returned.
     */
    public List<ConversationJoinRequestModel> getPendingRequests(UUID conversationId) {
        try {
            Response<List<ConversationJoinRequestModel>> response = apiClient.instance().getConversationPendingRequests(conversationId).execute();

            if (response.isSuccessful()) {
                List<ConversationJoinRequestModel> pendingRequests = response.body();
                repository.savePendingRequestsCache(conversationId, gson.toJson(pendingRequests));

                return pendingRequests;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return getPendingRequestsCache(conversationId);
    }

    public List<ConversationJoinRequestModel> getPendingRequestsCache(UUID conversationId) {
        ContentCache cache = repository.getPendingRequestsCache(conversationId);
        if (cache == null) {
            return new ArrayList<ConversationJoinRequestModel>();
        }

        return gson.fromJson(cache.getJson(), new ListWrapper<>(ConversationJoinRequestModel.class));
    }

    /**
     * Same online-then-cache rule as getPendingRequests, applied to rejected requests.
     */
    public List<ConversationJoinRequestModel> getRejectedRequests(UUID conversationId) {
        try {
            Response<List<ConversationJoinRequestModel>> response = apiClient.instance().getConversationRejectedRequests(conversationId).execute();

            if(response.isSuccessful()) {
                List<ConversationJoinRequestModel> rejectedRequests = response.body();
                repository.saveRejectedRequestsCache(conversationId, gson.toJson(rejectedRequests));

                return rejectedRequests;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return getRejectedRequestsCache(conversationId);
    }

    public List<ConversationJoinRequestModel> getRejectedRequestsCache(UUID conversationId) {
        ContentCache cache = repository.getRejectedRequestsCache(conversationId);
        if (cache == null) {
            return new ArrayList<ConversationJoinRequestModel>();
        }

        return gson.fromJson(cache.getJson(), new ListWrapper<>(ConversationJoinRequestModel.class));
    }

    public List<ConversationParticipantModel> getParticipantsCache(boolean excludeCurrentUser) {
        return getParticipantsCache(organizationManager.getCurrentOrgId(), excludeCurrentUser);
    }

    /**
     * The filter runs on every read, so the stored cache still contains the current user.
     */
    public List<ConversationParticipantModel> getParticipantsCache(int orgId, boolean excludeCurrentUser) {
        ContentCache cache = repository.getParticipantsCache(orgId);
        if (cache == null) {
            return new ArrayList<ConversationParticipantModel>();
        }

        List<ConversationParticipantModel> participants = gson.fromJson(cache.getJson(), new ListWrapper<>(ConversationParticipantModel.class));
        return excludeCurrentUser ? removeCurrentUserFromParticipants(participants) : participants;
    }

    /**
     * Cache only: blocked users come from what saveBlockedUsers stored, with no server call in
     * this class.
     */
    public List<ConversationParticipantModel> getBlockedUsers(int orgId) {
        ContentCache cache = repository.getBlockedUsersCache(orgId);
        if (cache == null) {
            return new ArrayList<ConversationParticipantModel>();
        }

        return gson.fromJson(cache.getJson(), new ListWrapper<>(ConversationParticipantModel.class));
    }

    public void saveBlockedUsers(int orgId, List<ConversationParticipantModel> blockedUsers) {
        // A null list is ignored rather than clearing the stored blocked users.
        if(blockedUsers == null) {
            return;
        }

        repository.saveBlockedUsers(orgId, gson.toJson(blockedUsers));
    }

    public List<ConversationMessageModel> getMessagesCache(UUID conversationId) {
        ContentCache cache = repository.getMessagesCache(conversationId);
        if (cache == null) {
            return new ArrayList<ConversationMessageModel>();
        }

        return gson.fromJson(cache.getJson(), new ListWrapper<>(ConversationMessageModel.class));
    }

    public List<ConversationAttachmentModel> getAttachmentsCache(UUID conversationId) {
        ContentCache cache = repository.getAttachmentsCache(conversationId);
        if (cache == null) {
            return new ArrayList<>();
        }

        return gson.fromJson(cache.getJson(), new ListWrapper<>(ConversationAttachmentModel.class));
    }

    /**
     * Searches the full cached list, the current user included.
     */
    public ConversationParticipantModel getParticipantFromCache(int orgId, int participantUserId) {
        List<ConversationParticipantModel> participants = getParticipantsCache(orgId, false);
        for (ConversationParticipantModel participant : participants) {
            if (participant.getUserId() == participantUserId) {
                return participant;
            }
        }
        return null;
    }

    /**
     * Makes a network request and refreshes the cache on each call; if the request fails, the
     * search runs over cached data instead.
     */
    public ConversationParticipantModel getParticipantOnline(int orgId, int participantUserId){
        List<ConversationParticipantModel> participants = getAvailableParticipants(orgId, false);
        for (ConversationParticipantModel participant : participants) {
            if (participant.getUserId() == participantUserId) {
                return participant;
            }
        }
        return null;
    }

    /**
     * Changes only the cached copy, not preferences; nothing is written when the id is not cached.
     */
    public void updateCacheConversationMuted(UUID conversationId, boolean muted) {
        int currentOrgId = organizationManager.getCurrentOrgId();
        List<ConversationModel> conversations = getConversationsCache(currentOrgId);
        for(ConversationModel conversation : conversations) {
            if(conversation.getId().equals(conversationId)) {
                conversation.setMuted(muted);
                repository.saveConversationCache(currentOrgId, gson.toJson(conversations));
                return;
            }
        }
    }

    /**
     * Returns the input list itself when no user id is known, otherwise a new list without that
     * user's entries.
     */
    private List<ConversationParticipantModel> removeCurrentUserFromParticipants(List<ConversationParticipantModel> participants) {
        Integer userId = userProfileService.getUserId();
        if(userId == null) {
            return participants;
        }

        List<ConversationParticipantModel> filteredParticipants = new ArrayList<>();

        for(ConversationParticipantModel participant : participants) {
            // The Integer userId is unboxed here, so the comparison is by value.
            if(participant.getUserId() != userId) {
                filteredParticipants.add(participant);
            }
        }

        return filteredParticipants;
    }

    @Background
    public void deleteAttachmentsFromCache(final UUID conversationId, final List<AttachmentModel> attachmentsToDelete) {
        // With nothing to delete, it returns without reading or writing the cache.
        if(attachmentsToDelete == null || attachmentsToDelete.size() == 0) {
            return;
        }

        List<ConversationAttachmentModel> remainingAttachments = getAttachmentsCache(conversationId);
        // With nothing cached, there is nothing to filter and nothing is written.
        if(remainingAttachments.size() == 0) {
            return;
        }

        // Ids are collected first so the filter can test membership; with n cached and m deleted,
        // List.contains makes this n times m comparisons.
        List<String> attachmentIdsToDelete = StreamSupport.stream(attachmentsToDelete).map(a -> a.getId()).collect(Collectors.toList());
        // Cached entries whose attachment is null are also dropped, so any deletion removes them.
        remainingAttachments = StreamSupport.stream(remainingAttachments).filter(conversationAttachment ->
                conversationAttachment.getAttachment() != null && !attachmentIdsToDelete.contains(conversationAttachment.getAttachment().getId())).collect(Collectors.toList());

        repository.saveAttachmentsCache(conversationId, gson.toJson(remainingAttachments));
    }

    @Background
    public void addAttachmentsToCache(final UUID conversationId, final ConversationMessageModel message) {
        // A message with null or empty attachments leaves the cache untouched; the message itself
        // must not be null.
        if(message.getAttachments() == null || message.getAttachments().size() == 0) {
            return;
        }

        List<ConversationAttachmentModel> attachments = getAttachmentsCache(conversationId);
        for(AttachmentModel attachment : message.getAttachments()) {
            // Each attachment becomes its own entry with the message's creation time and sender; a
            // message with 3 attachments adds 3 entries, with no check for ids already cached.
            ConversationAttachmentModel conversationAttachment = new ConversationAttachmentModel();
            conversationAttachment.setAttachment(attachment);
            conversationAttachment.setCreatedAt(message.getCreatedAt());
            conversationAttachment.setSender(message.getParticipant());

            attachments.add(conversationAttachment);
        }

        repository.saveAttachmentsCache(conversationId, gson.toJson(attachments));
    }
}
