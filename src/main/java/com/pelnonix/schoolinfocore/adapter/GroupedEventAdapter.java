/*
 * Shows events in a RecyclerView grouped by day. refreshItems keeps the raw events, groupEvents
 * turns them into one header per day followed by that day's events, and showList copies the result
 * into both the full and the displayed list. The filter matches the raw events off the main
 * thread, as Android's Filter does. publishResults then regroups the matches by day into the
 * displayed list, or restores the full list when the query is blank. Headers and events use
 * separate view types, and header colours come from the organization manager's app theme.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellClickListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellLongClickListener;
import com.pelnonix.schoolinfocore.comparator.EventDataNodeComparator;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.model.local.EventListGroupHeader;
import com.pelnonix.schoolinfocore.model.local.EventListGroupItem;
import com.pelnonix.schoolinfocore.model.local.EventListItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell_;
import com.pelnonix.schoolinfocore.viewholder.EventGroupHeaderViewHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaCellViewHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EBean
public class GroupedEventAdapter extends SiaRecyclerViewAdapterBase<SiaViewHolder> implements Filterable, StickyHeaderHandler {

    /**
     * View type ids that onCreateViewHolder switches on; they must agree with what getViewType
     * returns for header and event items.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    @RootContext
    protected Context context;
    /**
     * Filled in by the concrete subclass's init_. Read each time a header view is created, to get
     * the navbar colours.
     */
    protected OrganizationManager organizationManager;
    private ISiaCellClickListener siaCellClickListener;
    private ISiaCellLongClickListener siaCellLongClickListener;

    /**
     * Header text for a day key: full weekday name, a dash, then full month name, day of month and
     * four-digit year.
     */
    private static final DateTimeFormatter formatter = DateTimeFormat.forPattern("EEEE - MMMM d, yyyy");

    public void setSiaCellClickListener(ISiaCellClickListener siaCellClickListener) {
        this.siaCellClickListener = siaCellClickListener;
    }

    public void setSiaCellLongClickListener(ISiaCellLongClickListener siaCellLongClickListener) {
        this.siaCellLongClickListener = siaCellLongClickListener;
    }

    private final EventFilter filter = new EventFilter();
    /**
     * Raw events that the filter searches; only replaced by a non-empty refresh.
     */
    private final List<EventDataNode> originalEvents = new ArrayList<>();
    /**
     * Complete grouped list, kept apart from filteredItems so a blank query can restore it after
     * filtering.
     */
    private final List<EventListItem> originalItems = new ArrayList<>();
    /**
     * Rows actually shown; getItemCount, getItemViewType, onBindViewHolder and getAdapterData all
     * read this one list object, which is only cleared and refilled in place.
     */
    private final List<EventListItem> filteredItems = new ArrayList<>();

    /**
     * A null or empty list only shows the empty view. The earlier events and item lists are left
     * as they were.
     */
    public void refreshItems(List<EventDataNode> events) {
        if(events == null || events.size() == 0) {
            showEmptyView();
            return;
        }

        originalEvents.clear();
        originalEvents.addAll(events);

        // Grouping runs on the calling thread; the concrete subclass runs refreshItems in the
        // background and sends showList to the main thread.
        List<EventListItem> groupedEvents = groupEvents(events);
        showList(groupedEvents);
    }

    // groups events by day; an event spanning several days appears under each of them
    private List<EventListItem> groupEvents(List<EventDataNode> events) {
        Map<DateTime, List<EventDataNode>> groups = new TreeMap<>();
        for (EventDataNode event : events) {
            // Every key is midnight of a day, so all events starting that day share one TreeMap
            // entry, and the map yields days in ascending order.
            DateTime start = event.getStart().withTimeAtStartOfDay();
            DateTime end = event.getEnd() == null ? start : event.getEnd();
            // Example: an event from 10:00 on one day to 09:00 three days later has start at that
            // day's midnight and 3 whole days to the end, so the loop files it under four days. A
            // null end gives 0, so the event goes under one day. An end earlier than the start
            // day's midnight gives a negative count, and the event lands in no group.
            int daysBetweenStartAndEnd = Days.daysBetween(start, end).getDays();

            for (int i = 0; i <= daysBetweenStartAndEnd; i++) {
                // Adding whole days to a midnight keeps each key on the same form as the keys from
                // other events.
                DateTime currentDay = start.withFieldAdded(DurationFieldType.days(), i);
                if (groups.containsKey(currentDay)) {
                    groups.get(currentDay).add(event);
                } else {
                    List<EventDataNode> newList = new ArrayList<>();
                    newList.add(event);
                    groups.put(currentDay, newList);
                }
            }
        }

        List<EventListItem> result = new ArrayList<>();

        for (Map.Entry<DateTime, List<EventDataNode>> entry : groups.entrySet()) {
            DateTime dateTime = entry.getKey();
            // Each day contributes its header first, then its events.
            result.add(new EventListGroupHeader(dateTime.toString(formatter)));

            List<EventDataNode> eventItems = entry.getValue();
            // Events within a day are ordered by EventDataNodeComparator; the order of the days
            // comes from the TreeMap.
            Collections.sort(eventItems, new EventDataNodeComparator());

            for (EventDataNode eventItem : eventItems) {
                result.add(new EventListGroupItem(eventItem));
            }
        }

        return result;
    }

    @UiThread
    protected void showEmptyView() {
        // Clearing the recycled pool drops cached holders before the data-changed notification.
        if(recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }

        notifyDataSetChanged();

        ((View)recyclerView.getParent()).setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        // The ready callback runs only after the visibility switch, in both the empty and the list
        // case.
        if (onAdapterReadyCallback != null) {
            onAdapterReadyCallback.run();
        }
    }

    @UiThread
    protected void showList(List<EventListItem> groupedEvents) {
        emptyView.setVisibility(View.GONE);
        ((View)recyclerView.getParent()).setVisibility(View.VISIBLE);

        // Both lists get the same grouped content, so any earlier filter result is discarded.
        originalItems.clear();
        filteredItems.clear();

        originalItems.addAll(groupedEvents);
        filteredItems.addAll(groupedEvents);

        // Notifies before running the ready callback, so the callback sees the new item count.
        notifyDataSetChanged();

        if (onAdapterReadyCallback != null) {
            onAdapterReadyCallback.run();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return filteredItems.get(position).getViewType();
    }

    @Override
    public SiaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than header or item falls back to a plain cell.
        if(viewType == VIEW_TYPE_ITEM) {
            return new SiaCellViewHolder(SiaCell_.build(context));
        }
        else if(viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.event_group_header, viewGroup, false);
            return new EventGroupHeaderViewHolder(view, organizationManager.getAppTheme().getNavbarColor(), organizationManager.getAppTheme().getNavbarTextColor());
        }

        return new SiaCellViewHolder(SiaCell_.build(context));
    }

    @Override
    public void onBindViewHolder(SiaViewHolder viewHolder, int i) {
        // Animation is turned off on every bind, for headers and events alike.
        viewHolder.setDisableAnimation(true);

        EventListItem item = filteredItems.get(i);
        // Dispatches on the holder class. A header holder casts its item to EventListGroupHeader,
        // so headers must only sit at positions whose view type is VIEW_TYPE_HEADER.
        if(viewHolder instanceof SiaCellViewHolder) {
            ((SiaCellViewHolder)viewHolder).bind(item, siaCellClickListener, siaCellLongClickListener);
        }
        else if(viewHolder instanceof EventGroupHeaderViewHolder) {
            ((EventGroupHeaderViewHolder)viewHolder).bind((EventListGroupHeader)item);
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Counts the full grouped list, headers included, whatever the filter shows.
     */
    public int countAllItems() {
        return originalItems.size();
    }

    @Override
    public List<?> getAdapterData() {
        // The sticky-header library reads this list to locate header rows, so it is the displayed
        // list rather than the full one.
        return filteredItems;
    }

    private class EventFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercased and trimmed, so "  Math " and "math" filter the same way.
            String filterString = constraint.toString().toLowerCase().trim();
            FilterResults results = new FilterResults();

            // A blank query stores null, which publishResults reads as "restore the full list".
            if (StringUtils.isNullOrEmpty(filterString)) {
                results.values = null;
            } else {
                List<EventListItem> filteredItems = new ArrayList<>();
                // Each matching event is wrapped once here, even if it spans several days;
                // regrouping later spreads it over its days again.
                applyFilter(filteredItems, originalEvents, filterString);

                results.values = filteredItems;
                results.count = filteredItems.size();
            }

            return results;
        }

        private void applyFilter(List<EventListItem> result, List<EventDataNode> data, String filterString) {
            if (data == null) {
                return;
            }

            for (EventDataNode item : data) {
                if (item.matchesFilter(filterString)) {
                    result.add(new EventListGroupItem(item));
                }
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // This cast relies on performFiltering always storing an ArrayList.
                ArrayList<EventListItem> newFilteredItems = (ArrayList<EventListItem>) results.values;

                // disable animations
                animationAdapter.setEnableAnimation(false);

                if (newFilteredItems.size() > 0) {
                    // Unwraps the matched events so they can be regrouped with day headers, like
                    // the full list.
                    List<EventDataNode> filtered = new ArrayList<>();
                    for(EventListItem item : newFilteredItems) {
                        if(item instanceof EventListGroupItem) {
                            filtered.add(((EventListGroupItem)item).getEvent());
                        }
                    }

                    List<EventListItem> grouped = groupEvents(filtered);
                    filteredItems.clear();
                    filteredItems.addAll(grouped);
                    notifyDataSetChanged();
                } else {
                    filteredItems.clear();
                    // No matches shows a single header row with the no_result text instead of an
                    // empty list.
                    EventListItem emptyModel = new EventListGroupHeader(context.getString(R.string.no_result));
                    filteredItems.add(emptyModel);

                    if(recyclerView != null) {
                        recyclerView.getRecycledViewPool().clear();
                    }

                    notifyDataSetChanged();
                }
            } else {
                // Blank query: the displayed list goes back to the complete grouped list.
                filteredItems.clear();
                filteredItems.addAll(originalItems);
                notifyDataSetChanged();
            }
        }
    }

}
