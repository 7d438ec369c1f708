/*
 * Looks up an enum constant by its toString text, ignoring case and surrounding whitespace, and
 * returns null for a null class, a blank value or no match.
 */
package com.pelnonix.schoolinfocore.util;

import java.util.Locale;

public class EnumUtils {

    public static <T extends Enum<?>> T getEnumFromString(Class<T> clazz, String value) {
        if (clazz != null && !StringUtils.isNullOrWhiteSpace(value)) {
            // Locale.US keeps the case mapping the same on every device locale.
            String formatValue = value.trim().toUpperCase(Locale.US);
            for (Enum<?> e : clazz.getEnumConstants()) {
                if (e.toString().toUpperCase(Locale.US).equals(formatValue)) {
                    return (T) e;
                }
            }
        }
        return null;
    }

}
