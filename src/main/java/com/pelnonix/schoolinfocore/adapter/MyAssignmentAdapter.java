/*
 * Follows GenericAsyncAdapter's load cycle. beginLoad is annotated to run in the background and
 * calls beginLoadInternal for the query, and loadFinished is annotated to run on the UI thread.
 * The day filter is applied when items are read in filteredItems, not while loading, so picking
 * another day needs no reload.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * The organization's assignments of My Assignments, from the local database, by due date; with a day set, those due that day.
 */
@EBean
public class MyAssignmentAdapter extends GenericAsyncAdapter<MyAssignment> {

    /**
     * Null means no day filter. Otherwise it is compared with equals against each item's
     * getDateStr, so both must use exactly the same format.
     */
    private String dateStr;

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
        // The notification makes the list redraw right away with the new filter.
        notifyDataSetChanged();
    }

    public List<MyAssignment> getItems() {
        return items;
    }

    @Background
    @Override
    public void beginLoad() {
        super.beginLoad();
    }

    @UiThread
    @Override
    public void loadFinished(List<MyAssignment> result) {
        super.loadFinished(result);
    }

    @Override
    protected List<MyAssignment> beginLoadInternal() {
        // Every getHelper is paired with releaseHelper in the finally block, so the helper is
        // handed back even when the query throws.
        SiaOrmLiteHelper helper = OpenHelperManager.getHelper(context, SiaOrmLiteHelper.class);
        try {
            List<MyAssignment> result = helper.getRuntimeExceptionDao(MyAssignment.class)
                    .queryForEq("orgId", organizationManager.getCurrentOrgId());
            // Sorts in ascending date order, so the earliest assignment comes first.
            result.sort((a, b) -> a.getDate().compareTo(b.getDate()));
            return result;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Override
    public List<MyAssignment> filteredItems() {
        List<MyAssignment> filtered = new ArrayList<>();
        for (MyAssignment item : super.filteredItems()) {
            // An item passes when no day is set, or when its date string equals the chosen one.
            if (dateStr == null || dateStr.equals(item.getDateStr())) {
                filtered.add(item);
            }
        }
        return filtered;
    }
}
