package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ILoadMoreListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellClickListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellLongClickListener;
import com.pelnonix.schoolinfocore.comparator.DataNodeComparator;
import com.pelnonix.schoolinfocore.event.ContentRefreshCompletedEvent;
import com.pelnonix.schoolinfocore.event.ContentUpToDateEvent;
import com.pelnonix.schoolinfocore.event.GotContentEvent;
import com.pelnonix.schoolinfocore.event.NoContentEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell_;
import com.pelnonix.schoolinfocore.viewholder.RecyclerViewLoadingHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaCellViewHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * originalItems holds the last full content. filteredItems is what the list shows and may also
 * hold a null loading footer or a single empty model.
 */
public abstract class SiaCellAdapter<T extends DataNode> extends SiaRecyclerViewAdapterBase<SiaViewHolder> implements Filterable {

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 1;

    protected ContentManager contentManager;
    protected OrganizationManager organizationManager;

    private int visibleItemThreshold = 2;
    private int allItemsCount = 0;

    protected List<T> originalItems = new ArrayList<>();
    protected List<T> filteredItems = new ArrayList<>();

    private RecyclerView.OnScrollListener loadMoreScrollListener;

    protected final SiaFilter filter = new SiaFilter();

    protected String currentFilterText;

    protected boolean disableSorting;

    private DataNodeComparator dataNodeComparator = new DataNodeComparator();

    /*
     * Some nodes have a parent node as content; in that case the
     * children of the parent node are displayed
     */
    protected T parentNode;

    protected Context context;

    private int lastVisibleItemPosition;
    private int totalItemCount;

    private boolean loading;
    private boolean disableLoading;

    /**
     * This runs during field initialisation, before any subclass constructor, so getParameterClass
     * must not depend on subclass fields.
     */
    private Class<T> clazz = getParameterClass();

    public abstract DiffUtil.Callback getDiffUtilCallback(List<T> oldList, List<T> newList);

    public abstract Class<T> getParameterClass();

    private ISiaCellClickListener siaCellClickListener;
    private ISiaCellLongClickListener siaCellLongClickListener;

    public List<T> getOriginalItems() {
        return originalItems;
    }

    public List<T> getFilteredItems() {
        return filteredItems;
    }

    public T getParentNode() {
        return parentNode;
    }

    public void setParentNode(T parentNode) {
        this.parentNode = parentNode;
    }

    public void setSiaCellClickListener(ISiaCellClickListener siaCellClickListener) {
        this.siaCellClickListener = siaCellClickListener;
    }

