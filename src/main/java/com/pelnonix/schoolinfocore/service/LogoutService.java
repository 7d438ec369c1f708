/*
 * Signs the user out by wiping stored login and per-organization data, refreshing content and app
 * settings, and signing out of Google when the organization enables it. logout does only this.
 * logoutAndStartLogin also closes the given activity and opens the login screen for the current
 * organization. Both methods call clearData before googleSignOut.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.db.ConversationRepository;
import com.pelnonix.schoolinfocore.model.dto.v2.AuthOptions;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class LogoutService {
    @RootContext
    protected Context context;

    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected ContentManager contentManager;
    @Bean
    protected ContentCheckerService contentCheckerService;
    @Bean
    protected AppSettingsService appSettingsService;
    @Bean
    protected ConversationRepository conversationRepository;

    public void logout() {
        clearData();
        googleSignOut();
    }

    /**
     * A null activity still clears data and signs out; only the screen change is skipped.
     */
    public void logoutAndStartLogin(Activity activity) {
        clearData();
        googleSignOut();

        if (activity != null) {
            activity.finish();
            // The login activity starts with CLEAR_TOP and NEW_TASK and receives the current
            // organization id as its start organization.
            activity.startActivity(LoginActivity_.intent(activity)
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .startOrgId(organizationManager.getCurrentOrgId())
                    .get());
        }
    }

    /**
     * The student card and the first-start flag are reset only for the current organization, while
     * the other preferences are cleared as a whole. After the stored data is gone, contents are
     * rechecked, app settings are requested again and cached conversations are deleted.
     */
    private void clearData() {
        preferencesManager.clearStudentIdCard(organizationManager.getCurrentOrgId());
        preferencesManager.setCurrentHomeGridPage(0);
        preferencesManager.clearAuthData();
        preferencesManager.clearProfileData();
        preferencesManager.clearLoginInfos();
        preferencesManager.setFirstStartCompleted(organizationManager.getCurrentOrgId(), false);
        contentManager.clearAllRevisionHash();
        contentCheckerService.checkContents();
        appSettingsService.getAppSettingsFromNetwork();
        conversationRepository.deleteAllConversationsCache();
    }

    private void googleSignOut() {
        AuthOptions authOptions = organizationManager.getAppSettings().getAuthOptions();
        // Sign-out is attempted only when the app settings carry auth options with Google enabled.
        // Any exception from building the client or signing out is printed and ignored, so logout
        // still completes.
        if (authOptions != null && authOptions.isGoogleEnabled()) {
            try {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(context.getString(R.string.google_web_client_id))
                        .requestEmail()
                        .build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(context, gso);
                googleSignInClient.signOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
