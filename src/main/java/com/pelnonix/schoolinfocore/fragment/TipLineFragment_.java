/*
 * Subclass that supplies the fragment's runtime wiring: it creates the layout, binds views and
 * click and menu handlers, injects shared service instances, and routes annotated methods to
 * background or UI threads. onCreate runs init_, which injects services, calls
 * afterInjectTipLineFragment and enables the options menu; onViewCreated then triggers
 * onViewChanged, which binds views and runs the after-view steps. Instances are made through
 * FragmentBuilder_, which passes the title as a fragment argument.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.TipLine;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipLineFragment_
        extends TipLineFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Same key the builder writes and injectFragmentArguments_ reads.
     */
    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment store for getBean and putBean, keyed by the bean's class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Holds the inflated root so internalFindViewById can search it; null before onCreateView and
     * after onDestroyView.
     */
    private View contentView_;

    public static TipLineFragment_.FragmentBuilder_ builder() {
        return new TipLineFragment_.FragmentBuilder_();
    }

    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current only while init_ runs, so the listener
        // registered there attaches to this fragment; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, so lookups made before creation or after
        // destruction yield null views.
        return this.contentView_ == null ? null : (T) this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view is used if it returns one; otherwise the tip-line layout is inflated
        // without attaching to the container.
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_tipline, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Dropping view references lets the views be collected; the null checks in the parent's
        // helpers rely on these being null after this point.
        this.contentView_ = null;
        this.tipLineTip = null;
        this.tipLineName = null;
        this.tipLineEmail = null;
        this.tipLinePhone = null;
        this.tipLineSelectedImage = null;
        this.tipLineDisclaimerText = null;
        this.tipLineChooseFile = null;
        this.tipLineContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before services are injected and before the after-inject hook runs.
        this.injectFragmentArguments_();
        this.contentTrackerService = ContentTrackerService_.getInstance_(this.getActivity());
        this.apiClient = ApiClient_.getInstance_(this.getActivity());
        this.organizationManager = OrganizationManager_.getInstance_(this.getActivity());
        this.appThemeService = AppThemeService_.getInstance_(this.getActivity());
        this.toaster = Toaster_.getInstance_(this.getActivity());
        // Called after every service is assigned, because getTipLineInfo uses apiClient and
        // organizationManager.
        this.afterInjectTipLineFragment();
        this.setHasOptionsMenu(true);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the parent's onViewCreated, so the layout's views already
        // exist when onViewChanged looks them up.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T> T getBean(Class<T> clazz) {
        return (T) this.beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        this.tipLineTip = (EditText) hasViews.internalFindViewById(R.id.tipLineTip);
        this.tipLineName = (EditText) hasViews.internalFindViewById(R.id.tipLineName);
        this.tipLineEmail = (EditText) hasViews.internalFindViewById(R.id.tipLineEmail);
        this.tipLinePhone = (EditText) hasViews.internalFindViewById(R.id.tipLinePhone);
        this.tipLineSelectedImage = (ImageView) hasViews.internalFindViewById(R.id.tipLineSelectedImage);
        this.tipLineDisclaimerText = (TextView) hasViews.internalFindViewById(R.id.tipLineDisclaimerText);
        this.tipLineChooseFile = (Button) hasViews.internalFindViewById(R.id.tipLineChooseFile);
        this.tipLineContainer = (SiaShadowLayout) hasViews.internalFindViewById(R.id.tipLineContainer);
        // The listener is attached only when the layout contains the button.
        if (this.tipLineChooseFile != null) {
            this.tipLineChooseFile.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TipLineFragment_.this.tipLineChooseFileClick();
                }
            });
        }

        // The base class's after-view step runs before this fragment's own, so theme and tint
        // settings are applied on top of it.
        this.afterViewsContentFragmentBase();
        this.afterViewsTipLineFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // The title is set only when the key is present; otherwise any existing value of the field
        // is kept.
        if (args_ != null && args_.containsKey("title")) {
            this.title = args_.getString("title");
        }

    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The item may not exist yet on this lookup; the parent's override then inflates the
        // tip_line menu and looks it up again.
        this.actionSendTip = menu.findItem(R.id.actionSendTip);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send action is handled here; other items go to the parent.
        if (item.getItemId() == R.id.actionSendTip) {
            this.actionSendTipSelected();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void enableSendTipAction(final boolean enable) {
        // On the main thread the call runs at once; from any other thread it is posted to the UI
        // thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.enableSendTipAction(enable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    TipLineFragment_.super.enableSendTipAction(enable);
                }
            }, 0L);
        }

    }

    protected void enableChooseFile(final boolean enable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.enableChooseFile(enable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    TipLineFragment_.super.enableChooseFile(enable);
                }
            }, 0L);
        }

    }

    protected void getTipLineInfo() {
        // Runs the parent's request on the background executor with no delay, keeping the network
        // setup off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    TipLineFragment_.super.getTipLineInfo();
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler instead of
                    // being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    protected void sendTip(final TipLine tipLine) {
        // Runs the whole send, including image decoding and resizing, on the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    TipLineFragment_.super.sendTip(tipLine);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Builder for instances of the wiring subclass, carrying arguments in its bundle.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TipLineFragment> {
        public FragmentBuilder_() {
        }

        public FragmentBuilder_ title(String title) {
            this.args.putString("title", title);
            return this;
        }

        /**
         * Returns the subclass so that view binding, injection and thread routing are in place for
         * the new fragment.
         */
        public TipLineFragment build() {
            TipLineFragment_ fragment_ = new TipLineFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
