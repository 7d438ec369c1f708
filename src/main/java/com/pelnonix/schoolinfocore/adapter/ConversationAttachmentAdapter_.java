/*
 * Subclass of ConversationAttachmentAdapter that forces refreshItems and its view and callback
 * steps onto the main thread. Each override runs the parent method directly when the current
 * looper is the main looper. Otherwise it posts the method through UiThreadExecutor with zero
 * delay and returns before it runs. Instances are made only through the getInstance_ factories.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationAttachmentModel;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class ConversationAttachmentAdapter_ extends ConversationAttachmentAdapter {
  private Context context_;
  private Object rootFragment_;

  private ConversationAttachmentAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private ConversationAttachmentAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static ConversationAttachmentAdapter_ getInstance_(Context context) {
    return new ConversationAttachmentAdapter_(context);
  }

  public static ConversationAttachmentAdapter_ getInstance_(Context context, Object rootFragment) {
    return new ConversationAttachmentAdapter_(context, rootFragment);
  }

  /**
   * There are no fields to fill, so rebind only replaces the stored context.
   */
  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  /**
   * When this runs on the main thread, the parent's inner calls to showList, showEmptyView,
   * itemsAddedToEmptyList and onAdapterReady go through the overrides below and take their direct
   * branch, so the steps stay in order. From a background thread, the whole refresh is posted as
   * one task.
   */
  @Override
  public void refreshItems(final List<ConversationAttachmentModel> newItems) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.refreshItems(newItems);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAttachmentAdapter_.super.refreshItems(newItems);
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
          ConversationAttachmentAdapter_.super.showList();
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
          ConversationAttachmentAdapter_.super.showEmptyView();
        }
      }, 0L);
    }
  }

  @Override
  protected void itemsAddedToEmptyList(final List<ConversationAttachmentModel> newItems) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.itemsAddedToEmptyList(newItems);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAttachmentAdapter_.super.itemsAddedToEmptyList(newItems);
        }
      }, 0L);
    }
  }

  /**
   * The ready callback therefore always runs on the main thread, after the list changes and
   * notifications it reports on.
   */
  @Override
  protected void onAdapterReady() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onAdapterReady();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ConversationAttachmentAdapter_.super.onAdapterReady();
        }
      }, 0L);
    }
  }
}
