/*
 * Walks trees of DataNode items to find a node by id, to count leaves, and to decide whether a
 * freshly loaded tree holds items the previous one lacked. hasNewItem(Context, ...) picks a rule
 * from the type of the new tree's first item: calendar, news, or a plain id difference. Each rule
 * rests on getAllIds, which flattens a tree, calendar events included, into one set of ids and
 * compares the new set with the old. The news rule also reads the user's enabled categories for
 * the current organization through PreferencesManager and OrganizationManager.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataTree;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataNodeUtils {

    /**
     * Depth-first, pre-order search: each node is checked before its children, and the first match
     * in that order is returned. A null tree or no match gives null.
     */
    public static <T extends DataNode> DataNode getDataNodeById(List<T> tree, int id) {
        if (tree == null) {return null;}
        DataNode result = null;
        for (T dataNode : tree) {
            if (dataNode.getNodeId() == id) {
                return dataNode;
            }

            if (!dataNode.isLeaf()) {
                result = getDataNodeById(dataNode.getChildren(), id);
            }

            // Only a hit inside the subtree stops the loop; a miss leaves result null and the
            // search goes on to the next sibling.
            if(result != null){
                return  result;
            }
        }
        return null;
    }

    public static <T extends DataNode> int countLeafItems(List<T> tree) {
        return countLeafItems(tree, 0);
    }

    /**
     * The running total is threaded through the recursion, and inner nodes add nothing themselves.
     * A root with two leaves and one inner node holding three leaves gives 5.
     */
    private static <T extends DataNode> int countLeafItems(List<T> tree, int count) {
        if (tree == null) {return count;}
        for (T dataNode : tree) {
            if (!dataNode.isLeaf()) {
                count = countLeafItems(dataNode.getChildren(), count);
            } else {
                count++;
            }
        }
        return count;
    }

    public static <T extends DataNode> boolean hasNewItem(Context context, DataTree<T> rawDataTree, DataTree<T> newDataTree) {
        if (newDataTree == null || newDataTree.getItems() == null || newDataTree.getItems().size() == 0) {return false;}

        // The first item decides the rule for the whole tree, so the calendar and news paths
        // assume every item has that type when they cast.
        DataNode dataNode = newDataTree.getItems().get(0);
        //Special for Calendar handling
        if ( dataNode instanceof CalendarDataNode) {
            return hasNewCalendarOrEvent(rawDataTree, newDataTree);
        }

        //Special for News part
        else if (dataNode instanceof NewsDataNode) {
            return hasNewNews(context, rawDataTree, newDataTree);
        } else {
            return hasNewItem(rawDataTree, newDataTree);
        }
    }

    /**
     * Checks whether the new tree contains ids that are missing from the raw tree
     */
    private static <T extends DataNode> boolean hasNewItem(DataTree<T> rawTree, DataTree<T> newTree) {
        // Removed items don't count. With old {1,2,3} and new {2,3,4}, the set {4} is left and the
        // result is true; with new {1,2} nothing is left and the result is false. A null old tree
        // makes every new id count as new.
        HashSet<Integer> oldIds = rawTree == null ? new HashSet<Integer>() : getAllIds(rawTree.getItems());
        HashSet<Integer> newIds = newTree == null ? new HashSet<Integer>() : getAllIds(newTree.getItems());

        newIds.removeAll(oldIds);
        return newIds.size() > 0;
    }

    private static <T extends DataNode> boolean hasNewNews(Context context, DataTree<T> rawTree, DataTree<T> newTree) {
        HashSet<Integer> oldIds = rawTree == null ? new HashSet<Integer>() : getAllIds(rawTree.getItems());
        HashSet<Integer> newIds = newTree == null ? new HashSet<Integer>() : getAllIds(newTree.getItems());
        newIds.removeAll(oldIds);
        if (newIds.size() == 0) {
            return false;
        }

        //If only has a place holder, do not need to compare
        if (newTree.getItems().size() == 1 &&
                newTree.getItems().get(0).getNodeId() == 0) {
            // This check runs even though the id set is non-empty, because a lone id-0 node counts
            // as a new id whenever the old tree lacks id 0.
            return false;
        }

        PreferencesManager preferencesManager = PreferencesManager_.getInstance_(context);
        OrganizationManager organizationManager = OrganizationManager_.getInstance_(context);
        // The filter is per organization: it is the enabled category list stored for the current
        // org id.
        List<Integer> filteredNewsCategoryIds = preferencesManager.getEnabledNewsfeedCategories(organizationManager.getCurrentOrgId());

        // When no filter is configured, any new id is enough to report new news.
        if (filteredNewsCategoryIds == null || filteredNewsCategoryIds.size() == 0) {return true;}

        for (T item : newTree.getItems()) {
            NewsDataNode m = (NewsDataNode)item;
            // Items already in the old tree are skipped, so only new news can return true.
            if (!newIds.contains(m.getNodeId())) {continue;}

            // An item with no categories qualifies whatever the filter holds.
            if (m.getCategoryIds().size() == 0) {return true;}

            //If filtered on category specified by user, return it. Otherwise no need to notify user.
            Set<Integer> set = new HashSet<>(filteredNewsCategoryIds);
            // Worked intersection: filter {5,7} and item categories {3,7} leave {7}, so the result
            // is true; categories {3} leave nothing and the loop moves on.
            set.retainAll(m.getCategoryIds());
            if (set.size() > 0) {
                return true;
            }
        }
        return false;
    }

    private static <T extends DataNode> boolean hasNewCalendarOrEvent(DataTree<T> rawTree, DataTree<T> newTree) {
        if (newTree == null || newTree.getItems() == null || newTree.getItems().size() == 0) {return false;}
        boolean canShow = false;
        // At least one showable calendar is required, otherwise the result is false even when ids
        // are new. After that the plain id difference decides, and it also catches new events
        // because getAllIds includes event ids.
        for(T node : newTree.getItems()) {
            if (((CalendarDataNode)node).canShow()){
                canShow = true;
                break;
            }
        }
        if (!canShow) {return false;}
        return hasNewItem(rawTree, newTree);
    }

    private static <T extends DataNode> HashSet<Integer> getAllIds(List<T> tree) {
        HashSet<Integer> result = new HashSet<>();
        if (tree == null || tree.size() == 0) {return result;}

        for (T dataNode : tree) {
            result.add(dataNode.getNodeId());

            // Events hang off leaf calendars rather than being children, so they are added here.
            // They share one set with node ids, which means an event and a node with the same
            // number count as a single id.
            if (dataNode.isLeaf() && dataNode instanceof CalendarDataNode) {
                CalendarDataNode calendarDataNode = (CalendarDataNode)dataNode;
                if (calendarDataNode.getEvents() != null) {
                    for (EventDataNode eventDataNode : calendarDataNode.getEvents()) {
                        result.add(eventDataNode.getNodeId());
                    }
                }
            }

            // Inner nodes contribute their own id plus every id in their subtree.
            if (!dataNode.isLeaf()) {
                result.addAll(getAllIds(dataNode.getChildren()));
            }
        }
        return result;
    }

}
