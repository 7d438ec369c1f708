/*
 * Subclass that supplies VideoTourListFragment's runtime wiring and is the class actually
 * instantiated, through builder(). In onCreate it injects the adapter and network service and runs
 * the after-inject hook. In onCreateView it inflates the layout. onViewCreated then notifies
 * onViewChanged, which binds the four view fields and runs afterViewsVideoTourListFragment.
 * onDestroyView clears those fields again. The plain superclass has none of this wiring, so it
 * should not be instantiated directly.
 */
package com.pelnonix.schoolinfocore.fragment.videotour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.VideoTourListItemAdapter_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoTourListFragment_
  extends VideoTourListFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier. It collects listeners registered while this fragment's onCreate is
   * running.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  /**
   * Backing store for getBean and putBean. Each class key maps to at most one bean, and a later
   * putBean for the same class replaces the earlier one.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so that the registration in init_ lands on this fragment's
    // own notifier. The previous one is put back afterwards, so nested creations do not receive
    // each other's listeners.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the adapter and the after-inject hook are ready before
    // any other lifecycle step. parentNode must therefore already be set at this point.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    // There is no content view before onCreateView or after onDestroyView, so every lookup returns
    // null then.
    if (view == null) {
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Falls back to inflating the layout when the superclass supplies no view, without attaching
      // it to the container; the fragment manager attaches it.
      contentView_ = inflater.inflate(R.layout.fragment_video_tour_list, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view references lets the null checks in the superclass, such as those on
    // headerImage and recyclerView, detect that the view is gone.
    contentView_ = null;
    listContainer = null;
    headerImage = null;
    recyclerView = null;
    bottomBar = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    adapter = VideoTourListItemAdapter_.getInstance_(getActivity(), this);
    networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
    afterInjectVideoTourListFragment();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This is what triggers onViewChanged below, after the view hierarchy exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static VideoTourListFragment_.FragmentBuilder_ builder() {
    return new VideoTourListFragment_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // All four fields must be bound before afterViewsVideoTourListFragment runs, because it
    // dereferences them directly.
    listContainer = hasViews.internalFindViewById(R.id.videoTourListListContainer);
    headerImage = hasViews.internalFindViewById(R.id.videoTourListHeaderImage);
    recyclerView = hasViews.internalFindViewById(R.id.videoTourListListView);
    bottomBar = hasViews.internalFindViewById(R.id.videoTourListBottomBar);
    afterViewsVideoTourListFragment();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<VideoTourListFragment_.FragmentBuilder_, VideoTourListFragment>
  {


    @Override
    public VideoTourListFragment build() {
      // Always returns the wired subclass, carrying any arguments collected in the builder's args.
      VideoTourListFragment_ fragment_ = new VideoTourListFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
