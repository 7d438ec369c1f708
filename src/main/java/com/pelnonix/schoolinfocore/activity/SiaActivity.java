package com.pelnonix.schoolinfocore.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.context.SiaContextWrapper;
import com.pelnonix.schoolinfocore.event.TouchOutsideOfEditTextEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.Utils;

/**
 * Abstract class SiaActivity. Implements ProgressIntentReceivedCallbacks to receive show and hide progress indicator callbacks
 * through a ProgressIntentReceiver that is registered while the activity is started.
 */
public abstract class SiaActivity extends AppCompatActivity implements ProgressIntentReceiver.ProgressIntentReceivedCallbacks {

    /**
     * Receiver that forwards show and hide progress intents to this activity's callbacks
     */
    protected ProgressIntentReceiver progressIntentReceiver;

    /**
     * Class constructor
     */
    public SiaActivity() {
        // Created in the constructor so it already exists when onStart registers it.
        progressIntentReceiver = new ProgressIntentReceiver();
        progressIntentReceiver.setCallbacks(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. Progress broadcasts reach this activity only while
        // it is started.
        registerReceiver(progressIntentReceiver, ProgressIntentReceiver.getIntentFilter());
    }

    @Override
    protected void onStop() {
        // Unregisters before the base onStop, keeping the onStart/onStop pairing symmetric.
        unregisterReceiver(progressIntentReceiver);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Animate transitions between activities
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        SiaGlide.clearFallbackResourceId();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Preferences are read through newBase because this activity has no context of its own
        // yet. Resources then resolve in the selected language.
        super.attachBaseContext(SiaContextWrapper.wrap(newBase,
                PreferencesManager_.getInstance_(newBase).getSelectedLanguageGTranCode()));
    }

    /**
     * Abstract method for the retrieving progress indicator view for the specific activity implementing this. SiaActivity
     * show and hide progress methods use this return value for simple visibility changes.
     *
     * @return the View representing the progress indicator within the activity
     */
    abstract View getProgressIndicatorView();

    /**
     * Sets progress indicator to visible
     */
    @Override
    public void showProgress() {
        // With no indicator view, showing progress does nothing. The getter is called more than
        // once, so it must keep returning the same view.
        if (getProgressIndicatorView() == null) {
            return;
        }

        getProgressIndicatorView().setVisibility(View.VISIBLE);
        // Draws the indicator above its sibling views.
        getProgressIndicatorView().bringToFront();
    }

    /**
     * Sets progress indicator to non-visible
     */
    @Override
    public void hideProgress() {
        if (getProgressIndicatorView() == null) {
            return;
        }

        getProgressIndicatorView().setVisibility(View.GONE);
    }

    /**
     * This method shows the status bar
     */
    public void showStatusBar() {
        final View decorView = getWindow().getDecorView();
        // setSystemUiVisibility replaces all flags, so this clears any other flags previously set.
        int newUiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(newUiOptions);

        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * This method hides the status bar completly
     */
    public void hideStatusBar() {
        final View decorView = getWindow().getDecorView();
        // Sets only the fullscreen flag and drops all others.
        int newUiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(newUiOptions);

        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Gets the fragment tagged with the simple name of the given class, or null if there is none.
     * Call this method with the fragment's class: getFragment(ExampleFragment.class)
     */
    protected <T> T getFragment(Class<T> fragmentClass) {
        if (getSupportFragmentManager() == null) {
            return null;
        }

        // Only fragments tagged with the class's simple name are found. A fragment of another type
        // under that tag fails at the caller's assignment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());

        if (fragment != null) {
            return (T) fragment;
        }

        return null;
    }

    /**
     * Overridden to post a TouchOutsideOfEditTextEvent when a touch lands outside the focused edittext.
     *
     * @param event MotionEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN is checked, so there is at most one event per gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Find current focus
            View v = getCurrentFocus();

            if(v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                int x = (int)event.getRawX();
                int y = (int)event.getRawY();

                // Only report touches outside the focused edittext
                if(!outRect.contains(x, y)) {
                    Bus.post(new TouchOutsideOfEditTextEvent(x, y));
                }
            }
        }

        // The touch is never consumed here. Normal dispatch always continues.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = super.onPrepareOptionsMenu(menu);

        // An empty menu gets no styling listener.
        if (menu.size() == 0) {
            return ret;
        }

        OrganizationManager_ orgService = OrganizationManager_.getInstance_(this);
        // The colour is read once per prepare call. A later theme change needs another prepare to
        // apply.
        final int textColor = orgService.getAppTheme().getNavbarTextColor();
        final ViewGroup decorView = (ViewGroup)this.getWindow().getDecorView();
        // Item views exist only after the next layout pass, so styling waits for it.
        final ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                for (int i = 0; i < menu.size(); ++i) {
                    MenuItem item = menu.getItem(i);

                    // Get menu item and make focusable for accessiblity
                    View itemView = decorView.findViewById(item.getItemId());

                    if(itemView instanceof ActionMenuItemView) {
                        ActionMenuItemView menuItem = (ActionMenuItemView)itemView;

                        // Set text color
                        menuItem.setTextColor(textColor);
                        menuItem.setFocusable(true);

                        // Set icons color if there are any
                        Drawable drawables[] = menuItem.getCompoundDrawables();
                        // Holds four entries (left, top, right, bottom), with null where there is
                        // no drawable.
                        if(drawables != null) {
                            for (int j = 0; j < drawables.length; ++j) {
                                if (drawables[j] != null) {
                                    final int finalJ = j;
                                    // Tinting is posted to run after the current layout work.
                                    menuItem.post(() -> {
                                        drawables[finalJ].setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                                    });
                                }
                            }
                        }
                    } else if(itemView instanceof ImageButton) {
                        // For image buttons, set to focusable for accessiblity
                        itemView.setFocusable(true);
                    }
                }

                // Removes itself after one pass. Each prepare call adds a fresh listener.
                Utils.removeOnGlobalLayoutListener(decorView, this);
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(l);

        return ret;
    }
}
