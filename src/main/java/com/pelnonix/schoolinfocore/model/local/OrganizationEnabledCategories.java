/*
 * Pairs an organization id with its list of enabled category ids. The static methods convert
 * arrays of these entries to and from JSON through the shared Gson from GsonProvider.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.serialization.GsonProvider;

import java.util.List;

public class OrganizationEnabledCategories {

    private int orgId;
    private List<Integer> categoryIds;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    /**
     * Accepts any Object array; Gson writes it according to the array's runtime type.
     */
    public static String toJson(Object[] enabledCategories) {
        return GsonProvider.getGson().toJson(enabledCategories);
    }

    public static OrganizationEnabledCategories[] fromJson(String enabledCategoriesJson) {
        // A null string yields null rather than an empty array, so callers must handle null. Any
        // other text is parsed as a JSON array of entries.
        if (enabledCategoriesJson == null) {
            return null;
        }

        return GsonProvider.getGson().fromJson(enabledCategoriesJson, OrganizationEnabledCategories[].class);
    }
}
