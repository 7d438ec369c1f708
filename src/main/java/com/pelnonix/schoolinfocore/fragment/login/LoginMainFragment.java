/*
 * Runs the main login screen: it checks the username and password, signs in either through an LDAP
 * API call or through LoginService, and shows any failure inline. It also reads the host
 * activity's AuthOptions to decide which extras appear (skip, help, forgot password, registration,
 * My Schools) and which external sign-ins appear (SAML, Clever, Google); the external flows are
 * handed to the host activity. A click runs onLoginClick, then startLogin on a background thread,
 * then either loginActivity.onLoginSucceeded or showError on the UI thread. The loginInProgress
 * flag and the base class's paused flag gate that path, and Bus is registered only between
 * onResume and onPause so LoginErrorEvent reaches the same error display.
 */
package com.pelnonix.schoolinfocore.fragment.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.shobhitpuri.custombuttons.GoogleSignInButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.DistrictOrganizationsActivity_;
import com.pelnonix.schoolinfocore.event.LoginErrorEvent;
import com.pelnonix.schoolinfocore.event.RegistrationStartedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.GenericApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.AuthOptions;
import com.pelnonix.schoolinfocore.model.dto.v2.LdapLoginParams;
import com.pelnonix.schoolinfocore.model.dto.v2.LoginMethod;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.AuthSource;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppType;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.service.LoginResult;
import com.pelnonix.schoolinfocore.service.LoginService;
import com.pelnonix.schoolinfocore.service.LoginType;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.LoginHelpDialogContentView;
import com.pelnonix.schoolinfocore.view.LoginHelpDialogContentView_;
import com.pelnonix.schoolinfocore.view.PasswordResetDialogContentView;
import com.pelnonix.schoolinfocore.view.PasswordResetDialogContentView_;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.fragment_login_main)
public class LoginMainFragment extends LoginFragmentBase {

    @ViewById
    protected AppCompatEditText username;
    @ViewById
    protected AppCompatEditText password;
    @ViewById
    protected Button loginButton;
    @ViewById
    protected Button loginWithExistingAccountButton;
    /**
     * Hidden together with registerText whenever AuthOptions turns registration off.
     */
    @ViewById
    protected Button registerButton;
    @ViewById
    protected Button helpButton;
    @ViewById
    protected Button skipButton;
    @ViewById
    protected Button forgotPasswordButton;
    @ViewById
    protected Button mySchoolsButton;
    @ViewById
    protected TextView registerText;
    @ViewById
    protected TextView orText;
    @ViewById
    protected TextView loginError;
    @ViewById
    protected LinearLayout bottomSection;
    @ViewById
    protected View bottomSeparator;

    /**
     * The deferred resize runnable in the after-views method null-checks this reference before
     * reading the login button's measured height.
     */
    @ViewById
    protected ImageButton loginWithCleverButton;

    @ViewById
    protected LinearLayout externalAuthContainer;

    @ViewById
    protected GoogleSignInButton googleSignInButton;

    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected LoginService loginService;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected LoadingDialogService loadingDialogService;
    @Bean
    protected Toaster toaster;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected RoleSelectorDialogFactory roleSelectorDialogFactory;

    @Bean
    protected AppSettingsService appSettingsService;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    /**
     * Built once on the first help click and then reused; onDetach dismisses it and sets it to
     * null.
     */
    private MaterialDialog helpDialog;
    /**
     * Rebuilt on every forgot-password click, so this holds only the latest dialog, and that is
     * the one onDetach dismisses.
     */
    private MaterialDialog forgotPasswordDialog;

    /**
     * Set when a credential sign-in starts and cleared by the validation-failure return and by
     * showError; a successful sign-in leaves it set, which also stops onResume from re-enabling
     * the controls.
     */
    private boolean loginInProgress;

    @Bean
    protected FirebaseTokenService firebaseTokenService;

