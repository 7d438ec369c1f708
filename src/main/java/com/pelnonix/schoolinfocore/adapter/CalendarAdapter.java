/*
 * Shows a tree of calendars and their events in a recycler list, either the top-level calendars or
 * the children of one parent calendar. Items arrive three ways: loadItems reads them from the
 * content manager, onCalendarsUpdated takes them from a bus event, and checkForNewContent fetches
 * them online. All three pass through the private loadItems, which keeps showable calendars and
 * may prepend a synthetic all-events calendar before calling refreshItems. The constructor
 * registers on the bus, so onDestroy must run to unregister. CalendarFilter searches calendars,
 * child calendars and events, then replaces filteredItems with the sorted matches or a single
 * empty node.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.DiffUtil;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.CalendarDiffUtilCallback;
import com.pelnonix.schoolinfocore.comparator.CalendarDataNodeComparator;
import com.pelnonix.schoolinfocore.event.ContentUpToDateEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EmptyDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell_;
import com.pelnonix.schoolinfocore.viewholder.SiaCellViewHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CalendarAdapter extends SiaCellAdapter<DataNode>
{
    @Override
    public DiffUtil.Callback getDiffUtilCallback(final List<DataNode> oldList,
                                                 final List<DataNode> newList)
    {
        return new CalendarDiffUtilCallback(oldList, newList);
    }

    @Override
    public Class<DataNode> getParameterClass()
    {
        return DataNode.class;
    }

    /**
     * Scratch counter that countAllItems resets and countItems fills during its recursion.
     */
    private int allItemsCount;
    private CalendarDataNode parentCalendar;
    private CalendarFilter calendarFilter = new CalendarFilter();
    private CalendarDataNodeComparator calendarDataNodeComparator = new CalendarDataNodeComparator();

    public CalendarAdapter()
    {
        // Because registration happens here, every instance receives CalendarsChangedEvent until
        // onDestroy unregisters it.
        Bus.register(this);
    }

    public CalendarDataNode getParentCalendar()
    {
        return parentCalendar;
    }

    public void setParentCalendar(CalendarDataNode parentCalendar)
    {
        this.parentCalendar = parentCalendar;
    }

    @Override
    public void loadItems()
    {
        if(parentCalendar != null)
        {
            // With a parent set, only its children are shown, and no all-events entry is added
            // because isRootItems is false.
            loadItems(parentCalendar.getChildren(), false);
        }
        else
        {
            loadItems(contentManager.getCalendars(true,false), true);
        }
    }

    @Subscribe
    public void onCalendarsUpdated(CalendarsChangedEvent event)
    {
        if(parentCalendar != null)
        {
            // Finds the parent by node id in the new tree so the view follows the refreshed copy.
            // If the parent is gone, nothing changes and the old children stay shown.
            CalendarDataNode updatedParent = (CalendarDataNode)DataNodeUtils.getDataNodeById(event.getItems(), parentCalendar.getNodeId());

            if(updatedParent != null)
            {
                parentCalendar = updatedParent;
                loadItems(parentCalendar.getChildren(), false);
            }
        }
        else
        {
            loadItems(event.getItems(), true);
        }
    }

    @Override
    public void checkForNewContent()
    {
        // Blocks the calling thread for the online check; CalendarAdapter_ runs this method on a
        // background executor.
        ContentOnlineResult<CalendarDataNode> result = contentManager.getCalendarsOnline();

        if(result.hasNewContent())
        {
            loadItems(result.getItems(), true);
        }
        else
        {
            // When there is nothing new, only the refresh callback runs and a ContentUpToDateEvent
            // tagged with DataNode.class is posted.
            onContentRefreshed();
            Bus.post(new ContentUpToDateEvent(this.getParameterClass()));
        }
    }

    @Override
    public int getItemViewType(final int position)
    {
        // Positions index filteredItems, not originalItems, so view types follow the current
        // filter.
        DataNode item = filteredItems.get(position);

        if(item instanceof CalendarDataNode)
        {
            return 0;
        }
        else if(item instanceof EventDataNode)
        {
            return 1;
        }

        // Any other node, such as the EmptyDataNode that the filter inserts, gets
        // Integer.MIN_VALUE.
        return Integer.MIN_VALUE;
    }

    @Override
    public SiaViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        // Every view type, including Integer.MIN_VALUE, gets a SiaCellViewHolder wrapping a new
        // SiaCell.
        if(viewType == 0)
        {
            return new SiaCellViewHolder(SiaCell_.build(context));
        }

        return new SiaCellViewHolder(SiaCell_.build(context));
    }

    @Override
    protected String getEmptyMessage()
    {
        return context.getString(R.string.no_event);
    }

    @Override
    public int countAllItems()
    {
        // Example: a non-leaf calendar with 3 events whose one child calendar has 2 events gives 1
        // + 3 + 1 + 2 = 7.
        allItemsCount = 0;
        countItems(originalItems);
        return allItemsCount;
    }

    private synchronized void countItems(final List<DataNode> items)
    {
        if(items == null)
            return;

        for(DataNode item : items)
        {
            allItemsCount++;

            if(item instanceof CalendarDataNode)
            {
                CalendarDataNode calendar = (CalendarDataNode) item;
                // A calendar whose events are null adds nothing beyond itself.
                allItemsCount += calendar.getEvents() != null ? calendar.getEvents().size() : 0;
            }
            
            if(!item.isLeaf())
            {
                countItems(item.getChildren());
            }
        }
    }

    @Override
    public Filter getFilter()
    {
        return this.calendarFilter;
    }

    @Override
    public Comparator<DataNode> getDataNodeComparator()
    {
        return this.calendarDataNodeComparator;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Bus.unregister(this);
    }

    private void loadItems(final List<CalendarDataNode> items, final boolean isRootItems)
    {
        // A null list or missing app settings leaves the currently shown items untouched.
        if(items == null)
        {
            return;
        }

        AppSettings appSettings = organizationManager.getAppSettings();
        if(appSettings == null)
        {
            return;
        }

        // Only nodes whose canShow is true are kept, and setCalendarNameForEvents is called on
        // each one that is not an all-events calendar.
        List canShowItems = new ArrayList<>();
        for(CalendarDataNode node : items)
        {
            if(node.canShow())
            {
                if(!node.isAllEventsCalendar())
                {
                    node.setCalendarNameForEvents();
                }

                canShowItems.add(node);
            }
        }

        // The all-events entry is added only for root lists, only when app settings enable it, and
        // only when countLeafItems returns more than 1 for the kept nodes.
        int canShowCount = DataNodeUtils.countLeafItems(canShowItems);
        if(isRootItems && appSettings.isAllEventsCalendarEnabled() && canShowCount > 1)
        {
            // The synthetic calendar is a leaf flagged as all-events. It uses the app logo and
            // starts with an empty event list that setAllEvents fills.
            CalendarDataNode allEventsCalendar = new CalendarDataNode();
            allEventsCalendar.setName(context.getString(R.string.all_events));
            allEventsCalendar.setImage(appSettings.getImages().getLogo());
            allEventsCalendar.setLeaf(true);
            allEventsCalendar.setAllEventsCalendar(true);
            allEventsCalendar.setEvents(new ArrayList<>());

            // Events are collected before the synthetic calendar is inserted at index 0, so its
            // own list is never part of the walk. Inserting at 0 puts it first in the list passed
            // to refreshItems.
            setAllEvents(allEventsCalendar, canShowItems);

            canShowItems.add(0, allEventsCalendar);
        }

        refreshItems(canShowItems);
    }

    private void setAllEvents(final CalendarDataNode allEventsCalendar,
                              final List<CalendarDataNode> calendars)
    {
        // Hidden calendars are skipped together with their subtrees. A leaf with events adds them
        // in order, and any other calendar with children descends into them. The same event
        // objects are added, not copies.
        for(CalendarDataNode calendar : calendars)
        {
            if(!calendar.canShow())
            {
                continue;
            }

            if(calendar.isLeaf() && calendar.getEvents() != null)
            {
                for(EventDataNode event : calendar.getEvents())
                {
                    allEventsCalendar.getEvents().add(event);
                }
            }
            else if(calendar.getChildren() != null)
            {
                setAllEvents(allEventsCalendar, calendar.getChildren());
            }
        }
    }

    private class CalendarFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint)
        {
            // The trimmed, lower-cased text is stored in the shared currentFilterText field as
            // well as used for this search.
            currentFilterText = constraint.toString().toLowerCase().trim();

            FilterResults results = new FilterResults();

            if(StringUtils.isNullOrEmpty(currentFilterText))
            {
                // An empty filter returns originalItems itself rather than a filtered copy.
                results.values = originalItems;
                results.count = originalItems.size();
            }
            else
            {
                List<DataNode> filteredList = new ArrayList<>();

                applyFilter(filteredList, originalItems, currentFilterText);

                results.values = filteredList;
                results.count = filteredList.size();
            }

            return results;
        }

        /**
         * Walks depth-first and adds each matching node before looking at its children and events,
         * flattening all matches into one list. A non-matching node can still contribute matching
         * descendants. The all-events calendar's events are skipped, so each event is found only
         * through its own calendar.
         */
        private void applyFilter(final List<DataNode> list,
                                 final List<? extends DataNode> items,
                                 final String currentFilterText)
        {
            if(items == null)
                return;

            for(DataNode item : items)
            {
                if(item.matchesFilter(currentFilterText))
                {
                    list.add(item);
                }
                
                if(!item.isLeaf())
                {
                    applyFilter(list, item.getChildren(), currentFilterText);
                }

                if(item instanceof CalendarDataNode)
                {
                    CalendarDataNode calendar = (CalendarDataNode) item;

                    if(!calendar.isAllEventsCalendar())
                    {
                        applyFilter(list, calendar.getEvents(), currentFilterText);
                    }
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            if(results.values != null)
            {
                List<DataNode> filteredResults = (ArrayList<DataNode>) results.values;

                // Animation is switched off, recycled views are dropped and the list is scrolled
                // to the top before the contents are replaced.
                animationAdapter.setEnableAnimation(false);

                filteredItems.clear();

                if(recyclerView != null)
                {
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.scrollToPosition(0);
                }

                if(filteredResults.size() > 0)
                {
                    // Matches are sorted before they are shown.
                    sortItems(filteredResults);
                    filteredItems.addAll(filteredResults);
                }
                else
                {
                    // With no matches, a single EmptyDataNode is shown instead of an empty list.
                    filteredItems.add(new EmptyDataNode());
                }

                notifyDataSetChanged();
            }
        }
    }
}
