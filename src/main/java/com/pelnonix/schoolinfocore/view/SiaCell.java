/*
 * A reusable list cell that can show a header, body header, body, center and bottom text, two
 * footer texts, left, right and top-right images, a count badge and a full-width body image. Each
 * part appears only after its setter is called. The child view fields are filled in by a subclass
 * after inflation, which then calls setupLayout. prepare hides every part, rebuilds the text
 * holder's position rules, resets the center text and applies the theme. Callers then call the
 * setters they need and finish with onBindFinished, which stores the bound model and adjusts the
 * text holder for the parts left visible.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellClickListener;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.UrlService_;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class SiaCell extends LinearLayout {

    protected OrganizationManager organizationManager;

    protected AppThemeService appThemeService;

    protected SiaShadowLayout container;

    protected LinearLayout content;

    protected ImageView leftImageView;

    protected ImageView rightImageView;

    protected TextView headerTV;

    protected TextView bodyHeaderTV;

    protected TextView bodyTV;

    protected TextView centerTV;

    protected TextView bottomTV;

    protected TextView leftFooterTV;

    protected TextView rightFooterTV;

    protected LinearLayout footerContainer;

    protected TextView badgeView;

    protected RelativeLayout textHolder;

    protected ImageView bodyImage;

    protected ImageView topRightImage;

    /**
     * Stays -1 until setPosition is called. It is only stored here for callers to read back and
     * does not affect layout.
     */
    private int position = -1;

    /**
     * When set, setBodyImage loads through this request with its own listener instead of going
     * through SiaGlide.load.
     */
    private GlideRequest<Drawable> bodyImageRequest;
    /**
     * Set by showNavigationArrow and read in onBindFinished to tint the right image with the theme
     * text color.
     */
    private boolean isNavigationArrowVisible;

    /**
     * Read once in initAfterViews. Every setter that uses theme colors or padding dereferences it,
     * so it must be loaded before those setters run.
     */
    private AppTheme appTheme;

    private Context context;
    /**
     * Assigned in onBindFinished. The shopping-cart click handler reads it when the click fires,
     * so it passes whatever model was bound most recently.
     */
    private ISiaCellModel model;

    public SiaCell(Context context) {
        super(context);
        init(context);
    }

    public SiaCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SiaCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBodyImageRequest(GlideRequest<Drawable> bodyImageRequest) {
        this.bodyImageRequest = bodyImageRequest;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getHeaderTV() {
        return headerTV;
    }

    public TextView getBodyHeaderTV() {
        return bodyHeaderTV;
    }

    public TextView getBodyTV() {
        return bodyTV;
    }

    public TextView getCenterTV() {
        return centerTV;
    }

    public TextView getBottomTV() {
        return bottomTV;
    }

    public TextView getLeftFooterTV() {
        return leftFooterTV;
    }

    public TextView getRightFooterTV() {
        return rightFooterTV;
    }

    public RelativeLayout getTextHolder() {
        return textHolder;
    }

    public ImageView getBodyImage() {
        return bodyImage;
    }

    public OrganizationManager getOrganizationManager() {
        return organizationManager;
    }

    /**
     * The context is kept for Glide loads, dp conversion and drawable lookups. The cell asks for
     * full parent width and the height of its content.
     */
    private void init(Context context) {
        this.context = context;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * organizationManager must already be assigned when this runs, because the theme is read from
     * it.
     */
    protected void initAfterViews() {
        appTheme = organizationManager.getAppTheme();
    }

    /**
     * Runs once the child views are available, so prepare can safely touch every view field.
     */
    protected void setupLayout() {
        prepare();
    }

    public void setHeaderText(String content) {
        setHeaderText(content, null);
    }

    /**
     * Each text setter follows the same pattern. It makes its view visible, sets the text, and
     * applies the style only when setTypefaceStyle accepts it.
     */
    public void setHeaderText(String content, Integer typefaceStyle) {
        headerTV.setVisibility(VISIBLE);
        headerTV.setText(content);
        setTypefaceStyle(headerTV, typefaceStyle);
    }

    public void setBodyHeaderText(String content) {
        setBodyHeaderText(content, null);
    }

    public void setBodyHeaderText(String content, Integer typefaceStyle) {
        bodyHeaderTV.setVisibility(VISIBLE);
        bodyHeaderTV.setText(content);
        setTypefaceStyle(bodyHeaderTV, typefaceStyle);
    }

    public void setBodyText(String content) {
        setBodyText(content, null);
    }

    public void setBodyText(String content, Integer typefaceStyle) {
        bodyTV.setVisibility(VISIBLE);
        bodyTV.setText(content);
        setTypefaceStyle(bodyTV, typefaceStyle);
    }

    public void setCenterText(String content) {
        setCenterText(content, null, false);
    }

    public void setCenterText(String content, Integer typefaceStyle) {
        setCenterText(content, typefaceStyle, false);
    }

    /**
     * With fillParent the center text is stretched to the full width with a fixed 50dp height and
     * centered text. Without it, the text keeps the wrap-content size and START gravity that
     * prepare restores.
     */
    public void setCenterText(String content, Integer typefaceStyle, boolean fillParent) {
        centerTV.setVisibility(VISIBLE);
        centerTV.setText(content);
        setTypefaceStyle(centerTV, typefaceStyle);

        if(fillParent) {
            if (centerTV.getLayoutParams() != null) {
                centerTV.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                centerTV.getLayoutParams().height = DisplayUtils.dpToPx(50, context);
            }
            centerTV.setGravity(Gravity.CENTER);
        }
    }

    public void setBottomText(String content) {
        setBottomText(content, null);
    }

    public void setBottomText(String content, Integer typefaceStyle) {
        bottomTV.setVisibility(VISIBLE);
        bottomTV.setText(content);
        setTypefaceStyle(bottomTV, typefaceStyle);
    }

    public void setLeftFooterText(String content) {
        setLeftFooterText(content, null);
    }

    public void setLeftFooterText(String content, Integer typefaceStyle) {
        // The footer container is shown as well, because hideAll hides it and a visible footer
        // text inside a gone container would not be drawn.
        footerContainer.setVisibility(VISIBLE);
        leftFooterTV.setVisibility(VISIBLE);
        leftFooterTV.setText(content);
        setTypefaceStyle(leftFooterTV, typefaceStyle);
    }

    public void setRightFooterText(String content) {
        setRightFooterText(content, null);
    }

    public void setRightFooterText(String content, Integer typefaceStyle) {
        footerContainer.setVisibility(VISIBLE);
        rightFooterTV.setVisibility(VISIBLE);
        rightFooterTV.setText(content);
        setTypefaceStyle(rightFooterTV, typefaceStyle);
    }

    public void setLeftImage(@DrawableRes int resourceId) {
        leftImageView.setVisibility(VISIBLE);
        // The text holder's minimum height is matched to the left image's height, so short text
        // never makes the row shorter than the image.
        textHolder.setMinimumHeight(leftImageView.getLayoutParams().height);
        GlideApp.with(context)
                .load(resourceId)
                .into(leftImageView);
    }

    public void setLeftImage(String filename) {
        setLeftImage(filename, true, false, 0, null);
    }

    public void setLeftImage(String filename, Runnable onReady) {
        setLeftImage(filename, true, false, 0, onReady);
    }

    public void setLeftImage(String filename, int badgeCount) {
        setLeftImage(filename, true, false, badgeCount, null);
    }

    public void setLeftImage(String filename, boolean fileResource) {
        setLeftImage(filename, fileResource, false, 0, null);
    }

    public void setLeftImageWithCircleCrop(String filename) {
        setLeftImage(filename, true, true, 0, null);
    }

    /**
     * A null or empty filename passes a null URL to SiaGlide.load. Otherwise fileResource decides
     * whether the name is mapped to a file-resource URL through UrlService_ or used as given. A
     * badgeCount of zero or less hides the badge. For example, a count of 3 with the header
     * visible sets the badge text to "3" with a 15dp top margin.
     */
    public void setLeftImage(String filename, boolean fileResource, boolean circleCrop, int badgeCount, Runnable onReady) {
        leftImageView.setScaleType(ImageView.ScaleType.CENTER);
        leftImageView.setVisibility(VISIBLE);
        textHolder.setMinimumHeight(leftImageView.getLayoutParams().height);

        String imageUrl = null;
        if(!StringUtils.isNullOrEmpty(filename)) {
            imageUrl = fileResource ? UrlService_.getInstance_(context).getFileResourceUrl(filename) : filename;
        }
        SiaGlide.load(context, leftImageView, imageUrl, null, true, circleCrop, true, true, null, onReady, null);

        if (badgeCount <= 0) {
            badgeView.setVisibility(GONE);
        } else {
            RelativeLayout.LayoutParams badgesLP = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
            RelativeLayout.LayoutParams reminderLP = (RelativeLayout.LayoutParams) leftImageView.getLayoutParams();
            // With no header, the badge sits at the top and the left image is pushed down 15dp.
            // With a header, only the badge gets the 15dp margin and the image's margin is left as
            // it was.
            if (headerTV.getVisibility() == View.GONE) {
                badgesLP.topMargin = DisplayUtils.dpToPx(0, context);
                reminderLP.topMargin = DisplayUtils.dpToPx(15, context);
            } else {
                badgesLP.topMargin = DisplayUtils.dpToPx(15, context);
            }
            badgeView.setText(String.valueOf(badgeCount));
            badgeView.setVisibility(VISIBLE);
        }
    }

    /**
     * The maximum height is the screen height divided by 1.6; for example, a 1600px screen allows
     * 1000px. The side margins are the negative of the theme content padding in pixels, so the
     * image reaches past the content padding on both sides. The scale type starts as CENTER and
     * switches to FIT_CENTER once the image loads; a failed load hides the image instead.
     */
    public void setBodyImage(String filename, boolean cacheOnDisk, boolean fileResource) {
        bodyImage.setScaleType(ImageView.ScaleType.CENTER);
        bodyImage.setVisibility(VISIBLE);
        bodyImage.setMaxHeight(Math.round(DisplayUtils.getScreenHeight() / 1.6f));

        int padding = DisplayUtils.dpToPx(appTheme.getContentPadding(), context);
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) bodyImage.getLayoutParams();
        imageLayoutParams.leftMargin = imageLayoutParams.rightMargin = -padding;

        String imageUrl = null;
        if(!StringUtils.isNullOrEmpty(filename)) {
            imageUrl = fileResource ? UrlService_.getInstance_(context).getFileResourceUrl(filename) : filename;
        }

        if(bodyImageRequest != null) {
            // The URL is sized to the screen width. Both listener callbacks return false, so Glide
            // still delivers the result to the target itself.
            GlideUrl glideUrl = SiaGlide.getUrl(context, imageUrl, cacheOnDisk, DisplayUtils.getScreenWidth());
            bodyImageRequest
                .load(glideUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (bodyImage == null) return false;
                        bodyImage.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(bodyImage == null) return false;
                        bodyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        return false;
                    }
                })
                .into(bodyImage);
        } else {
            // The success and failure callbacks have the same effects as the listener branch
            // above, but go through SiaGlide.load instead.
            SiaGlide.load(
                context,
                bodyImage,
                imageUrl,
                DisplayUtils.getScreenWidth(),
                true,
                false,
                cacheOnDisk,
                true,
                () -> {
                    if(bodyImage == null) return;
                    bodyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                },
                () -> {
                    if(bodyImage == null) return;
                    bodyImage.setVisibility(GONE);
                },
                null
            );
        }
    }

    /**
     * The cart icon is tinted with the navbar text color and placed on the navbar color. mutate()
     * gives the icon its own drawable state, so the tint does not spread to other uses of the same
     * drawable. The icon is 50dp square with 10dp padding and a 10dp right margin, and the text
     * holder is made at least 50dp tall.
     */
    public void setShoppingCartImage(ISiaCellClickListener recyclerViewClickListener) {
        rightImageView.setVisibility(VISIBLE);
        Drawable cartIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.shopping_cart));
        DrawableCompat.setTint(cartIcon.mutate(), appTheme.getNavbarTextColor());
        rightImageView.setImageDrawable(cartIcon);
        rightImageView.setBackgroundColor(appTheme.getNavbarColor());

        int dimension = DisplayUtils.dpToPx(50, context);
        int padding = DisplayUtils.dpToPx(10, context);

        rightImageView.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) rightImageView.getLayoutParams();
        params.width = dimension;
        params.height = dimension;
        params.rightMargin = padding;
        rightImageView.setLayoutParams(params);
        textHolder.setMinimumHeight(dimension);

        // With a null listener, no click handler is set here. When the listener is set, a click
        // first plays the click animation and then calls the listener with the current model and
        // this cell.
        if(recyclerViewClickListener != null) {
            rightImageView.setClickable(true);
            rightImageView.setOnClickListener(view -> AnimationHelper.animateClick(rightImageView, () -> recyclerViewClickListener.onClick(model, SiaCell.this)));
        }
    }

    public void setRightImage(String filename) {
        setRightImage(filename, true);
    }

    public void setRightImage(String filename, boolean fileResource) {
        // An empty name returns before anything changes, so the right image stays as prepare left
        // it.
        if(StringUtils.isNullOrEmpty(filename)) return;

        rightImageView.setVisibility(VISIBLE);
        String imageUrl = fileResource ? UrlService_.getInstance_(context).getFileResourceUrl(filename) : filename;
        SiaGlide.load(context, rightImageView, imageUrl);
    }

    public void showNavigationArrow() {
        isNavigationArrowVisible = true;
        rightImageView.setVisibility(VISIBLE);
        // The arrow is tinted in onBindFinished, not here, which is why the flag is recorded.
        rightImageView.setImageResource(R.drawable.navigation_next_item);
    }

    public void hideTopRightImage() {
        topRightImage.setVisibility(GONE);
    }

    /**
     * The drawable is tinted with the navbar color, sized 25dp square and placed with zero top and
     * right margins.
     */
    public void showTopRightImage(@DrawableRes int resId) {
        Drawable rightImage = ContextCompat.getDrawable(context, resId);
        ImageUtils.setColorFilter(rightImage, appTheme.getNavbarColor());
        topRightImage.setImageDrawable(rightImage);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) topRightImage.getLayoutParams();
        layout.width = layout.height = DisplayUtils.dpToPx(25, context);

        layout.topMargin = 0;
        layout.rightMargin = 0;

        topRightImage.setVisibility(VISIBLE);
    }

    /**
     * size and both margins are written to the layout params as given, with no dp conversion, so
     * callers pass pixels.
     */
    public void showTopRightImage(@DrawableRes int resId, int size, int topMargin, int rightMargin) {
        Drawable rightImage = ContextCompat.getDrawable(context, resId);
        ImageUtils.setColorFilter(rightImage, appTheme.getNavbarColor());
        topRightImage.setImageDrawable(rightImage);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) topRightImage.getLayoutParams();
        layout.width = size;
        layout.height = size;
        layout.topMargin = topMargin;
        layout.rightMargin = rightMargin;

        topRightImage.setVisibility(VISIBLE);
    }

    /**
     * The order matters: everything is hidden and the layout rules are rebuilt first, so nothing
     * set by an earlier binding carries over before the theme is applied to the container.
     */
    public void prepare() {
        hideAll();
        setupTextHolderLayout();
        setupCenterText();
        appThemeService.setTheme(container);
    }

    /**
     * Fresh layout params are built on every call. This brings back any horizontal rules that
     * onBindFinished cleared: the holder sits below the header, between the left and right images.
     * The START_OF and END_OF rules are added only on API 17 and above, where they exist.
     */
    private void setupTextHolderLayout() {
        RelativeLayout.LayoutParams textHolderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textHolderParams.addRule(RelativeLayout.BELOW, R.id.siaCellHeader);
        textHolderParams.addRule(RelativeLayout.LEFT_OF, R.id.siaCellRightImage);
        textHolderParams.addRule(RelativeLayout.RIGHT_OF, R.id.siaCellLeftImage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textHolderParams.addRule(RelativeLayout.START_OF, R.id.siaCellRightImage);
            textHolderParams.addRule(RelativeLayout.END_OF, R.id.siaCellLeftImage);
        }

        textHolder.setLayoutParams(textHolderParams);
    }

    /**
     * This undoes the full-width, 50dp, centered layout that setCenterText applies when fillParent
     * is true.
     */
    private void setupCenterText() {
        centerTV.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        centerTV.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        centerTV.setGravity(Gravity.START);
    }

    public void hideAll() {
        headerTV.setVisibility(GONE);
        bodyHeaderTV.setVisibility(GONE);
        bodyTV.setVisibility(GONE);
        centerTV.setVisibility(GONE);
        bottomTV.setVisibility(GONE);
        leftImageView.setVisibility(GONE);
        rightImageView.setVisibility(GONE);
        leftFooterTV.setVisibility(GONE);
        rightFooterTV.setVisibility(GONE);
        footerContainer.setVisibility(GONE);
        badgeView.setVisibility(GONE);
        bodyImage.setVisibility(GONE);
        topRightImage.setVisibility(GONE);
    }

    /**
     * When there is no left image but both the body and the right image are visible, the holder's
     * horizontal anchors are cleared. Passing 0 as the anchor removes the rule, so the text is no
     * longer squeezed to the left of the right image. The rule placing it below the header stays.
     */
    public void onBindFinished(ISiaCellModel model) {
        this.model = model;

        if (isNavigationArrowVisible) {
            rightImageView.setColorFilter(appTheme.getTextColor(), PorterDuff.Mode.SRC_IN);
        }

        if (leftImageView.getVisibility() == GONE
                && bodyTV.getVisibility() == VISIBLE
                && rightImageView.getVisibility() == VISIBLE) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textHolder.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, 0);
            params.addRule(RelativeLayout.RIGHT_OF, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.addRule(RelativeLayout.START_OF, 0);
                params.addRule(RelativeLayout.END_OF, 0);
            }

            textHolder.setLayoutParams(params);
        }
    }

    /**
     * Null, or any value outside 0 to 3, leaves the current typeface unchanged. 0 to 3 correspond
     * to Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC. A null typeface argument applies that
     * style to the default family.
     */
    private void setTypefaceStyle(TextView textView, Integer typefaceStyle) {
        if (typefaceStyle != null && typefaceStyle >= 0 && typefaceStyle <= 3) {
            textView.setTypeface(null, typefaceStyle);
        }
    }
}