    @Click(R.id.loginButton)
    protected void onLoginClick(){
        // Ignores taps while a sign-in is running or while the fragment is paused, so one sign-in
        // cannot start twice.
        if(loginInProgress || paused){
            return;
        }

        // The checker shows its own toast when offline, so a plain return is enough here.
        if(!networkCheckerService.checkNetworkAndShowToast()){
            return;
        }

        // Set before validation so a second tap is rejected at once; the only later early return,
        // on a validation error, clears it again.
        loginInProgress = true;
        boolean error = false;

        clearError();

        // Both fields are checked before returning so both errors can appear together; an empty
        // username with a filled password marks only the username and clears any old password
        // error.
        if (StringUtils.isNullOrEmpty(username.getText())) {
            username.setError("Enter your Username or Email");
            error = true;

        } else {
            username.setError(null);
        }

        if (StringUtils.isNullOrEmpty(password.getText())) {
            password.setError("Enter your Password");
            error = true;
        } else {
            password.setError(null);
        }

        if (error) {
            loginInProgress=false;
            return;
        }

        Utils.hideKeyboard(loginActivity);

        // startLogin is @Background, so this call returns at once and the network work runs off
        // the UI thread.
        startLogin();
    }

    @Click(R.id.loginWithExistingAccountButton)
    protected void onLoginWithExistingAccountClick() {
        // Opens the SAML page in a dialog fragment owned by this fragment's child manager, using
        // the URL taken from the current AuthOptions.
        SamlDialogFragment dialogFragment = SamlDialogFragment_.builder()
                .url(loginActivity.getAuthOptions().getSamlUrl())
                .build();

        dialogFragment.show(getChildFragmentManager(), "SamlDialog");
    }

    @Click(R.id.loginWithCleverButton)
    protected void loginWithCleverClick() {
        loginActivity.goToCleverLogin();
    }

    @Click(R.id.googleSignInButton)
    protected void googleSignInClick() {
        loginActivity.startGoogleSignIn();
    }

    private boolean skipLoginInProgress;

    @Click(R.id.skipButton)
    protected void onSkipLoginClick() {
        // Mirrors the skip button's visibility rule: skipping is allowed when the server permits
        // it or the deployment's login type is OPTIONAL, so canSkipLogin false with OPTIONAL still
        // goes ahead.
        if (loginActivity.getAuthOptions() == null || (!loginActivity.getAuthOptions().isCanSkipLogin() && deploymentConfiguration.getLoginType() != LoginType.OPTIONAL)) {
            return;
        }
        // One-shot: nothing in this class clears skipLoginInProgress, so later taps are ignored
        // once the activity is told to skip.
        if (!skipLoginInProgress) {
            skipLoginInProgress = true;
            loginActivity.onSkipLogin();
        }
    }

    @Click(R.id.helpButton)
    protected void onHelpClick() {
        // Matches the help button's visibility, which depends on the same non-empty help text.
        if (loginActivity.getAuthOptions() == null || StringUtils.isNullOrEmpty(loginActivity.getAuthOptions().getLoginHelp())) {
            return;
        }

        // Built lazily on first use; later taps just show it again unless it is already on screen,
        // so the help text shown is the one read when the dialog was first built.
        if (helpDialog == null) {
            AppTheme currentTheme = organizationManager.getAppTheme();
            // The third argument here is 3 dp converted to pixels, whereas the forgot-password
            // icon passes a literal 12.
            Drawable loginHelpIcon = ImageUtils.getRoundIcon(loginActivity, com.pelnonix.schoolinfocore.R.drawable.info_icon, DisplayUtils.dpToPx(3, loginActivity), currentTheme.getNavbarColor(), currentTheme.getNavbarTextColor());
            LoginHelpDialogContentView helpDialogView = LoginHelpDialogContentView_.build(loginActivity);
            helpDialog = new MaterialDialog.Builder(loginActivity)
                    .title(R.string.need_help)
                    .icon(loginHelpIcon)
                    .customView(helpDialogView, true)
                    .cancelable(true)
                    .build();
            // Loaded after build() because the content view is handed the finished dialog.
            helpDialogView.load(loginActivity, helpDialog, loginActivity.getAuthOptions().getLoginHelp(), currentTheme.getNavbarColor(), false);
            helpDialog.show();
        } else if (!helpDialog.isShowing()) {
            helpDialog.show();
        }
    }

