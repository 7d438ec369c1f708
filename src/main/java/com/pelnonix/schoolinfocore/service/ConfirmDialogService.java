/*
 * Shows an "Are you sure" confirmation dialog whose icon and button colors come from the current
 * app theme. Each overload turns resource ids into strings and fills defaults (the Ok and cancel
 * labels, no decline action) before calling the six-argument version, which builds the dialog. The
 * service keeps one dialog in a field and dismisses the previous one before showing a new one.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ConfirmDialogService {

    /**
     * The most recently built dialog, or null after hideDialog; it is still set after a button has
     * closed the dialog.
     */
    private Dialog dialog;

    @Bean
    protected AppThemeService appThemeService;

    public void showConfirmDialog(Context context, String message, Runnable onConfirm) {
        showConfirmDialog(context, message, context.getString(R.string.Ok), context.getString(R.string.cancel), onConfirm, null);
    }

    public void showConfirmDialog(Context context, int message, Runnable onConfirm) {
        showConfirmDialog(context, context.getString(message), context.getString(R.string.Ok), context.getString(R.string.cancel), onConfirm, null);
    }

    public void showConfirmDialog(Context context, String message, String confirmText, Runnable onConfirm) {
        showConfirmDialog(context, message, confirmText, context.getString(R.string.cancel), onConfirm, null);
    }

    public void showConfirmDialog(Context context, int message, int confirmText, Runnable onConfirm) {
        showConfirmDialog(context, context.getString(message), context.getString(confirmText), context.getString(R.string.cancel), onConfirm, null);
    }

    public void showConfirmDialog(Context context, int message, int confirmText, int declineText, Runnable onConfirm, Runnable onDecline) {
        showConfirmDialog(context, context.getString(message), context.getString(confirmText), context.getString(declineText), onConfirm, onDecline);
    }

    public void showConfirmDialog(Context context, String message, String confirmText, String declineText, Runnable onConfirm, Runnable onDecline) {
        // Showing a second confirmation first dismisses the first one, so two never stack.
        hideDialog();
        AppTheme theme = appThemeService.getCurrentAppTheme();
        // The icon and both buttons use whichever of the navbar color and navbar text color
        // DisplayUtils judges darker.
        int primaryColor = DisplayUtils.chooseTheDarkerColor(theme.getNavbarColor(), theme.getNavbarTextColor());
        Drawable questionDrawable = ContextCompat.getDrawable(context, R.drawable.baseline_help_white_48);
        ImageUtils.setColorFilter(questionDrawable, primaryColor);
        // Not cancelable, so back and outside taps do nothing and only the two buttons close the
        // dialog.
        dialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .title(R.string.Are_you_sure)
                .content(message)
                .icon(questionDrawable)
                .positiveText(confirmText)
                .negativeText(declineText)
                .positiveColor(primaryColor)
                .negativeColor(primaryColor)
                .onPositive((dialog, which) -> {
                    // A null callback is allowed, and the dialog is still dismissed.
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                    // The lambda parameter shadows the field, so this dismisses the dialog that
                    // received the tap.
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> {
                    if (onDecline != null) {
                        onDecline.run();
                    }
                    dialog.dismiss();
                })
                .build();

        dialog.show();
    }

    /**
     * Safe to call when nothing is showing; the null check and reset make repeated calls no-ops.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
