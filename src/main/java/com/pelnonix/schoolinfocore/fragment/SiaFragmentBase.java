/*
 * Base fragment that keeps a reference to the hosting MainActivity, tracks whether it is paused,
 * sets the toolbar title from an optional title string and routes fragment navigation through the
 * activity. onAttach must run before the title, resume and animation code, since all of them use
 * mainActivity. The after-views step runs only when something calls afterViewsContentFragmentBase,
 * which the onViewChanged callbacks in SiaFragmentBase_ and SponsorsFragment_ do once the view
 * exists. Each loaded transition animation is wrapped so that the navigation drawer closes when it
 * ends.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.animation.AnimationEndListener;
import com.pelnonix.schoolinfocore.service.ContentTrackerService;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class SiaFragmentBase extends Fragment {
    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other activity
     * type throws ClassCastException.
     */
    protected MainActivity mainActivity;
    /**
     * True from onPause until the next onViewCreated or onResume.
     */
    protected boolean paused;

    protected String title;

    protected ContentTrackerService contentTrackerService;

    /**
     * Runs once views are ready and leaves the toolbar untouched when no title was supplied.
     */
    protected void afterViewsContentFragmentBase() {
        if (!StringUtils.isNullOrEmpty(title))
            setToolBarTitle(title);
    }

    protected void setToolBarTitle(@StringRes int titleId) {
        setToolBarTitle(mainActivity.getResources().getString(titleId));
    }

    protected void setToolBarTitle(final String text) {
        if (StringUtils.isNullOrWhiteSpace(text))
            return;
        mainActivity.setTitle(text);
    }

    protected void openFragment(Fragment fragment) {
        openFragment(fragment, false);
    }

    protected void openFragment(Fragment fragment, boolean addToBackStack) {
        // Falls back to getActivity() when onAttach has not set mainActivity yet; with no activity
        // at all the request is silently dropped.
        MainActivity activity = mainActivity != null ? mainActivity : (MainActivity) getActivity();

        if (activity == null)
            return;

        activity.openFragment(fragment, addToBackStack);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu, then declares through the hasOptionsMenuInternal hook whether
        // this fragment contributes items to it.
        mainActivity.supportInvalidateOptionsMenu();
        setHasOptionsMenu(hasOptionsMenuInternal());
        paused = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Override to return true in fragments that add menu items; it is read again on every resume.
     */
    protected boolean hasOptionsMenuInternal() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        final Animation anim;
        try {
            // A nextAnim of 0 or an unknown id makes loadAnimation throw, so the framework default
            // is returned instead.
            anim = AnimationUtils.loadAnimation(mainActivity, nextAnim);
        } catch (Exception e) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        if (anim != null) {
            // Wrapping in a set lets the end listener be attached without touching the loaded
            // animation; true makes children share the set's interpolator.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(anim);
            set.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Both the activity and its drawer fragment are checked before the drawer is
                    // closed at the end of the transition.
                    if (mainActivity == null)
                        return;

                    final NavigationDrawerFragment drawerFragment = mainActivity.getNavigationDrawerFragment();

                    if (drawerFragment == null)
                        return;

                    drawerFragment.closeDrawer();
                }
            });

            return set;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }
}
