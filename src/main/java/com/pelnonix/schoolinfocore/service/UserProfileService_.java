package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;

import org.androidannotations.api.BackgroundExecutor;

public final class UserProfileService_
    extends UserProfileService
{

    private Context context_;
    private Object rootFragment_;

    private UserProfileService_(Context context) {
        context_ = context;
        init_();
    }

    private UserProfileService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static UserProfileService_ getInstance_(Context context) {
        return new UserProfileService_(context);
    }

    public static UserProfileService_ getInstance_(Context context, Object rootFragment) {
        return new UserProfileService_(context, rootFragment);
    }

    private void init_() {
        apiClient = ApiClient_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void refreshProfileData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserProfileService_.super.refreshProfileData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
