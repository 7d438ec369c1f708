/*
 * Subclass of RoleSelectorDialogFactory that fills in its appSettingsService and
 * userProfileService fields from a Context. Each constructor stores the context and then runs
 * init_, which looks up both services for that context. Each getInstance_ call builds a new
 * instance, and rebind replaces the context and repeats the lookups.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;

public final class RoleSelectorDialogFactory_
    extends RoleSelectorDialogFactory
{

    private Context context;
    private Object rootFragment;

    private RoleSelectorDialogFactory_(Context context) {
        this.context = context;
        init_();
    }

    private RoleSelectorDialogFactory_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static RoleSelectorDialogFactory_ getInstance_(Context context) {
        return new RoleSelectorDialogFactory_(context);
    }

    public static RoleSelectorDialogFactory_ getInstance_(Context context, Object rootFragment) {
        return new RoleSelectorDialogFactory_(context, rootFragment);
    }

    private void init_() {
        appSettingsService = AppSettingsService_.getInstance_(context);
        userProfileService = UserProfileService_.getInstance_(context);
    }

    /**
     * Runs init_ again, so both services are fetched for the new context instead of staying tied
     * to the previous one.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

}
