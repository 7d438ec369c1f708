/*
 * Concrete subclass that wires ContactNewsFragment. onCreate reads the title, contact id and
 * category id from the arguments, injects the services and the news adapter, then runs the
 * afterInject hook that hands both ids to the adapter. onCreateView inflates the generic list
 * layout unless a superclass supplied a view. onViewCreated binds the list, filter, empty message
 * and sponsor banner views and runs the afterViews hooks, base classes first. UI overrides are
 * forced onto the main thread, and the nested builder fills the arguments bundle.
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
import com.pelnonix.schoolinfocore.adapter.ContactNewsAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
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

public final class ContactNewsFragment_ extends ContactNewsFragment implements BeanHolder, HasViews, OnViewChangedListener {

  public static final String TITLE_ARG = "title";
  /**
   * The two id keys are written as ints by the builder and read with getInt; a key never set
   * leaves the field at its default of 0.
   */
  public static final String CONTACT_ID_ARG = "contactId";
  public static final String CATEGORY_ID_ARG = "categoryId";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

private View contentView_;
  /**
   * Class-keyed store for BeanHolder; an absent class gives null and a repeated put replaces the
   * value.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ must run between the swaps so its listener registration goes to this instance's
    // notifier; the earlier global notifier is then restored. Injection before super.onCreate lets
    // superclass code use the services.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null before onCreateView and after onDestroyView.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The generic list layout is inflated only when no superclass supplied a view.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases all bound views so the destroyed hierarchy can be collected; onViewChanged binds
    // them again for the next view.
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
    // Arguments are injected first so contactId and categoryId hold their values when
    // afterInjectContactNewsFragment copies them into the adapter; for example, after
    // builder().contactId(42).categoryId(7) the adapter receives 42 and 7.
    injectFragmentArguments_();
    this.contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
    this.organizationManager = OrganizationManager_.getInstance_(getActivity());
    this.appThemeService = AppThemeService_.getInstance_(getActivity());
    this.networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
    this.contactNewsAdapter = ContactNewsAdapter_.getInstance_(getActivity(), this);
    afterInjectContactNewsFragment();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> key) {
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A widget of another type under an id throws ClassCastException; an absent id yields null.
    filterText = (SearchView) hasViews.internalFindViewById(R.id.genericListViewFilter);
    filterContainer = (SiaShadowLayout) hasViews.internalFindViewById(R.id.genericListViewFilterContainer);
    emptyMessageHolder = (SiaShadowLayout) hasViews.internalFindViewById(R.id.emptyMessageHolder);
    emptyMessage = (TextView) hasViews.internalFindViewById(R.id.emptyMessage);
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.genericRecyclerView);
    refreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.genericListRefreshLayout);
    randomSponsorBannerView = (RandomSponsorBannerView) hasViews.internalFindViewById(R.id.randomSponsorBannerView);
    // Base hooks run first, then this fragment's hook, which starts loading the items.
    afterViewsContentFragmentBase();
    afterViewsOfflineFragmentBase();
    afterViewsContactNewsFragment();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey(TITLE_ARG)) {
        title = args_.getString(TITLE_ARG);
      }
      // Each key is checked on its own, so a missing key keeps the field's current value rather
      // than overwriting it with getInt's default.
      if (args_.containsKey(CONTACT_ID_ARG)) {
        contactId = args_.getInt(CONTACT_ID_ARG);
      }
      if (args_.containsKey(CATEGORY_ID_ARG)) {
        categoryId = args_.getInt(CATEGORY_ID_ARG);
      }
    }
  }

  @Override
  protected void setSponsorVisibility(final boolean show) {
    // On the main thread the base method runs at once. On any other thread it is posted to the
    // main thread with no delay, so the caller returns before it runs. Every UI override below
    // follows this pattern.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setSponsorVisibility(show);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ContactNewsFragment_.super.setSponsorVisibility(show);
        }
      }, 0L);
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
          ContactNewsFragment_.super.forceHideSponsor();
        }
      }, 0L);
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
          ContactNewsFragment_.super.clearSearchFocus();
        }
      }, 0L);
    }
  }

  @Override
  protected void refreshAdapterFilter(final CharSequence filterText) {
    // filterText here is the CharSequence parameter, which hides the SearchView field of the same
    // name.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.refreshAdapterFilter(filterText);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ContactNewsFragment_.super.refreshAdapterFilter(filterText);
        }
      }, 0L);
    }
  }

  @Override
  protected void showEmptyMessage(final String message) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showEmptyMessage(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ContactNewsFragment_.super.showEmptyMessage(message);
        }
      }, 0L);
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
          ContactNewsFragment_.super.hideEmptyMessage();
        }
      }, 0L);
    }
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ContactNewsFragment> {

    @Override
    public ContactNewsFragment build() {
      // Builds the concrete subclass so the wiring above applies; callers get the base type.
      ContactNewsFragment_ fragment_ = new ContactNewsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ title(String title) {
      args.putString(TITLE_ARG, title);
      return this;
    }

    /**
     * Stored as an int under CONTACT_ID_ARG and read back in injectFragmentArguments_.
     */
    public FragmentBuilder_ contactId(int contactId) {
      args.putInt(CONTACT_ID_ARG, contactId);
      return this;
    }

    public FragmentBuilder_ categoryId(int categoryId) {
      args.putInt(CATEGORY_ID_ARG, categoryId);
      return this;
    }

  }
}
