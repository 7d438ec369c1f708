/*
 * Gives MenuProvider its injected fields: each getInstance_ call makes a new instance, and init_
 * fills preferencesManager from PreferencesManager_ and copies the stored context into the
 * inherited context field. rebind swaps the context and runs init_ again, so the preferences
 * manager is fetched anew for the new context.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.PreferencesManager_;

public final class MenuProvider_
    extends MenuProvider
{

    private Context context_;
    private Object rootFragment_;

    private MenuProvider_(Context context) {
        context_ = context;
        init_();
    }

    private MenuProvider_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MenuProvider_ getInstance_(Context context) {
        return new MenuProvider_(context);
    }

    public static MenuProvider_ getInstance_(Context context, Object rootFragment) {
        return new MenuProvider_(context, rootFragment);
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
