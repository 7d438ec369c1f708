/*
 * Subclass of FilteredItemSelectorDialogFactory that sets its context. Each getInstance_ call
 * creates a new instance whose constructor runs init_ at once. rebind later points the object at
 * another context.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

public final class FilteredItemSelectorDialogFactory_
        extends FilteredItemSelectorDialogFactory {

    private Context context_;
    private Object rootFragment_;

    private FilteredItemSelectorDialogFactory_(Context context) {
        context_ = context;
        init_();
    }

    private FilteredItemSelectorDialogFactory_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FilteredItemSelectorDialogFactory_ getInstance_(Context context) {
        return new FilteredItemSelectorDialogFactory_(context);
    }

    public static FilteredItemSelectorDialogFactory_ getInstance_(Context context, Object rootFragment) {
        return new FilteredItemSelectorDialogFactory_(context, rootFragment);
    }

    /**
     * The only dependency set here is the context used for the views and the dialog.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Dialogs built after this use the new context; builders made before keep the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