    @Click(R.id.forgotPasswordButton)
    protected void onForgotPasswordClick() {
        AppTheme currentTheme = organizationManager.getAppTheme();
        Drawable loginHelpIcon = ImageUtils.getRoundIcon(loginActivity, R.drawable.baseline_edit_white_24, 12, currentTheme.getNavbarColor(), currentTheme.getNavbarTextColor());
        PasswordResetDialogContentView dialogContentView = PasswordResetDialogContentView_.build(loginActivity);
        forgotPasswordDialog = new MaterialDialog.Builder(loginActivity)
                .title(R.string.forgot_your_password)
                .icon(loginHelpIcon)
                .customView(dialogContentView, true)
                .cancelable(true)
                .build();
        // The content view gets the activity and the dialog only after the dialog exists.
        dialogContentView.setLoginActivity(loginActivity);
        dialogContentView.setDialog(forgotPasswordDialog);
        forgotPasswordDialog.show();
    }

    @Click(R.id.mySchoolsButton)
    protected void onMySchoolsClick() {
        // Disabled so repeated taps cannot start several launches; toggleControls(true) in
        // onResume is what enables it again.
        mySchoolsButton.setEnabled(false);
        // NEW_TASK with CLEAR_TASK clears the current task before the organizations list starts,
        // so Back does not return to this login screen.
        Intent schoolsIntent = DistrictOrganizationsActivity_.intent(loginActivity)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .get();

        loginActivity.startActivity(schoolsIntent);
    }

    @Click(R.id.registerButton)
    protected void onRegisterClick() {
        loginActivity.goToRegister();
        // Posted after the navigation request so listeners hear that registration began.
        Bus.post(new RegistrationStartedEvent());
    }

    @AfterViews
    protected void loginMainFragmentAfterViews(){
        // A paused fragment skips all setup, including the hideProgress call at the end.
        if(paused) {
            return;
        }

        // The click handlers null-check getAuthOptions, but this method dereferences it directly,
        // so the activity must already hold AuthOptions when the views are bound.
        AuthOptions authOptions = loginActivity.getAuthOptions();



        username.setText(preferencesManager.getLastLoginName());

        // Falls back to the built-in strings when the server sends no custom label.
        String usernameLabel = StringUtils.isNullOrEmpty(authOptions.getUsernameLabel()) ? getString(R.string.username_or_email) : authOptions.getUsernameLabel();
        username.setHint(usernameLabel);

        String passwordLabel = StringUtils.isNullOrEmpty(authOptions.getPasswordLabel()) ? getString(R.string.password) : authOptions.getPasswordLabel();
        password.setHint(passwordLabel);

        appThemeService.setLoginEditText(username);
        appThemeService.setLoginEditText(password);

        appThemeService.setLoginButtonTheme(loginButton, true);
        appThemeService.setLoginButtonTheme(loginWithExistingAccountButton, true);

        appThemeService.setLoginSecondaryButton(registerButton);
        appThemeService.setLoginSecondaryButton(skipButton);
        appThemeService.setLoginSecondaryButton(helpButton);
        appThemeService.setLoginSecondaryButton(forgotPasswordButton);

        registerText.setTextColor(appThemeService.getCurrentAppTheme().getNavbarTextColor());
        orText.setTextColor(appThemeService.getCurrentAppTheme().getNavbarTextColor());
        bottomSeparator.setBackgroundColor(appThemeService.getLoginSeparatorColor());

        // Deferred with post so the login button has been measured; for example, if it measures
        // 144 px, the Clever and Google buttons are both set to 144 px high.
        loginButton.post(() -> {
            if(loginWithCleverButton == null){
                return;
            }

            int height = loginButton.getMeasuredHeight();
            loginWithCleverButton.getLayoutParams().height = height;
            loginWithCleverButton.requestLayout();

            // Match the external sign-in buttons to the login button's height.
            googleSignInButton.getLayoutParams().height = height;
            googleSignInButton.requestLayout();
        });

        boolean hasLoginHelp = !StringUtils.isNullOrEmpty(authOptions.getLoginHelp());
        // The same rule that onSkipLoginClick enforces, so the button shows exactly when a skip
        // would be accepted.
        boolean showSkipButton = authOptions.isCanSkipLogin() || deploymentConfiguration.getLoginType() == LoginType.OPTIONAL;
        skipButton.setVisibility(showSkipButton ? View.VISIBLE : View.GONE);
        helpButton.setVisibility(hasLoginHelp ? View.VISIBLE : View.GONE);
        forgotPasswordButton.setVisibility(authOptions.isHideForgotPassword() ? View.GONE : View.VISIBLE);
        loginWithCleverButton.setVisibility(authOptions.canUseCleverLogin() ? View.VISIBLE : View.GONE);
        loginWithExistingAccountButton.setVisibility(authOptions.isSamlEnabled() ? View.VISIBLE : View.GONE);

        setupGoogleSignInButton();

        // The separator is dropped only when help, skip and registration are all absent, because
        // these are the controls below it.
        if (!hasLoginHelp && !showSkipButton && !authOptions.isRegistrationEnabled()) {
            bottomSeparator.setVisibility(View.GONE);
        } else {
            bottomSeparator.setVisibility(View.VISIBLE);
        }

        // The external sign-in container is collapsed only when Clever, Google and SAML are all
        // off.
        if (!authOptions.canUseCleverLogin() && !authOptions.isGoogleEnabled() && !authOptions.isSamlEnabled()) {
            externalAuthContainer.setVisibility(View.GONE);
        } else {
            externalAuthContainer.setVisibility(View.VISIBLE);
        }

        if (authOptions.isRegistrationEnabled()) {
            registerButton.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.VISIBLE);
        } else {
            registerButton.setVisibility(View.GONE);
            registerText.setVisibility(View.GONE);
        }

