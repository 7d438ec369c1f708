/*
 * Read-only set of three app image references: logo, background and newsfeed header, exposed only
 * through getters.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class AppImages {

    private String logo;
    private String background;
    private String newsfeedHeader;

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }

    public String getNewsfeedHeader() {
        return newsfeedHeader;
    }
}
