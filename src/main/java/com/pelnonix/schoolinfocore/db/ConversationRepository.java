/*
 * Keeps JSON responses for the messaging features as files under a ConversationCache folder in the
 * app cache. It covers conversations, public conversations, participants, pending and rejected
 * join requests, messages, blocked users and attachments. Each kind has its own path builder, and
 * its save and get methods both route through that builder and then FileUtils, so changing a
 * builder moves reads and writes together. Reads go through getContentCacheById, and the has
 * methods are null checks on that read. Paths depend only on the given id, not on the current
 * organization.
 */
package com.pelnonix.schoolinfocore.db;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.UUID;

@EBean
public class ConversationRepository {
    private final static String CACHE_ROOT = "ConversationCache";
    @RootContext
    protected Context context;

    @Bean
    protected OrganizationManager organizationManager;

    /**
     * Removes the whole ConversationCache folder, which covers every kind kept here, including the
     * blocked users files that sit directly under it.
     */
    public void deleteAllConversationsCache() {
        FileUtils.deleteDirectory(context, CACHE_ROOT);
    }

    /**
     * Blank responses are skipped so an empty fetch leaves any earlier cache in place; every save
     * method here follows the same rule.
     */
    public void saveConversationCache(int conversationId, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getConversationsCacheFileName(conversationId);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    /**
     * Reads the whole file to answer rather than checking existence, so a file for which
     * readCacheFile returns null counts as absent.
     */
    public boolean hasConversationsCache(int conversationId) {
        return getConversationsCache(conversationId) != null;
    }

    public ContentCache getConversationsCache(int conversationId) {
        final String fileName = getConversationsCacheFileName(conversationId);
        return getContentCacheById(fileName);
    }

    /**
     * For conversation 42 this gives ConversationCache/Conversations/Conversations_42.
     */
    private String getConversationsCacheFileName(int conversationId) {
        return CACHE_ROOT + '/' + "Conversations" + '/' +
                "Conversations" + '_' + conversationId;
    }

    public void savePublicConversationCache(int conversationId, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getPublicConversationsCacheFileName(conversationId);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    public boolean hasPublicConversationsCache(int conversationId) {
        return getPublicConversationsCache(conversationId) != null;
    }

    public ContentCache getPublicConversationsCache(int conversationId) {
        final String fileName = getPublicConversationsCacheFileName(conversationId);
        return getContentCacheById(fileName);
    }

    /**
     * Shares the Conversations folder with private conversations; only the PublicConversations
     * prefix keeps the two apart.
     */
    private String getPublicConversationsCacheFileName(int conversationId) {
        return CACHE_ROOT + '/' + "Conversations" + '/' +
                "PublicConversations" + '_' + conversationId;
    }

    public void saveParticipantsCache(int conversationId, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getParticipantsCacheFileName(conversationId);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    public boolean hasParticipantsCache(int conversationId) {
        return getParticipantsCache(conversationId) != null;
    }

    public ContentCache getParticipantsCache(int conversationId) {
        final String fileName = getParticipantsCacheFileName(conversationId);
        return getContentCacheById(fileName);
    }

    /**
     * Participants get their own folder, separate from the conversation files, though they are
     * keyed by the same conversation id.
     */
    private String getParticipantsCacheFileName(int conversationId) {
        return CACHE_ROOT + '/' + "Participants" + '/' +
                "Participants" + '_' + conversationId;
    }

    public void savePendingRequestsCache(UUID conversationId, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getPendingRequestsCacheFileName(conversationId);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    public boolean hasPendingRequestsCache(UUID conversationId) {
        return getPendingRequestsCache(conversationId) != null;
    }

    public ContentCache getPendingRequestsCache(UUID conversationId) {
        final String fileName = getPendingRequestsCacheFileName(conversationId);
        return getContentCacheById(fileName);
    }

    /**
     * The UUID is appended in its string form, so the file is PendingRequests_ followed by the
     * 36-character hyphenated id, in the JoinRequest folder shared with rejected requests.
     */
    private String getPendingRequestsCacheFileName(UUID conversationId) {
        return CACHE_ROOT + '/' + "JoinRequest" + '/' +
                "PendingRequests" + '_' + conversationId;
    }

    public void saveRejectedRequestsCache(UUID conversationId, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getRejectedRequestsCacheFileName(conversationId);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    public boolean hasRejectedRequestsCache(UUID conversationId) {
        return getRejectedRequestsCache(conversationId) != null;
    }

    public ContentCache getRejectedRequestsCache(UUID conversationId) {
        final String fileName = getRejectedRequestsCacheFileName(conversationId);
        return getContentCacheById(fileName);
    }

    private String getRejectedRequestsCacheFileName(UUID conversationId) {
        return CACHE_ROOT + '/' + "JoinRequest" + '/' +
                "RejectedRequests" + '_' + conversationId;
    }

    /**
     * This kind has no has method; a null from getMessagesCache means nothing cached could be
     * read.
     */
    public void saveMessagesCache(UUID messageId, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getMessagesCacheFileName(messageId);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    public ContentCache getMessagesCache(UUID messageId) {
        final String fileName = getMessagesCacheFileName(messageId);
        return getContentCacheById(fileName);
    }

    private String getMessagesCacheFileName(UUID messageId) {
        return CACHE_ROOT + '/' + "Messages" + '/' +
                "Messages" + '_' + messageId;
    }

    public void saveBlockedUsers(int userId, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getBlockedUsersCacheFileName(userId);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    public ContentCache getBlockedUsersCache(int userId) {
        final String fileName = getBlockedUsersCacheFileName(userId);
        return getContentCacheById(fileName);
    }

    /**
     * Unlike the other kinds there is no subfolder: user 7 maps to
     * ConversationCache/BlockedUsers_7.
     */
    private String getBlockedUsersCacheFileName(int userId) {
        return CACHE_ROOT + '/' +
                "BlockedUsers" + '_' + userId;
    }

    public void saveAttachmentsCache(UUID attachmentId, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getAttachmentsCacheFileName(attachmentId);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    public ContentCache getAttachmentsCache(UUID attachmentId) {
        final String fileName = getAttachmentsCacheFileName(attachmentId);
        return getContentCacheById(fileName);
    }

    /**
     * Same shape as messages: ConversationCache/Attachments/Attachments_ followed by the
     * attachment UUID.
     */
    private String getAttachmentsCacheFileName(UUID attachmentId) {
        return CACHE_ROOT + '/' + "Attachments" + '/' +
                "Attachments" + '_' + attachmentId;
    }

    /**
     * Returns null when FileUtils.readCacheFile does, and otherwise wraps the content together
     * with the path, which doubles as the cache id.
     */
    private ContentCache getContentCacheById(String fileName) {
        String content = FileUtils.readCacheFile(context, fileName);
        if (content == null) {
            return null;
        }
        return new ContentCache(fileName, content);
    }

}
