/*
 * Supplies the services and child views that SiaCell expects. The constructors register this
 * object with its own view-change notifier, fetch the OrganizationManager_ and AppThemeService_
 * instances, run initAfterViews, and then restore the notifier that was active before.
 * onFinishInflate inflates the sia_cell layout into this view only once and fires that notifier.
 * The notifier calls onViewChanged, which looks up every child view and then runs setupLayout. The
 * static build methods construct a cell and trigger inflation immediately for cells created in
 * code.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SiaCell_
    extends SiaCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated a second time if onFinishInflate is called again, for
     * example by both build and the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SiaCell_(Context context) {
        super(context);
        init_();
    }

    public SiaCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SiaCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view constructed in code does not get the inflation callback that XML inflation gives it,
     * so build calls onFinishInflate itself.
     */
    public static SiaCell build(Context context) {
        SiaCell_ instance = new SiaCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.sia_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // While this object's notifier is installed, the registration below attaches this object
        // to that notifier. Restoring the previous notifier afterwards leaves any outer
        // construction's notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        organizationManager = OrganizationManager_.getInstance_(getContext());
        appThemeService = AppThemeService_.getInstance_(getContext());
        // This runs before any views are inflated, so only state that does not need views, such as
        // the theme, can be set here.
        initAfterViews();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is the lookup onViewChanged uses to find each child view.
        return findViewById(id);
    }

    public static SiaCell build(Context context, AttributeSet attrs) {
        SiaCell_ instance = new SiaCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SiaCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        SiaCell_ instance = new SiaCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type declared in sia_cell; a mismatch throws
        // ClassCastException. setupLayout is called only after all fields are assigned, because
        // prepare touches every one of them.
        container = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.siaCellContainer));
        content = ((LinearLayout) hasViews.internalFindViewById(R.id.siaCellContent));
        leftImageView = ((ImageView) hasViews.internalFindViewById(R.id.siaCellLeftImage));
        rightImageView = ((ImageView) hasViews.internalFindViewById(R.id.siaCellRightImage));
        headerTV = ((TextView) hasViews.internalFindViewById(R.id.siaCellHeader));
        bodyHeaderTV = ((TextView) hasViews.internalFindViewById(R.id.siaCellBodyHeader));
        bodyTV = ((TextView) hasViews.internalFindViewById(R.id.siaCellBody));
        centerTV = ((TextView) hasViews.internalFindViewById(R.id.siaCellCenterText));
        bottomTV = ((TextView) hasViews.internalFindViewById(R.id.siaCellBottom));
        leftFooterTV = ((TextView) hasViews.internalFindViewById(R.id.siaCellLeftFooter));
        rightFooterTV = ((TextView) hasViews.internalFindViewById(R.id.siaCellRightFooter));
        footerContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.siaCellFooterContainer));
        badgeView = ((TextView) hasViews.internalFindViewById(R.id.badgeView));
        topRightImage = ((ImageView) hasViews.internalFindViewById(R.id.siaCellRightTopImage));
        textHolder = ((RelativeLayout) hasViews.internalFindViewById(R.id.textHolder));
        bodyImage = ((ImageView) hasViews.internalFindViewById(R.id.siaCellBodyImage));
        setupLayout();
    }

}
