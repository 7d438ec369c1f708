package com.pelnonix.schoolinfocore.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Builds styled text piece by piece: each appended piece gets the given spans.
 */
public class SimpleSpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimpleSpanBuilder append(CharSequence text, Object... spans) {
        if (text == null) {
            return this;
        }
        // The spans cover only the piece just appended.
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            // EXCLUSIVE_EXCLUSIVE keeps text appended later from growing into this piece's spans.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Appends a space (when the text so far is not empty), then the styled text. */
    public SimpleSpanBuilder appendWithSpace(CharSequence text, Object... spans) {
        // No separator goes before the first piece, so the text never starts with a space.
        if (builder.length() > 0) {
            builder.append(' ');
        }
        return append(text, spans);
    }

    /** Appends a line break (when the text so far is not empty), then the styled text. */
    public SimpleSpanBuilder appendWithLineBreak(CharSequence text, Object... spans) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
        return append(text, spans);
    }

    /**
     * This returns the live builder, not a copy. Appending after build changes text already handed
     * out.
     */
    public SpannableStringBuilder build() {
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
