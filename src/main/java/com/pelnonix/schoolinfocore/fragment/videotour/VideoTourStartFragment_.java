/*
 * Subclass that supplies VideoTourStartFragment's runtime wiring and is the class created through
 * builder(). onCreate injects the root adapter and the network service. onCreateView inflates the
 * start layout. onViewCreated triggers onViewChanged, which binds the header, list, container and
 * bottom bar before running afterViewsVideoTourStartFragment. onDestroyView clears those view
 * fields again, which the superclass's null guard in loadMenu depends on for the adapter and its
 * view checks.
 */
package com.pelnonix.schoolinfocore.fragment.videotour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.VideoTourRootViewAdapter_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoTourStartFragment_
  extends VideoTourStartFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier that gathers listeners registered during this fragment's onCreate.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  /**
   * Holds the beans returned by getBean and stored by putBean, with one entry per class.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The global notifier is swapped for the duration of init_ and restored right after, so the
    // listener registered in init_ belongs to this fragment only.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    // Lookups made before onCreateView or after onDestroyView find nothing and return null.
    if (view == null) {
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflates the start layout when the superclass supplies no view. It is not attached here;
      // the fragment manager attaches it.
      contentView_ = inflater.inflate(R.layout.fragment_video_tour_start, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The view references are cleared so no destroyed view is kept alive through this fragment
    // while it sits on the back stack.
    contentView_ = null;
    headerImage = null;
    rootItemList = null;
    container = null;
    bottomBar = null;
  }

  /**
   * The superclass declares no after-inject hook, so this step only registers the listener and
   * injects the two beans.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    adapter = VideoTourRootViewAdapter_.getInstance_(getActivity(), this);
    networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged now that the hierarchy exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static VideoTourStartFragment_.FragmentBuilder_ builder() {
    return new VideoTourStartFragment_.FragmentBuilder_();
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
    // The fields are bound before afterViewsVideoTourStartFragment, which uses them directly and
    // would fail on a null.
    headerImage = hasViews.internalFindViewById(R.id.videoTourHeaderImage);
    rootItemList = hasViews.internalFindViewById(R.id.videoTourRootItemList);
    container = hasViews.internalFindViewById(R.id.videoStartContainer);
    bottomBar = hasViews.internalFindViewById(R.id.videoTourBottomBar);
    afterViewsVideoTourStartFragment();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<VideoTourStartFragment_.FragmentBuilder_, VideoTourStartFragment>
  {


    @Override
    public VideoTourStartFragment build() {
      // Creates the wired subclass and passes along the builder's args.
      VideoTourStartFragment_ fragment_ = new VideoTourStartFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
