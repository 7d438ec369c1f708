/*
 * Concrete ChatAttachmentItemFragment on the AndroidAnnotations runtime. onCreate gets the theme
 * service and registers for view changes, and onCreateView falls back to inflating
 * fragment_attachment_item. onViewCreated fires the notifier, which binds the five views and runs
 * afterViewsAddAttachmentItemFragment. onDestroyView clears those views so none outlive the view
 * hierarchy. builder() creates instances carrying the builder's arguments.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatAttachmentItemFragment_ extends ChatAttachmentItemFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers on it, and restores the previous
        // one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view exists.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container.
            contentView_ = inflater.inflate(R.layout.fragment_attachment_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        imageView = null;
        fileView = null;
        fileIcon = null;
        fileName = null;
        counter = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on each view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T_A> T_A getBean(Class<T_A> clazz) {
        // Returns null for a class that was never stored.
        return (T_A) beans_.get(clazz);
    }

    public <T_A> void putBean(Class<T_A> clazz, T_A bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = (PhotoView) hasViews.internalFindViewById(R.id.chatAttachmentImage);
        fileView = (LinearLayout) hasViews.internalFindViewById(R.id.chatAttachmentFile);
        fileIcon = (ImageView) hasViews.internalFindViewById(R.id.chatAttachmentFileIcon);
        fileName = (TextView) hasViews.internalFindViewById(R.id.chatAttachmentFileName);
        counter = (TextView) hasViews.internalFindViewById(R.id.chatAttachmentCounter);
        // Runs after all five view fields are assigned, since the setup dereferences them.
        afterViewsAddAttachmentItemFragment();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatAttachmentItemFragment> {

        @Override
        public ChatAttachmentItemFragment build() {
            // Returns the subclass instance so the binding above takes effect.
            ChatAttachmentItemFragment_ fragment_ = new ChatAttachmentItemFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
