/*
 * Drop-down ArrayAdapter over State items that shows each state's name and flag in the
 * list_item_country layout. getView and getDropDownView both delegate to one private builder that
 * differs only in text color. The selected view uses the current theme's navbar text color, and
 * drop-down rows use black.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.State;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.SiaGlide;

import java.util.List;

public class StateAdapter extends ArrayAdapter<State> {
    private AppThemeService appThemeService;

    public StateAdapter(final Context context, final int textViewResourceId, final List<State> objects) {
        super(context, textViewResourceId, objects);

        // The theme service is fetched once, but getView asks it for the current theme on every
        // call, so a theme change shows on the next redraw.
        appThemeService = AppThemeService_.getInstance_(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent, appThemeService.getCurrentAppTheme().getNavbarTextColor());
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent, Color.BLACK);
    }

    private View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent, int customTextColor) {
        View rowView = convertView;
        final ViewHolder holder;

        // A recycled row brings its ViewHolder in its tag, so findViewById runs only when a row is
        // first inflated; the tag set here is what the else branch casts back.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            rowView = inflater.inflate(R.layout.list_item_country, parent, false);

            holder = new ViewHolder();

            holder.flagView = rowView.findViewById(R.id.countryFlag);
            holder.nameView = rowView.findViewById(R.id.countryName);

            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The color is set before the null check, so a recycled row always takes the color of the
        // view kind it now serves, even if its item is null.
        holder.nameView.setTextColor(customTextColor);

        State state = getItem(position);

        // For a null item the row keeps whatever name and flag the recycled view showed before.
        if (state != null) {
            holder.nameView.setText(state.getName());

            // The flag path is made absolute first. The flag is shown when the image loads and set
            // to GONE when it fails, so a row without a flag takes no image space.
            SiaGlide.load(getContext(), holder.flagView, UrlService.getAbsoluteUrl(state.getFlagUrl()), true, () -> holder.flagView.setVisibility(View.VISIBLE), () -> holder.flagView.setVisibility(View.GONE));
        }

        return rowView;
    }

    private static class ViewHolder {
        private ImageView flagView;
        private TextView nameView;
    }
}
