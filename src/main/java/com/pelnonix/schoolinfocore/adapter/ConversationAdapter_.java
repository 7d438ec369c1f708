/*
 * Wraps ConversationAdapter so that every list-update and socket-event callback it overrides runs
 * its inherited logic on the Android main thread. Instances come only from the two getInstance_
 * factories. These store the context and call init_, which fills the inherited service fields and
 * context. Each override checks whether the current looper is the main looper. If so, it calls the
 * parent directly. Otherwise it posts the same parent call through UiThreadExecutor with zero
 * delay and returns at once, so the work happens later on the main thread.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.socket.event.ConversationClosed;
import com.pelnonix.schoolinfocore.socket.event.ConversationDeleted;
import com.pelnonix.schoolinfocore.socket.event.ConversationRenamed;
import com.pelnonix.schoolinfocore.socket.event.ConversationReopened;
import com.pelnonix.schoolinfocore.socket.event.MessageCreatedInConversation;

import java.util.List;
import java.util.UUID;

import org.androidannotations.api.UiThreadExecutor;

public final class ConversationAdapter_ extends ConversationAdapter {
  private Context context_;
  private Object rootFragment_;

  /**
   * The constructors are private, so getInstance_ is the only way to get an instance. Both paths
   * end in init_, so the services are set before the adapter is used.
   */
  private ConversationAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private ConversationAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static ConversationAdapter_ getInstance_(Context context) {
    return new ConversationAdapter_(context);
  }

  public static ConversationAdapter_ getInstance_(Context context, Object rootFragment) {
    return new ConversationAdapter_(context, rootFragment);
  }

  /**
   * Looks up the conversation, user profile and organization services for the stored context and
   * copies that context into the parent's context field. The parent reads these fields, so init_
   * has to run before any inherited method.
   */
  private void init_() {
    conversationService = ConversationService_.getInstance_(context_);
    userProfileService = UserProfileService_.getInstance_(context_);
    organizationManager = OrganizationManager_.getInstance_(context_);
    context = context_;
  }

  /**
   * Swaps in a new context and repeats init_, so the service fields are fetched again for that
   * context instead of being kept from the old one.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  /**
   * When called from a background thread, this returns before the parent has refreshed anything.
   * The list reference is captured as it is, so any change the caller makes to the list before the
   * posted task runs is seen by that task.
   */
  @Override
  public void refreshItems(final List<ConversationModel> newItems) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.refreshItems(newItems);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.refreshItems(newItems);
        }
      }, 0L);
    }
  }

  @Override
  protected void showList() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.showList();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.showList();
        }
      }, 0L);
    }
  }

  @Override
  protected void showEmptyView() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.showEmptyView();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.showEmptyView();
        }
      }, 0L);
    }
  }

  @Override
  protected void itemsAddedToEmptyList(final List<ConversationModel> newItems) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.itemsAddedToEmptyList(newItems);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.itemsAddedToEmptyList(newItems);
        }
      }, 0L);
    }
  }

  @Override
  protected void onAdapterReady() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onAdapterReady();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.onAdapterReady();
        }
      }, 0L);
    }
  }

  @Override
  protected void removeLoadingIndicator() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.removeLoadingIndicator();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.removeLoadingIndicator();
        }
      }, 0L);
    }
  }

  /**
   * A paged load result is handed over the same way, so the parent only handles it on the main
   * thread.
   */
  @Override
  public void loadMoreCompleted(final List<ConversationModel> newItems) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.loadMoreCompleted(newItems);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.loadMoreCompleted(newItems);
        }
      }, 0L);
    }
  }

  /**
   * Socket event handlers may be invoked on any thread. Each of them, like this one, forwards the
   * event object to the parent on the main thread, either at once or through a posted task.
   */
  @Override
  public void onMessageCreated(final MessageCreatedInConversation event) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onMessageCreated(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.onMessageCreated(event);
        }
      }, 0L);
    }
  }

  @Override
  public void onConversationDeleted(final ConversationDeleted event) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onConversationDeleted(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.onConversationDeleted(event);
        }
      }, 0L);
    }
  }

  @Override
  public void onConversationRenamed(final ConversationRenamed event) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onConversationRenamed(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.onConversationRenamed(event);
        }
      }, 0L);
    }
  }

  @Override
  public void onConversationClosed(final ConversationClosed event) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onConversationClosed(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.onConversationClosed(event);
        }
      }, 0L);
    }
  }

  @Override
  public void onConversationReopened(final ConversationReopened event) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onConversationReopened(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.onConversationReopened(event);
        }
      }, 0L);
    }
  }

  /**
   * Local notifications about a created conversation or one marked as read use the same pattern,
   * capturing the model or the id for the posted task.
   */
  @Override
  public void onConversationCreated(final ConversationModel conversation) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onConversationCreated(conversation);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.onConversationCreated(conversation);
        }
      }, 0L);
    }
  }

  @Override
  public void onConversationMarkedAsRead(final UUID conversationId) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onConversationMarkedAsRead(conversationId);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAdapter_.super.onConversationMarkedAsRead(conversationId);
        }
      }, 0L);
    }
  }
}
