/*
 * Changes the logged-in user's role within one organization. It sends the new role to the server
 * and, only after the server reports success, stores it in preferences as the current role for
 * that organization. The returned RoleUpdateResult says whether the change worked, whether the
 * stored role actually differed, and otherwise carries a message for the user.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppUserOrganizationConnection;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.RoleUpdateResult;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.RootContext;

import retrofit2.Response;

public class RoleService {

    @Bean
    protected UserProfileService userProfileService;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected PreferencesManager preferencesManager;

    @RootContext
    protected Context context;

    /**
     * clientId is used both as the organization id in the request and as the preferences key for
     * the stored role.
     */
    public RoleUpdateResult updateRole(AppRole appRole, int clientId) {
        UserProfileModel currentProfile = userProfileService.getUserProfile(false);
        if (currentProfile == null) {
            // Without a profile there is no user name to send, so no request is made.
            return new RoleUpdateResult(false, "You're not logged in");
        }

        AppUserOrganizationConnection connToUpdate = new AppUserOrganizationConnection();
        connToUpdate.setOrganizationId(clientId);
        connToUpdate.setRole(appRole.getId());
        connToUpdate.setUserName(currentProfile.getUserName());

        ApiOperationResult operationResult = null;
        try {
            // execute() blocks the calling thread until the reply arrives; a thrown exception or a
            // non-2xx response leaves operationResult null, which is then handled as a failure
            // below.
            Response<ApiOperationResult> response = apiClient.instance().createOrUpdateAppUserOrganizationConnection(connToUpdate).execute();
            if (response.isSuccessful()) {
                operationResult = response.body();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (operationResult != null && operationResult.isSuccess()) {
            // The stored role is read before it is overwritten. Example: stored 2 and new 2 gives
            // success with roleChanged false; stored 1 and new 2 gives true.
            boolean roleChanged = (preferencesManager.getCurrentRoleId(clientId) != appRole.getId());
            preferencesManager.setCurrentRoleId(clientId, appRole.getId());

            return new RoleUpdateResult(true, roleChanged, appRole);
        } else {
            String message = context.getString(R.string.something_went_wrong_try_again);
            // A non-empty message from the server replaces the generic localized one.
            if (operationResult != null && !StringUtils.isNullOrEmpty(operationResult.getMessage())) {
                message = operationResult.getMessage();
            }
            return new RoleUpdateResult(false, message);
        }
    }

}
