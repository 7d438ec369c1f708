/*
 * Concrete subclass of ContactPublicConversationAdapter that supplies its theme service and
 * context and keeps view work on the main thread. getInstance_ builds it through a private
 * constructor that runs init_. refreshConversations, showEmptyView, onAdapterReady and showList
 * run directly on the main thread and are otherwise posted there with no delay through
 * UiThreadExecutor.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.service.AppThemeService_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class ContactPublicConversationAdapter_
        extends ContactPublicConversationAdapter {

  private Context context_;
  private Object rootFragment_;

  private ContactPublicConversationAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private ContactPublicConversationAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static ContactPublicConversationAdapter_ getInstance_(Context context) {
    return new ContactPublicConversationAdapter_(context);
  }

  public static ContactPublicConversationAdapter_ getInstance_(Context context, Object rootFragment) {
    return new ContactPublicConversationAdapter_(context, rootFragment);
  }

  /**
   * appThemeService must be set before onCreateViewHolder, which passes it into each view holder;
   * rebind repeats this with the new context.
   */
  private void init_() {
    appThemeService = AppThemeService_.getInstance_(context_);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void refreshConversations(final List<PublicConversationModel> data) {
    // When this already runs on the main thread, the showList, showEmptyView and onAdapterReady
    // calls it makes reach the overrides below on that same thread and run at once.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.refreshConversations(data);
    } else {
		UiThreadExecutor.runTask("", new Runnable() {
		  public void run() {
		    ContactPublicConversationAdapter_.super.refreshConversations(data);
		  }
		}, 0L);
    }
  }

  @Override
  protected void showEmptyView() {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.showEmptyView();
    } else {
		UiThreadExecutor.runTask("", new Runnable() {
		  public void run() {
		    ContactPublicConversationAdapter_.super.showEmptyView();
		  }
		}, 0L);
    }
  }

  @Override
  protected void onAdapterReady() {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.onAdapterReady();
    } else {
		UiThreadExecutor.runTask("", new Runnable() {
		  public void run() {
		    ContactPublicConversationAdapter_.super.onAdapterReady();
		  }
		}, 0L);
    }
  }

  @Override
  protected void showList() {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.showList();
    } else {
		UiThreadExecutor.runTask("", new Runnable() {
		  public void run() {
		    ContactPublicConversationAdapter_.super.showList();
		  }
		}, 0L);
    }
  }

}
