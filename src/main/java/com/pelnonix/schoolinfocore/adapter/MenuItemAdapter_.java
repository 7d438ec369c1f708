/*
 * Makes a new MenuItemAdapter for the given context on each getInstance_ call. init_ copies the
 * held context into the inherited context field, both when the object is built and whenever rebind
 * supplies another context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

public final class MenuItemAdapter_ extends MenuItemAdapter {
    private Context context_;
    private Object rootFragment_;

    private MenuItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private MenuItemAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MenuItemAdapter_ getInstance_(Context context) {
        return new MenuItemAdapter_(context);
    }

    public static MenuItemAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MenuItemAdapter_(context, rootFragment);
    }

    /**
     * This runs again after rebind, so the inherited field always follows the latest context.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
