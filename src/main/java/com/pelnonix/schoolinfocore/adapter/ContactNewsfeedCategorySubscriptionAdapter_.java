/*
 * Concrete subclass of ContactNewsfeedCategorySubscriptionAdapter that takes its context from
 * getInstance_ and runs setMyAlerts and loadCategories on the main thread. Called there, they run
 * at once; called from any other thread, they are posted with no delay through UiThreadExecutor,
 * and the caller returns before the adapter changes.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class ContactNewsfeedCategorySubscriptionAdapter_
        extends ContactNewsfeedCategorySubscriptionAdapter {

  private Context context_;
  private Object rootFragment_;

  private ContactNewsfeedCategorySubscriptionAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private ContactNewsfeedCategorySubscriptionAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static ContactNewsfeedCategorySubscriptionAdapter_ getInstance_(Context context) {
    return new ContactNewsfeedCategorySubscriptionAdapter_(context);
  }

  public static ContactNewsfeedCategorySubscriptionAdapter_ getInstance_(Context context, Object rootFragment) {
    return new ContactNewsfeedCategorySubscriptionAdapter_(context, rootFragment);
  }

  /**
   * Only context is set here, so rebind changes nothing but the context.
   */
  private void init_() {
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void setMyAlerts(final MyAlerts myAlerts) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.setMyAlerts(myAlerts);
    } else {
		// The MyAlerts object is captured by the task, and the parent applies it only when the
		// task runs.
		UiThreadExecutor.runTask("", new Runnable() {
		  public void run() {
		    ContactNewsfeedCategorySubscriptionAdapter_.super.setMyAlerts(myAlerts);
		  }
		}, 0L);
    }
  }

  @Override
  public void loadCategories(final List<NewsfeedCategorySubscription> categories) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.loadCategories(categories);
    } else {
		// The copy into the adapter's own list happens when this task runs, so changes the caller
		// makes to the list before then are included.
		UiThreadExecutor.runTask("", new Runnable() {
		  public void run() {
		    ContactNewsfeedCategorySubscriptionAdapter_.super.loadCategories(categories);
		  }
		}, 0L);
    }
  }

}
