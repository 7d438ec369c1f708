/*
 * Subclass that injects the content manager, organization manager and context into
 * LocationAdapter, and sets the threads its methods run on. The list and view methods run directly
 * on the main thread, or are posted there with no delay when called from another thread.
 * checkForNewContent always runs as a background task, and anything it throws goes to the default
 * uncaught exception handler. Instances come from getInstance_, and rebind injects again with a
 * new context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class LocationAdapter_
  extends LocationAdapter
{

  private Context context_;
  private Object rootFragment_;

  private LocationAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private LocationAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static LocationAdapter_ getInstance_(Context context) {
    return new LocationAdapter_(context);
  }

  public static LocationAdapter_ getInstance_(Context context, Object rootFragment) {
    return new LocationAdapter_(context, rootFragment);
  }

  /**
   * The managers are fetched with the same context that is then stored in the inherited context
   * field.
   */
  private void init_() {
    contentManager = ContentManager_.getInstance_(context_);
    organizationManager = OrganizationManager_.getInstance_(context_);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  /**
   * All four arguments are final so the posted Runnable can forward them unchanged.
   */
  @Override
  public void refreshItems(final List<LocationDataNode> newItems, final boolean canShowEmptyMessage, final boolean filterWithParentNode, final boolean scrollToTop) {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationAdapter_.super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
        }
      }
      , 0L);
    }
  }

  /**
   * A call from a background thread returns before the UI update is done, so callers must not
   * expect the views to be updated yet.
   */
  @Override
  protected void itemsAddedToEmptyList(final List<LocationDataNode> newItems) {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.itemsAddedToEmptyList(newItems);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationAdapter_.super.itemsAddedToEmptyList(newItems);
        }
      }
      , 0L);
    }
  }

  @Override
  protected void onAdapterReady() {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.onAdapterReady();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationAdapter_.super.onAdapterReady();
        }
      }
      , 0L);
    }
  }

  @Override
  protected void showList() {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.showList();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationAdapter_.super.showList();
        }
      }
      , 0L);
    }
  }

  @Override
  protected void showEmptyView() {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.showEmptyView();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationAdapter_.super.showEmptyView();
        }
      }
      , 0L);
    }
  }

  @Override
  protected void removeLoadingIndicator() {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.removeLoadingIndicator();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationAdapter_.super.removeLoadingIndicator();
        }
      }
      , 0L);
    }
  }

  /**
   * Items from a load-more request are handed to the parent on the main thread, even when the load
   * finished on a worker thread.
   */
  @Override
  public void loadMoreCompleted(final List<LocationDataNode> newItems) {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.loadMoreCompleted(newItems);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationAdapter_.super.loadMoreCompleted(newItems);
        }
      }
      , 0L);
    }
  }

  /**
   * Returns right away; the parent's check runs later on a BackgroundExecutor thread.
   */
  @Override
  public void checkForNewContent() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          LocationAdapter_.super.checkForNewContent();
        } catch (Throwable e) {
          // The task has no caller to return an error to, so any Throwable is passed to the
          // default uncaught exception handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

}
