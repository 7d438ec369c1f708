/*
 * Linear layout that shows a waiting message: the text passed to the constructor, or the
 * please_wait string when that text is null or empty. The text is applied in
 * afterViewsLoadingView, which LoadingView_ calls once the loading_view layout is bound.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.loading_view)
public class LoadingView extends LinearLayout {

    @ViewById(R.id.loadingText)
    protected TextView textView;

    private String text;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, String text) {
        super(context);
        this.text = text;
    }

    @AfterViews
    protected void afterViewsLoadingView() {
        if (StringUtils.isNullOrEmpty(text)) {
            text = getContext().getString(R.string.please_wait);
        }
        textView.setText(text);
    }

}
