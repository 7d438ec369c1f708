/*
 * Builds, but does not show, an AlertDialog.Builder whose view is a filter text box above a list
 * of items. A private adapter keeps the caller's list and a filtered copy. Each change to the text
 * refilters by a case-insensitive substring match on each item's string form and refreshes the
 * list. The click listener gets positions in the filtered list, so the item should be read from
 * the adapter view, not from the caller's list.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Builds a dialog listing items (by their toString()) above a filter box that narrows the list as the user types.
 */
@EBean
public class FilteredItemSelectorDialogFactory {

    /**
     * Context injected by the bean framework; used for every view, the adapter's rows and the
     * dialog.
     */
    @RootContext
    protected Context context;

    /**
     * Title and filter may be empty. The caller can add buttons to the returned builder and must
     * show the dialog. The listener stays attached whatever is typed.
     */
    public <T> AlertDialog.Builder getBuilder(String title, String filter, List<T> items, AdapterView.OnItemClickListener onItemClickListener) {
        final FilteredAdapter<T> adapter = new FilteredAdapter<>(items);

        // Sets 16dp on the sides, half of that on top and none at the bottom; at density 2 this
        // gives 32px sides and 16px top.
        int padding = DisplayUtils.dpToPx(16, context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);

        EditText filterText = new EditText(context);
        filterText.setSingleLine(true);
        filterText.setInputType(InputType.TYPE_CLASS_TEXT);
        filterText.setHint(R.string.filtered_item_selector_hint);
        content.addView(filterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The watcher is attached before the initial text is set below, so a preset filter runs
        // through adapter.filter just like typed text.
        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A null or empty filter leaves the text empty and the list unfiltered.
        if (!StringUtils.isNullOrEmpty(filter)) {
            filterText.setText(filter);
        }

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
    }

    /**
     * Not static, so getView can use the outer context to inflate rows.
     */
    private class FilteredAdapter<T> extends BaseAdapter {
        private final List<T> items;
        private final List<T> filteredItems;

        FilteredAdapter(List<T> items) {
            // A null list becomes an empty one. A non-null list is kept as given, not copied,
            // while filteredItems starts as a full copy.
            this.items = items != null ? items : new ArrayList<>();
            this.filteredItems = new ArrayList<>(this.items);
        }

        /**
         * Matches case-insensitively by substring against String.valueOf(item), so a null item
         * matches as "null". For example, " Ma " becomes "ma" and keeps "Math" and "Grammar". An
         * all-blank query keeps every item.
         */
        void filter(String text) {
            String query = text.trim().toLowerCase();
            filteredItems.clear();
            for (T item : items) {
                if (query.isEmpty() || String.valueOf(item).toLowerCase().contains(query)) {
                    filteredItems.add(item);
                }
            }
            // Without this the ListView would keep showing rows for the old filtered list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public T getItem(int position) {
            return filteredItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position in the filtered list, so the same item gets a different id
            // when the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView only when it is a TextView; otherwise it inflates the platform's
            // one-line list row.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
            view.setText(String.valueOf(getItem(position)));
            return view;
        }
    }
}
