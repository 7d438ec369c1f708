/*
 * Shows one emoji and, when it is tapped, posts an EmojiSelectedEvent carrying that emoji on the
 * Bus instead of calling a listener. Any subscriber to that event handles the selection.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.conversation.EmojiSelectedEvent;
import com.pelnonix.schoolinfocore.service.Bus;

public class EmojiViewHolder extends RecyclerView.ViewHolder {

    private TextView emojiView;

    public EmojiViewHolder(View itemView) {
        super(itemView);

        emojiView = itemView.findViewById(R.id.emojiView);
    }

    public void bind(final String emoji) {
        emojiView.setText(emoji);

        itemView.setOnClickListener(v -> Bus.post(new EmojiSelectedEvent(emoji)));
    }
}
