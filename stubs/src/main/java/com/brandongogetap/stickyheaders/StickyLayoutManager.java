// Stand-in for stickyheaders' StickyLayoutManager: a vertical LinearLayoutManager; headers are not pinned.
package com.brandongogetap.stickyheaders;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

public class StickyLayoutManager extends LinearLayoutManager {

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
    }
}
