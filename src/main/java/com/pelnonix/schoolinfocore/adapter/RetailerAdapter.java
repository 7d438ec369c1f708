/*
 * Shows a list of supply list affiliates in a RecyclerView, one retailer_view row per item,
 * binding each row to its item and the shared click listener. loadRetailers replaces the whole
 * list and refreshes every row, and it is marked to run on the main thread.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.model.dto.SupplyListAffiliate;
import com.pelnonix.schoolinfocore.viewholder.RetailerViewHolder;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.List;

@EBean
public class RetailerAdapter extends SiaRecyclerViewAdapterBase<RetailerViewHolder> {

    @RootContext
    protected Context context;
    /**
     * Owned by the adapter: loadRetailers copies the given elements into this list rather than
     * keeping the caller's list.
     */
    private List<SupplyListAffiliate> retailers = new ArrayList<>();
    private IClickListener<SupplyListAffiliate> clickListener;

    public void setClickListener(IClickListener<SupplyListAffiliate> clickListener) {
        this.clickListener = clickListener;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void loadRetailers(List<SupplyListAffiliate> retailers){
        // Clearing and then adding replaces all rows at once, which is why the whole data set is
        // notified. The argument must not be null.
        this.retailers.clear();
        this.retailers.addAll(retailers);
        notifyDataSetChanged();
    }

    @Override
    public RetailerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.retailer_view, parent,
                false);
        return new RetailerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RetailerViewHolder holder, int position) {
        // The listener is passed as it is and is still null if setClickListener has not been
        // called.
        holder.bind(retailers.get(position), clickListener);
    }

    @Override
    public int getItemCount() {
        return retailers.size();
    }

}
