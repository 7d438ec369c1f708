package com.pelnonix.schoolinfocore.util;

/**
 * Matching is a plain substring test, so "ath" matches "Mathematics".
 */
public class FilterHelper {

    /**
     * True when the query is empty or any of the values contains it, ignoring case.
     */
    public static boolean filter(String query, String... values) {
        // A blank query keeps every item, so clearing the search box shows the full list.
        if (StringUtils.isNullOrWhiteSpace(query)) {
            return true;
        }
        // Only the query is trimmed. The values are matched as they are, and null values never
        // match.
        String trimmed = query.trim();
        for (String value : values) {
            if (StringUtils.containsIgnoreCase(value, trimmed)) {
                return true;
            }
        }
        return false;
    }
}
