/*
 * Subclass of ContentCheckerService that wires in a ContentManager and moves checkContents onto a
 * background thread. Each getInstance_ call builds a new object, and rebind swaps the held context
 * and repeats the wiring.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class ContentCheckerService_
    extends ContentCheckerService
{

    private Context context;
    private Object rootFragment;

    private ContentCheckerService_(Context context) {
        this.context = context;
        init_();
    }

    private ContentCheckerService_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static ContentCheckerService_ getInstance_(Context context) {
        return new ContentCheckerService_(context);
    }

    public static ContentCheckerService_ getInstance_(Context context, Object rootFragment) {
        return new ContentCheckerService_(context, rootFragment);
    }

    /**
     * The lookup uses whatever context this object holds, which is why rebind runs it again after
     * changing the context.
     */
    private void init_() {
        contentManager = ContentManager_.getInstance_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    @Override
    public void checkContents() {
        // Returns at once; the parent's sequence of content requests runs as a BackgroundExecutor
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContentCheckerService_.super.checkContents();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler so it is not
                    // silently lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
