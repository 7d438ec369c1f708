/*
 * Pairs a cache id with a JSON string; only the JSON has a getter.
 */
package com.pelnonix.schoolinfocore.model.local;

public class ContentCache {

    private String id;
    private String json;

    public ContentCache(String id, String json) {
        this.id = id;
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
