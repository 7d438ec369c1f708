/*
 * Extends ChatMessageAdapter so that each instance gets its services, repository and context from
 * a Context, and so that its UI-facing methods run on the main thread. Each overridden UI method
 * checks whether the caller is on the main looper's thread. If it is, the parent runs at once. If
 * not, the same call is posted with zero delay through UiThreadExecutor, and this method returns
 * before the work is done. saveMessages is the one method sent the other way, onto a background
 * worker in a named serial group. Instances come only from getInstance_, and init_ runs before any
 * other method can be called.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.db.ConversationRepository_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;

import java.util.List;
import java.util.UUID;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ChatMessageAdapter_
    extends ChatMessageAdapter
{

    /**
     * Context that init_ uses to look up the collaborators; rebind replaces it.
     */
    private Context context_;
    private Object rootFragment_;

    /**
     * Both constructors are private, so the static getInstance_ factories are the only way to
     * create an instance.
     */
    private ChatMessageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ChatMessageAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Builds a new adapter on every call and caches nothing, so callers that need one shared
     * adapter must keep the returned object.
     */
    public static ChatMessageAdapter_ getInstance_(Context context) {
        return new ChatMessageAdapter_(context);
    }

    public static ChatMessageAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ChatMessageAdapter_(context, rootFragment);
    }

    /**
     * Fills fields in the parent: userProfileService, conversationRepository and appThemeService
     * each come from their own getInstance_ with context_, and then the parent's context. It must
     * run before any parent method that uses them, which is why both constructors and rebind call
     * it.
     */
    private void init_() {
        userProfileService = UserProfileService_.getInstance_(context_);
        conversationRepository = ConversationRepository_.getInstance_(context_);
        appThemeService = AppThemeService_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps in a new context and repeats init_, so all three collaborators are looked up again
     * against it; only these injected fields change here.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void loadMessages(final List<ConversationMessageModel> messages) {
        // Comparing with the main looper's thread picks the path. A call from the main thread runs
        // synchronously, and its effects are visible on return. A call from any other thread is
        // queued and takes effect later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadMessages(messages);
        } else {
            // The empty id and zero delay queue the task for a later turn of the main looper. The
            // parameters are final, so the runnable sees the values given at call time.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // The qualified super call reaches the parent's implementation rather than
                    // this override, which would check the thread again.
                    ChatMessageAdapter_.super.loadMessages(messages);
                }

            }
            , 0);
        }
    }

    /**
     * Routed like loadMessages. When the call is posted, the page list, the query and lastServerId
     * all reach the parent together in one later main-thread run.
     */
    public void loadSearchPage(final List<ConversationMessageModel> newMessages, final String searchQuery, final UUID lastServerId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadSearchPage(newMessages, searchQuery, lastServerId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.loadSearchPage(newMessages, searchQuery, lastServerId);
                }

            }
            , 0);
        }
    }

    public void scrollToItem(final UUID serverId, final int offset) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.scrollToItem(serverId, offset);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.scrollToItem(serverId, offset);
                }

            }
            , 0);
        }
    }

    public void scrollToPosition(final int position, final int offset) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.scrollToPosition(position, offset);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.scrollToPosition(position, offset);
                }

            }
            , 0);
        }
    }

    protected void onAdapterReady() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAdapterReady();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.onAdapterReady();
                }

            }
            , 0);
        }
    }

    public void loadMoreCompleted(final List<ConversationMessageModel> newMessages, final boolean hasMoreRemotely) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadMoreCompleted(newMessages, hasMoreRemotely);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.loadMoreCompleted(newMessages, hasMoreRemotely);
                }

            }
            , 0);
        }
    }

    protected void removeLoadingIndicator() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeLoadingIndicator();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.removeLoadingIndicator();
                }

            }
            , 0);
        }
    }

    /**
     * Same routing. From a background thread, the parent sees messageServerId only when the posted
     * task runs, not when this method returns.
     */
    public void markMessageUpdated(final UUID messageServerId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.markMessageUpdated(messageServerId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.markMessageUpdated(messageServerId);
                }

            }
            , 0);
        }
    }

    /**
     * The RecyclerView and the onCreateContent runnable are passed through unchanged. Off the main
     * thread, they reach the parent only in the posted run.
     */
    public void initAdapter(final RecyclerView recyclerView, final Runnable onCreateContent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.initAdapter(recyclerView, onCreateContent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.initAdapter(recyclerView, onCreateContent);
                }

            }
            , 0);
        }
    }

    public void updateMessage(final ConversationMessageModel message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.updateMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * The onNewItemAdded consumer is passed through as is. When the call is posted, anything the
     * parent does with it happens during the later main-thread run, after this method has
     * returned.
     */
    public void addOrUpdateMessage(final ConversationMessageModel message, final boolean forceToBottom, final Consumer<Boolean> onNewItemAdded) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addOrUpdateMessage(message, forceToBottom, onNewItemAdded);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.addOrUpdateMessage(message, forceToBottom, onNewItemAdded);
                }

            }
            , 0);
        }
    }

    public void removeMessage(final UUID clientId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeMessage(clientId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ChatMessageAdapter_.super.removeMessage(clientId);
                }

            }
            , 0);
        }
    }

    /**
     * The inverse of the methods above: the parent's save runs on a BackgroundExecutor worker,
     * never on the caller's thread, and this method returns at once.
     */
    protected void saveMessages() {
        // The serial name messageSaveExecutionGroup makes save tasks run one after another rather
        // than in parallel, so two saves never overlap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "messageSaveExecutionGroup") {


            public void execute() {
                try {
                    ChatMessageAdapter_.super.saveMessages();
                } catch (Throwable e) {
                    // A Throwable from the save would otherwise end inside the executor. Instead
                    // it goes to the default uncaught exception handler together with the worker
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