        // My Schools appears only for multi-site deployments whose district requires
        // organization-level authentication.
        if (deploymentConfiguration.getAppType() == AppType.MULTI_SITE && organizationManager.getAppSettings().getDistrictInfo().isRequireOrganizationLevelAuth()) {
            appThemeService.setLoginSecondaryButton(mySchoolsButton);
            mySchoolsButton.setText(organizationManager.getMySchoolsTitle());
            RelativeLayout.LayoutParams mySchoolsLayoutParams = (RelativeLayout.LayoutParams)mySchoolsButton.getLayoutParams();
            // With no forgot-password link, My Schools is centered alone; otherwise forgot
            // password is pinned left or start and My Schools right or end beside it.
            if (authOptions.isHideForgotPassword()) {
                mySchoolsLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mySchoolsButton.setGravity(Gravity.CENTER);
            } else {
                RelativeLayout.LayoutParams forgotPasswordLayoutParams = (RelativeLayout.LayoutParams)forgotPasswordButton.getLayoutParams();
                forgotPasswordLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mySchoolsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mySchoolsLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.loginForgotPasswordButton);

                // The START and END rules and constants exist from API 17 onward, so they are
                // added there in addition to LEFT and RIGHT to support right-to-left layouts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    forgotPasswordLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    mySchoolsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    mySchoolsLayoutParams.addRule(RelativeLayout.END_OF, R.id.loginForgotPasswordButton);
                }

