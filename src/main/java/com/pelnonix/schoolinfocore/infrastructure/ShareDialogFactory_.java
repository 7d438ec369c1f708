/*
 * Subclass of ShareDialogFactory that sets its context. Each getInstance_ call makes a new
 * instance, and init_ runs in the constructor. rebind switches to another context.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

public final class ShareDialogFactory_
        extends ShareDialogFactory {

    private Context context_;
    private Object rootFragment_;

    private ShareDialogFactory_(Context context) {
        context_ = context;
        init_();
    }

    private ShareDialogFactory_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ShareDialogFactory_ getInstance_(Context context) {
        return new ShareDialogFactory_(context);
    }

    public static ShareDialogFactory_ getInstance_(Context context, Object rootFragment) {
        return new ShareDialogFactory_(context, rootFragment);
    }

    /**
     * The context set here is the one that starts the chooser and resolves its title.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Later share calls use the new context and are checked against it for the task flag.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
