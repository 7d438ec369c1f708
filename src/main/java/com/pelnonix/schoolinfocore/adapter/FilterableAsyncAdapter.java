/*
 * Adds text filtering to AsyncAdapter: both the row count and position lookup go through
 * filteredItems, which keeps the items that matchesFilter accepts.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableAsyncAdapter<T extends ISiaCellModel> extends AsyncAdapter<T> {

    @SuppressWarnings("unchecked")
    public List<T> filteredItems() {
        if (StringUtils.isNullOrEmpty(filter)) {
            return items;
        } else {
            List<T> filteredItems = new ArrayList<>();
            if (items == null)
                return filteredItems;

            for (ISiaCellModel item : items) {
                if (item.matchesFilter(filter)){
                    filteredItems.add((T)item);
                }
            }
            return filteredItems;
        }
    }

    @Override
    public int getItemCount() {
        // A null result occurs only when no filter is set and items is null.
        if (filteredItems() == null)
            return 0;

        return filteredItems().size();
    }

    @Override
    protected T itemAt(int position) {
        return filteredItems().get(position);
    }
}
