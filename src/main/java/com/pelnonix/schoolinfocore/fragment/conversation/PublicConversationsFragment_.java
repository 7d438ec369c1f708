/*
 * Extends PublicConversationsFragment with dependency wiring, view binding and thread routing on
 * top of the AndroidAnnotations runtime. onCreate runs init_, which looks up each service through
 * its getInstance_ factory and registers this object for view-change callbacks. onCreateView
 * supplies the content view. onViewCreated then triggers onViewChanged, which binds the three
 * views and calls afterViewsPublicConversationsFragment. Four UI methods are forced onto the main
 * thread, and loadConversation and refreshConversations are pushed to a background executor.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.PublicConversationAdapter_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicConversationsFragment_
  extends PublicConversationsFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener in init_ registers with whichever notifier is current, so this
    // fragment's own notifier is swapped in first. The previous notifier is restored after
    // super.onCreate so that registrations made elsewhere are not captured here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so every service field is already assigned when the base
    // class's onCreate executes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so any view looked up at those
    // times comes back null.
    return (T)(contentView_ == null?null: contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the superclass wins; the layout is inflated only when it returns null,
    // with attachToRoot false because the fragment framework adds the view to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(com.pelnonix.schoolinfocore.R.layout.fragment_public_conversations, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Clearing the view fields drops references to the destroyed hierarchy; they stay null until
    // the next onViewChanged rebinds them.
    super.onDestroyView();
    contentView_  = null;
    emptyView     = null;
    filter        = null;
    conversationsListView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is given this fragment as its second argument, in addition to the activity.
    conversationAdapter = PublicConversationAdapter_.getInstance_(getActivity(), this);
    conversationService = ConversationService_.getInstance_(getActivity());
    appThemeService = AppThemeService_.getInstance_(getActivity());
    apiClient = ApiClient_.getInstance_(getActivity());
    toaster = Toaster_.getInstance_(getActivity());
    confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
    loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This reaches onViewChanged only because init_ registered this fragment with
    // onViewChangedNotifier_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static PublicConversationsFragment_.FragmentBuilder_ builder() {
    return new PublicConversationsFragment_.FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Unchecked cast; returns null for a class that was never put.
    return((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A missing id yields a null field, and a view of a different type causes a ClassCastException
    // here.
    emptyView = ((TextView) hasViews.internalFindViewById(R.id.publicConversationsEmptyView));
    filter = ((SearchView) hasViews.internalFindViewById(R.id.publicConversationsFilter));
    conversationsListView = ((RecyclerView) hasViews.internalFindViewById(R.id.publicConversationsListView));
    afterViewsPublicConversationsFragment();
  }

  @Override
  protected void openConversation(final ConversationModel conversation) {
    // On the main thread the call runs synchronously; from any other thread it is posted with zero
    // delay and the caller returns before it runs.
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.openConversation(conversation);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


          @Override
          public void run() {
            PublicConversationsFragment_.super.openConversation(conversation);
          }
        }
      , 0);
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
            PublicConversationsFragment_.super.onAdapterReady();
          }
        }
      , 0);
    }
  }

  @Override
  protected void enableFilter() {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.enableFilter();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


          @Override
          public void run() {
            PublicConversationsFragment_.super.enableFilter();
          }
        }
      , 0);
    }
  }

  @Override
  protected void clearSearchFocus() {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      super.clearSearchFocus();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


          @Override
          public void run() {
            PublicConversationsFragment_.super.clearSearchFocus();
          }
        }
      , 0);
    }
  }

  @Override
  protected void loadConversation(final PublicConversationModel publicConversation) {
    // The work always goes to the background executor, even when called from the main thread, so
    // this returns at once. Any Throwable is passed to the default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


        @Override
          public void execute() {
          try {
                PublicConversationsFragment_.super.loadConversation(publicConversation);
            } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
        }
    );
  }

  @Override
  protected void refreshConversations() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


        @Override
          public void execute() {
          try {
                PublicConversationsFragment_.super.refreshConversations();
            } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
        }
    );
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<PublicConversationsFragment_.FragmentBuilder_, PublicConversationsFragment>
  {


    /**
     * Building this subclass rather than the base class is what makes the wiring above run, and
     * the arguments collected by the builder are attached before it is returned.
     */
    @Override
    public PublicConversationsFragment build() {
      PublicConversationsFragment_ fragment_ = new PublicConversationsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
