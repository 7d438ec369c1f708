/*
 * Draws one day as a round text drawable in the navbar theme colors and reports taps on it to the
 * listener. The theme is read once in the constructor, so every later bind uses that same snapshot
 * of colors.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.Day;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.TextDrawable;

public class DayViewHolder extends RecyclerView.ViewHolder {

    private Context  context;
    private ImageView        image;
    private AppTheme appTheme;

    public DayViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        appTheme = AppThemeService_.getInstance_(context).getCurrentAppTheme();

        image = itemView.findViewById(R.id.dayItemImage);
    }

    public void bind(Day day, IClickListener<Day> listener) {

        // A selected day is filled with the navbar color and uses the navbar text color. An
        // unselected day has a transparent fill with text in the navbar color. Both get a 1 dp
        // border in the navbar color and 18 sp text.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                    .textColor(day.isSelected() ? appTheme.getNavbarTextColor() : appTheme.getNavbarColor())
                    .withBorder(DisplayUtils.dpToPx(1, context), appTheme.getNavbarColor())
                    .fontSize(DisplayUtils.spToPx(18f, context))
                .endConfig().buildRound(day.getName(), day.isSelected() ? appTheme.getNavbarColor() : Color.TRANSPARENT);

        image.setImageDrawable(drawable);

        // The listener goes on the image view, not the whole row.
        if(listener != null) {
            image.setOnClickListener(v -> listener.onClick(day));
        }
    }
}
