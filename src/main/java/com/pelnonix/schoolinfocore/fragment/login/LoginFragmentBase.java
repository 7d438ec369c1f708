/*
 * Base for login screens: it keeps the host as a LoginActivity from attach onward and routes
 * messages to it. It also keeps a paused flag, true from onPause until the next onResume or the
 * next view creation.
 */
package com.pelnonix.schoolinfocore.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.activity.LoginActivity;

public class LoginFragmentBase extends Fragment {

    protected LoginActivity loginActivity;
    protected boolean paused;

    /**
     * Usable only after onAttach; before that loginActivity is null and this call throws.
     */
    protected void showMessage(String message) {
        loginActivity.showMessage(message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a LoginActivity.
        loginActivity = (LoginActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }
}
