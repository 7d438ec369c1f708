/*
 * Subclass of StudentIdCardService that supplies its four collaborators from a Context. It runs
 * updateIdCard on BackgroundExecutor, so getStudentIdCard returns without waiting for the refresh.
 * Each getInstance_ returns a new instance; rebind swaps the context and resolves the
 * collaborators again.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;

import org.androidannotations.api.BackgroundExecutor;

public final class StudentIdCardService_
    extends StudentIdCardService
{

    private Context context_;
    private Object rootFragment_;

    private StudentIdCardService_(Context context) {
        context_ = context;
        init_();
    }

    private StudentIdCardService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static StudentIdCardService_ getInstance_(Context context) {
        return new StudentIdCardService_(context);
    }

    public static StudentIdCardService_ getInstance_(Context context, Object rootFragment) {
        return new StudentIdCardService_(context, rootFragment);
    }

    private void init_() {
        apiClient = ApiClient_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        firebaseTokenService = FirebaseTokenService_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void updateIdCard() {
        // Queues the refresh with no delay and returns immediately. Any Throwable not caught by
        // the parent, such as an Error, goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentIdCardService_.super.updateIdCard();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
