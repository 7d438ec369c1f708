/*
 * Holds the top-level list of PortalAppModel apps; the getter and setter read and replace the list
 * reference.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class PortalRootModel {

    private List<PortalAppModel> apps;

    public List<PortalAppModel> getApps() {
        return apps;
    }

    public void setApps(List<PortalAppModel> apps) {
        this.apps = apps;
    }
}
