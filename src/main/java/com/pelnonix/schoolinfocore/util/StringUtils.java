/*
 * Null-tolerant string helpers: emptiness and equality checks, case- and accent-insensitive
 * search, cutting with dots, byte-size formatting, email and URL checks with Android's Patterns,
 * and trimming of a custom character set.
 */
package com.pelnonix.schoolinfocore.util;

import android.util.Patterns;

import java.text.Collator;
import java.util.Locale;

public class StringUtils {

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrWhiteSpace(CharSequence text) {
        // Whitespace here is what String.trim removes, meaning every character up to U+0020.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean containsIgnoreCase(String text, String searchText) {
        if (text == null || searchText == null) {
            return false;
        }
        // Both sides are lower-cased with the device locale, so a match can depend on the locale
        // (for example, the Turkish dotted I).
        return text.toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase(Locale.getDefault()));
    }

    /**
     * Cuts the text to maxLength characters and marks the cut with "...".
     */
    public static String dotdotdot(String text, int maxLength) {
        // The result can be up to maxLength + 3 characters long: "abcdef" with 3 gives "abc...".
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /**
     * Size in SI units (1 kB = 1000 B), e.g. 999 B, 1.5 kB, 15.0 MB.
     */
    public static String humanReadableByteCountSI(long bytes) {
        // Anything smaller than 1000 in magnitude is printed as whole bytes.
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        String prefixes = "kMGTPE";
        int index = 0;
        double value = bytes;
        // The loop stops below 999,950 so that the final division and rounding never print
        // "1000.0". For example, 999,999 becomes 999.999 with index 1, which gives "1.0 MB", and
        // 15,000,000 gives "15.0 MB". Exa is the largest prefix.
        while ((value <= -999_950 || value >= 999_950) && index < prefixes.length() - 1) {
            value /= 1000;
            index++;
        }
        return String.format(Locale.US, "%.1f %cB", value / 1000.0, prefixes.charAt(index));
    }

    /**
     * Index of query in text, where letters match regardless of case and accents (e.g. "E" finds "é").
     * -1 when not found.
     */
    public static int indexOfIgnoreCaseAndCollation(String text, String query) {
        if (text == null || query == null) {
            return -1;
        }
        Collator collator = Collator.getInstance();
        // PRIMARY strength makes letters that differ only in case or accents compare equal.
        collator.setStrength(Collator.PRIMARY);
        int length = query.length();
        // Each window of the query's length is compared in turn and the first match wins. An empty
        // query matches at 0.
        for (int i = 0; i + length <= text.length(); i++) {
            if (collator.compare(text.substring(i, i + length), query) == 0) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isSurrogate(char c) {
        return Character.isSurrogate(c);
    }

    public static boolean isValidEmail(CharSequence email) {
        return !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidURL(String url) {
        return !isNullOrEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Removes every leading and trailing character that occurs in chars.
     */
    public static String trim(String text, String chars) {
        if (text == null || chars == null) {
            return text;
        }
        int start = 0;
        int end = text.length();
        // Both ends move inward; if every character is in chars, they meet and the empty string is
        // returned. For example, "--a-b--" with "-" gives "a-b".
        while (start < end && chars.indexOf(text.charAt(start)) >= 0) {
            start++;
        }
        while (end > start && chars.indexOf(text.charAt(end - 1)) >= 0) {
            end--;
        }
        return text.substring(start, end);
    }
}
