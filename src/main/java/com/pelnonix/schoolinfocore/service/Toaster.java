/*
 * Shows one toast at a time. Every showToast overload funnels into showToastInternal, which
 * cancels the previous toast before showing the new one, and cancelToast dismisses the current
 * one. As a singleton, the held toast is shared by every caller.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class Toaster {
    @RootContext
    protected Context context;

    /**
     * The last toast shown; it stays referenced after cancellation until the next one replaces it.
     */
    private Toast toast;

    public void showToast(final int resourceId) {
        showToast(resourceId, null);
    }

    /**
     * The string resource is resolved on the caller's thread, before the switch to the UI thread.
     */
    public void showToast(final int resourceId, final Integer duration) {
        showToastInternal(context.getString(resourceId), duration);
    }

    public void showToast(final String format) {
        showToast(format, null);
    }

    public void showToast(final String format, final Integer duration) {
        showToastInternal(format, duration);
    }

    /**
     * Null or empty text is ignored and leaves any visible toast in place; a null duration means
     * Toast.LENGTH_SHORT.
     */
    @UiThread
    protected void showToastInternal(final String format, final Integer duration) {
        if (StringUtils.isNullOrEmpty(format)) {
            return;
        }

        if (toast != null) {
            toast.cancel();
        }

        Integer validDuration = (duration == null) ? Toast.LENGTH_SHORT : duration;
        toast = Toast.makeText(context, format, validDuration);
        toast.show();
    }

    @UiThread
    public void cancelToast() {
        if (toast == null) {
            return;
        }
        toast.cancel();
    }
}
