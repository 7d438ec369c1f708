/*
 * Shows a chat day header. The bound timestamp's calendar date is compared with the current date,
 * giving a localized today or yesterday label, or else a formatted weekday and date.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChatDateViewHolder extends RecyclerView.ViewHolder {
    /**
     * Joda formatters are immutable, so one static instance serves every holder.
     */
    private static final DateTimeFormatter formatter = DateTimeFormat.forPattern("EEEE - MMMM d, yyyy");
    private TextView dateText;

    public ChatDateViewHolder(View itemView) {
        super(itemView);
        dateText = itemView.findViewById(R.id.chatDateText);
    }

    public void bind(DateTime date) {
        LocalDate today = DateTime.now().toLocalDate();
        LocalDate yesterday = today.minusDays(1);
        // Comparison is by LocalDate, so the time of day is ignored and any moment on the previous
        // day gets the yesterday label.
        LocalDate otherDay = date.toLocalDate();

        if (today.equals(otherDay)) {
            dateText.setText(itemView.getContext().getString(R.string.today));
        } else if (yesterday.equals(otherDay)) {
            dateText.setText(itemView.getContext().getString(R.string.yesterday));
        } else {
            dateText.setText(date.toString(formatter));
        }
    }
}
