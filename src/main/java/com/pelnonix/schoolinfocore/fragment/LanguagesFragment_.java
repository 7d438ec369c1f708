/*
 * Hooks LanguagesFragment into the fragment lifecycle. onCreate injects the toaster, the
 * preference, content, network, organization and startup services, and the adapter. onViewCreated
 * binds the refresh layout and list and runs the after-views hooks, and onDestroyView clears those
 * fields. changeLanguage is moved onto a background executor and onChangeLanguageDone onto the
 * main thread. This lets the base class do network and preference work, then restart the activity
 * safely from the UI thread. The builder stores an optional title that is copied into the
 * inherited title field before super.onCreate.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.LanguagesAdapter_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StartupService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LanguagesFragment_ extends LanguagesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key written by FragmentBuilder_.title and read by injectFragmentArguments_. Both must stay
     * in step.
     */
    public final static String TITLE_ARG = "title";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * The notifier swap makes init_ register this fragment on its own notifier, which
     * onViewCreated fires later. Restoring the previous notifier leaves any outer one as it was.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView_;

    /**
     * Returns null before onCreateView and after onDestroyView.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Uses a superclass view when one is returned. Otherwise it inflates fragment_generic_list
     * without attaching it, since the fragment manager does that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    /**
     * Releases view references, because the fragment instance can live on after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.refreshLayout = null;
        this.recyclerView = null;
    }

    /**
     * There is no after-inject hook here. The adapter and the startup service are the beans that
     * also receive this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        this.toaster = Toaster_.getInstance_(getActivity());
        this.languagesAdapter = LanguagesAdapter_.getInstance_(getActivity(), this);
        this.preferencesManager = PreferencesManager_.getInstance_(getActivity());
        this.contentManager = ContentManager_.getInstance_(getActivity());
        this.networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        this.organizationManager = OrganizationManager_.getInstance_(getActivity());
        this.startupService = StartupService_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LanguagesFragment_.FragmentBuilder_ builder() {
        return new LanguagesFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Only the two views this class uses are bound. afterViewsLanguagesFragment must run after
     * binding because it dereferences refreshLayout and recyclerView at once.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.genericListRefreshLayout));
        this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.genericRecyclerView));
        afterViewsContentFragmentBase();
        afterViewsLanguagesFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    /**
     * From the main thread the base method runs directly. From elsewhere it is posted with zero
     * delay, and this call returns first.
     */
    @Override
    protected void onChangeLanguageDone() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onChangeLanguageDone();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LanguagesFragment_.super.onChangeLanguageDone();
                }
            }, 0);
        }
    }

    /**
     * Returns at once; the base method runs on a BackgroundExecutor thread. Callers must therefore
     * not expect the language preference to be stored when this returns.
     */
    @Override
    protected void changeLanguage(final String newCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LanguagesFragment_.super.changeLanguage(newCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * build returns a new LanguagesFragment_ typed as LanguagesFragment with the collected
     * arguments. title is the only argument setter.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LanguagesFragment_.FragmentBuilder_, LanguagesFragment>
    {


        @Override
        public LanguagesFragment build() {
            LanguagesFragment_ fragment_ = new LanguagesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public LanguagesFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
