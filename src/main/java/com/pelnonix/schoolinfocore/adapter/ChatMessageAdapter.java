/*
 * Drives a RecyclerView chat list by turning conversation messages into one flat list of date
 * headers, message items and a loading item, and by choosing a view holder for each. Full loads
 * (loadMessages, loadSearchPage) regroup messages by local day and replace the list. Paging goes
 * through a scroll listener that adds a loading item and asks for a page; loadMoreCompleted or
 * disableLoadMore then removes that item. Each message gets a layout type (Single, Top, Middle,
 * Bottom) from neighbours by the same sender less than ten minutes apart, so one run of bubbles is
 * drawn joined. initAdapter must run before any load or scroll call, because it sets the recycler
 * view, layout manager and image request those calls read.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.WorkaroundLinearLayoutManager;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ILoadMoreListener;
import com.pelnonix.schoolinfocore.db.ConversationRepository;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatFragment;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageLayoutType;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.SystemMessageType;
import com.pelnonix.schoolinfocore.model.local.chat.ChatMessageGroupHeader;
import com.pelnonix.schoolinfocore.model.local.chat.ChatMessageGroupItem;
import com.pelnonix.schoolinfocore.model.local.chat.ChatMessageListItem;
import com.pelnonix.schoolinfocore.model.local.chat.ChatMessageLoadingItem;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.viewholder.ChatDateViewHolder;
import com.pelnonix.schoolinfocore.viewholder.ChatMessageViewHolder;
import com.pelnonix.schoolinfocore.viewholder.ConversationSystemMessageJoinRequestViewHolder;
import com.pelnonix.schoolinfocore.viewholder.ConversationSystemMessageViewHolder;
import com.pelnonix.schoolinfocore.viewholder.ReceivedMessageHolder;
import com.pelnonix.schoolinfocore.viewholder.RecyclerViewLoadingHolder;
import com.pelnonix.schoolinfocore.viewholder.SentMessageHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Also serves as Glide's preload model provider, but it returns no preload items, so the preloader
 * attached in initAdapter never requests any images.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListPreloader.PreloadModelProvider<ConversationMessageModel> {
    /**
     * Returned by getItemViewType and matched in onCreateViewHolder; the loading type is -1 so it
     * cannot clash with any content type.
     */
    private static final int VIEW_TYPE_DATE_HEADER = 0;
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private static final int VIEW_TYPE_SYSTEM_MESSAGE_INFO = 3;
    private static final int VIEW_TYPE_SYSTEM_MESSAGE_JOIN_REQUEST = 4;
    private static final int VIEW_TYPE_LOADING = -1;

    /**
     * Minute gap under which consecutive messages from one sender are joined into a run: 09:00 and
     * 09:07 join, 09:00 and 09:12 do not. Minutes.minutesBetween counts whole minutes, so a gap of
     * 9m59s counts as 9 and still joins.
     */
    private static final int maxMinuteDiff = 10;

    protected Context context;

    protected ConversationRepository conversationRepository;
    /**
     * Display list, ordered oldest to newest; adapter positions index straight into it, so every
     * insert or remove here must be paired with the matching notify call.
     */
    private List<ChatMessageListItem> items;
    /**
     * Passed unchanged to the message holders on every bind.
     */
    private Set<Integer> onlineUsers;
    private ConversationModel conversation;
    private Integer ownerId;
    /**
     * Template bitmap request built in initAdapter; onCreateViewHolder hands each message holder
     * its own clone rather than the shared instance.
     */
    private GlideRequest<Bitmap> remoteImageRequest;
    /**
     * Used both as the Glide override size and as the fixed preload width and height.
     */
    private int maxImageSize = DisplayUtils.getChatAttachmentImageMaxSize();
    private RecyclerView.OnScrollListener loadMoreScrollListener;
    /**
     * True from the moment a scroll triggers a page request until loadMoreCompleted or
     * disableLoadMore runs; while it is set, the scroll listener ignores further scrolling.
     */
    private boolean loading;
    /**
     * Set by disableLoadMore when one direction has nothing more to load; enableLoadMore clears
     * both flags.
     */
    private boolean disableLoadingOlder;
    private boolean disableLoadingNewer;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Id of the newest message the caller knows of; isLatestMessageLoaded checks whether it is in
     * the list, and null counts as loaded.
     */
    private UUID latestMessageId;
    private Runnable onAdapterReadyCallback;
    /**
     * The search text and the current hit's id are forwarded to sent and received holders on bind;
     * loadMessages sets the query back to null.
     */
    private String query;
    private UUID currentSearchResultId;

    /**
     * Distance from the top at which a search hit is placed, a third of the screen width: 360 for
     * a width of 1080.
     */
    public static final int SEARCH_RESULT_OFFSET = DisplayUtils.getScreenWidth() / 3;

    protected UserProfileService userProfileService;
    protected AppThemeService appThemeService;

    /**
     * Only the empty list is created here; initAdapter must still run before any load or scroll
     * call.
     */
    public ChatMessageAdapter() {
        items = new ArrayList<>();
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setOnlineUsers(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public void setLatestMessageId(UUID latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setCurrentSearchResultId(UUID currentSearchResultId) {
        this.currentSearchResultId = currentSearchResultId;
    }

    public void setConversation(ConversationModel conversation) {
        this.conversation = conversation;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Replaces the whole list. Null input is ignored; an empty list clears items and
     * latestMessageId. The last element becomes latestMessageId, so the input must be ordered
     * oldest first.
     */
    public void loadMessages(List<ConversationMessageModel> messages) {
        if (messages == null) {
            return;
        }

        if (messages.size() > 0) {
            this.latestMessageId = messages.get(messages.size() - 1).getId();
        } else {
            this.latestMessageId = null;
        }
        this.query = null;
        // Layout types are set on the models before they are wrapped, so the new items already
        // carry their bubble shape.
        setLayoutType(messages);
        recyclerView.getRecycledViewPool().clear();
        items.clear();
        // A null date means every day group gets its own header.
        items.addAll(processMessages(messages, null));
        notifyDataSetChanged();
        // The scroll is posted with a delay, so onAdapterReady runs before the list has moved to
        // the bottom.
        scrollToBottom();
        onAdapterReady();
    }

    /**
     * Same replacement as loadMessages, but latestMessageId is kept, the query is stored for
     * highlighting, and the view puts the matched message SEARCH_RESULT_OFFSET from the top
     * instead of at the bottom. The ready callback is not run.
     */
    public void loadSearchPage(List<ConversationMessageModel> messages, String query, UUID messageId) {
        if (messages == null) {
            return;
        }

        this.query = query;
        setLayoutType(messages);
        recyclerView.getRecycledViewPool().clear();
        items.clear();
        items.addAll(processMessages(messages, null));
        notifyDataSetChanged();
        // If messageId is not on this page, scrollToItem returns and the scroll position is
        // whatever the reload left.
        scrollToItem(messageId, SEARCH_RESULT_OFFSET);
    }

    /**
     * Runs 100 ms later so the scroll happens after the layout pass started by the latest notify.
     * The target index is read when the task runs, so items added in the meantime are included.
     */
    public void scrollToBottom() {
        if (recyclerView == null || items.size() == 0) {
            return;
        }

        recyclerView.postDelayed(() -> {
            if (recyclerView == null) {
                return;
            }

            recyclerView.scrollToPosition(items.size() - 1);
        }, 100);
    }

    /**
     * Null ids and ids not in the list are ignored; the offset is measured from the top of the
     * list view.
     */
    public void scrollToItem(UUID messageId, int offset) {
        if (messageId == null) {
            return;
        }

        ChatMessageListItem item = getExistingById(messageId);
        if (item == null) {
            return;
        }

        int position = items.indexOf(item);
        if (position < 0) {
            return;
        }

        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Negative positions are ignored; the upper bound is not checked here.
     */
    public void scrollToPosition(int position, int offset) {
        if (position < 0) {
            return;
        }

        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Runs the callback given to initAdapter; in this class only loadMessages calls it.
     */
    protected void onAdapterReady() {
        if (onAdapterReadyCallback != null) {
            onAdapterReadyCallback.run();
        }
    }

    /**
     * Groups messages by local day in a TreeMap, so days come out in ascending order while
     * messages keep their input order within a day. If latestMessageDate is given, headers are
     * added only for days after it. For example, with the last shown message at 14:00 on day D,
     * the key D 00:00 is not after it, so no header; D+1 00:00 is, so it gets one.
     */
    private List<ChatMessageListItem> processMessages(List<ConversationMessageModel> messages, DateTime latestMessageDate) {
        //  Group messages by date
        Map<DateTime, List<ConversationMessageModel>> messageGroup = new TreeMap<>(); //  TreeMap to sort keys
        for (ConversationMessageModel message : messages) {
            // Hidden messages are dropped before grouping, so a day made up only of hidden
            // messages gets no header.
            if (hideMessage(message)) {
                continue;
            }

            // The key is midnight in local time, so messages sent on the same local day share a
            // group.
            DateTime key = message.getLocalCreatedAt().withTimeAtStartOfDay();

            if (messageGroup.containsKey(key)) {
                messageGroup.get(key).add(message);
            } else {
                List<ConversationMessageModel> list = new ArrayList<>();
                list.add(message);
                messageGroup.put(key, list);
            }
        }

        //  Adding header date to each group of messages
        List<ChatMessageListItem> result = new ArrayList<>();
        // Each group adds one header, when the day qualifies, and then its messages in order.
        for (Map.Entry<DateTime, List<ConversationMessageModel>> entry : messageGroup.entrySet()) {
            DateTime key = entry.getKey();

            if (latestMessageDate == null || latestMessageDate.isBefore(key)) {
                result.add(new ChatMessageGroupHeader(key));
            }

            List<ConversationMessageModel> value = entry.getValue();
            for (ConversationMessageModel conversationListItem : value) {
                result.add(new ChatMessageGroupItem(conversationListItem));
            }
        }

        return result;
    }

    //  just don't show the join-request message to other contacts
    private boolean hideMessage(ConversationMessageModel message) {
        // Also drops any message whose getCreatedAt is null, whatever its type; ownerId must be
        // set before this runs.
        return (message.getSystemMessageType() == SystemMessageType.JoinRequest && userProfileService.getUserId() != ownerId.intValue()) || message.getCreatedAt() == null;
    }

    /**
     * Installs one scroll listener, replacing the previous one so pages are not requested twice,
     * and resets the loading and disable flags. Newer pages are requested only under the Date
     * paging type; older pages are requested under any type. Null recyclerView or listener leaves
     * things unchanged.
     */
    public void enableLoadMore(ILoadMoreListener loadMoreListener, ChatFragment.ChatPagingType type) {
        if (recyclerView == null || loadMoreListener == null) {
            return;
        }

        disableLoadingOlder = false;
        disableLoadingNewer = false;
        loading = false;
        if (loadMoreScrollListener != null) {
            recyclerView.removeOnScrollListener(loadMoreScrollListener);
        }
        loadMoreScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Checks run on every scroll event, so the loading flag is what stops repeated
                // requests while a page is in flight.
                super.onScrolled(recyclerView, dx, dy);
                if (loading) {
                    return;
                }

                if (disableLoadingNewer && disableLoadingOlder) {
                    return;
                }

                //  Load  newer messages
                if (!disableLoadingNewer && type == ChatFragment.ChatPagingType.Date && (layoutManager.findLastVisibleItemPosition() == items.size() - 1)) {
                    //  bottom of list!
                    items.add(new ChatMessageLoadingItem());
                    // The loading item is appended and scrolled into view so its spinner shows.
                    // onLoadMore(false) asks for newer messages and onLoadMore(true) for older
                    // ones.
                    notifyItemInserted(items.size() - 1);
                    recyclerView.scrollToPosition(items.size() - 1);
                    loadMoreListener.onLoadMore(false);
                    loading = true;
                }

                //  Load older messages
                else if (!disableLoadingOlder && layoutManager.findFirstVisibleItemPosition() == 0) {
                    //  top of list!
                    items.add(0, new ChatMessageLoadingItem());
                    // Inserting at 0 shifts every position by one until removeLoadingIndicator
                    // takes the item out again.
                    notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                    loadMoreListener.onLoadMore(true);
                    loading = true;
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreScrollListener);
    }

    /**
     * Stops paging in one direction until enableLoadMore is called again, and clears any spinner
     * and the in-flight flag.
     */
    public void disableLoadMore(boolean older) {
        if (older) {
            disableLoadingOlder = true;
        } else {
            disableLoadingNewer = true;
        }
        loading = false;
        removeLoadingIndicator();
    }

    /**
     * The spinner is removed first, so the first and last message lookups and the insert positions
     * below are not thrown off by the loading item. The method then adjusts layout types where the
     * page meets the current list, and inserts the page at the top for older pages or at the end
     * for newer ones. Pages are ordered oldest first.
     */
    public void loadMoreCompleted(List<ConversationMessageModel> messages, boolean older) {
        removeLoadingIndicator();
        setLayoutType(messages);

        // Taken before the insert; it is the predecessor for a newer page and supplies the header
        // cut-off date below.
        ChatMessageListItem lastMessage = getLastMessage();
        ConversationMessageModel lastUserMessage = null;
        ConversationMessageModel newLastUserMessage;
        if (lastMessage != null) {
            lastUserMessage = ((ChatMessageGroupItem) lastMessage).getMessage();
        }


        // In an older page, the last element is the one right next to the current first message.
        if (older) {
            ChatMessageListItem firstMessage = getFirstMessage();
            ConversationMessageModel existingUserMessage = null;
            if (firstMessage != null) {
                existingUserMessage = ((ChatMessageGroupItem) firstMessage).getMessage();
            }
            ConversationMessageModel newUserMessage = messages.get(messages.size() - 1);

            if (existingUserMessage != null) {
                // Days are compared by day of year. If the day matches, the existing header at
                // index 0 is removed, because the prepended page brings its own header for that
                // day; this happens before the insert, so index 0 is still the old header.
                if (existingUserMessage.getCreatedAt().getDayOfYear() == newUserMessage.getCreatedAt().getDayOfYear()) {
                    //              same day
                    if (existingUserMessage.getSenderUserId() == newUserMessage.getSenderUserId()
                            && Minutes.minutesBetween(newUserMessage.getCreatedAt(), existingUserMessage.getCreatedAt()).isLessThan(Minutes.minutes(maxMinuteDiff))) {
                        // Both messages at the seam become Middle; only the one already shown
                        // needs a notify, since the new one is not yet in the list.
                        existingUserMessage.setLayoutType(ConversationMessageLayoutType.Middle);
                        notifyItemChanged(items.indexOf(firstMessage));
                        newUserMessage.setLayoutType(ConversationMessageLayoutType.Middle);
                    }

                    ChatMessageListItem itemAtIndexZero = items.get(0);
                    if (itemAtIndexZero.isHeader()) {
                        items.remove(itemAtIndexZero);
                        notifyItemRemoved(0);
                    }
                }
            }
        } else {
            // In a newer page, the first element follows the current last message.
            newLastUserMessage = messages.get(0);

            if (lastUserMessage.getSenderUserId() == newLastUserMessage.getSenderUserId()
                    && Minutes.minutesBetween(lastUserMessage.getCreatedAt(), newLastUserMessage.getCreatedAt()).isLessThan(Minutes.minutes(maxMinuteDiff))) {
                lastUserMessage.setLayoutType(ConversationMessageLayoutType.Middle);
                notifyItemChanged(items.indexOf(lastMessage));
                newLastUserMessage.setLayoutType(ConversationMessageLayoutType.Middle);
            }
        }

        // Newer pages get the last shown message's local time, so its day is not given a second
        // header; older pages get a header for every day.
        List<ChatMessageListItem> processedMessages = processMessages(messages, !older && lastUserMessage != null ? lastUserMessage.getLocalCreatedAt() : null);

        if (older) {
            // Prepending shifts every existing position by the page's item count, including
            // headers.
            items.addAll(0, processedMessages);
            notifyItemRangeInserted(0, processedMessages.size());
        } else {
            int position = items.size();
            items.addAll(processedMessages);
            notifyItemRangeInserted(position, processedMessages.size());
        }

        // Reset last, after the list and notifications are consistent, so the next scroll can
        // request again.
        loading = false;
    }

    /**
     * Removes only the first loading item found and breaks at once, because continuing the
     * for-each over a list that was just modified would throw ConcurrentModificationException.
     */
    protected void removeLoadingIndicator() {
        for (ChatMessageListItem item : items) {
            if (item.isLoading()) {
                int positionToRemove = items.indexOf(item);
                items.remove(item);
                notifyItemRemoved(positionToRemove);
                break;
            }
        }
    }


    /**
     * With no items returned, RecyclerViewPreloader never calls getPreloadRequestBuilder, so the
     * null it returns is never used.
     */
    @Override
    public List<ConversationMessageModel> getPreloadItems(int position) {
        return Collections.emptyList();
    }

    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(ConversationMessageModel item) {
        return null;
    }

    /**
     * Rebinds the row for a server id without changing its data; unknown ids are ignored.
     */
    public void markMessageUpdated(UUID messageId) {
        ChatMessageListItem item = getExistingById(messageId);
        if (item == null) {
            return;
        }

        int position = items.indexOf(item);
        notifyItemChanged(position);
    }

    /**
     * Must run once before loading or scrolling. It builds the image template and adds a Glide
     * preloader with a look-ahead of 50 items. A view cache size of 0 sends off-screen holders
     * straight to the recycled pool, where recycle() runs. The layout manager stacks from the end,
     * so a short chat sits at the bottom of the view.
     */
    public void initAdapter(RecyclerView recyclerView, Runnable onAdapterReadyCallback) {
        this.onAdapterReadyCallback = onAdapterReadyCallback;
        remoteImageRequest = GlideApp.with(context)
                .asBitmap()
                .placeholder(R.drawable.progress_animation)
                .override(maxImageSize)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .priority(Priority.IMMEDIATE)
                .roundedCorners(context, 15)
                .transition(BitmapTransitionOptions.withCrossFade());

        this.recyclerView = recyclerView;
        ListPreloader.PreloadSizeProvider<ConversationMessageModel> sizeProvider = new FixedPreloadSizeProvider<>(maxImageSize, maxImageSize);
        RecyclerView.OnScrollListener preloader = new RecyclerViewPreloader<>(GlideApp.with(context), this, sizeProvider, 50);
        this.recyclerView.addOnScrollListener(preloader);
        this.recyclerView.setItemViewCacheSize(0);
        // Calls recycle() on chat message holders as they go back to the pool, as onViewRecycled
        // also does.
        this.recyclerView.setRecyclerListener(holder -> {
            if (holder instanceof ChatMessageViewHolder) {
                ((ChatMessageViewHolder) holder).recycle();
            }
        });
        layoutManager = new WorkaroundLinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this);
    }

    /**
     * Holders are on the Bus only while attached, so only rows on screen get events; each
     * registration is undone in onViewDetachedFromWindow.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ChatMessageViewHolder) {
            Bus.register(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ChatMessageViewHolder) {
            Bus.unregister(holder);
        }
    }

    /**
     * Finds the message by server id, merges the new data into the existing model in place, and
     * rebinds it. The payload goes to the default three-argument bind, which calls the full
     * onBindViewHolder. The JSON cache is then rewritten.
     */
    public void updateMessage(ConversationMessageModel message) {
        ChatMessageListItem item = getExistingById(message.getId());
        if (item == null) {
            return;
        }

        ConversationMessageModel conversationListMessage = ((ChatMessageGroupItem) item).getMessage();
        conversationListMessage.updateMessage(message);
        notifyItemChanged(items.indexOf(item), conversationListMessage);
        saveMessages();
    }

    /**
     * Same as the three-argument form, without a callback.
     */
    public void addOrUpdateMessage(ConversationMessageModel message, boolean scrollToEnd) {
        addOrUpdateMessage(message, scrollToEnd, null);
    }

    /**
     * Null messages and messages whose canShow is false are ignored, and the callback is not
     * called. A non-system message whose client id is already listed is merged in place and
     * reports false. Anything else is appended with a computed layout and reports true. Both paths
     * rewrite the cache.
     */
    public void addOrUpdateMessage(ConversationMessageModel message, boolean scrollToEnd, Consumer<Boolean> onAddedListener) {
        if (message == null || !message.canShow()) {
            return;
        }

        if (!message.isSystemMessage()) {
            ChatMessageListItem item = getExistingByClientId(message.getClientId());
            if (item != null) {
                ConversationMessageModel conversationListMessage = ((ChatMessageGroupItem) item).getMessage();
                conversationListMessage.updateMessage(message);
                notifyItemChanged(items.indexOf(item), conversationListMessage);
                if (onAddedListener != null) {
                    onAddedListener.accept(false);
                }
                saveMessages();
                return;
            }
        }

        // Must run before the append, because it treats the current last message as the
        // predecessor and may change that message's layout too.
        setLayoutType(message);
        DateTime lastMessageDate = getLastMessageDate();
        // The header is dated now, not from the message, and only the day of year is compared. For
        // example, a last message on day 41 with now on day 42 adds a header before the new item.
        if (lastMessageDate == null || lastMessageDate.getDayOfYear() != DateTime.now().getDayOfYear()) {
            items.add(new ChatMessageGroupHeader(DateTime.now()));
            notifyItemInserted(items.size() - 1);
        }
        items.add(new ChatMessageGroupItem(message));
        notifyItemInserted(items.size() - 1);

        if (scrollToEnd) {
            scrollToBottom();
        }

        if (onAddedListener != null) {
            onAddedListener.accept(true);
        }

        saveMessages();
    }

    /**
     * Removes by client id; neighbours keep their layout types, and unknown ids are ignored.
     */
    public void removeMessage(UUID clientId) {
        ChatMessageListItem item = getExistingByClientId(clientId);
        if (item == null) {
            return;
        }

        int position = items.indexOf(item);
        items.remove(item);
        notifyItemRemoved(position);
        saveMessages();
    }

    /**
     * Works on a copy of items, keeps only messages that have a server id, and stores them as Gson
     * JSON under the conversation id. If nothing qualifies, the repository is not called at all.
     */
    protected void saveMessages() {
        if (items.size() == 0) {
            return;
        }

        List<ChatMessageListItem> itemsToSave = new ArrayList<>(items);
        List<ConversationMessageModel> messagesToSave = new ArrayList<>();
        for (ChatMessageListItem itemToSave : itemsToSave) {
            if (itemToSave instanceof ChatMessageGroupItem) {
                ConversationMessageModel conversationListItem = ((ChatMessageGroupItem) itemToSave).getMessage();
                if (conversationListItem.getId() == null) {
                    continue;
                }
                messagesToSave.add(conversationListItem);
            }
        }

        if (messagesToSave.size() == 0) {
            return;
        }

        String messagesJson = GsonProvider.getGson().toJson(messagesToSave);
        conversationRepository.saveMessagesCache(conversation.getId(), messagesJson);
    }

    /**
     * Walks back past loading items and headers; callers cast the result to ChatMessageGroupItem.
     * Returns null when the list holds no messages.
     */
    public ChatMessageListItem getLastMessage() {
        for (int i = items.size(); i > 0; i--) {
            ChatMessageListItem item = items.get(i - 1);
            if (item.isLoading() || item.isHeader()) {
                continue;
            }

            return item;
        }

        return null;
    }

    /**
     * Local creation time of the last message, or null when the list holds no messages.
     */
    private DateTime getLastMessageDate() {
        ChatMessageListItem lastMessage = getLastMessage();
        if (lastMessage == null) {
            return null;
        }

        ConversationMessageModel conversationListMessage = ((ChatMessageGroupItem) lastMessage).getMessage();
        return conversationListMessage != null ? conversationListMessage.getLocalCreatedAt() : null;
    }

    private ChatMessageListItem getFirstMessage() {
        for (int i = 0; i < items.size(); i++) {
            ChatMessageListItem item = items.get(i);
            if (item.isLoading() || item.isHeader()) {
                continue;
            }

            return item;
        }

        return null;
    }

    /**
     * True when no latest id is known; otherwise scans from the newest item for that id.
     */
    public boolean isLatestMessageLoaded() {
        if (latestMessageId == null) {
            return true;
        }

        for (int i = items.size() - 1; i >= 0; i--) {
            ChatMessageListItem item = items.get(i);
            if (item.isLoading() || item.isHeader()) {
                continue;
            }

            ConversationMessageModel message = ((ChatMessageGroupItem) item).getMessage();
            if (latestMessageId.equals(message.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans from the newest item backwards and returns the first match, or null for a null id or
     * no match.
     */
    public ChatMessageListItem getExistingByClientId(UUID clientId) {
        if (clientId == null) {
            return null;
        }

        for (int i = items.size() - 1; i >= 0; i--) {
            ChatMessageListItem item = items.get(i);
            if (item.isLoading() || item.isHeader()) {
                continue;
            }

            ConversationMessageModel message = ((ChatMessageGroupItem) item).getMessage();
            if (clientId.equals(message.getClientId())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns a new list, in display order, holding the same model instances; changes to them show
     * in the adapter after a notify.
     */
    public List<ConversationMessageModel> getMessages() {
        List<ConversationMessageModel> result = new ArrayList<>();
        for (ChatMessageListItem item : items) {
            if (item instanceof ChatMessageGroupItem) {
                result.add(((ChatMessageGroupItem) item).getMessage());
            }
        }
        return result;
    }

    /**
     * Null when not found; otherwise the adapter position, which counts headers and any loading
     * item.
     */
    public Integer getExistingItemPosition(UUID messageId) {
        ChatMessageListItem existingItem = getExistingById(messageId);

        if (existingItem == null) {
            return null;
        }

        return items.indexOf(existingItem);
    }

    /**
     * Matches on server id, scanning from the newest item backwards; used by the scroll, update
     * and position lookups.
     */
    private ChatMessageListItem getExistingById(UUID messageId) {
        if (messageId == null) {
            return null;
        }

        for (int i = items.size() - 1; i >= 0; i--) {
            ChatMessageListItem item = items.get(i);
            if (item.isLoading() || item.isHeader()) {
                continue;
            }

            ConversationMessageModel message = ((ChatMessageGroupItem) item).getMessage();
            if (messageId.equals(message.getId())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns the server creation time of the newest message, not the local one, or null when
     * there are no messages.
     */
    public DateTime getNewestMessageDateTime() {
        for (int i = items.size() - 1; i >= 0; i--) {
            ChatMessageListItem item = items.get(i);
            if (item.isLoading() || item.isHeader()) {
                continue;
            }

            ConversationMessageModel message = ((ChatMessageGroupItem) item).getMessage();
            return message.getCreatedAt();
        }

        return null;
    }

    /**
     * Returns the server creation time of the oldest message, skipping leading headers and any top
     * spinner, or null.
     */
    public DateTime getOldestMessageDateTime() {
        for (int i = 0; i < items.size(); i++) {
            ChatMessageListItem item = items.get(i);
            if (item.isLoading() || item.isHeader()) {
                continue;
            }

            ConversationMessageModel message = ((ChatMessageGroupItem) item).getMessage();
            return message.getCreatedAt();
        }

        return null;
    }

    /**
     * Links one new message to the current last message. An incoming system message closes the
     * previous run: Middle or Bottom becomes Bottom, while Top and Single stay. After a system
     * message, or with a different sender, the new message is Single. With the same sender under
     * ten minutes, it is Bottom and the previous one changes from Bottom to Middle or from Single
     * to Top. Example: A 09:00, then A 09:03, gives Top and Bottom.
     */
    private void setLayoutType(ConversationMessageModel message) {
        ChatMessageListItem item = getLastMessage();
        if (item != null) {
            ConversationMessageModel conversationListItem = ((ChatMessageGroupItem) item).getMessage();
            if (message.isSystemMessage()) {
                if (conversationListItem.getLayoutType() != ConversationMessageLayoutType.Top && conversationListItem.getLayoutType() != ConversationMessageLayoutType.Single) {
                    conversationListItem.setLayoutType(ConversationMessageLayoutType.Bottom);
                    notifyItemChanged(items.indexOf(item));
                }
            } else if (item.isHeader() || conversationListItem.isSystemMessage()) {
                message.setLayoutType(ConversationMessageLayoutType.Single);
            } else if (message.getSenderUserId() == conversationListItem.getSenderUserId()) {
                //              same sender
                if (Minutes.minutesBetween(conversationListItem.getCreatedAt(), message.getCreatedAt()).isLessThan(Minutes.minutes(maxMinuteDiff))) {
                    // Edited predecessors are notified so their bubble corners are redrawn.
                    message.setLayoutType(ConversationMessageLayoutType.Bottom);
                    if (conversationListItem.getLayoutType() == ConversationMessageLayoutType.Bottom) {
                        conversationListItem.setLayoutType(ConversationMessageLayoutType.Middle);
                        notifyItemChanged(items.indexOf(item));
                    } else if (conversationListItem.getLayoutType() == ConversationMessageLayoutType.Single) {
                        conversationListItem.setLayoutType(ConversationMessageLayoutType.Top);
                        notifyItemChanged(items.indexOf(item));
                    }
                } else {
                    // A gap of ten minutes or more starts a new run; a predecessor that was
                    // mid-run becomes its Bottom.
                    message.setLayoutType(ConversationMessageLayoutType.Single);
                    if (conversationListItem.getLayoutType() != ConversationMessageLayoutType.Top && conversationListItem.getLayoutType() != ConversationMessageLayoutType.Single) {
                        conversationListItem.setLayoutType(ConversationMessageLayoutType.Bottom);
                        notifyItemChanged(items.indexOf(item));
                    }
                }
            } else {
                message.setLayoutType(ConversationMessageLayoutType.Single);
            }
        } else {
            message.setLayoutType(ConversationMessageLayoutType.Single);
        }
    }

    /**
     * Sets layout types for a whole page ordered oldest first. Empty input changes nothing, one
     * message is Single, and two messages are Top and Bottom when they share a sender (time is
     * ignored), otherwise both Single. Longer lists slide a previous/current/next window. Example:
     * A 09:00, A 09:03, B 09:04 gives Top, Bottom, Single.
     */
    private void setLayoutType(List<ConversationMessageModel> messages) {
        if (messages == null) {
            return;
        }

        if (messages.size() > 2) {
            //  First
            messages.get(0).setLayoutType(messages.get(0).getSenderUserId() == messages.get(1).getSenderUserId() ? ConversationMessageLayoutType.Top : ConversationMessageLayoutType.Single);

            //  Middles
            int i = 1;
            // i is incremented before next is read, so inside the body i indexes nextMessage; the
            // loop ends once the last element has been next.
            while (i < messages.size() - 1) {
                ConversationMessageModel previousMessage = messages.get(i - 1);
                ConversationMessageModel currentMessage = messages.get(i);
                i++;
                ConversationMessageModel nextMessage = messages.get(i);

                int previousMessageSender = previousMessage.getSenderUserId();
                int currentMessageSender = currentMessage.getSenderUserId();
                int nextMessageSender = nextMessage.getSenderUserId();


                // After a system message, the current one can only start a run, as Top when the
                // next message has the same sender.
                if (previousMessage.isSystemMessage()) {
                    currentMessage.setLayoutType(nextMessageSender == currentMessageSender ? ConversationMessageLayoutType.Top : ConversationMessageLayoutType.Single);
                } else if (nextMessage.isSystemMessage()) {
                    // Before a system message, the current one can only end a run, as Bottom when
                    // the previous message has the same sender.
                    currentMessage.setLayoutType(previousMessageSender == currentMessageSender ? ConversationMessageLayoutType.Bottom : ConversationMessageLayoutType.Single);
                } else {
                    DateTime currentMessageDate = currentMessage.getCreatedAt();
                    DateTime previousMessageDate = previousMessage.getCreatedAt();

                    Minutes timeDiff = null;
                    if (previousMessageDate != null && currentMessageDate != null) {
                        timeDiff = Minutes.minutesBetween(previousMessageDate, currentMessageDate);
                    }
                    // A missing date or a gap over ten minutes starts a new run at current, and
                    // any run at the previous message is closed after the fact: Middle becomes
                    // Bottom, Top becomes Single.
                    if (timeDiff == null || timeDiff.isGreaterThan(Minutes.minutes(maxMinuteDiff))) {
                        currentMessage.setLayoutType(nextMessageSender == currentMessageSender ? ConversationMessageLayoutType.Top : ConversationMessageLayoutType.Single);

                        if (previousMessage.isSystemMessage()) {
                            if (i > 2 && messages.get(i - 3).getLayoutType() == ConversationMessageLayoutType.Middle && previousMessageSender == currentMessageSender) {
                                previousMessage.setLayoutType(ConversationMessageLayoutType.Bottom);
                            }
                        } else if (previousMessageSender == currentMessageSender) {
                            if (previousMessage.getLayoutType() == ConversationMessageLayoutType.Middle) {
                                previousMessage.setLayoutType(ConversationMessageLayoutType.Bottom);
                            } else if (previousMessage.getLayoutType() == ConversationMessageLayoutType.Top) {
                                previousMessage.setLayoutType(ConversationMessageLayoutType.Single);
                            }
                        }
                    } else if (nextMessage.isSystemMessage()) {
                        // Within the gap but before a system message, the current message closes
                        // the run or stands alone.
                        currentMessage.setLayoutType(previousMessageSender == currentMessageSender ? ConversationMessageLayoutType.Bottom : ConversationMessageLayoutType.Single);
                    } else {
                        if (previousMessageSender == currentMessageSender) {
                            //              Not the first
                            currentMessage.setLayoutType(nextMessageSender == currentMessageSender ? ConversationMessageLayoutType.Middle : ConversationMessageLayoutType.Bottom);
                        } else {
                            // A sender change starts a new run when the next message has the same
                            // sender as current.
                            currentMessage.setLayoutType(currentMessageSender == nextMessageSender ? ConversationMessageLayoutType.Top : ConversationMessageLayoutType.Single);
                        }
                    }

                    //            Last one
                    if (i == messages.size() - 1) {
                        // Reached only when neither neighbour of the current message is a system
                        // message; the last message joins as Bottom only with the same sender and
                        // a gap under ten minutes.
                        Minutes last2TimeDiff = Minutes.minutesBetween(currentMessageDate, nextMessage.getCreatedAt());
                        nextMessage.setLayoutType(nextMessageSender == currentMessageSender && !currentMessage.isSystemMessage() && last2TimeDiff.isLessThan(Minutes.minutes(maxMinuteDiff)) ? ConversationMessageLayoutType.Bottom : ConversationMessageLayoutType.Single);
                    }
                }
            }
        } else if (messages.size() == 1) {
            messages.get(0).setLayoutType(ConversationMessageLayoutType.Single);
        } else if (messages.size() == 2) {
            ConversationMessageModel firstMessage = messages.get(0);
            ConversationMessageModel secondMessage = messages.get(1);

            firstMessage.setLayoutType(firstMessage.getSenderUserId() == secondMessage.getSenderUserId() ? ConversationMessageLayoutType.Top : ConversationMessageLayoutType.Single);
            secondMessage.setLayoutType(firstMessage.getSenderUserId() == secondMessage.getSenderUserId() ? ConversationMessageLayoutType.Bottom : ConversationMessageLayoutType.Single);
        }
    }

    /**
     * Each sent or received holder gets its own clone of the image template; the loading holder is
     * given the chat background colour. A view type not listed here returns null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        //  User is the sender
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_message_sent, parent, false);
            return new SentMessageHolder(view, remoteImageRequest.clone());
        }

        //  User is the receiver
        if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = LayoutInflater.from(context).inflate(R.layout.item_message_received, parent, false);
            return new ReceivedMessageHolder(view, remoteImageRequest.clone());
        }

        //  Date
        if (viewType == VIEW_TYPE_DATE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_date, parent, false);
            return new ChatDateViewHolder(view);
        }

        //  System message
        if (viewType == VIEW_TYPE_SYSTEM_MESSAGE_INFO) {
            view = LayoutInflater.from(context).inflate(R.layout.item_conversation_system_message, parent, false);
            return new ConversationSystemMessageViewHolder(view);
        }

        //  Join request
        if (viewType == VIEW_TYPE_SYSTEM_MESSAGE_JOIN_REQUEST) {
            view = LayoutInflater.from(context).inflate(R.layout.item_conversation_system_message_join_request, parent, false);
            return new ConversationSystemMessageJoinRequestViewHolder(view, appThemeService);
        }

        //  Load more
        if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(context).inflate(R.layout.load_more_footer, parent, false);
            return new RecyclerViewLoadingHolder(view, appThemeService.getChatMainBackgroundColor());
        }

        return null;
    }

    /**
     * Loading items need no binding. The casts hold because the holder was created for
     * getItemViewType of this position. The boolean passed to sent and received holders is true
     * when the current user is the conversation owner.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessageListItem item = items.get(position);
        if (item.isLoading()) {
            return;
        }

        if (item.isHeader()) {
            ((ChatDateViewHolder) holder).bind(((ChatMessageGroupHeader) item).getDate());
        } else {
            // Only GroupItems reach here, since loading items return early and headers take the
            // branch above.
            ConversationMessageModel message = ((ChatMessageGroupItem) item).getMessage();

            if (holder.getItemViewType() == VIEW_TYPE_MESSAGE_SENT) {
                ((SentMessageHolder) holder).bind(message, conversation, onlineUsers, userProfileService.getUserId() == ownerId.intValue(), query, currentSearchResultId);
            } else if (holder.getItemViewType() == VIEW_TYPE_MESSAGE_RECEIVED) {
                ((ReceivedMessageHolder) holder).bind(message, conversation, onlineUsers, userProfileService.getUserId() == ownerId.intValue(), query, currentSearchResultId);
            } else if (holder.getItemViewType() == VIEW_TYPE_SYSTEM_MESSAGE_INFO) {
                ((ConversationSystemMessageViewHolder) holder).bind(message, onlineUsers);
            } else if (holder.getItemViewType() == VIEW_TYPE_SYSTEM_MESSAGE_JOIN_REQUEST) {
                ((ConversationSystemMessageJoinRequestViewHolder) holder).bind(message, onlineUsers);
            }
        }
    }

    /**
     * Releases a chat message holder's state as it is returned to the pool.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ChatMessageViewHolder) {
            ((ChatMessageViewHolder) holder).recycle();
        }
    }

    /**
     * Checks run in order: loading, header, system message (a null type shows as info, JoinRequest
     * gets its own layout), then sender. A system type not in the switch falls through to the sent
     * or received check by sender id.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessageListItem item = items.get(position);
        if (item.isLoading()) {
            return VIEW_TYPE_LOADING;
        }

        if (item.isHeader()) {
            return VIEW_TYPE_DATE_HEADER;
        }

        if (item instanceof ChatMessageGroupItem) {
            ConversationMessageModel message = ((ChatMessageGroupItem) item).getMessage();
            if (message.isSystemMessage()) {
                if (message.getSystemMessageType() == null) {
                    return VIEW_TYPE_SYSTEM_MESSAGE_INFO;
                }

                switch (message.getSystemMessageType()) {
                    case Info:
                    case ParticipantAdded:
                    case ParticipantRemoved:
                    case ParticipantJoined:
                        return VIEW_TYPE_SYSTEM_MESSAGE_INFO;
                    case JoinRequest:
                        return VIEW_TYPE_SYSTEM_MESSAGE_JOIN_REQUEST;
                }
            }

            //  If the sender is the logged in user, we show item_message_sent.xml, otherwise item_message_received.xml
            if (message.getSenderUserId() == userProfileService.getUserId()) {
                return VIEW_TYPE_MESSAGE_SENT;
            } else {
                return VIEW_TYPE_MESSAGE_RECEIVED;
            }
        }

        // Fallback for any other item class.
        return VIEW_TYPE_MESSAGE_SENT;
    }

    /**
     * Counts headers and any loading item as well as messages.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
}
