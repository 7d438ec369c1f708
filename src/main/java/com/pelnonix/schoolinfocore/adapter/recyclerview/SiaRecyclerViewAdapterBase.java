package com.pelnonix.schoolinfocore.adapter.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.adapter.recyclerview.animation.AnimationAdapter;
import com.pelnonix.schoolinfocore.adapter.recyclerview.animation.ScaleInAnimationAdapter;
import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

/**
 * Handles a number of boilerplate tasks when setting up a {@link RecyclerView}:
 * <ul>
 *     <li>setting the layout manager to a {@link WorkaroundLinearLayoutManager} - if no explicit {@code LayoutManager} is provided</li>
 *     <li>hiding the {@code emptyView} initially.</li>
 *     <li>wrapping this adapter in a {@link ScaleInAnimationAdapter}, whose animation is enabled on the first fling.</li>
 * </ul>
 */
public abstract class SiaRecyclerViewAdapterBase<VH extends SiaViewHolder> extends RecyclerView.Adapter<VH> {

    protected RecyclerView.LayoutManager layoutManager;
    protected Runnable onAdapterReadyCallback;
    protected RecyclerView recyclerView;
    protected View emptyView;

    protected AnimationAdapter animationAdapter;

    /**
     * Every shorter overload passes null for what it omits. A null layout manager means a
     * vertical, non-reversed WorkaroundLinearLayoutManager, and a null empty view or callback is
     * simply stored as null.
     */
    public void initAdapter(RecyclerView recyclerView) {
        this.initAdapter(recyclerView, null, null, null);
    }

    public void initAdapter(RecyclerView recyclerView, View emptyView) {
        this.initAdapter(recyclerView, null, emptyView, null);
    }

    public void initAdapter(RecyclerView recyclerView, Runnable onAdapterReadyCallback) {
        this.initAdapter(recyclerView, null, null, onAdapterReadyCallback);
    }

    public void initAdapter(RecyclerView recyclerView, View emptyView, Runnable onAdapterReadyCallback) {
        this.initAdapter(recyclerView, null, emptyView, onAdapterReadyCallback);
    }

    /**
     * Replaces the RecyclerView's layout manager, adapter and fling listener each time it is
     * called. The empty view is only hidden here; nothing in this method shows it again.
     */
    public void initAdapter(final RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, View emptyView, final Runnable onAdapterReadyCallback) {

        if (emptyView != null) {
            // The empty view starts out hidden.
            emptyView.setVisibility(View.GONE);
        }

        this.recyclerView = recyclerView;

        // Drops cached view holders so holders built for an adapter that was attached earlier are
        // not reused by this one.
        recyclerView.getRecycledViewPool().clear();
        if (layoutManager != null) {
            this.layoutManager = layoutManager;
        } else {
            this.layoutManager = new WorkaroundLinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        }
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.emptyView = emptyView;
        this.onAdapterReadyCallback = onAdapterReadyCallback;

        // The RecyclerView gets the animation wrapper, not this adapter, so
        // recyclerView.getAdapter() returns the wrapper. Use getWrappedAdapter() to reach this
        // adapter.
        animationAdapter = new ScaleInAnimationAdapter(this);
        this.recyclerView.setAdapter(animationAdapter);
        // Animation stays off until the first fling, so items bound by the initial layout appear
        // without scaling. Returning false leaves the fling to RecyclerView's normal handling.
        this.recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                animationAdapter.setEnableAnimation(true);
                return false;
            }
        });
    }

}