                mySchoolsButton.setGravity(Gravity.END);
                forgotPasswordButton.setGravity(Gravity.START);
            }
            mySchoolsButton.setVisibility(View.VISIBLE);
        } else {
            mySchoolsButton.setVisibility(View.GONE);
        }

        // Runs last, after every control is configured, so the progress indicator goes away only
        // once the screen is ready.
        loginActivity.hideProgress();
    }

    private void setupGoogleSignInButton() {
        final AuthOptions authOptions = loginActivity.getAuthOptions();

        googleSignInButton.setVisibility(authOptions.isGoogleEnabled() ? View.VISIBLE : View.GONE);

        // Label priority is Classroom, then GSuite, then plain Google; if both Classroom and
        // GSuite are enabled, the Classroom label wins.
        if (authOptions.isGoogleClassroomEnabled())
            googleSignInButton.setText("Sign in with Google Classrooms");
        else if (authOptions.isGSuiteEnabled())
            googleSignInButton.setText("Sign in with GSuite");
        else
            googleSignInButton.setText("Sign in with Google");
    }

    /**
     * Enables or disables every input and button as a group; a sign-in disables them, and
     * showError and onResume enable them again.
     */
    protected void toggleControls(boolean enable) {
        username.setEnabled(enable);
        password.setEnabled(enable);
        loginButton.setEnabled(enable);
        registerButton.setEnabled(enable);
        helpButton.setEnabled(enable);
        skipButton.setEnabled(enable);
        forgotPasswordButton.setEnabled(enable);
        mySchoolsButton.setEnabled(enable);
        loginWithCleverButton.setEnabled(enable);
        googleSignInButton.setEnabled(enable);
    }

    @Background
    protected void startLogin() {
        toggleControls(false);
        // The loading dialog and the progress broadcast started here are both undone in showError
        // on failure.
        loadingDialogService.showDialog(loginActivity, R.string.logging_you_in_please_wait);
        ProgressIntentReceiver.broadcastProgressShowIntent(loginActivity);
        // The password is stored before the request and regardless of its outcome.
        preferencesManager.setLoginPassword(password.getText().toString());

        // LDAP deployments call the API directly and everything else goes through LoginService;
        // the AuthSource passed on success records which path was taken.
        if (loginActivity.getAuthOptions().getLoginMethod() == LoginMethod.LDAP) {
            try {
                LdapLoginParams loginParams = new LdapLoginParams(organizationManager.getCurrentOrgId(), deploymentConfiguration.getSiteId(), username.getText().toString(), password.getText().toString(), firebaseTokenService.getToken());

                Call<GenericApiOperationResult<AuthData>> loginCall = apiClient.instance().ldapLogin(loginParams);
                GenericApiOperationResult<AuthData> loginResult = null;

                // A synchronous execute is used because this method already runs on a background
                // thread.
                Response<GenericApiOperationResult<AuthData>> loginResponse = loginCall.execute();
                // A non-2xx response leaves loginResult null, which the next check turns into the
                // default message.
                if (loginResponse.isSuccessful()) {
                    loginResult = loginResponse.body();
                }

                // The server's message is used when present; an HTTP success with isSuccess false
                // and an empty message, or any null body, shows the generic retry text.
                if (loginResult == null || !loginResult.isSuccess()) {
                    String defaultErrorMessage = loginActivity.getString(R.string.something_went_wrong_try_again);
                    showError((loginResult == null || StringUtils.isNullOrEmpty(loginResult.getMessage())) ? defaultErrorMessage : loginResult.getMessage());
                    return;
                }

                // On success, this class leaves the flag set and the dialog up; it hands the
                // result to the activity and does nothing more.
                loginActivity.onLoginSucceeded(loginResult.getResult(), AuthSource.LDAP);

            } catch(Exception exception) {
                // Any exception, whether from the network, parsing or token lookup, ends with the
                // same generic message, so the user never sees a raw failure.
                exception.printStackTrace();
                showError(loginActivity.getString(R.string.something_went_wrong_try_again));
            }

        } else {
            // use SIA login
            LoginResult loginResult = loginService.login(username.getText().toString(), password.getText().toString(), organizationManager.getCurrentOrgId());

            // LoginService returns a result object, and its error description is shown as given on
            // failure.
            if(loginResult.isSuccess()){
                loginActivity.onLoginSucceeded(loginResult.getAuthData(), AuthSource.SIA);
            } else {
                showError(loginResult.getLoginError().getError_description());
            }
        }
    }

    @UiThread
    protected void clearError() {
        // A paused fragment leaves its views untouched; the error will be reset again on the next
        // login attempt.
        if(paused) {
            return;
        }

        loginError.setVisibility(View.GONE);
        loginError.setText("");
    }

    @UiThread
    protected void showError(String errorMessage) {
        // The flag is cleared and the progress indicators are hidden before the paused check, so a
        // failure during a pause does not leave the screen stuck; the view updates are skipped,
        // and onResume re-enables the controls.
        loginInProgress = false;
        ProgressIntentReceiver.broadcastProgressHideIntent(loginActivity);
        loadingDialogService.hideDialog();
        if(paused) {
            return;
        }

        loginError.setText(errorMessage);
        loginError.setVisibility(View.VISIBLE);
        toggleControls(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registered only while resumed, so LoginErrorEvent is delivered only when the views can
        // show it.
        Bus.register(this);
        if (!loginInProgress) {
            toggleControls(true); // a sign-in that failed while paused left them disabled
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Unregistering here pairs with onResume, which prevents duplicate registrations across
        // resume cycles.
        Bus.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissed and set to null so no dialog outlives the attachment to its activity; a later
        // help click builds a new one.
        if(helpDialog != null) {
            helpDialog.dismiss();
            helpDialog = null;
        }

        if(forgotPasswordDialog != null) {
            forgotPasswordDialog.dismiss();
            forgotPasswordDialog = null;
        }
    }

    @Subscribe
    public void onLoginError(LoginErrorEvent loginError){
        // An error posted on the Bus goes through the same path as a failed credential sign-in:
        // flag reset, progress hidden, message shown, controls re-enabled.
        showError(loginError.getErrorMessage());
    }
}