    public void setSiaCellLongClickListener(ISiaCellLongClickListener siaCellLongClickListener) {
        this.siaCellLongClickListener = siaCellLongClickListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /*
     * Creates an empty model that is displayed when the filter matches nothing
     */
    private T createEmptyModel() {
        // Needs an accessible no-argument constructor. If it cannot be created, null is returned
        // and no empty row is shown.
        T emptyModel = null;
        try {
            emptyModel = clazz.newInstance();
            emptyModel.setEmpty(true);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return emptyModel;
    }

    protected String getEmptyMessage() {
        return context.getString(R.string.no_content);
    }

    /*
     * Loads the children of the parent node, or the content from the content manager
     */
    public void loadItems() {
        if(parentNode != null) {
            // These are already the children, so the parent lookup in refreshItems is skipped.
            refreshItems(parentNode.getChildren(), true, false, false);
        } else {
            refreshItems(contentManager.getContent(getParameterClass(), true, true, false));
        }
    }

    /*
     * Updates the list with new content
     * Use DiffUtil to determine the changes so the adapter can notify only the changes to the UI
     */
    public void refreshItems(List<T> items) {
        refreshItems(items, true);
    }

    public void refreshItems(List<T> items, boolean animate) {
        refreshItems(items, animate, true, false);
    }

    public void refreshItems(List<T> items, boolean animate, boolean checkParent, boolean forceScrollToTop) {

        // Ensure there are no duplicate items
        items = getDistinctItems(items);
        // Filter items if needed
        items = preFilterItems(items);
        // Diff against the list that is currently displayed
        List<T> oldItems = filteredItems;

        // some adapters only need to display the children of a selected parent node
        if(checkParent && parentNode != null && items != null) {
            // get the parent node based on its ID
            T node = (T) DataNodeUtils.getDataNodeById(items, parentNode.getNodeId());
            // The parent is replaced with the instance found in the new content, so later
            // refreshes read its current children.
            parentNode = node;
            if(node != null) {
                // Grab the children as new items to display
                items = node.getChildren();
            } else {
                // Can't find the parent node, so set items to null (triggers empty view)
                items = null;
            }
        }

        // Check for no items. If no items, show the empty view, or notify that there is no content
        if(items == null || items.size() == 0) {
            showEmptyView();
            return;
        } else if(items.size() > 0) {
            // Ensure we are showing the list
            showList();
            sortItems(items);
        }

        // Check for an empty original list. If the list was previously empty, the refreshUI call will not animate
        // the added items, so use itemsAddedToEmptyList instead.
        if(originalItems.size() == 0) {
            itemsAddedToEmptyList(items);
            if(!StringUtils.isNullOrEmpty(currentFilterText)) {
                getFilter().filter(currentFilterText);
            }
            return;
        }

        // Compute the diff between the old and new items so only changed elements are rebound to the UI
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(getDiffUtilCallback(oldItems, items), true);

        refreshUI(items, diffResult, forceScrollToTop);
        // Keep the active filter applied to the refreshed content
        if(!StringUtils.isNullOrEmpty(currentFilterText)) {
            getFilter().filter(currentFilterText);
        }
    }

    // Apply any items filtering here
    protected List<T> preFilterItems(List<T> items) {
        return items;
    }

    /**
     * Copies are kept so later sorting, filtering or load-more additions do not change the
     * caller's list.
     */
    protected void itemsAddedToEmptyList(List<T> items) {
        // Keep a copy in the original items list
        originalItems = new ArrayList<>(items);
        filteredItems = new ArrayList<>(items);

        if(recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }

        // Notify the UI that the data has changed
        notifyDataSetChanged();
        onContentRefreshed();
        onAdapterReady();
    }

    /*
     * Allows a subclass adapter to perform additional work after the items are fully loaded in the list
     * This will get called after every refresh of the list
     */
    protected void onAdapterReady() {
        if(onAdapterReadyCallback != null) {
            this.onAdapterReadyCallback.run();
        }
    }

    protected void showList() {
        // Don't show the empty view if there is no reference to it
        if(emptyView == null) {
            // Without an empty view, the owner is told through an event instead.
            Bus.post(new GotContentEvent());
        } else {
            emptyView.setVisibility(View.GONE);
            // When an empty view is set, recyclerView is expected to be set as well.
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    protected void showEmptyView() {
        // In case there is content, clear it
        // recyclerView may be null here
        if(recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }
        originalItems.clear();
        filteredItems.clear();

        // notify the UI that the content has been cleared
        notifyDataSetChanged();

        // Don't show the empty view if there is no reference to it
        if(emptyView == null) {
            Bus.post(new NoContentEvent(getEmptyMessage()));
        } else {
            // hide the recyclerview and show the empty view instead
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        onContentRefreshed();
        onAdapterReady();
    }

    /*
     * Loads the content and updates the UI
     */
    protected void refreshUI(List<T> items, DiffUtil.DiffResult diffResult, boolean forceScrollToTop) {
        // Keep a copy in the original items list
        originalItems = new ArrayList<>(items);
        filteredItems = new ArrayList<>(items);
        if(recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }

        // Tells the adapter which changes were made to the data and notify only the necessary items that it needs to rebind
        diffResult.dispatchUpdatesTo(this);

        onContentRefreshed();

        if (forceScrollToTop && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        onAdapterReady();
    }

    /*
     * Checks for new content online and refreshes the list if there is any
     */
    public void checkForNewContent() {
        ContentOnlineResult onlineResult = contentManager.getContentOnline(getParameterClass());
        if (onlineResult.hasNewContent()) {
            refreshItems(onlineResult.getItems());
        } else {
            onContentRefreshed();
            Bus.post(new ContentUpToDateEvent(getParameterClass()));
        }
    }

    protected void onContentRefreshed() {
        Bus.post(new ContentRefreshCompletedEvent(getParameterClass()));
    }

    public int getPosition(T model) {
        return filteredItems.indexOf(model);
    }

    public T getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the load-more footer.
        return (filteredItems.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    @Override
    public SiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_LOADING) {

            View view = LayoutInflater.from(context).inflate(R.layout.load_more_footer, parent, false);

            int color = organizationManager.getAppTheme().getNavbarColor();

            return new RecyclerViewLoadingHolder(view, color);

        } else {
            return new SiaCellViewHolder(SiaCell_.build(context));
        }
    }

    @Override
    public void onBindViewHolder(SiaViewHolder holder, int position) {
        if(holder instanceof SiaCellViewHolder) {
            DataNode node = filteredItems.get(position);
            // Cells are told whether a filter is active.
            node.setFilterMode(!StringUtils.isNullOrEmpty(currentFilterText));
            ((SiaCellViewHolder) holder).bind(node, siaCellClickListener, siaCellLongClickListener);
        }
    }

    @Override
    public void onViewRecycled(SiaViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof SiaCellViewHolder) {
            ((SiaCellViewHolder) holder).recycle();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class SiaFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence text) {
            // The text is stored trimmed and in lower case, so "  Abc " is kept as "abc".
            currentFilterText = text.toString().toLowerCase().trim();
            final FilterResults filterResults = new FilterResults();
            if (StringUtils.isNullOrEmpty(currentFilterText)) {
                // The original list itself is handed on; publishResults copies it before showing
                // it.
                filterResults.values = originalItems;
                filterResults.count = originalItems.size();
            } else {
                List<T> filteredElements = new ArrayList<>();
                applyFilter(filteredElements, originalItems, currentFilterText);
                filterResults.values = filteredElements;
                filterResults.count = filteredElements.size();
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        private void applyFilter(List<T> filteredElements, List<T> nodesToApply, String filter) {
            if (nodesToApply == null) {
                return;
            }

            for (T item : nodesToApply) {
                if(item.matchesFilter(filter)) {
                    filteredElements.add(item);
                }
                if(!item.isLeaf()) {
                    applyFilter(filteredElements, (List<T>) item.getChildren(), filter);
                }
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults.values != null) {

                @SuppressWarnings("unchecked")
                ArrayList<T> filtered = (ArrayList<T>) filterResults.values;

                // Ensure there are no duplicate items
                filtered = (ArrayList<T>) getDistinctItems(filtered);

                // Disable item animation during the filtering
                animationAdapter.setEnableAnimation(false);
                if(recyclerView != null) {
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.scrollToPosition(0);
                }

                if (filtered.size() > 0) {
                    sortItems(filtered);
                    filteredItems = new ArrayList<>(filtered);
                } else {
                    // When nothing matches, one empty-model row is shown. If it cannot be created,
                    // the previous rows stay.
                    T emptyModel = createEmptyModel();
                    if(emptyModel != null) {
                        filteredItems = new ArrayList<>(Collections.singletonList(emptyModel));
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    public void enableLoadMore(final ILoadMoreListener listener) {
        if(recyclerView != null && listener != null) {

            // Keep a reference to the scroll listener so we can remove it if this method is called again
            if(loadMoreScrollListener == null) {
                // Created only once, so it keeps the listener passed on the first call.
                loadMoreScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        if (!disableLoading && !loading) {

                            totalItemCount = layoutManager.getItemCount();
                            if (layoutManager instanceof LinearLayoutManager) {
                                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            }

                            // With 20 items, last visible position 18 and threshold 2, 20 <= 20,
                            // so loading starts.
                            if (totalItemCount <= (lastVisibleItemPosition + visibleItemThreshold)) {
                                // Add the loading view to the end of the recyclerview
                                filteredItems.add(null);
                                notifyItemInserted(getItemCount()-1);

                                listener.onLoadMore(true);
                                loading = true;
                            }
                        }
                    }
                };
            }

            // Remove if needed to avoid duplicate listeners
            recyclerView.removeOnScrollListener(loadMoreScrollListener);
            recyclerView.addOnScrollListener(loadMoreScrollListener);

        }
    }

    @SuppressWarnings("all")
    private List<T> getDistinctItems(List<T> items) {
        if(items == null) return null;
        // Duplicates are decided by equals and hashCode. The first occurrence keeps its place.
        return new ArrayList<T>(new LinkedHashSet(items));
    }

    public void disableLoadMore() {
        disableLoading = true;
        loading = false;
        removeLoadingIndicator();
    }

    protected void removeLoadingIndicator() {
        // Only the first null is removed.
        int indexOfNull = filteredItems.indexOf(null);
        if(indexOfNull == -1) return;
        T nullModel = filteredItems.get(indexOfNull);
        if(nullModel == null) {
            filteredItems.remove(indexOfNull);
            // After removal, getItemCount() equals the index the footer had when it was the last
            // row.
            notifyItemRemoved(getItemCount());
        }
    }

    public void loadMoreCompleted(List<T> loadMoreItems) {
         // Ensure there are no duplicate items
        loadMoreItems = getDistinctItems(loadMoreItems);

        // Remove the loading indicator, then update the items and call notifyItemRange so it doesn't blink
        removeLoadingIndicator();
        // Taken after the footer is removed, so new rows start where the footer was.
        int startPosition = getItemCount();
        // loadMoreItems must not be null. New items are neither sorted nor checked against rows
        // already shown.
        originalItems.addAll(loadMoreItems);
        filteredItems.addAll(loadMoreItems);
        notifyItemRangeInserted(startPosition, loadMoreItems.size());

        // Reset the loading state
        loading = false;
    }

    public int countAllItems() {
        // Counts nested nodes too. Two top nodes, one of them with 3 leaf children, give 5.
        allItemsCount = 0;
        countItems(originalItems);
        return allItemsCount;
    }

    private synchronized void countItems(List<T> items) {
        if(items == null) return;
        for(T item : items) {
            allItemsCount++;
            if(!item.isLeaf()) {
                countItems(item.getChildren());
            }
        }
    }

    public Comparator<DataNode> getDataNodeComparator() {
        return dataNodeComparator;
    }

    protected void sortItems(List<T> items) {
        // If sorting fails, the error is printed and the list keeps the order it had when sorting
        // stopped.
        if(disableSorting) return;
        try {
            Collections.sort(items, getDataNodeComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {

    }

}
