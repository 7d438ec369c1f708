/*
 * Shows emoji strings in a RecyclerView, one item_emoji row per string. loadEmojis replaces the
 * whole list and redraws. A null argument is ignored, so the previous emojis stay.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.viewholder.EmojiViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {

    /**
     * Final and changed only in place by loadEmojis.
     */
    private final List<String> emojis = new ArrayList<>();

    public EmojiAdapter() {
        super();
    }

    public void loadEmojis(List<String> emojis) {
        // A null list keeps the current contents, while an empty list clears the view.
        if(emojis == null)
            return;

        this.emojis.clear();
        this.emojis.addAll(emojis);

        notifyDataSetChanged();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the adapter needs no stored context.
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_emoji, parent, false);
        return new EmojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        String emoji = emojis.get(position);
        holder.bind(emoji);
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }
}
