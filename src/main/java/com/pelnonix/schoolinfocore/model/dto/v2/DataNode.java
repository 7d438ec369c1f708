/*
 * Base class for nodes of a hierarchical list shown in SiaCell views, typed by the kind of its
 * children. Subclasses supply the cell binding, the filter test, the sort key and the child list.
 * bindToSIACell wraps that binding so that a node flagged empty shows the no-result text instead.
 * Equality depends only on nodeId, sortRank and isLeaf, and a node counts as restricted whenever
 * it has any role ids or target list ids.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

/**
 * Represents a node in a hierarchical data collection.
 */
public abstract class DataNode<T> implements ISiaCellModel{

    private int nodeId;
    public int getNodeId() {
        return nodeId;
    }
    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * The indexed sort of this node in relation to its siblings.
     */
    private int sortRank;
    public int getSortRank() {
        return sortRank;
    }
    public void setSortRank(int sortRank) {
        this.sortRank = sortRank;
    }

    /**
     * A flag that indicates if this node has no children.
     */
    private boolean isLeaf;
    public boolean isLeaf() {
        return isLeaf;
    }
    public void setLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    /**
     * Together with targetListIds, this decides isRestricted; a null list and an empty list count
     * the same.
     */
    private List<Integer> roleIds;
    public List<Integer> getRoleIds() {
        return roleIds;
    }
    public void setRoleIds(List<Integer> roleIds) { this.roleIds = roleIds; }

    private List<Integer> targetListIds;
    public List<Integer> getTargetListIds() { return targetListIds; }
    public void setTargetListIds(List<Integer> targetListIds) { this.targetListIds = targetListIds; }

    private boolean empty;
    public boolean isEmpty() {
        return empty;
    }
    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /**
     * Read by subclasses while binding. For example, an event shows its full interval text in
     * filter mode and its short one otherwise.
     */
    private boolean filterMode;
    public boolean isFilterMode() {
        return filterMode;
    }
    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }

    public DataNode() {

    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        if (empty){
            siaCell.setCenterText(siaCell.getContext().getString(R.string.no_result), 1, true);
        }else {
            bindToSIACellImpl(siaCell);
        }
    }

    public abstract void bindToSIACellImpl(SiaCell siaCell);

    @Override
    public abstract boolean matchesFilter(String s);

    public abstract String getSortProperty();

    public abstract List<T> getChildren();

    /**
     * True when either roleIds or targetListIds has at least one entry. A null list and an empty
     * list both count as absent.
     */
    public boolean isRestricted() {
        if ((roleIds == null || roleIds.size() <= 0) && (targetListIds == null || targetListIds.size() <= 0)) {
            return false;
        } else
            return true;
    }

    /**
     * Compares only nodeId, sortRank and isLeaf, so nodes of different subclasses, or with
     * different names, can still be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataNode)) return false;

        DataNode that = (DataNode) o;

        if (nodeId != that.nodeId) return false;
        if (sortRank != that.sortRank) return false;
        return isLeaf == that.isLeaf;

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. For nodeId 5, sortRank 2 and a leaf,
        // the result is (5*31+2)*31+1 = 4868.
        int result = nodeId;
        result = 31 * result + sortRank;
        result = 31 * result + (isLeaf ? 1 : 0);
        return result;
    }

}
