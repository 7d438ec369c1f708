/*
 * Supplies emoji pages for a picker. Each page is held as an array of hexadecimal Unicode code
 * points and turned into strings only when the page is requested. Pages are numbered from 1 to the
 * number of arrays in PAGES, which is five here, and any other number yields an empty list.
 */
package com.pelnonix.schoolinfocore.fragment.conversation.emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiProvider {

    /**
     * Each inner array is one page, in display order. Every entry must be a hexadecimal code point
     * that convertHexCodeToString can parse.
     */
    private static final String[][] PAGES = {
            // 1: smileys
            {
                    "1F600", "1F603", "1F604", "1F601", "1F606", "1F605", "1F923", "1F602", "1F642", "1F643",
                    "1F609", "1F60A", "1F607", "1F970", "1F60D", "1F929", "1F618", "1F617", "1F61A", "1F619",
                    "1F60B", "1F61B", "1F61C", "1F92A", "1F61D", "1F911", "1F917", "1F92D", "1F92B", "1F914",
                    "1F910", "1F928", "1F610", "1F611", "1F636", "1F60F", "1F612", "1F644", "1F62C", "1F925",
                    "1F60C", "1F614", "1F62A", "1F924", "1F634", "1F637", "1F912", "1F915", "1F922", "1F92E",
                    "1F927", "1F975", "1F976", "1F974", "1F635", "1F92F", "1F920", "1F973", "1F60E", "1F913",
                    "1F9D0", "1F615", "1F61F", "1F641", "1F62E", "1F62F", "1F632", "1F633", "1F97A", "1F626",
                    "1F627", "1F628", "1F630", "1F625", "1F622", "1F62D", "1F631", "1F616", "1F623", "1F61E",
                    "1F613", "1F629", "1F62B", "1F971", "1F624", "1F621", "1F620", "1F92C", "1F608", "1F47F"
            },
            // 2: hearts and symbols
            {
                    "2764", "1F9E1", "1F49B", "1F49A", "1F499", "1F49C", "1F5A4", "1F90D", "1F90E", "1F494",
                    "2763", "1F495", "1F49E", "1F493", "1F497", "1F496", "1F498", "1F49D", "1F49F", "1F48B",
                    "1F4AF", "1F4A2", "1F4A5", "1F4AB", "1F4A6", "1F4A8", "1F4AC", "1F4AD", "1F4A4", "2728",
                    "2B50", "1F31F", "1F525", "1F389", "1F38A", "1F381", "1F388", "1F3C6", "1F947", "1F948",
                    "1F949", "26BD", "1F3C0", "1F3C8", "26BE", "1F3BE", "1F3D0", "1F3B5", "1F3B6", "1F3A8",
                    "2705", "274C", "2757", "2753", "1F4A1", "1F4DA", "1F4DD", "270F", "1F4CC", "1F514"
            },
            // 3: people and gestures
            {
                    "1F44B", "1F91A", "270B", "1F596", "1F44C", "1F90F", "270C", "1F91E", "1F91F", "1F918",
                    "1F919", "1F448", "1F449", "1F446", "1F447", "261D", "1F44D", "1F44E", "270A", "1F44A",
                    "1F91B", "1F91C", "1F44F", "1F64C", "1F450", "1F932", "1F91D", "1F64F", "270D", "1F4AA",
                    "1F476", "1F9D2", "1F466", "1F467", "1F9D1", "1F471", "1F468", "1F9D4", "1F469", "1F9D3",
                    "1F474", "1F475", "1F64D", "1F64E", "1F645", "1F646", "1F481", "1F64B", "1F647", "1F926",
                    "1F937", "1F46E", "1F477", "1F478", "1F934", "1F385", "1F936", "1F9D9", "1F47C", "1F46A"
            },
            // 4: animals and nature
            {
                    "1F436", "1F431", "1F42D", "1F439", "1F430", "1F98A", "1F43B", "1F43C", "1F428", "1F42F",
                    "1F981", "1F42E", "1F437", "1F438", "1F435", "1F414", "1F427", "1F426", "1F424", "1F986",
                    "1F985", "1F989", "1F43A", "1F417", "1F434", "1F984", "1F41D", "1F41B", "1F98B", "1F40C",
                    "1F41E", "1F422", "1F40D", "1F419", "1F420", "1F42C", "1F433", "1F988", "1F418", "1F992",
                    "1F490", "1F338", "1F339", "1F33A", "1F33B", "1F33C", "1F337", "1F331", "1F332", "1F333",
                    "1F334", "1F335", "1F340", "1F341", "1F342", "1F343", "1F308", "2600", "26C5", "2744"
            },
            // 5: travel and places
            {
                    "1F30D", "1F30E", "1F30F", "1F5FA", "1F3D4", "26F0", "1F30B", "1F3D5", "1F3D6", "1F3DC",
                    "1F3DD", "1F3DE", "1F3DF", "1F3DB", "1F3D7", "1F3E0", "1F3E1", "1F3E2", "1F3E3", "1F3E5",
                    "1F3E6", "1F3E8", "1F3EA", "1F3EB", "1F3EC", "1F3F0", "1F492", "1F5FC", "1F5FD", "26EA",
                    "1F54C", "26F2", "26FA", "1F301", "1F303", "1F306", "1F307", "1F309", "1F3A0", "1F3A1",
                    "1F3A2", "1F682", "1F686", "1F687", "1F68C", "1F691", "1F692", "1F693", "1F695", "1F697",
                    "1F699", "1F69A", "1F6B2", "2708", "1F680", "1F6F8", "1F681", "26F5", "1F6A2", "1F5FF"
            }
    };

    /**
     * Parses the code as base 16 and turns it into its UTF-16 form. For example, "2764" becomes
     * 10084, at most 0xFFFF, so one char; "1F600" becomes 128512, above 0xFFFF, so a surrogate
     * pair of two chars. Text that is not hexadecimal throws NumberFormatException, and a value
     * outside the Unicode range makes Character.toChars throw IllegalArgumentException.
     */
    public static String convertHexCodeToString(String hexCode) {
        return new String(Character.toChars(Integer.parseInt(hexCode, 16)));
    }

    /**
     * @param page 1-based page number
     * @return the emojis of the page, or an empty list for an unknown page
     */
    public static List<String> getEmojiPage(int page) {
        // Out-of-range pages, such as 0 or 6 with five arrays, get the shared immutable empty
        // list. Only valid pages get a new modifiable list.
        if (page < 1 || page > PAGES.length) {
            return Collections.emptyList();
        }

        // Converts from the 1-based page number to the array index: page 1 reads PAGES[0].
        String[] hexCodes = PAGES[page - 1];
        // A fresh list sized to the page is built on every call, so callers can change it without
        // affecting later calls.
        List<String> emojis = new ArrayList<>(hexCodes.length);
        for (String hexCode : hexCodes) {
            emojis.add(convertHexCodeToString(hexCode));
        }
        return emojis;
    }
}
