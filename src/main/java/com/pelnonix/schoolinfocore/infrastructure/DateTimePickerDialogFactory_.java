/*
 * A concrete subclass of DateTimePickerDialogFactory that holds the Context it was created with.
 * It copies that Context into the inherited context field through init_. Each getInstance_ call
 * returns a new instance, and rebind swaps in a different Context afterwards.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

public final class DateTimePickerDialogFactory_
        extends DateTimePickerDialogFactory {

    private Context context_;
    private Object rootFragment_;

    private DateTimePickerDialogFactory_(Context context) {
        context_ = context;
        init_();
    }

    private DateTimePickerDialogFactory_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DateTimePickerDialogFactory_ getInstance_(Context context) {
        return new DateTimePickerDialogFactory_(context);
    }

    public static DateTimePickerDialogFactory_ getInstance_(Context context, Object rootFragment) {
        return new DateTimePickerDialogFactory_(context, rootFragment);
    }

    /**
     * The only place the inherited context field is set; both constructors and rebind route
     * through here.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
