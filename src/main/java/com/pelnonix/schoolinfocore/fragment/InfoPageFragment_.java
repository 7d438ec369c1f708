/*
 * Extends InfoPageFragment with its wiring. onCreate fills the service fields and copies the title
 * and infoPageId arguments. onViewChanged binds the WebView and runs the two after-views hooks,
 * the second of which loads the page. Page loading is split across threads: createHtml wraps the
 * HTML on a background executor, and loadInfoPageToWebView hands the result to the main thread for
 * the WebView calls. Instances come from builder(), which stores the arguments in the fragment's
 * Bundle.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.web.WebService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoPageFragment_
    extends InfoPageFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys. injectFragmentArguments_ and the builder repeat these strings as literals, so
     * a renamed key must change in all three places.
     */
    public final static String TITLE_ARG = "title";
    public final static String INFO_PAGE_ID_ARG = "infoPageId";
    /**
     * Root view, non-null only between onCreateView and onDestroyView. internalFindViewById
     * returns null outside that span.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Routes the registration in init_ to this fragment's own notifier, then restores the
        // previous notifier once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates fragment_info_page only when the base class supplies no view, without
            // attaching it, since the fragment manager adds it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_info_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the WebView reference together with the root view.
        infoPageWebView = null;
    }

    /**
     * There is no after-inject hook here. Arguments and services are set before super.onCreate, so
     * the base onCreate can already use them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        contentManager = ContentManager_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        webService = WebService_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this), which finds views in contentView_ and so depends on
        // onCreateView having run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfoPageFragment_.FragmentBuilder_ builder() {
        return new InfoPageFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view of another type under this id throws ClassCastException at this cast.
        infoPageWebView = ((WebView) hasViews.internalFindViewById(R.id.infoPageWebView));
        afterViewsContentFragmentBase();
        // Runs after the base hook and after the WebView field is set, so the first page load can
        // reach the WebView.
        infoPageFragmentAfterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("infoPageId")) {
                // getInt is reached only when the key exists; otherwise infoPageId keeps the int
                // field's default of 0.
                infoPageId = args_.getInt("infoPageId");
            }
        }
    }

    @Override
    protected void loadInfoPageToWebView(final String body) {
        // Usually reached from createHtml's background thread, so the load is posted. The base
        // method's paused check is then evaluated when the posted task runs, not when it was
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadInfoPageToWebView(body);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InfoPageFragment_.super.loadInfoPageToWebView(body);
                }

            }, 0);
        }
    }

    @Override
    protected void createHtml(final String content) {
        // Always runs on a background thread, so loadInfoPage returns before the HTML is built,
        // and a Throwable goes to the default uncaught handler. For example, loadInfoPage on the
        // main thread queues createHtml, the wrapper is built in the background,
        // loadInfoPageToWebView posts to the main thread, and the WebView loads the body there.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InfoPageFragment_.super.createHtml(content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, InfoPageFragment>
    {


        @Override
        public InfoPageFragment build() {
            // Creates the subclass so the wiring and thread routing apply, then attaches the
            // arguments collected by title and infoPageId.
            InfoPageFragment_ fragment_ = new InfoPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InfoPageFragment_.FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

        /**
         * Stored as a primitive int, so unlike a boxed id it can never come back as null.
         */
        public InfoPageFragment_.FragmentBuilder_ infoPageId(int infoPageId) {
            args.putInt("infoPageId", infoPageId);
            return this;
        }

    }

}
