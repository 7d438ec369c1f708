package com.pelnonix.schoolinfocore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.LoginFragmentAdapter;
import com.pelnonix.schoolinfocore.model.dto.GenericApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AuthOptions;
import com.pelnonix.schoolinfocore.model.dto.v2.CleverLoginParams;
import com.pelnonix.schoolinfocore.model.dto.v2.GoogleAuthParams;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.AuthSource;
import com.pelnonix.schoolinfocore.model.local.RoleUpdateResult;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.runnable.RoleSelectedRunnable;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.ContentCheckerService;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.DistrictSavedOrganizationService;
import com.pelnonix.schoolinfocore.service.DistrictService;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RoleService;
import com.pelnonix.schoolinfocore.service.StartupService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory;
import com.pelnonix.schoolinfocore.view.SiaViewPager;

import java.util.List;
import java.util.UUID;

import me.grantland.widget.AutofitTextView;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Response;

/**
 * Login, registration and password change of an organization, shown as pages of a view pager.
 */
@EActivity
public class LoginActivity extends SiaActivity {

    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 9001;
    private static final String CLEVER_AUTHORIZE_URL = "https://clever.com/oauth/authorize";
    private static final String CLEVER_STATE_KEY = "cleverState";

    @Bean
    protected AppSettingsService appSettingsService;
    @Bean
    protected ContentCheckerService contentCheckerService;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected ConversationSettingsService conversationSettingsService;
    @Bean
    protected ContentManager contentManager;
    @Bean
    protected UserProfileService userProfileService;
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected LoadingDialogService loadingDialogService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected FirebaseTokenService firebaseTokenService;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected Toaster toaster;
    @Bean
    protected DistrictSavedOrganizationService districtSavedOrganizationService;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected StartupService startupService;
    @Bean
    protected RoleService roleService;
    @Bean
    protected DistrictService districtService;
    @Bean
    protected RoleSelectorDialogFactory roleSelectorDialogFactory;

    @Extra
    protected boolean openedFromMyProfile;
    @Extra
    protected Integer startOrgId;

    @ViewById(R.id.loginBackground)
    protected View background;
    @ViewById(R.id.loginHeader)
    protected FrameLayout header;
    @ViewById(R.id.loginHeaderText)
    protected AutofitTextView headerText;
    @ViewById(R.id.loginHeaderImage)
    protected ImageView headerImage;
    @ViewById(R.id.loginHeaderBottomLine)
    protected View headerBottomLine;
    @ViewById
    protected FrameLayout loginContainer;
    @ViewById
    protected MaterialProgressBar loginProgress;
    @ViewById
    protected SiaViewPager loginViewPager;

    private int orgId;
    private AppSettings appSettings;
    private String cleverState;

