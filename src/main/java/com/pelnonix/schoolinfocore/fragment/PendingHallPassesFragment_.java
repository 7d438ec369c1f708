/*
 * Carries out what the annotations on PendingHallPassesFragment declare: it fetches the hall pass
 * adapter and content tracker, reads an optional title argument, binds the recycler view, and
 * calls the after-view hooks. The order is fixed by the fragment lifecycle. onCreate registers
 * this fragment on its own notifier and injects beans and arguments. onCreateView keeps the root
 * view. onViewCreated fires the notifier, which binds the recycler view and runs the base class
 * hook and then this class's hook. onDestroyView clears the root and the recycler view reference.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.HallPassAdapter_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PendingHallPassesFragment_ extends PendingHallPassesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String TITLE_ARG = "title";
    /**
     * Holds the listener registered during onCreate until onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Class-keyed store behind getBean and putBean, separate for each fragment instance.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after init_, so registration is scoped to
        // this fragment's creation only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no root view is held, which is before onCreateView and after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_pending_hall_passes only when the superclass returns no view. The
        // false flag leaves attaching to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pending_hall_passes, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the recycler view reference lets the old view be released. The next
        // onViewChanged binds a fresh one.
        pendingHallPassesRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the beans are fetched and before super.onCreate runs.
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        // Also sets the inherited contentTrackerService together with the hall pass adapter.
        hallPassAdapter = HallPassAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after super.onViewCreated, when the root view is already stored in
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PendingHallPassesFragment_.FragmentBuilder_ builder() {
        return new PendingHallPassesFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of the stored value. A class that was never stored gives null.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the recycler view by id. The lookup result may be null if the layout lacks that
        // id.
        pendingHallPassesRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.pendingHallPassesRecyclerView));
        // The base class hook runs before this class's hook, so the adapter is filled only after
        // the base setup.
        afterViewsContentFragmentBase();
        afterViewsPendingHallPassesFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The title is overwritten only when the argument is present, otherwise it keeps its
            // existing value.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PendingHallPassesFragment_.FragmentBuilder_, PendingHallPassesFragment>
    {


        @Override
        public PendingHallPassesFragment build() {
            // A new instance receives the builder's args bundle, which injectFragmentArguments_
            // reads during onCreate.
            PendingHallPassesFragment_ fragment_ = new PendingHallPassesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the title under TITLE_ARG and returns the builder for chaining.
         */
        public PendingHallPassesFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
