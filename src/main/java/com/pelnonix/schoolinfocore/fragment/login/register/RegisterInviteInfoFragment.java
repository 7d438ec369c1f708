/*
 * Shows an informational registration step made of a themed check-mark image, a title and a
 * message, and adds nothing to the registration request. Colors and the image are applied once, in
 * afterViewsRegisterInviteInfoFragment, after the views are bound. The message text is set in
 * refresh, which RegisterStepFragmentBase calls each time the step becomes visible, so it always
 * reflects the current authentication options. The step depends on appThemeService and the three
 * view fields being assigned before either method runs.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.app.SiaApplication;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterAppUser;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class RegisterInviteInfoFragment extends RegisterStepFragmentBase {
    protected ImageView image;

    protected TextView title;

    protected TextView message;

    protected AppThemeService appThemeService;

    @Override
    public void fillRegistrationParams(RegisterAppUser registerAppUser) {
        // nothing to add to the request
    }

    /**
     * Runs after image, title and message are bound. Both text views use the navbar text color,
     * and the image is built from the same theme instance so the whole step stays consistent.
     */
    protected void afterViewsRegisterInviteInfoFragment() {
        AppTheme appTheme = appThemeService.getCurrentAppTheme();

        title.setTextColor(appTheme.getNavbarTextColor());
        message.setTextColor(appTheme.getNavbarTextColor());

        setupImage(appTheme);
    }

    /**
     * Falls back to the formatted required_email_info_text string with the application name
     * substituted whenever the pending-user message is null, empty or only whitespace, so a
     * message of "   " also produces the fallback.
     */
    private void setupMessage() {
        String registrationMessage = loginActivity.getAuthOptions().getRegistrationOptions().getPendingUserMessage();
        if (StringUtils.isNullOrWhiteSpace(registrationMessage)) {
            registrationMessage = String.format(getString(R.string.required_email_info_text), SiaApplication.getApplicationName(loginActivity));
        }
        message.setText(registrationMessage);
    }

    /**
     * Inverts the navbar colors: the oval background is filled with the navbar text color, and the
     * check mark is tinted with the navbar color, so the icon reads as navbar-colored on a
     * text-colored circle.
     */
    private void setupImage(AppTheme appTheme) {
        GradientDrawable checkBackground = new GradientDrawable();
        checkBackground.setShape(GradientDrawable.OVAL);
        checkBackground.setColor(appTheme.getNavbarTextColor());

        Drawable checkMark = ContextCompat.getDrawable(loginActivity, R.drawable.baseline_check_white_36);
        ImageUtils.setColorFilter(checkMark, appTheme.getNavbarColor());

        image.setBackground(checkBackground);
        image.setImageDrawable(checkMark);
    }

    @Override
    public void refresh() {
        // Rebuilding the message on each refresh, rather than once after the views are bound,
        // picks up the current registration options every time the step is shown.
        setupMessage();
    }

    @Override
    public boolean validate() {
        return false;
    }
}
