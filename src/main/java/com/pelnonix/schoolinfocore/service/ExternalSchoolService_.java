/*
 * Subclass of ExternalSchoolService that supplies its context and makes prepare asynchronous.
 * getInstance_ keeps one instance, built from the application context so it holds no activity.
 * prepare hands the super call to BackgroundExecutor, so the CSV is read off the calling thread.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExternalSchoolService_
    extends ExternalSchoolService
{

    private Context context_;
    private Object rootFragment_;

    /**
     * Set on the first getInstance_ call; later calls return it whatever context they pass.
     */
    private static ExternalSchoolService_ instance_;

    private ExternalSchoolService_(Context context) {
        context_ = context;
    }

    private ExternalSchoolService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ExternalSchoolService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance is built and put
            // back after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ExternalSchoolService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    @Override
    public void prepare() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ExternalSchoolService_.super.prepare();
                } catch (Throwable e) {
                    // A throwable escaping the background read goes to the default uncaught
                    // exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
