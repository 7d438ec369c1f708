/*
 * ListView that reports scrolling to the app event bus. Its own scroll listener posts a started
 * event whenever the scroll state leaves idle and an ended event when it returns to idle.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.event.SiaListViewScrollEndedEvent;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollStartedEvent;
import com.pelnonix.schoolinfocore.service.Bus;

/**
 * ListView that announces when the user starts and stops scrolling it.
 */
public class SiaListView extends ListView {

    public SiaListView(Context context) {
        super(context);
        init();
    }

    public SiaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SiaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor. ListView keeps a single scroll listener, so another
     * setOnScrollListener call on this view replaces this one and the events stop.
     */
    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Both touch scrolling and flinging count as non-idle. A drag that turns into a
                // fling therefore posts two started events before the single ended event.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Bus.post(new SiaListViewScrollEndedEvent());
                } else {
                    Bus.post(new SiaListViewScrollStartedEvent());
                }
            }

            // Position changes are not reported; only state changes post events.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
}
