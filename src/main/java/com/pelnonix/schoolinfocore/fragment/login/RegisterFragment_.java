/*
 * Subclass that supplies RegisterFragment's services, views and click handling through
 * AndroidAnnotations helpers, and is the class actually instantiated. onCreate fetches the shared
 * service instances. Once the view exists, onViewChanged looks up each widget by id, attaches the
 * three button listeners and then calls registerFragmentAfterViews. Every page-switch and error
 * method is overridden to run on the main thread, whichever thread calls it. The views are
 * released again in onDestroyView.
 */
package com.pelnonix.schoolinfocore.fragment.login;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.SiaViewPager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the base class's protected fields and is created through builder().
 */
public final class RegisterFragment_
    extends RegisterFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; internalFindViewById searches inside it.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; onViewCreated uses it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in during init_ so the listener registration lands on it, then
        // the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each service is fetched as a shared instance keyed by the hosting activity, so
        // getActivity() must be non-null here.
        apiClient = ApiClient_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        firebaseTokenService = FirebaseTokenService_.getInstance_(getActivity());
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The register layout is inflated only when the base class returns no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_register, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged after the base setup, so the views are bound before
        // registerFragmentAfterViews uses them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references; RegisterFragment's null check on bottomBar depends on
        // this.
        contentView_ = null;
        errorView = null;
        welcomeHeader = null;
        registerViewPager = null;
        nextButton = null;
        backButton = null;
        skipButton = null;
        bottomBar = null;
    }

    /**
     * Casts assume the layout types match. Each listener is attached only if its button exists in
     * the layout.
     */
    public void onViewChanged(HasViews hasViews) {
        errorView = ((TextView) hasViews.internalFindViewById(R.id.registerError));
        welcomeHeader = ((TextView) hasViews.internalFindViewById(R.id.registerWelcomeHeader));
        registerViewPager = ((SiaViewPager) hasViews.internalFindViewById(R.id.registerViewPager));
        nextButton = ((Button) hasViews.internalFindViewById(R.id.registerNextButton));
        backButton = ((Button) hasViews.internalFindViewById(R.id.registerBackButton));
        skipButton = ((Button) hasViews.internalFindViewById(R.id.registerSkipButton));
        bottomBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.registerBottomBar));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.onBackClick();
                }

            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.onNextClick();
                }

            });
        }
        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.onSkipClick();
                }

            });
        }
        // Called last because it styles the buttons and sets up the pager bound just above.
        registerFragmentAfterViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view has been created yet or it was destroyed.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

	/**
	 * Per-fragment bean store keyed by class; getBean returns null for a type never stored.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> type) {
        return (T) beans_.get(type);
    }

	@Override
	public <T> void putBean(Class<T> type, T instance) {
		beans_.put(type, instance);
	}

    /**
     * Same pattern for every override below: on the main thread the base method runs at once,
     * otherwise it is posted with no delay and an empty id through UiThreadExecutor.
     */
    @Override
    public void goToBasicInfo() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.goToBasicInfo();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RegisterFragment_.super.goToBasicInfo();
                }

            }, 0L);
        }
    }

    @Override
    public void goToAddress(final boolean forward) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.goToAddress(forward);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RegisterFragment_.super.goToAddress(forward);
                }

            }, 0L);
        }
    }

    @Override
    public void goToStudentInfo(final boolean forward) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.goToStudentInfo(forward);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RegisterFragment_.super.goToStudentInfo(forward);
                }

            }, 0L);
        }
    }

    @Override
    public void goToAdditionalInfo(final boolean forward) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.goToAdditionalInfo(forward);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RegisterFragment_.super.goToAdditionalInfo(forward);
                }

            }, 0L);
        }
    }

    @Override
    public void goToPassword() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.goToPassword();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RegisterFragment_.super.goToPassword();
                }

            }, 0L);
        }
    }

    @Override
    public void showInviteInfo() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showInviteInfo();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RegisterFragment_.super.showInviteInfo();
                }

            }, 0L);
        }
    }

    /**
     * Keeps the dialog on the main thread even when called from elsewhere.
     */
    @Override
    protected void showConfirmEmailDialog(final AuthData authData) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showConfirmEmailDialog(authData);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RegisterFragment_.super.showConfirmEmailDialog(authData);
                }

            }, 0L);
        }
    }

    /**
     * Posting from other threads keeps errorView updates on the main thread.
     */
    @Override
    protected void showError(final String s) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showError(s);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RegisterFragment_.super.showError(s);
                }

            }, 0L);
        }
    }

    @Override
    protected void clearError() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.clearError();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RegisterFragment_.super.clearError();
                }

            }, 0L);
        }
    }

    /**
     * Builder whose build() returns this subclass, so the injection and binding above apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RegisterFragment>
    {


        @Override
        public RegisterFragment build() {
            RegisterFragment_ fragment_ = new RegisterFragment_();
            // Arguments gathered by the builder become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
