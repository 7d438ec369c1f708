/*
 * Subclass of FormsFragment that fills in its services, its title argument and its view fields,
 * and sends some UI methods to the main thread. onCreate installs this fragment's notifier while
 * init_ registers the fragment, reads the title, resolves the service singletons and then calls
 * afterInjectFormsFragment. onCreateView keeps the root view in contentView_, and onViewCreated
 * fires the notifier, so onViewChanged looks up each view by id and runs the after-views hooks.
 * onDestroyView drops those view references. Six overridden methods run the superclass body
 * directly on the main looper's thread and otherwise post it through UiThreadExecutor.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.FormListItemAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormsFragment_
  extends FormsFragment
  implements HasViews, OnViewChangedListener, BeanHolder
{

  /**
   * Listeners registered during onCreate collect here; onViewCreated fires it once the view
   * hierarchy exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing store for BeanHolder, keyed by class; a second put for the same class replaces the
   * first.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();
  private View contentView_;
  /**
   * Bundle key shared by FragmentBuilder_.title and injectFragmentArguments_, so both sides must
   * use this same constant.
   */
  public final static String TITLE_ARG = "title";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier installs this fragment's notifier as the current one and returns the
    // previous one, so the registerOnViewChangedListener call inside init_ adds this fragment to
    // its own notifier; the old notifier is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the superclass's onCreate already sees the injected
    // services and title.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView or after onDestroyView there is no root, so every lookup yields null and
    // onViewChanged would leave all view fields null.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass view wins when it returns one; fragment_generic_list is inflated only as a
    // fallback. attachToRoot is false because the fragment framework attaches the returned view
    // itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Runs after super.onDestroyView; clearing the root and every bound view lets the old
    // hierarchy be released while the fragment instance lives on, and later lookups return null.
    contentView_ = null;
    filterText = null;
    filterContainer = null;
    emptyMessageHolder = null;
    emptyMessage = null;
    recyclerView = null;
    refreshLayout = null;
    randomSponsorBannerView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
    organizationManager = OrganizationManager_.getInstance_(getActivity());
    appThemeService = AppThemeService_.getInstance_(getActivity());
    networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
    // Unlike the other services, the adapter lookup also receives this fragment as its second
    // argument.
    formsAdapter = FormListItemAdapter_.getInstance_(getActivity(), this);
    preferencesManager = PreferencesManager_.getInstance_(getActivity());
    // Called last, once the title and every service field are set.
    afterInjectFormsFragment();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fired after super.onViewCreated, so onViewChanged binds the view fields only after the
    // superclass has finished its own view setup.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FormsFragment_.FragmentBuilder_ builder() {
    return new FormsFragment_.FragmentBuilder_();
  }

  @SuppressWarnings({
    "uncheck"
  })
  public<T >T getBean(Class<T> beanClass) {
    // Unchecked cast of whatever was stored; a class never passed to putBean returns null.
    return ((T) beans_.get(beanClass));
  }

  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each id is looked up in contentView_; an id missing from the layout leaves that field null
    // without an error.
    filterText = ((SearchView) hasViews.internalFindViewById(R.id.genericListViewFilter));
    filterContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.genericListViewFilterContainer));
    emptyMessageHolder = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.emptyMessageHolder));
    emptyMessage = ((TextView) hasViews.internalFindViewById(R.id.emptyMessage));
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.genericRecyclerView));
    refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.genericListRefreshLayout));
    randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.internalFindViewById(R.id.randomSponsorBannerView));
    // Hooks run base class first: content, then offline, then forms-specific setup, all after
    // every field above is bound.
    afterViewsContentFragmentBase();
    afterViewsOfflineFragmentBase();
    afterViewsFormsFragment();
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    // Missing arguments or a missing key leave title unchanged; a key stored with a null value, as
    // from title(null), sets title to null.
    if (args!= null) {
      if (args.containsKey(TITLE_ARG)) {
        title = args.getString(TITLE_ARG);
      }
    }
  }

  @Override
  protected void setSponsorVisibility(final boolean adjustLayoutForSponsor) {
    // On the main thread the superclass runs synchronously; otherwise the call is posted with id
    // "" and delay 0 and this method returns before the superclass body runs, e.g. a background
    // caller continues at once while the posted task runs later.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setSponsorVisibility(adjustLayoutForSponsor);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          FormsFragment_.super.setSponsorVisibility(adjustLayoutForSponsor);
        }

      }
      , 0);
    }
  }

  @Override
  protected void forceHideSponsor() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.forceHideSponsor();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          FormsFragment_.super.forceHideSponsor();
        }

      }
      , 0);
    }
  }

  @Override
  protected void clearSearchFocus() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.clearSearchFocus();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          FormsFragment_.super.clearSearchFocus();
        }

      }
      , 0);
    }
  }

  @Override
  protected void refreshAdapterFilter(final CharSequence s) {
    // The parameter is final so the posted Runnable can capture it; the superclass receives the
    // same CharSequence when the task runs.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.refreshAdapterFilter(s);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          FormsFragment_.super.refreshAdapterFilter(s);
        }

      }
      , 0);
    }
  }

  @Override
  protected void showEmptyMessage(final String overrideText) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showEmptyMessage(overrideText);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          FormsFragment_.super.showEmptyMessage(overrideText);
        }

      }
      , 0);
    }
  }

  @Override
  protected void hideEmptyMessage() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.hideEmptyMessage();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          FormsFragment_.super.hideEmptyMessage();
        }

      }
      , 0);
    }
  }

  /**
   * Builds FormsFragment_ instances with an arguments Bundle that the new fragment reads in
   * onCreate.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FormsFragment_.FragmentBuilder_, FormsFragment>
  {


    @Override
    public FormsFragment build() {
      FormsFragment_ fragment_ = new FormsFragment_();
      // The builder's args Bundle itself becomes the fragment's arguments, so reusing one builder
      // for several fragments gives them the same Bundle.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FormsFragment_.FragmentBuilder_ title(String title) {
      args.putString(TITLE_ARG, title);
      return this;
    }

  }

}
