/*
 * Shows a chat participant's avatar with an optional status dot. bind picks one of three images: a
 * remote image loaded through Glide with circle crop, a round initials drawable, or a tinted
 * generic account icon. It then decides the dot from the unavailable flag and the online-user set.
 * While the view is attached to a window it is registered on the Bus, so OnlineUsersChangedEvent
 * posts redraw the dot on the main thread using the last bound user id and showStatus flag.
 * showSelectedView swaps the avatar for a check mark and makes later Glide results be left
 * undrawn.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.conversation.OnlineUsersChangedEvent;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TextDrawable;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatUserImageView extends FrameLayout {

    private ImageView userImage;
    private ImageView status;
    /**
     * Pixel size of the status oval, read from the first ChatUserImageView styleable attribute,
     * and 0 when no attributes are given.
     */
    private int statusSize;

    private Context context;

    private String imageUrl;
    private String initials;
    private int userId;
    private boolean unavailable;

    /**
     * Kept so bus-driven status updates use the flag from the last bind.
     */
    private boolean showStatus;

    /**
     * Set by showSelectedView and cleared by bind; the Glide listener reads it to decide whether a
     * finished load may replace the check mark.
     */
    private boolean selected;

    public ChatUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatUserImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.chat_user_image_view, this);
        userImage = findViewById(R.id.chatUserImageView);
        status = findViewById(R.id.chatUserStatusView);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatUserImageView, 0, 0);
            try {
                // Falls back to 0 when the attribute is absent, which gives the status oval no
                // explicit size.
                statusSize = ta.getDimensionPixelSize(0, 0);
            } finally {
                // Recycling in finally releases the TypedArray even if reading the dimension
                // throws.
                ta.recycle();
            }
        }
    }

    public void bind(@Nullable ConversationParticipantModel participant, boolean showStatus, Set<Integer> onlineUsers) {
        // A null participant leaves userId, initials, imageUrl and showStatus from the previous
        // bind untouched; only the image and dot change.
        if (participant == null) {
            loadGenericImage();
            status.setVisibility(GONE);
            return;
        }

        // Clearing selected lets a recycled view show loaded images again after it was marked
        // selected.
        selected = false;
        this.showStatus = showStatus;
        userId = participant.getUserId();
        imageUrl = participant.getImageLinkOrFileGuid();
        initials = participant.getInitials();
        unavailable = participant.isUnavailable();
        // Falls back to the first letter of the user name. For example, "Anna" gives "A", but a
        // one-character name leaves initials empty because the length must exceed 1.
        if (StringUtils.isNullOrEmpty(initials) && participant.getUserName() != null && participant.getUserName().length() > 1) {
            initials = participant.getUserName().substring(0, 1);
        }

        if (StringUtils.isNullOrEmpty(imageUrl)) {
            // Cancels any earlier Glide request on this ImageView so a late result cannot
            // overwrite the initials or generic image.
            recycleImage();
            if (StringUtils.isNullOrEmpty(initials)) {
                loadGenericImage();
            } else {
                generateIcon();
            }
        } else {
            loadImage();
        }

        showStatus(onlineUsers);
    }

    public void showSelectedView() {
        selected = true;
        final Drawable background = ContextCompat.getDrawable(context, R.drawable.circle_background);
        ImageUtils.setColorFilter(background, ContextCompat.getColor(context, R.color.chat_toolbar_icon_tint));
        setBackground(background);

        userImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        userImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.baseline_check_white_24));
    }

    private void showStatus(Set<Integer> onlineUsers) {
        // The dot's priority is: hidden when showStatus is off, then the unavailable colour, then
        // the available colour if the user is in onlineUsers, and otherwise hidden. A null set
        // counts as nobody online.
        if (!showStatus) {
            status.setVisibility(GONE);
            return;
        }

        final int color;
        if (unavailable) {
            color = ContextCompat.getColor(context, R.color.chat_user_unavailable);
        } else if (onlineUsers != null && onlineUsers.contains(userId)) {
            color = ContextCompat.getColor(context, R.color.chat_user_available);
        } else {
            status.setVisibility(GONE);
            return;
        }

        // A fresh oval is built on each call, sized statusSize by statusSize and filled with the
        // chosen colour.
        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        shape.setSize(statusSize, statusSize);

        status.setImageDrawable(shape);
        status.setVisibility(VISIBLE);
    }

    private void loadImage() {
        // Clearing the background removes the selection circle that showSelectedView may have set.
        setBackground(null);
        GlideApp.with(context)
                .load(SiaGlide.getUrl(context, imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .priority(Priority.IMMEDIATE)
                .dontAnimate()
                .placeholder(R.drawable.progress_animation)
                .circleCrop()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load falls back to the initials icon. Returning true tells
                        // Glide the failure is handled, so it applies no error drawable.
                        generateIcon();
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning true while selected stops Glide from setting the image, so the
                        // check mark from showSelectedView stays visible.
                        return selected;
                    }
                })
                .into(userImage);
    }

    private void loadGenericImage() {
        setBackground(null);
        final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.baseline_account_circle_white_48);
        // The generic icon is tinted with the theme's chat main background colour.
        ImageUtils.setColorFilter(drawable, AppThemeService_.getInstance_(context).getChatMainBackgroundColor());
        userImage.setImageDrawable(drawable);
    }

    private void generateIcon() {
        setBackground(null);
        final AppThemeService appThemeService = AppThemeService_.getInstance_(context);
        // Draws the upper-cased initials in the background colour on a circle filled with the chat
        // text colour, with a 1dp border in the background colour.
        final TextDrawable textDrawable = TextDrawable.builder()
                .beginConfig()
                .textColor(appThemeService.getChatMainBackgroundColor())
                .withBorder(DisplayUtils.dpToPx(1, context), appThemeService.getChatMainBackgroundColor())
                .toUpperCase()
                .endConfig()
                .buildRound(initials, appThemeService.getChatTextColor());
        userImage.setImageDrawable(textDrawable);
    }

    public void recycleImage() {
        // Clearing the Glide target cancels any pending load into userImage.
        GlideApp.with(context).clear(userImage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach, so only attached views receive
        // status events.
        Bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bus.unregister(this);
    }

    /**
     * MAIN thread mode is needed because showStatus changes view visibility and drawables.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineUsersChanged(final OnlineUsersChangedEvent e) {
        showStatus(e.getOnlineUsers());
    }
}
