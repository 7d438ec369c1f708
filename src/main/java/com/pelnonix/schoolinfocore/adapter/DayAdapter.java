/*
 * Lists the seven weekdays as items that can be toggled, and converts between them and a
 * comma-separated string of day indices, where 0 is Su and 6 is Sa. loadDays parses the string
 * into the list. toggleDay flips one entry and posts a DaysSelectionChanged event on the Bus.
 * getDaysString writes the selection back in the same index form.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.event.DaysSelectionChanged;
import com.pelnonix.schoolinfocore.model.local.Day;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.viewholder.DayViewHolder;

import java.util.ArrayList;
import java.util.List;

import java9.util.stream.StreamSupport;

public class DayAdapter extends RecyclerView.Adapter<DayViewHolder> {
    private List<Day> days = new ArrayList<>();
    private IClickListener<Day> clickListener;

    public void setClickListener(IClickListener<Day> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the backing list without notifying observers. A null string loads all days
     * unselected.
     */
    public void loadDays(String selectedDays) {
        days.clear();
        days.addAll(getDays(selectedDays));
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_day, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        holder.bind(days.get(position), clickListener);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * A day that indexOf does not find is ignored. The posted event carries true while at least
     * one day stays selected, so deselecting the last one posts false.
     */
    public void toggleDay(Day day) {
        final int index = days.indexOf(day);
        if (index < 0) return;

        day.setSelected(!day.isSelected());
        notifyItemChanged(index);
        Bus.post(new DaysSelectionChanged(StreamSupport.stream(days).anyMatch(Day::isSelected)));
    }

    /**
     * Indices follow list order. With Mo and We selected the result is "1,3", which loadDays reads
     * back into the same selection. With nothing selected the result is an empty string.
     */
    public String getDaysString() {
        final List<String> selectedDays = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).isSelected()) {
                selectedDays.add(String.valueOf(i));
            }
        }
        return String.join(",", selectedDays);
    }

    /**
     * Each digit is found with contains, so separators do not matter: "1,3,5" and "135" both
     * select Mo, We and Fr.
     */
    private List<Day> getDays(String selectedDays) {
        if (selectedDays == null) {
            selectedDays = "";
        }

        List<Day> result = new ArrayList<>();
        result.add(new Day("Su", selectedDays.contains("0")));
        result.add(new Day("Mo", selectedDays.contains("1")));
        result.add(new Day("Tu", selectedDays.contains("2")));
        result.add(new Day("We", selectedDays.contains("3")));
        result.add(new Day("Th", selectedDays.contains("4")));
        result.add(new Day("Fr", selectedDays.contains("5")));
        result.add(new Day("Sa", selectedDays.contains("6")));
        return result;
    }
}
