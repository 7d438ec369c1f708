/*
 * Combines several MenuItemAdapter sections into one list adapter, where every section takes one
 * header row followed by its own rows. Sections are walked in the order they were added, and each
 * position lookup subtracts a section's size (its item count plus one) from the position until the
 * position falls inside a section. Header titles live in a separate ArrayAdapter, built by
 * afterInject, which must run before addSection. Headers use view type 0, and each section's item
 * types are shifted to follow the types of the sections before it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Enables use of several list adapters within one adapter
 */
public class SeparatedListAdapter extends BaseAdapter {

    public final static int TYPE_SECTION_HEADER = 0;

    protected Context context;

    private ArrayAdapter<String> headers;
    /**
     * Keys are the section adapters in insertion order. getView uses the number of sections it has
     * passed as the index into headers, so headers and this map must stay in the same order.
     */
    private final Map<MenuItemAdapter,String> sections = new LinkedHashMap<MenuItemAdapter,String>();

    public SeparatedListAdapter() {
    }

    protected void afterInject() {
        headers =  new ArrayAdapter<>(context, R.layout.list_header, R.id.list_header_title);
    }

    /**
     * Adds the title to headers and the adapter to sections together, which keeps their order in
     * step. headers is null until afterInject has run.
     */
    protected void addSection(String section, final MenuItemAdapter adapter) {
        headers.add(section);
        sections.put(adapter, section);
    }

    @Override
    public Object getItem(int position) {
        // Take sections of 2 and 3 items. Position 4 passes the first section (size 3, leaving 1)
        // and returns item 0 of the second section. Position 3 returns the second title. Positions
        // past the last row return null.
        for(MenuItemAdapter adapter : sections.keySet()) {
            String title = sections.get(adapter);
            int size = adapter.getCount()+1;

            // check if position inside this section
            if (position == 0) return title;
            if (position < size) return adapter.getItem(position-1);

            // otherwise jump into next section
            position -= size;
        }

        return null;
    }

    public void setSelectedItem(int position) {
        for(MenuItemAdapter adapter : sections.keySet()) {
            // Every section is cleared, including those before and after the one that holds the
            // position, so at most one row stays selected.
            adapter.setAllItemsUnselected();
            int size = adapter.getCount() + 1;

            // A header position selects nothing. Position stays at zero here, so every later
            // section also skips.
            if (position == 0) {
                continue;
            }

            if (position < size) {
                if(position > 0) {
                    adapter.getItem(position - 1).setSelected(true);
                }
            }

            // otherwise jump into next section
            position -= size;
        }
        // Rebuilds all rows so that the changed selection states are drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        int total = 0;

        for (Adapter adapter : sections.keySet())
            total += adapter.getCount() + 1;

        return total;

    }

    @Override
    public int getViewTypeCount() {
        // One type covers all headers, plus every type of each section.
        int total = 1;

        for (Adapter adapter : sections.keySet())
            total += adapter.getViewTypeCount();

        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Section item types start after the header type. If the first section has one type and
        // the second has two, headers are 0, first-section rows are 1, and second-section rows are
        // 2 or 3.
        int type = 1;
        for (Adapter adapter : sections.keySet()) {
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position-1);

            // otherwise jump into next section
            position -= size;
            // Moves the offset past this section's types so the next section's types do not
            // overlap them.
            type += adapter.getViewTypeCount();
        }

        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Adapter adapter : sections.keySet()) {
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) {

                // A recycled view is handed to the header adapter only if its class is exactly
                // LinearLayout. Any other view is dropped so the header adapter inflates its own.
                if(convertView != null && convertView.getClass() != LinearLayout.class){
                    convertView = null;
                }
                // The theme colors are applied on every bind. A null theme or a null separator
                // color keeps the colors from the layout.
                AppTheme theme = OrganizationManager_.getInstance_(context).getAppTheme();
                View view = headers.getView(sectionnum, convertView, parent);
                TextView title = (TextView) view.findViewById(R.id.list_header_title);
                View lineSeparator = view.findViewById(R.id.headerLineSeparator);
                if(title != null && theme != null) {
                    title.setTextColor(theme.getMenuTextColor());
                }
                if(lineSeparator != null && theme != null && theme.getMenuSeparatorColor() != null) {
                    lineSeparator.setBackgroundColor(theme.getMenuSeparatorColor());
                }
                return view;
            }

            if (position < size) return adapter.getView(position-1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            // Counts the sections passed, which matches the header index because titles were added
            // in the same order.
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The flat position serves as the id.
        return position;
    }

}
