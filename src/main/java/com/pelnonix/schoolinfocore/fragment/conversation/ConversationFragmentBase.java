/*
 * Base for conversation screens: it keeps the host as a MainActivity from attach onward. It also
 * keeps a paused flag, true from onPause until the next onResume or the next view creation, which
 * subclasses can check before updating the UI.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.activity.MainActivity;

public class ConversationFragmentBase extends Fragment {

    protected MainActivity mainActivity;
    protected boolean paused;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) context;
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
