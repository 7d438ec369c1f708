/*
 * Builds, in code, a horizontal row of an icon, a temperature label and a stretching summary
 * label, which starts hidden and is filled from a weather forecast request. load asks the API
 * client for the forecast at a coordinate and date for the current organization. The asynchronous
 * callback passes the body to show, which makes the row visible only when a temperature is
 * present; an error hides it. The icon alone is hidden when the forecast has no icon URL.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.weather.Weather;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.joda.time.DateTime;

import java.util.Locale;

import retrofit2.Response;

/**
 * The weather forecast of a place at a date (icon, temperature and summary); hidden when there is none.
 */
public class WeatherForecastView extends LinearLayout {
    private ImageView icon;
    private TextView temperature;
    private TextView summary;

    public WeatherForecastView(Context context) {
        super(context);
        init(context);
    }

    public WeatherForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherForecastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Hidden until show receives a forecast with a temperature, so a row without data takes no
        // space in its parent.
        setVisibility(GONE);

        // The icon is a 40 dp square, converted to pixels for the current display.
        int size = DisplayUtils.dpToPx(40, context);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));

        temperature = new TextView(context);
        temperature.setPadding(DisplayUtils.dpToPx(8, context), 0, DisplayUtils.dpToPx(8, context), 0);
        addView(temperature, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        summary = new TextView(context);
        // Zero width with weight 1 lets the summary take whatever width the icon and temperature
        // leave, instead of pushing them out of the row.
        addView(summary, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * The request is asynchronous; each call enqueues a new one, and whichever callback runs last
     * decides what the row shows.
     */
    public void load(double latitude, double longitude, DateTime date) {
        Context context = getContext();
        ApiClient_.getInstance_(context).instance()
                .getWeatherForecast(latitude, longitude, date, OrganizationManager_.getInstance_(context).getCurrentOrgId())
                .enqueue(new SimpleCallback<Weather>() {
                    @Override
                    public void success(Response<Weather> response) {
                        show(response.body());
                    }

                    @Override
                    public void error(Response<?> response, String errorMessage, Throwable t) {
                        setVisibility(GONE);
                    }
                });
    }

    private void show(Weather weather) {
        // A missing body or temperature is handled like an error: the row is hidden rather than
        // showing empty labels.
        if (weather == null || weather.getTemperature() == null) {
            setVisibility(GONE);
            return;
        }

        // %.0f rounds to a whole number in the default locale, e.g. 21.6 becomes "22", which is
        // then placed into the weather_temperature string resource.
        temperature.setText(getContext().getString(R.string.weather_temperature, String.format(Locale.getDefault(), "%.0f", weather.getTemperature())));
        summary.setText(weather.getSummary());

        // Only the icon is hidden when there is no URL; the temperature and summary still show.
        if (StringUtils.isNullOrEmpty(weather.getIconUrl())) {
            icon.setVisibility(GONE);
        } else {
            icon.setVisibility(VISIBLE);
            SiaGlide.load(getContext(), icon, weather.getIconUrl());
        }

        setVisibility(VISIBLE);
    }
}
