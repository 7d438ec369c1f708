/*
 * Load-more callback that receives a flag saying whether more loading is needed.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.listener;

public interface ILoadMoreListener {
    void onLoadMore(boolean isLoadMoreNeeded);
}
