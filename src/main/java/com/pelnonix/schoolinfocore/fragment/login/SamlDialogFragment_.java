/*
 * A subclass of SamlDialogFragment that fills in the fragment's fields. During onCreate it
 * registers itself for view-change callbacks, copies the "url" argument into url and obtains
 * toaster. Once the view exists, it looks up the web view and the close button, wires the button
 * to onCloseClick and then calls afterViewsSamlDialogFragment. The nested builder creates
 * instances and stores the URL in the arguments bundle.
 */
package com.pelnonix.schoolinfocore.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SamlDialogFragment_
  extends SamlDialogFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  public final static String URL_ARG = "url";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this fragment's notifier so that the registerOnViewChangedListener call inside
    // init_ attaches to it. The previous notifier is restored after super.onCreate so that other
    // fragments are not affected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Before onCreateView and after onDestroyView this returns null, so every lookup in
   * onViewChanged yields null at those times.
   */
  public <T extends View> T internalFindViewById(int id) {
    return ((contentView_ == null)?null:((T)(contentView_.findViewById(id))));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the superclass is used if it returns one; fragment_saml_dialog is inflated only
    // as a fallback, without being attached to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_saml_dialog, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the references to the destroyed view hierarchy; they are bound again by the next
    // onViewChanged.
    contentView_ = null;
    webView = null;
    closeButton = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    toaster = Toaster_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged on this fragment, so the views are bound only after the content view
    // exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static SamlDialogFragment_.FragmentBuilder_ builder() {
    return new SamlDialogFragment_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  public<T >T getBean(Class<T> beanClass) {
    // Returns null for any class that was never stored with putBean.
    return ((T) beans_.get(beanClass));
  }

  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  public void onViewChanged(HasViews hasViews) {
    webView = ((WebView) hasViews.internalFindViewById(R.id.samlWebView));
    closeButton = ((ImageButton) hasViews.internalFindViewById(R.id.samlCloseButton));
    // Skips the click wiring when the layout has no close button, which avoids a null dereference.
    if (closeButton!= null) {
      closeButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SamlDialogFragment_.this.onCloseClick();
        }

      }
      );
    }
    // Called last, so that afterViewsSamlDialogFragment sees webView and closeButton already
    // assigned.
    afterViewsSamlDialogFragment();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // With no bundle or no "url" key, url keeps its previous value.
    if (args_!= null) {
      if (args_.containsKey(URL_ARG)) {
        url = args_.getString(URL_ARG);
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<SamlDialogFragment_.FragmentBuilder_, SamlDialogFragment>
  {

    @Override
    public SamlDialogFragment build() {
      SamlDialogFragment_ fragment_ = new SamlDialogFragment_();
      // args is the builder's bundle, which url(...) fills in.
      fragment_.setArguments(args);
      return fragment_;
    }

    public SamlDialogFragment_.FragmentBuilder_ url(String url) {
      // Uses the same key as URL_ARG, so injectFragmentArguments_ reads it back into url.
      args.putString("url", url);
      return this;
    }

  }

}
