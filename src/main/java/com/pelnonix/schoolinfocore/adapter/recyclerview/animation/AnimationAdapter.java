/*
 * A decorating adapter that forwards item count, view types, ids, holder creation, binding,
 * observer registration and the attach, detach and recycle callbacks to a wrapped adapter. After
 * binding, it can run animators on the item view. Subclasses supply those animators through
 * getAnimators, and the duration and interpolator set here are applied to each one. Animation
 * stays off until setEnableAnimation(true) is called, and a holder can opt out through
 * isDisableAnimation.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

/**
 * Adapter that adds an animation to all views. To implement a specific animation you need to override {@link
 * #getAnimators(View)}, then return the list of animators you want to use.
 */
public abstract class AnimationAdapter extends RecyclerView.Adapter<SiaViewHolder> {

    /**
     * The adapter whose data and holders are actually shown; every data query and holder callback
     * is delegated to it.
     */
    private RecyclerView.Adapter<SiaViewHolder> adapter;
    /**
     * Milliseconds set on each animator before it starts; the default is 300.
     */
    private int duration = 300;
    private Interpolator interpolator = new LinearInterpolator();

    /**
     * False by default, so binds do not animate until something enables animation.
     */
    private boolean enableAnimation;

    public void setEnableAnimation(boolean enableAnimation){
        this.enableAnimation = enableAnimation;
    }

    public AnimationAdapter(RecyclerView.Adapter<SiaViewHolder> adapter) {
        this.adapter = adapter;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public SiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Observers are registered on both this wrapper and the wrapped adapter. That way, notify
     * calls made directly on the wrapped adapter still reach the RecyclerView that observes this
     * wrapper.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(SiaViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(SiaViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        adapter.onViewDetachedFromWindow(holder);
    }

    /**
     * The wrapped adapter binds first, so the animators act on a view that already holds the
     * item's data. For each animator returned, the duration is set and the animator is started,
     * and then the interpolator is assigned.
     */
    @Override
    public void onBindViewHolder(SiaViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        if (enableAnimation && !holder.isDisableAnimation()) {
            for (Animator anim : getAnimators(holder.itemView)) {
                anim.setDuration(duration).start();
                anim.setInterpolator(interpolator);
            }
        }
    }

    /**
     * The wrapped adapter handles the recycle before this adapter's own superclass handling runs.
     */
    @Override
    public void onViewRecycled(SiaViewHolder holder) {
        adapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    /**
     * Gives callers the inner adapter, for example to reach its data, since RecyclerView only sees
     * this wrapper.
     */
    public RecyclerView.Adapter<SiaViewHolder> getWrappedAdapter() {
        return adapter;
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    /**
     * Returns the animators to run on one bound item view. It is called on each bind while
     * animation is enabled and the holder allows it.
     */
    protected abstract Animator[] getAnimators(View view);

}
