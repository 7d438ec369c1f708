package com.pelnonix.schoolinfocore.util;

public class EmojiUtils {

    /**
     * True when the text holds at least one emoji and nothing else but white space and the joiners/selectors
     * that emoji sequences are built with.
     */
    public static boolean containsOnlyEmojis(CharSequence text) {
        if (StringUtils.isNullOrWhiteSpace(text)) {
            return false;
        }
        String s = text.toString();
        boolean hasEmoji = false;
        int i = 0;
        while (i < s.length()) {
            int codePoint = s.codePointAt(i);
            i += Character.charCount(codePoint);
            if (Character.isWhitespace(codePoint) || isEmojiModifier(codePoint)) {
                continue;
            }
            if (isEmoji(codePoint)) {
                hasEmoji = true;
            } else {
                return false;
            }
        }
        return hasEmoji;
    }

    private static boolean isEmojiModifier(int codePoint) {
        return codePoint == 0x200D                              // zero width joiner
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // variation selectors
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF) // skin tones
                || codePoint == 0x20E3                            // combining enclosing keycap
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F); // tags
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // mahjong .. symbols & pictographs ext-A, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // misc symbols, dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)  // misc technical
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // arrows, stars
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)  // arrows
                || (codePoint >= 0x2900 && codePoint <= 0x297F)
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x203C || codePoint == 0x2049
                || codePoint == 0x2122 || codePoint == 0x2139 || codePoint == 0x24C2
                || codePoint == 0x3030 || codePoint == 0x303D || codePoint == 0x3297 || codePoint == 0x3299;
    }
}
