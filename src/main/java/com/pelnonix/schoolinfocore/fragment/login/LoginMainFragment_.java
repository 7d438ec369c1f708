/*
 * Builds the login screen on top of LoginMainFragment by supplying its services, binding its
 * views, wiring its click handlers and choosing the thread some of its methods run on. onCreate
 * installs this fragment's notifier while init_ registers the listener and fetches every service
 * singleton from the activity. onCreateView then produces the root view. onViewCreated fires
 * onViewChanged, which fills the view fields, attaches listeners and finally calls
 * loginMainFragmentAfterViews. toggleControls, clearError and showError are forced onto the main
 * thread, startLogin is forced onto a background executor, and onDestroyView drops every view
 * reference.
 */
package com.pelnonix.schoolinfocore.fragment.login;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.shobhitpuri.custombuttons.GoogleSignInButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;
import com.pelnonix.schoolinfocore.service.LoginService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginMainFragment_
    extends LoginMainFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Collects the listeners registered while onCreate runs and notifies them only from
     * onViewCreated, once the root view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, so a second putBean for the same class replaces the first, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, and
     * internalFindViewById relies on that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static state, so swapping it makes the registration inside init_ land on
        // this fragment's notifier. Restoring it afterwards keeps other components from
        // registering here. init_ runs before super.onCreate, so the base class already sees its
        // services there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null while no view exists, so any lookup made before onCreateView or after
     * onDestroyView leaves the target field null.
     */
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins, and the layout is inflated only when it returns
        // null. attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first, while the fields still point at the old views. Clearing
        // them afterwards stops a fragment kept past its view, for example on the back stack, from
        // holding the dead hierarchy.
        super.onDestroyView();
        contentView_ = null;
        loginButton = null;
        loginWithExistingAccountButton = null;
        skipButton = null;
        bottomSection = null;
        helpButton = null;
        bottomSeparator = null;
        forgotPasswordButton = null;
        mySchoolsButton = null;
        loginWithCleverButton = null;
        registerButton = null;
        username = null;
        password = null;
        loginError = null;
        googleSignInButton = null;
        externalAuthContainer = null;
        registerText = null;
        orText = null;
    }

    /**
     * Called from onCreate, so getActivity refers to the attached activity. Only the role selector
     * factory also receives this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(getActivity());
        loginService = LoginService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        roleSelectorDialogFactory = RoleSelectorDialogFactory_.getInstance_(getActivity(), this);
        firebaseTokenService = FirebaseTokenService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base onViewCreated finishes before the fields are bound, so the base class cannot
        // use the view fields there.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginMainFragment_.FragmentBuilder_ builder() {
        return new LoginMainFragment_.FragmentBuilder_();
    }

    @Override
    public <T >T getBean(Class<T> clazz) {
        // Unchecked cast: a bean stored under a mismatched class fails only when the caller uses
        // the result.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id, and the base class must tolerate
        // such nulls.
        loginButton = hasViews.internalFindViewById(R.id.loginLoginButton);
        loginWithExistingAccountButton = hasViews.internalFindViewById(R.id.loginLoginWithExistingAccountButton);
        skipButton = hasViews.internalFindViewById(R.id.loginSkipButton);
        bottomSection = hasViews.internalFindViewById(R.id.bottomSection);
        helpButton = hasViews.internalFindViewById(R.id.loginHelpButton);
        bottomSeparator = hasViews.internalFindViewById(R.id.loginBottomSeparator);
        forgotPasswordButton = hasViews.internalFindViewById(R.id.loginForgotPasswordButton);
        mySchoolsButton = hasViews.internalFindViewById(R.id.loginMySchoolsButton);
        loginWithCleverButton = hasViews.internalFindViewById(R.id.loginLoginWithCleverButton);
        registerButton = hasViews.internalFindViewById(R.id.loginRegisterButton);
        username = hasViews.internalFindViewById(R.id.loginUsername);
        password = hasViews.internalFindViewById(R.id.loginPassword);
        loginError = hasViews.internalFindViewById(R.id.loginError);
        googleSignInButton = hasViews.internalFindViewById(R.id.googleSignInButton);
        externalAuthContainer = hasViews.internalFindViewById(R.id.loginExternalAuthContainer);
        registerText = hasViews.internalFindViewById(R.id.loginRegisterText);
        orText = hasViews.internalFindViewById(R.id.loginOrText);
        {
            // Every button is looked up again and skipped when absent, so a layout without that
            // button gets no listener rather than a NullPointerException.
            View view_loginLoginButton = hasViews.internalFindViewById(R.id.loginLoginButton);
            if (view_loginLoginButton!= null) {
                view_loginLoginButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginMainFragment_.this.onLoginClick();
                    }

                }
                );
            }
        }
        {
            View view_loginLoginWithExistingAccountButton = hasViews.internalFindViewById(R.id.loginLoginWithExistingAccountButton);
            if (view_loginLoginWithExistingAccountButton!= null) {
                view_loginLoginWithExistingAccountButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginMainFragment_.this.onLoginWithExistingAccountClick();
                    }

                }
                );
            }
        }
        {
            View view_loginLoginWithCleverButton = hasViews.internalFindViewById(R.id.loginLoginWithCleverButton);
            if (view_loginLoginWithCleverButton!= null) {
                view_loginLoginWithCleverButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginMainFragment_.this.loginWithCleverClick();
                    }

                }
                );
            }
        }
        {
            View view_googleSignInButton = hasViews.internalFindViewById(R.id.googleSignInButton);
            if (view_googleSignInButton!= null) {
                view_googleSignInButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginMainFragment_.this.googleSignInClick();
                    }

                }
                );
            }
        }
        {
            View view_loginSkipButton = hasViews.internalFindViewById(R.id.loginSkipButton);
            if (view_loginSkipButton!= null) {
                view_loginSkipButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginMainFragment_.this.onSkipLoginClick();
                    }

                }
                );
            }
        }
        {
            View view_loginHelpButton = hasViews.internalFindViewById(R.id.loginHelpButton);
            if (view_loginHelpButton!= null) {
                view_loginHelpButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginMainFragment_.this.onHelpClick();
                    }

                }
                );
            }
        }
        {
            View view_loginForgotPasswordButton = hasViews.internalFindViewById(R.id.loginForgotPasswordButton);
            if (view_loginForgotPasswordButton!= null) {
                view_loginForgotPasswordButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginMainFragment_.this.onForgotPasswordClick();
                    }

                }
                );
            }
        }
        {
            View view_loginMySchoolsButton = hasViews.internalFindViewById(R.id.loginMySchoolsButton);
            if (view_loginMySchoolsButton!= null) {
                view_loginMySchoolsButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginMainFragment_.this.onMySchoolsClick();
                    }

                }
                );
            }
        }
        {
            View view_loginRegisterButton = hasViews.internalFindViewById(R.id.loginRegisterButton);
            if (view_loginRegisterButton!= null) {
                view_loginRegisterButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginMainFragment_.this.onRegisterClick();
                    }

                }
                );
            }
        }
        // Runs last, so the after-views setup sees every field bound and every listener attached.
        loginMainFragmentAfterViews();
    }

    @Override
    protected void toggleControls(final boolean enabled) {
        // On the main thread the change applies immediately. From any other thread it is posted
        // with zero delay, so the caller returns before the controls change. A background caller
        // passing false may therefore still briefly see enabled controls.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.toggleControls(enabled);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LoginMainFragment_.super.toggleControls(enabled);
                }

            }, 0);
        }
    }

    @Override
    protected void clearError() {
        // Same dispatch as toggleControls: it runs directly on the main thread and is posted
        // asynchronously from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearError();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LoginMainFragment_.super.clearError();
                }

            }, 0);
        }
    }

    @Override
    protected void showError(final String error) {
        // error is final so the posted Runnable can carry the message to the main thread
        // unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showError(error);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LoginMainFragment_.super.showError(error);
                }

            }, 0);
        }
    }

    @Override
    protected void startLogin() {
        // The login always runs off the calling thread, even when started from a click on the main
        // thread, so startLogin returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // If the base login updates the screen through toggleControls, clearError or
                    // showError, the overrides above post those calls back to the main thread.
                    LoginMainFragment_.super.startLogin();
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler rather than
                    // being lost inside the executor, so it surfaces the way a crash on any thread
                    // would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The builder collects arguments in the inherited args Bundle. build returns this subclass,
     * because a plain LoginMainFragment would get none of the wiring above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LoginMainFragment_.FragmentBuilder_, LoginMainFragment>
    {


        @Override
        public LoginMainFragment build() {
            LoginMainFragment_ fragment_ = new LoginMainFragment_();
            // Arguments are attached before the fragment is handed out, so they are available from
            // onCreate onward.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
