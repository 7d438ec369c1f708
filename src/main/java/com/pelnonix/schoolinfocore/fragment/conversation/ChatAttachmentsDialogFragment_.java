/*
 * Concrete subclass that wires ChatAttachmentsDialogFragment to AndroidAnnotations. It fetches the
 * service beans in onCreate and inflates fragment_chat_attachments_dialog when the superclass
 * supplies no view. After onViewCreated it binds the view fields, attaches click listeners that
 * call the parent's handlers, then runs afterViewChatAttachmentsDialogFragment. View references
 * are cleared in onDestroyView so that a rebuilt view is bound again. Instances come from
 * builder(); the parent's setters still have to be called on the result before it is shown.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.FileService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ImageService_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.SiaViewPager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatAttachmentsDialogFragment_
    extends ChatAttachmentsDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; onViewCreated fires it, and through it onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage keyed by class for the BeanHolder contract; getBean returns null for any class
     * never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed while init_ runs, so registerOnViewChangedListener
        // attaches to it. The previous notifier is restored afterwards.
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
        View view = contentView_;
        // Returns null before onCreateView or after onDestroyView; the null checks in
        // onViewChanged tolerate missing views.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the dialog layout when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_attachments_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference with the destroyed hierarchy; the next onViewCreated binds
        // fresh ones through onViewChanged.
        contentView_ = null;
        viewPager = null;
        controls = null;
        sendButton = null;
        sendButtonCounter = null;
        closeButton = null;
        shareButton = null;
        saveButton = null;
    }

    /**
     * Runs before super.onCreate, so the beans exist before any lifecycle code in the parent uses
     * them. ImageService and FileService also receive this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        imageService = ImageService_.getInstance_(getActivity(), this);
        fileService = FileService_.getInstance_(getActivity(), this);
        toaster = Toaster_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated and after contentView_ is set, so the lookups in
        // onViewChanged find the inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatAttachmentsDialogFragment_.FragmentBuilder_ builder() {
        return new ChatAttachmentsDialogFragment_.FragmentBuilder_();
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
        viewPager = ((SiaViewPager) hasViews.internalFindViewById(R.id.chatAttachmentViewPager));
        controls = ((RelativeLayout) hasViews.internalFindViewById(R.id.chatAttachmentControls));
        sendButton = ((ImageButton) hasViews.internalFindViewById(R.id.chatAttachmentSendButton));
        sendButtonCounter = ((ImageView) hasViews.internalFindViewById(R.id.chatAttachmentSendButtonCounter));
        closeButton = ((ImageButton) hasViews.internalFindViewById(R.id.chatAttachmentCloseButton));
        shareButton = ((Button) hasViews.internalFindViewById(R.id.chatAttachmentShareButton));
        saveButton = ((Button) hasViews.internalFindViewById(R.id.chatAttachmentSaveButton));
        // Each listener is attached only if its view was found, so a layout without one of these
        // buttons skips it instead of failing.
        if (sendButton!= null) {
            sendButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatAttachmentsDialogFragment_.this.onSendClick();
                }

            }
            );
        }
        if (saveButton!= null) {
            saveButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatAttachmentsDialogFragment_.this.onSaveClick();
                }

            }
            );
        }
        if (shareButton!= null) {
            shareButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatAttachmentsDialogFragment_.this.onShareClick();
                }

            }
            );
        }
        if (closeButton!= null) {
            closeButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatAttachmentsDialogFragment_.this.onCloseClick();
                }

            }
            );
        }
        // Called last, after every field and listener is set, so the parent's setup code can use
        // all of them.
        afterViewChatAttachmentsDialogFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChatAttachmentsDialogFragment_.FragmentBuilder_, ChatAttachmentsDialogFragment>
    {


        @Override
        public ChatAttachmentsDialogFragment build() {
            // Only the builder's argument bundle is passed on. Attachments, mode and start index
            // are not part of it and must be set through the parent's setters.
            ChatAttachmentsDialogFragment_ fragment_ = new ChatAttachmentsDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
