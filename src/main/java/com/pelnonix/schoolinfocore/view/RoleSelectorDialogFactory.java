/*
 * Shows a single-choice role picker and works out which roles it offers. Roles come either from
 * the caller or from the org's app settings. Self-registration keeps only the roles whose
 * email-domain rules the username meets; otherwise all roles are listed. The list is kept in the
 * roles field, which the dialog callback and getIndexOfAppRole share, so the callback reads
 * whatever list is current when the user taps.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.runnable.RoleSelectedRunnable;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.UserProfileService;

import java.util.ArrayList;
import java.util.List;

public class RoleSelectorDialogFactory {

    protected UserProfileService userProfileService;

    protected AppSettingsService appSettingsService;

    /**
     * Fallback username for the domain checks when the profile service returns none.
     */
    private String currentUserName;

    private List<AppRole> roles = null;

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public MaterialDialog showRoleSelectorDialog(Context context, int orgId, RoleSelectedRunnable roleSelectedRunnable) {
        return this.showRoleSelectorDialog(context, orgId, null, true, false, roleSelectedRunnable);
    }

    public MaterialDialog showRoleSelectorDialog(Context context, int orgId, AppRole currentSelection, RoleSelectedRunnable roleSelectedRunnable) {
        return this.showRoleSelectorDialog(context, orgId, currentSelection, true, false, roleSelectedRunnable);
    }

    /**
     * Roles are built first so the preselected index is computed against the same list;
     * getIndexOfAppRole rebuilds it again with the same arguments.
     */
    public MaterialDialog showRoleSelectorDialog(Context context, int orgId, AppRole currentSelection, boolean selfRegistration, boolean cancelable, RoleSelectedRunnable roleSelectedRunnable) {
        this.initRoles(orgId, selfRegistration);
        return this.buildDialog(context, this.getIndexOfAppRole(orgId, currentSelection, selfRegistration), cancelable, roleSelectedRunnable);
    }

    // uses a role list supplied by the caller instead of reading it from the app settings
    public MaterialDialog showRoleSelectorDialog(Context context, List<AppRole> roles, RoleSelectedRunnable roleSelectedRunnable) {
        // Opens with nothing preselected and cannot be cancelled.
        this.roles = roles;
        return this.buildDialog(context, -1, false, roleSelectedRunnable);
    }

    /**
     * An index of -1 leaves no item checked. The callback passes the tapped role and the dialog to
     * the runnable, runs it at once and returns true so the choice is accepted.
     */
    private MaterialDialog buildDialog(Context context, int index, boolean cancelable, RoleSelectedRunnable roleSelectedRunnable) {
        return new MaterialDialog.Builder(context)
                .title(R.string.select_your_role)
                .items(this.roles)
                .itemsCallbackSingleChoice(index, (dialog, view1, which, text) -> {
                    roleSelectedRunnable.setAppRole(RoleSelectorDialogFactory.this.roles.get(which));
                    roleSelectedRunnable.setDialog(dialog);
                    roleSelectedRunnable.run();

                    return true;
                })
                .cancelable(cancelable)
                .show();
    }

    private void initRoles(int orgId, boolean selfRegistration) {
        AppSettings selectedAppSettings;

        // Uses the org's cached settings when present, otherwise the default settings from
        // getAppSettings().
        if (this.appSettingsService.isAppSettingsInCache(orgId)) {
            selectedAppSettings = this.appSettingsService.getAppSettings(orgId);
        } else {
            selectedAppSettings = this.appSettingsService.getAppSettings();
        }

        if (selfRegistration) {
            String username = this.userProfileService.getUserName();
            // With no username from either source, every role fails the check and the list ends up
            // empty.
            if (username == null) {
                username = this.currentUserName;
            }

            List<AppRole> validRoles = new ArrayList<>();
            for (AppRole role : selectedAppSettings.getAuthOptions().getSelfRegistrationRoles()) {
                if (isValidUsernameForRole(role, username)) {
                    validRoles.add(role);
                }
            }

            this.roles = validRoles;
        } else {
            // Keeps a fresh copy rather than the settings' own list.
            this.roles = new ArrayList<>(selectedAppSettings.getAuthOptions().getAllRoles());
        }
    }

    public static boolean isValidUsernameForRole(AppRole role, String username) {
        if (role == null || username == null) {
            return false;
        }

        if (!role.isEmailVerificationRequired() ||
                role.getRestrictedDomains() == null ||
                role.getRestrictedDomains().size() == 0) {
            return true;
        }


        for (String domain : role.getRestrictedDomains()) {
            final String matchString = "@" + domain;
            if (username.endsWith(matchString)) {
                return true;
            }
        }

        return false;
    }

    public int getIndexOfAppRole(int orgId, AppRole appRole) {
        return this.getIndexOfAppRole(orgId, appRole, true);
    }

    /**
     * Rebuilds roles for the org, so it also changes the list that an open dialog from this
     * factory reads. Roles match on id; a null role or no match gives -1.
     */
    public int getIndexOfAppRole(int orgId, AppRole appRole, boolean selfRegistration) {
        this.initRoles(orgId, selfRegistration);

        if (appRole != null) {
            for (int i = 0; i < this.roles.size(); i++) {
                if (appRole.getId() == this.roles.get(i).getId()) {
                    return i;
                }
            }
        }

        return -1;
    }

}
