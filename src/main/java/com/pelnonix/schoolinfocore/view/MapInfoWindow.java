/*
 * Fills a map marker's info window from either a location or an event. Each bind call sets the
 * visibility of the image and text views itself, so a reused window never keeps the other kind's
 * content. For a location with a picture, the image loads asynchronously. The first time a given
 * URL finishes loading, the load callback asks the marker to show its window again; the static set
 * is shared by every window, so each URL triggers that re-show once.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidmapsextensions.Marker;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Contents of a map marker's info window: a location (name and picture) or an event (name and place).
 */
@EViewGroup(R.layout.view_map_info_window)
public class MapInfoWindow extends LinearLayout {

    // Images already loaded once: an info window is drawn once, so it is redrawn only after the first load
    private static final Set<String> loadedImages = Collections.synchronizedSet(new HashSet<>());

    @Bean
    protected UrlService urlService;

    @ViewById(R.id.mapInfoWindowImage)
    protected ImageView image;

    @ViewById(R.id.mapInfoWindowTitle)
    protected TextView title;

    @ViewById(R.id.mapInfoWindowText)
    protected TextView text;

    public MapInfoWindow(Context context) {
        super(context);
    }

    /**
     * For a location the text line is always hidden. With no image path the image view is hidden
     * too, and nothing is loaded or re-shown.
     */
    public void bind(LocationDataNode location, final Marker marker) {
        title.setText(location.getName());
        text.setVisibility(GONE);

        if (StringUtils.isNullOrEmpty(location.getImage())) {
            image.setVisibility(GONE);
            return;
        }

        // The url service turns the stored image value into a full URL, and that URL is the key
        // kept in loadedImages.
        final String url = urlService.getFileResourceUrl(location.getImage());
        image.setVisibility(VISIBLE);
        // The second callback hides the image view, so the window falls back to showing the title
        // alone.
        SiaGlide.load(getContext(), image, url, true,
                () -> {
                    // add returns true only the first time a URL is added. If re-showing binds the
                    // window again and the image loads anew, that second callback stops here. The
                    // isInfoWindowShown check keeps a window the user has already closed from
                    // being reopened.
                    if (loadedImages.add(url) && marker.isInfoWindowShown()) {
                        marker.showInfoWindow();
                    }
                },
                () -> image.setVisibility(GONE));
    }

    /**
     * Events never show a picture; the text line carries the event's place and is hidden when it
     * is null or empty.
     */
    public void bind(EventDataNode event) {
        title.setText(event.getName());
        image.setVisibility(GONE);

        if (StringUtils.isNullOrEmpty(event.getLocation())) {
            text.setVisibility(GONE);
        } else {
            text.setText(event.getLocation());
            text.setVisibility(VISIBLE);
        }
    }
}
