/*
 * Placeholder shown where a screen needs a signed-in user. It builds a centred message and a login
 * button in code, with no layout file, from whichever constructor is used, so it works when
 * created in code or from XML. The button opens the login screen marked as opened from the profile
 * and starting at the current organization.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.util.DisplayUtils;

/**
 * Shown in place of a screen that needs a signed-in user: a message and a button that opens the login.
 */
public class NeedToLoginView extends LinearLayout {

    public NeedToLoginView(Context context) {
        super(context);
        init(context);
    }

    public NeedToLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NeedToLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so the children are added exactly once per instance.
     */
    private void init(final Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // One value, 16dp converted to pixels for this context, serves both as padding on all four
        // sides and as the gap above the button.
        int padding = DisplayUtils.dpToPx(16, context);
        setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.need_to_login_message);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Button login = new Button(context);
        login.setText(R.string.login);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        addView(login, buttonParams);

        // The organization id is read when the button is clicked, not when the view is built, so
        // an organization switch made meanwhile is respected.
        login.setOnClickListener(v -> context.startActivity(LoginActivity_.intent(context)
                .openedFromMyProfile(true)
                .startOrgId(OrganizationManager_.getInstance_(context).getCurrentOrgId())
                .get()));
    }
}
