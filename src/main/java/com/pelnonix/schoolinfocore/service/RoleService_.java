/*
 * Gives RoleService its collaborators from a context. Each getInstance_ call builds a new object,
 * so callers share no instance state.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;

public final class RoleService_
    extends RoleService
{

    private Context context_;
    private Object rootFragment_;

    private RoleService_(Context context) {
        context_ = context;
        // init_ runs inside the constructor, so every collaborator is set before getInstance_
        // returns.
        init_();
    }

    private RoleService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RoleService_ getInstance_(Context context) {
        return new RoleService_(context);
    }

    public static RoleService_ getInstance_(Context context, Object rootFragment) {
        return new RoleService_(context, rootFragment);
    }

    private void init_() {
        userProfileService = UserProfileService_.getInstance_(context_);
        apiClient = ApiClient_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Points the object at a new context and resolves every collaborator again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
