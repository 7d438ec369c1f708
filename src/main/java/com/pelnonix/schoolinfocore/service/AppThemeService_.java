/*
 * Makes AppThemeService a single shared instance and runs every overridden theming call on the
 * Android main thread. getInstance_ creates the instance once from the application context, fills
 * its organizationManager and context fields in init_, and returns that same object on every later
 * call. Each override compares the calling thread with the main looper's thread. On the main
 * thread it calls the superclass method directly and finishes before returning. On any other
 * thread it posts the same call through UiThreadExecutor with zero delay, so the caller returns
 * before the theming has happened and the views are touched only on the main thread.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppThemeService_ extends AppThemeService {
    /**
     * The shared instance, null until the first getInstance_ call; after that every caller gets
     * this object regardless of the context it passes.
     */
    private static AppThemeService_ instance_;

    /**
     * For the singleton this is the application context, because getInstance_ is the only shown
     * creation path and it passes getApplicationContext().
     */
    private Context context_;
    private Object rootFragment_;

    /**
     * Private, so only getInstance_ in this class can build an instance.
     */
    private AppThemeService_(Context context) {
        context_ = context;
    }

    private AppThemeService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Example: a call from activity A creates the instance with A's application context, and a
     * later call from activity B returns that same instance and ignores B's context.
     */
    public static AppThemeService_ getInstance_(Context context) {
        if (instance_ == null) {
            // Detaches the current view-change notifier while the bean is built, so construction
            // does not register with a notifier the caller has active; the previous notifier is
            // put back once init_ has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AppThemeService_(context.getApplicationContext());
            // Runs before the instance is returned, so callers never see it with its manager and
            // context unset.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Fills the superclass's organizationManager and context fields. Because this runs once for
     * the process-wide instance, those fields hold the application context for the life of the
     * process.
     */
    private void init_() {
        // The manager is also fetched through its own getInstance_, from the same application
        // context.
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Every override below uses the same dispatch: a direct synchronous call on the main thread,
     * or a deferred one from anywhere else.
     */
    @Override
    public void setTheme(final View view) {
        // Compares Thread objects by identity, so this branch is taken only on the UI thread
        // itself and not on other Looper threads.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTheme(view);
        } else {
            // With zero delay the task still runs later, when the main thread's message queue
            // reaches it, so work that depends on the theme having been applied must not assume it
            // is done when this returns.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified AppThemeService_.super is needed because a plain super inside
                    // the anonymous Runnable would refer to Runnable's superclass, Object, not to
                    // AppThemeService.
                    AppThemeService_.super.setTheme(view);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch; both flags are captured as final values and passed unchanged into the
     * deferred call.
     */
    @Override
    public void setTheme(final View view, final boolean setTextColor, final boolean setPadding) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTheme(view, setTextColor, setPadding);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setTheme(view, setTextColor, setPadding);
                }
            }, 0L);
        }
    }

    /**
     * The view is captured by the Runnable and stays referenced until the posted task has run.
     */
    @Override
    public void addRippleEffect(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addRippleEffect(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.addRippleEffect(view);
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread dispatch as setTheme, for a floating action button.
     */
    @Override
    public void setThemeForFloatingButton(final FloatingActionButton fab) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setThemeForFloatingButton(fab);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setThemeForFloatingButton(fab);
                }
            }, 0L);
        }
    }

    /**
     * The reverseColors flag reaches the superclass unchanged on either path.
     */
    @Override
    public void setThemeForFloatingButton(final FloatingActionButton fab, final boolean reverseColors) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setThemeForFloatingButton(fab, reverseColors);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setThemeForFloatingButton(fab, reverseColors);
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread dispatch, for a MaterialProgressBar.
     */
    @Override
    public void setThemeForLoading(final MaterialProgressBar progressBar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setThemeForLoading(progressBar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setThemeForLoading(progressBar);
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread dispatch, for a SearchView.
     */
    @Override
    public void setThemeForSearchView(final SearchView searchView) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setThemeForSearchView(searchView);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setThemeForSearchView(searchView);
                }
            }, 0L);
        }
    }

    /**
     * The int color is copied into the Runnable when it is created, so the color applied is the
     * one passed at call time.
     */
    @Override
    public void setSearchViewColor(final SearchView searchView, final int color) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setSearchViewColor(searchView, color);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setSearchViewColor(searchView, color);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch as setSearchViewColor, routed to the superclass's menu variant.
     */
    @Override
    public void setMenuSearchViewColor(final SearchView searchView, final int color) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMenuSearchViewColor(searchView, color);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setMenuSearchViewColor(searchView, color);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for an EditText and a color.
     */
    @Override
    public void setCursorColor(final EditText view, final int color) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setCursorColor(view, color);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setCursorColor(view, color);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a SwipeRefreshLayout.
     */
    @Override
    public void setRefreshLayoutTheme(final SwipeRefreshLayout mSwipeRefreshLayout) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setRefreshLayoutTheme(mSwipeRefreshLayout);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setRefreshLayoutTheme(mSwipeRefreshLayout);
                }
            }, 0L);
        }
    }

    /**
     * Both color ints are captured at call time and forwarded in the same order.
     */
    @Override
    public void setCheckBoxColors(final CheckBox checkBox, final int navbarColor, final int navbarTextColor) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setCheckBoxColors(checkBox, navbarColor, navbarTextColor);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setCheckBoxColors(checkBox, navbarColor, navbarTextColor);
                }
            }, 0L);
        }
    }

    /**
     * From a background thread the activity is held by the posted task, and the superclass call
     * happens only when the main thread gets to it.
     */
    @Override
    public void setStatusBarColor(final Activity activity) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setStatusBarColor(activity);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setStatusBarColor(activity);
                }
            }, 0L);
        }
    }

    /**
     * Explicit-color variant; same dispatch as the single-argument form.
     */
    @Override
    public void setStatusBarColor(final Activity activity, final int color) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setStatusBarColor(activity, color);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setStatusBarColor(activity, color);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a dialog button.
     */
    @Override
    public void setDialogButtonTheme(final Button button) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setDialogButtonTheme(button);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setDialogButtonTheme(button);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a button; the two-argument overload below also forwards the contrast flag.
     */
    @Override
    public void setLoginButtonTheme(final Button button) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoginButtonTheme(button);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setLoginButtonTheme(button);
                }
            }, 0L);
        }
    }

    /**
     * contrast is forwarded as given on both paths.
     */
    @Override
    public void setLoginButtonTheme(final Button button, final boolean contrast) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoginButtonTheme(button, contrast);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setLoginButtonTheme(button, contrast);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for an EditText.
     */
    @Override
    public void setLoginEditText(final EditText editText) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoginEditText(editText);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setLoginEditText(editText);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for an AppCompatSpinner.
     */
    @Override
    public void setLoginSpinnerTheme(final AppCompatSpinner spinner) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoginSpinnerTheme(spinner);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setLoginSpinnerTheme(spinner);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a TextView.
     */
    @Override
    public void setLoginSpinnerLabelTheme(final TextView spinnerLabel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoginSpinnerLabelTheme(spinnerLabel);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setLoginSpinnerLabelTheme(spinnerLabel);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a button.
     */
    @Override
    public void setLoginSecondaryButton(final Button button) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoginSecondaryButton(button);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setLoginSecondaryButton(button);
                }
            }, 0L);
        }
    }

    /**
     * Both boolean options are captured and forwarded in order: addBorder first, then topCorners.
     */
    @Override
    public void setContentBackground(final View view, final boolean addBorder, final boolean topCorners) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setContentBackground(view, addBorder, topCorners);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setContentBackground(view, addBorder, topCorners);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a plain view.
     */
    @Override
    public void setAppBackground(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setAppBackground(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setAppBackground(view);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for an ImageView.
     */
    @Override
    public void setAppBackgroundImage(final ImageView imageView) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setAppBackgroundImage(imageView);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setAppBackgroundImage(imageView);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a view.
     */
    @Override
    public void setMenuBackground(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMenuBackground(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setMenuBackground(view);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a view.
     */
    @Override
    public void setNavbarBackground(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setNavbarBackground(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setNavbarBackground(view);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a view.
     */
    @Override
    public void setBottomBarBackground(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setBottomBarBackground(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setBottomBarBackground(view);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch for a TextView.
     */
    @Override
    public void setShadowContainerHeader(final TextView view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setShadowContainerHeader(view);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setShadowContainerHeader(view);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch; the root view is passed through as received.
     */
    @Override
    public void setTextColor(final View root) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTextColor(root);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setTextColor(root);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch; the Menu object is captured and used when the task runs.
     */
    @Override
    public void setToolbarMenuIcons(final Menu menu) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setToolbarMenuIcons(menu);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AppThemeService_.super.setToolbarMenuIcons(menu);
                }
            }, 0L);
        }
    }
}
