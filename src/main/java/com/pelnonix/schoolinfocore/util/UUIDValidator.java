/*
 * Accepts a string only if it has the 8-4-4-4-12 hex-digit shape of a UUID, in either letter case;
 * null is rejected.
 */
package com.pelnonix.schoolinfocore.util;

import java.util.regex.Pattern;

public class UUIDValidator {

    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    public static boolean isValid(String value) {
        return value != null && UUID_PATTERN.matcher(value).matches();
    }
}
