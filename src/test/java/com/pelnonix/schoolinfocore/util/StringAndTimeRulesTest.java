/*
 * Pins the output of the static helpers in StringUtils, UUIDValidator, TimeAgo and FilterHelper
 * with fixed inputs and expected results. The TimeAgo tests pass the fixed NOW as the reference
 * time so the wording never depends on the clock.
 */
package com.pelnonix.schoolinfocore.util;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringAndTimeRulesTest {

    /**
     * Noon on 15 March 2021 in the default zone; every TimeAgo case measures back from it.
     */
    private static final DateTime NOW = new DateTime(2021, 3, 15, 12, 0);

    @Test
    public void emptyAndWhiteSpace() {
        assertTrue(StringUtils.isNullOrEmpty(null));
        assertTrue(StringUtils.isNullOrEmpty(""));
        // A single space is not empty, yet a string of only white space counts for
        // isNullOrWhiteSpace.
        assertFalse(StringUtils.isNullOrEmpty(" "));
        assertTrue(StringUtils.isNullOrWhiteSpace(" \n\t"));
        assertFalse(StringUtils.isNullOrWhiteSpace(" a "));
    }

    @Test
    public void equalsIsNullSafe() {
        assertTrue(StringUtils.equals(null, null));
        assertFalse(StringUtils.equals("a", null));
        assertFalse(StringUtils.equals(null, "a"));
        assertTrue(StringUtils.equals("a", "a"));
        // The comparison is case-sensitive.
        assertFalse(StringUtils.equals("a", "A"));
    }

    @Test
    public void trimRemovesOnlyGivenCharactersAtBothEnds() {
        // Only leading and trailing "\n" are removed: the inner newline stays, spaces are left
        // alone, all-newline text gives "" and null stays null.
        assertEquals("a\nb", StringUtils.trim("\n\na\nb\n", "\n"));
        assertEquals(" a ", StringUtils.trim(" a ", "\n"));
        assertEquals("", StringUtils.trim("\n\n", "\n"));
        assertNull(StringUtils.trim(null, "\n"));
    }

    @Test
    public void dotdotdotCutsLongTextOnly() {
        assertEquals("short", StringUtils.dotdotdot("short", 30));
        // Text over the limit keeps its first 5 characters, "abcde", and gets "..." added, so the
        // result is longer than the limit; "short" fits in 30 and is unchanged.
        assertEquals("abcde...", StringUtils.dotdotdot("abcdefgh", 5));
    }

    @Test
    public void byteCountsInSiUnits() {
        // Units step by 1000: 999 stays bytes, 1500 is 1.5 kB, and 999_999 rounds up to 1.0 MB
        // rather than 1000.0 kB.
        assertEquals("999 B", StringUtils.humanReadableByteCountSI(999));
        assertEquals("1.5 kB", StringUtils.humanReadableByteCountSI(1500));
        assertEquals("15.0 MB", StringUtils.humanReadableByteCountSI(15_000_000));
        assertEquals("1.0 MB", StringUtils.humanReadableByteCountSI(999_999));
    }

    @Test
    public void searchIgnoresCaseAndAccents() {
        // "É" matches "e": H0 e1 l2 l3 o4 space5 puts "É" at index 6.
        assertEquals(6, StringUtils.indexOfIgnoreCaseAndCollation("Hello Éclair", "ecl"));
        assertEquals(-1, StringUtils.indexOfIgnoreCaseAndCollation("Hello", "xyz"));
        assertTrue(StringUtils.containsIgnoreCase("Springfield High", "HIGH"));
    }

    @Test
    public void emailAndUrlValidation() {
        assertTrue(StringUtils.isValidEmail("jane.doe@example.com"));
        assertFalse(StringUtils.isValidEmail("jane.doe@"));
        assertFalse(StringUtils.isValidEmail(null));
        assertTrue(StringUtils.isValidURL("https://www.example.com/page?x=1"));
        assertFalse(StringUtils.isValidURL("not a url"));
    }

    @Test
    public void uuidValidation() {
        // The 8-4-4-4-12 hex form is accepted; a path and null are rejected.
        assertTrue(UUIDValidator.isValid("123e4567-e89b-12d3-a456-426614174000"));
        assertFalse(UUIDValidator.isValid("images/logo.png"));
        assertFalse(UUIDValidator.isValid(null));
    }

    @Test
    public void timeAgoInWords() {
        // A null time gives an empty string, not an exception.
        assertEquals("", TimeAgo.getString(null, NOW));
        assertEquals("just now", TimeAgo.getString(NOW.minusSeconds(30), NOW));
        // 90 s still reads "a minute ago" and 70 minutes "an hour ago", not 2 minutes or 1 hour
        // 10.
        assertEquals("a minute ago", TimeAgo.getString(NOW.minusSeconds(90), NOW));
        assertEquals("5 minutes ago", TimeAgo.getString(NOW.minusMinutes(5), NOW));
        assertEquals("an hour ago", TimeAgo.getString(NOW.minusMinutes(70), NOW));
        assertEquals("3 hours ago", TimeAgo.getString(NOW.minusHours(3), NOW));
        assertEquals("yesterday", TimeAgo.getString(NOW.minusHours(30), NOW));
        assertEquals("4 days ago", TimeAgo.getString(NOW.minusDays(4), NOW));
        // 95 days reads as 3 months and 800 days as 2 years, both whole counts.
        assertEquals("3 months ago", TimeAgo.getString(NOW.minusDays(95), NOW));
        assertEquals("2 years ago", TimeAgo.getString(NOW.minusDays(800), NOW));
    }

    @Test
    public void timeAgoShort() {
        assertEquals("now", TimeAgo.getShortString(NOW.minusSeconds(10), NOW));
        assertEquals("5m", TimeAgo.getShortString(NOW.minusMinutes(5), NOW));
        assertEquals("3h", TimeAgo.getShortString(NOW.minusHours(3), NOW));
        assertEquals("4d", TimeAgo.getShortString(NOW.minusDays(4), NOW));
        // 4 days stays in days, but 15 days shows as 2 weeks.
        assertEquals("2w", TimeAgo.getShortString(NOW.minusDays(15), NOW));
        assertEquals("1y", TimeAgo.getShortString(NOW.minusDays(400), NOW));
    }

    @Test
    public void filterMatchesAnyValue() {
        // A null or blank query matches anything; otherwise one value containing the query without
        // regard to case is enough, and a null value counts as no match rather than an error.
        assertTrue(FilterHelper.filter(null, "a"));
        assertTrue(FilterHelper.filter("  ", "a"));
        assertTrue(FilterHelper.filter("lunch", "Menu", "School LUNCH menu"));
        assertFalse(FilterHelper.filter("bus", "Menu", null));
    }
}
