/*
 * Works out which news nodes are new when its constructor runs, by comparing a current list
 * against an old one. The result is then read through getNewItems. Nodes are matched only by the
 * node id passed to DataNodeUtils.getDataNodeById.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsChange {

    private List<NewsDataNode> newItems;
    private List<NewsDataNode> deletedItems;

    private NewsDataNode newPinnedItem;
    private NewsDataNode oldPinnedItem;

    public List<NewsDataNode> getNewItems() {
        return newItems;
    }

    public List<NewsDataNode> getDeletedItems() {
        return deletedItems;
    }

    public NewsDataNode getNewPinnedItem() {
        return newPinnedItem;
    }

    public NewsDataNode getOldPinnedItem() {
        return oldPinnedItem;
    }

    public NewsChange(List<NewsDataNode> oldList, List<NewsDataNode> currentList) {
        newItems = getNewItems(oldList, currentList);

    }

    /**
     * Output keeps currentList order. Each currentList entry whose id finds no node in oldList is
     * added, duplicates included. A null currentList throws when the loop starts.
     */
    private List<NewsDataNode> getNewItems(List<NewsDataNode> oldList, List<NewsDataNode> currentList) {
        List<NewsDataNode> newIems = new ArrayList<>();
        //find new items
        for (NewsDataNode d : currentList) {
            NewsDataNode nd = (NewsDataNode) DataNodeUtils.getDataNodeById(oldList, d.getNodeId());
            if (nd == null) {
                newIems.add(d);
            }
        }
        return newIems;
    }
}
