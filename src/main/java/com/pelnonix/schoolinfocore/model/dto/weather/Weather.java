/*
 * Holds a temperature, a summary text and an icon URL. The temperature is a Double, so it stays
 * null if never filled.
 */
package com.pelnonix.schoolinfocore.model.dto.weather;

public class Weather {
    private Double temperature;
    private String summary;
    private String iconUrl;

    public Double getTemperature() {
        return temperature;
    }

    public String getSummary() {
        return summary;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
