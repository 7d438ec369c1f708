/*
 * Extends EmojiListFragment through AndroidAnnotations. It reads the page number from the fragment
 * arguments, injects the adapter and emoji service, inflates the page layout and binds the grid
 * and empty views. Arguments are injected in onCreate, before the view exists. So when
 * onViewCreated fires the notifier, onViewChanged binds the views and runs the base setup with
 * emojiPage already known. FragmentBuilder_ stores the page under the same key that
 * injectFragmentArguments_ reads.
 */
package com.pelnonix.schoolinfocore.fragment.conversation.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.EmojiAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({ "cast", "deprecation", "unused", "unchecked" })
public final class EmojiListFragment_
        extends com.pelnonix.schoolinfocore.fragment.conversation.emoji.EmojiListFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    // Argument key for the page; the builder writes the literal "emojiPage", which matches this
    // value.
    public final static String EMOJI_PAGE_ARG = "emojiPage";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration in init_ targets it, then restores
        // the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to fragment_emoji_page only when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_emoji_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view hierarchy; onViewChanged binds the fields again when a new
        // view is created.
        contentView_ = null;
        emojiGridView = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before any view work, so the later refreshEmojis call uses the
        // requested page.
        injectFragmentArguments_();
        // The adapter receives this fragment as its root component, while the emoji service is a
        // single shared instance.
        emojiAdapter = EmojiAdapter_.getInstance_(getActivity(), this);
        emojiService = EmojiService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EmojiListFragment_.FragmentBuilder_ builder() {
        return new EmojiListFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({ "unchecked" })
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        emojiGridView = ((RecyclerView) hasViews.internalFindViewById(R.id.emojiGridView));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.emojiGridEmptyView));
        // afterViews runs only after both views are bound, since it configures emojiGridView and
        // may toggle emptyView.
        afterViewsEmojiListFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, emojiPage keeps its current value, which is 0 for a new instance.
            // That shows page 0 rather than the recent emojis.
            if (args_.containsKey(EmojiListFragment_.EMOJI_PAGE_ARG)) {
                emojiPage = args_.getInt(EMOJI_PAGE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<EmojiListFragment_.FragmentBuilder_, EmojiListFragment>
    {


        @Override
        public EmojiListFragment build() {
            EmojiListFragment_ fragment_ = new EmojiListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the page for build to attach; passing Integer.MIN_VALUE gives the recent emojis
         * page.
         */
        public EmojiListFragment_.FragmentBuilder_ emojiPage(int emojiPage) {
            args.putInt("emojiPage", emojiPage);
            return this;
        }

    }

}
