/*
 * Wires the fragment up: on create it looks up each service bean for the hosting activity, and it
 * inflates the layout when the base class returns no view. Once the view exists it binds the three
 * views and runs the after-views setup, and it clears those references when the view is destroyed.
 * It also runs openConversation on the main thread and loadConversation on a background executor.
 * Instances come from builder().build(), which also applies the builder's arguments.
 */
package com.pelnonix.schoolinfocore.fragment.contactdetails;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactPublicConversationAdapter_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailsPublicConversationsFragment_
    extends ContactDetailsPublicConversationsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ registers the listener, so the
        // registration lands in it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container, because the fragment manager adds the
            // returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_contact_details_public_conversations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields keeps the destroyed view hierarchy from being held while the
        // fragment object lives on.
        contentView_ = null;
        container = null;
        listView = null;
        header = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every bean is looked up with getActivity(), so this must run while the fragment is
        // attached, as it does inside onCreate.
        conversationAdapter = ContactPublicConversationAdapter_.getInstance_(getActivity(), this);
        conversationService = ConversationService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here calls onViewChanged below, so the views are bound and the setup runs
        // during onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactDetailsPublicConversationsFragment_.FragmentBuilder_ builder() {
        return new ContactDetailsPublicConversationsFragment_.FragmentBuilder_();
    }

    /**
     * Beans are keyed by class; putBean replaces an earlier bean of the same class, and getBean
     * returns null when none was stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the layout gives these ids to views of other
        // types.
        container = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.contactDetailsPublicConversationsContainer));
        listView = ((RecyclerView) hasViews.internalFindViewById(R.id.contactPublicConversationsListView));
        header = ((TextView) hasViews.internalFindViewById(R.id.contactPublicConversationsListHeader));
        afterViewsContactDetailsPublicConversationsFragment();
    }

    @Override
    protected void openConversation(final ConversationModel model) {
        // On the main thread the base method runs at once; otherwise it is posted to the UI thread
        // with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.openConversation(model);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ContactDetailsPublicConversationsFragment_.super.openConversation(model);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void loadConversation(final PublicConversationModel publicConversation) {
        // The task has an empty id, zero delay and an empty serial. Any Throwable from the lookup
        // is passed to the default uncaught-exception handler rather than left on the executor
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactDetailsPublicConversationsFragment_.super.loadConversation(publicConversation);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactDetailsPublicConversationsFragment_.FragmentBuilder_, ContactDetailsPublicConversationsFragment>
    {


        @Override
        public ContactDetailsPublicConversationsFragment build() {
            // Builds the subclass so the wiring above applies, then attaches the arguments
            // collected by the builder.
            ContactDetailsPublicConversationsFragment_ fragment_ = new ContactDetailsPublicConversationsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
