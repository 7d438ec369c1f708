/*
 * Spinner adapter for countries that draws each row as a flag image and a name. The closed
 * selection and the dropdown rows share one private getView and differ only in text color. The
 * closed view takes the navbar text color of the current app theme, and the dropdown uses black.
 * Rows are reused through a ViewHolder kept in the view tag.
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
import com.pelnonix.schoolinfocore.model.dto.Country;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.SiaGlide;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<Country> {

    private AppThemeService appThemeService;

    /**
     * The theme service is looked up once here. The theme itself is read on every getView call, so
     * a theme change shows on the next redraw.
     */
    public CountryAdapter(@NonNull  Context context, int resource, @NonNull  List<Country> objects) {
        super(context, resource, objects);
        this.appThemeService = AppThemeService_.getInstance_(context);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull  ViewGroup parent) {
        int textColor = appThemeService.getCurrentAppTheme().getNavbarTextColor();
        return getView(position, convertView, parent, textColor);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull  ViewGroup parent) {
        int textColor = Color.BLACK;
        return getView(position, convertView, parent, textColor);
    }

    private View getView(int position, @Nullable View convertView, @NonNull  ViewGroup parent, int textColor) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_country, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.flagView = convertView.findViewById(R.id.countryFlag);
            viewHolder.nameView = convertView.findViewById(R.id.countryName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The color is set on every bind, not only when the row is inflated, because both modes
        // share the same row layout and a reused view keeps whatever color it had.
        viewHolder.nameView.setTextColor(textColor);
        Country country = getItem(position);
        if (country != null) {
            viewHolder.nameView.setText(country.getName());

            // The first callback makes the flag visible and the second hides it. Which one
            // SiaGlide invokes for this load decides whether the row's flag is shown.
            SiaGlide.load(getContext(), viewHolder.flagView, UrlService.getAbsoluteUrl(country.getFlagUrl()), true, () -> viewHolder.flagView.setVisibility(View.VISIBLE), () -> viewHolder.flagView.setVisibility(View.GONE));
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView flagView;
        private TextView nameView;
    }
}