    public AuthOptions getAuthOptions() {
        return appSettings != null ? appSettings.getAuthOptions() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cleverState = savedInstanceState.getString(CLEVER_STATE_KEY);
        }
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CLEVER_STATE_KEY, cleverState);
    }

    @Override
    View getProgressIndicatorView() {
        return loginProgress;
    }

    @AfterViews
    protected void loginAfterViews() {
        orgId = startOrgId != null ? startOrgId : organizationManager.getCurrentOrgId();
        organizationManager.setCurrentOrgId(orgId);

        loginContainer.setVisibility(View.INVISIBLE);
        showProgress();
        loadAppSettings();
    }

    @Background
    protected void loadAppSettings() {
        AppSettings settings = appSettingsService.getLatestAppSettings(orgId);
        if (settings == null) {
            hideProgress();
            showNoNetworkDialog();
            return;
        }
        appSettings = settings;
        organizationManager.setAppSettings(settings);
        setupLayout();
        setupHeader();
    }

    @UiThread
    protected void showNoNetworkDialog() {
        if (isFinishing()) {
            return;
        }
        Utils.getNetworkUnreachableDialog(this).show();
    }

    @UiThread
    protected void setupLayout() {
        appThemeService.setOverrideAppTheme(appSettings.getAppTheme());
        appThemeService.setStatusBarColor(this);
        appThemeService.setThemeForLoading(loginProgress);
        appThemeService.setNavbarBackground(header);
        headerText.setTextColor(appSettings.getAppTheme().getNavbarTextColor());
        headerBottomLine.setBackgroundColor(appThemeService.getLoginSeparatorColor());
        background.setBackground(new ColorDrawable(appThemeService.getLoginLightColor()));

        loginViewPager.setAdapter(new LoginFragmentAdapter(getSupportFragmentManager()));
        loginViewPager.setOffscreenPageLimit(LoginFragmentAdapter.PAGE_COUNT);
        loginContainer.setVisibility(View.VISIBLE);
        hideProgress();
    }

    @Background
    protected void setupHeader() {
        setHeaderText(appSettings.getOrganizationName());
        if (appSettings.getImages() != null && !StringUtils.isNullOrEmpty(appSettings.getImages().getNewsfeedHeader())) {
            setOrganizationLogo();
        } else {
            setAppLogo();
        }
    }

    @UiThread
    protected void setHeaderText(String text) {
        headerText.setText(text);
        headerText.setVisibility(StringUtils.isNullOrEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @UiThread
    protected void setOrganizationLogo() {
        headerImage.setBackgroundColor(Color.TRANSPARENT);
        SiaGlide.load(this, headerImage, appSettings.getImages().getNewsfeedHeader());
    }

    @UiThread
    protected void setAppLogo() {
        headerImage.setImageResource(getApplicationInfo().icon);
    }

    @UiThread
    public void goToLogin() {
        loginViewPager.setCurrentItem(LoginFragmentAdapter.PAGE_MAIN, true);
    }

    @UiThread
    public void goToRegister() {
        loginViewPager.setCurrentItem(LoginFragmentAdapter.PAGE_REGISTER, true);
    }

    @UiThread
    public void goToChangePassword() {
        loginViewPager.setCurrentItem(LoginFragmentAdapter.PAGE_CHANGE_PASSWORD, true);
    }

    @UiThread
    public void goToCleverLogin() {
        AuthOptions authOptions = getAuthOptions();
        if (authOptions == null || !networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }
        cleverState = UUID.randomUUID().toString();
        Uri uri = Uri.parse(CLEVER_AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", authOptions.getCleverClientId())
                .appendQueryParameter("district_id", authOptions.getCleverDistrictId())
                .appendQueryParameter("redirect_uri", getCleverRedirectUrl())
                .appendQueryParameter("state", cleverState)
                .build();
        Utils.openUrlInBrowser(this, uri.toString());
    }

    private String getCleverRedirectUrl() {
        return getPackageName() + "://clever";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null && data.toString().startsWith(getCleverRedirectUrl())) {
            String authCode = data.getQueryParameter("code");
            String state = data.getQueryParameter("state");
            if (!StringUtils.isNullOrEmpty(authCode) && cleverState != null && cleverState.equals(state)) {
                cleverState = null;
                showProgress();
                loginWithClever(authCode);
            }
        }
    }

    @Background
    protected void loginWithClever(String authCode) {
        CleverLoginParams params = new CleverLoginParams(orgId, deploymentConfiguration.getSiteId(), firebaseTokenService.getToken(),
                authCode, getCleverRedirectUrl());
        GenericApiOperationResult<AuthData> result = null;
        try {
            Response<GenericApiOperationResult<AuthData>> response = apiClient.instance().cleverLogin(params).execute();
            if (response.isSuccessful()) {
                result = response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null || !result.isSuccess()) {
            hideProgress();
            showMessage(result != null && !StringUtils.isNullOrEmpty(result.getMessage())
                    ? result.getMessage() : getString(R.string.something_went_wrong_try_again));
            return;
        }
        onLoginSucceeded(result.getResult(), AuthSource.Clever);
    }

    public void startGoogleSignIn() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_web_client_id))
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), GOOGLE_SIGN_IN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            onGoogleSignInResult(data);
        }
    }

    @UiThread
    protected void onGoogleSignInResult(Intent data) {
        GoogleSignInAccount account;
        try {
            account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            e.printStackTrace();
            return;
        }
        if (account == null) {
            return;
        }

        showProgress();
        GoogleAuthParams params = new GoogleAuthParams(firebaseTokenService.getToken(), orgId, deploymentConfiguration.getSiteId(),
                account.getEmail(), account.getDisplayName(), account.getIdToken(), account.getId());
        apiClient.instance().googleAuth(params).enqueue(new SimpleCallback<GenericApiOperationResult<AuthData>>() {
            @Override
            public void success(Response<GenericApiOperationResult<AuthData>> response) {
                GenericApiOperationResult<AuthData> result = response.body();
                if (result == null || !result.isSuccess()) {
                    hideProgress();
                    showMessage(result != null && !StringUtils.isNullOrEmpty(result.getMessage())
                            ? result.getMessage() : getString(R.string.something_went_wrong_try_again));
                    return;
                }
                onLoginSucceeded(result.getResult(), AuthSource.Google);
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                hideProgress();
                showMessage(errorMessage);
            }
        });
    }

    @Background
    public void onLoginSucceeded(AuthData authData, AuthSource authSource) {
        preferencesManager.setAuthData(authData);

        UserProfileModel user = userProfileService.getLatestUserProfile();
        if (user == null) {
            preferencesManager.clearAuthData();
            hideProgress();
            showMessage(getString(R.string.something_went_wrong_try_again));
            return;
        }

        List<AppRole> roles = getAuthOptions() != null ? getAuthOptions().getAllRoles() : null;
        if (user.getRoleId(orgId) == null && roles != null && !roles.isEmpty()) {
            showRoleSelectorDialog(orgId, authData, authSource, user, roles);
            return;
        }

        finishLogin(authData, authSource, user);
    }

    @UiThread
    protected void showRoleSelectorDialog(final int orgId, final AuthData authData, final AuthSource authSource, final UserProfileModel user, final List<AppRole> roles) {
        hideProgress();
        roleSelectorDialogFactory.setCurrentUserName(user.getUserName());
        roleSelectorDialogFactory.showRoleSelectorDialog(this, roles, new RoleSelectedRunnable() {
            @Override
            public void run() {
                MaterialDialog dialog = getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                showProgress();
                onRoleSelected(getAppRole(), orgId, authData, authSource, user, roles);
            }
        }).show();
    }

    @Background
    protected void onRoleSelected(AppRole appRole, int orgId, AuthData authData, AuthSource authSource, UserProfileModel user, List<AppRole> roles) {
        RoleUpdateResult result = roleService.updateRole(appRole, orgId);
        if (!result.isSuccess()) {
            showMessage(result.getErrorMessage());
            showRoleSelectorDialog(orgId, authData, authSource, user, roles);
            return;
        }
        finishLogin(authData, authSource, user);
    }

    @Background
    protected void finishLogin(AuthData authData, AuthSource authSource, UserProfileModel user) {
        preferencesManager.setProfileData(user);
        preferencesManager.setLastLoginName(user.getUserName());
        preferencesManager.setLoginInfo(orgId, true, false);
        districtSavedOrganizationService.setSavedOrganization(orgId);
        conversationSettingsService.refreshConversationSettings();
        cleanupContent();
        startActivity();
    }

    public void onSkipLogin() {
        preferencesManager.setLoginInfo(orgId, false, true);
        startActivity();
    }

    public void cleanupContent() {
        contentManager.clearAllRevisionHash();
        contentCheckerService.checkContents();
    }

    public void showMessage(String message) {
        toaster.showToast(message);
    }

    @UiThread
    public void startActivity() {
        hideProgress();
        startupService.start(this, orgId);
    }

    @Override
    public void onBackPressed() {
        if (loginViewPager != null && loginViewPager.getCurrentItem() != LoginFragmentAdapter.PAGE_MAIN) {
            goToLogin();
            return;
        }
        if (openedFromMyProfile) {
            finish();
            return;
        }
        moveTaskToBack(true);
    }
}
