/*
 * Concrete subclass of ConversationAttachmentsFragment. On creation it registers for view
 * notifications and obtains conversationService, attachmentAdapter and fileService through their
 * getInstance_ factories, before the parent's onCreate runs. After the view exists, onViewChanged
 * binds the RecyclerView and the empty-state TextView and then runs the parent's after-views
 * setup. refreshAttachments is overridden to queue the parent's refresh on the main thread, so any
 * thread may request a refresh. onDestroyView drops every view reference.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ConversationAttachmentAdapter_;
import com.pelnonix.schoolinfocore.infrastructure.FileService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConversationAttachmentsFragment_ extends ConversationAttachmentsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so the three services are already set when the parent's
        // onCreate executes. The previous notifier is restored afterwards so that other fragments'
        // registrations go to their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view. The cast is unchecked, so asking for the
        // wrong view type fails only where the result is used.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only if super returned no view.
            contentView_ = inflater.inflate(R.layout.fragment_conversation_attachments, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared after super.onDestroyView, so later code sees null rather
        // than views from a detached layout.
        attachmentListView = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        conversationService = ConversationService_.getInstance_(getActivity());
        // The adapter and the file service receive this fragment as well as the activity; the
        // conversation service receives only the activity.
        attachmentAdapter = ConversationAttachmentAdapter_.getInstance_(getActivity(), this);
        fileService = FileService_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConversationAttachmentsFragment_.FragmentBuilder_ builder() {
        return new ConversationAttachmentsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends Object> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must be bound before the after-views setup, which uses them; an id missing
        // from the layout leaves its field null.
        attachmentListView = ((RecyclerView) hasViews.internalFindViewById(R.id.attachmentListView));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.emptyView));
        afterViewsConversationAttachmentsFragment();
    }

    @Override
    protected void refreshAttachments() {
        // The task goes to the main thread's queue with zero delay, so the parent's refresh always
        // runs on the UI thread. Even a call made on the UI thread waits for the current work to
        // finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's implementation rather than this
                // override, which would otherwise queue itself again without end.
                ConversationAttachmentsFragment_.super.refreshAttachments();
            }

        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ConversationAttachmentsFragment_.FragmentBuilder_, ConversationAttachmentsFragment>
    {


        @Override
        public ConversationAttachmentsFragment build() {
            // setArguments applies the builder's args before the fragment is attached.
            ConversationAttachmentsFragment_ fragment_ = new ConversationAttachmentsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
