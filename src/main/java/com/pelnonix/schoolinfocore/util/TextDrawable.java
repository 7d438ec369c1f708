/*
 * Draws an oval in one colour with an optional centred border stroke and centred text, and can
 * render it into a square bitmap. Configuration goes through one Builder seen through two
 * interfaces. IShapeBuilder opens the options with beginConfig and builds, while IConfigBuilder
 * sets options and hands back with endConfig. Both return the same object, so options stay set for
 * later builds from that builder. Each build copies the builder's values into the drawable's final
 * fields, and a size or font size of -1 is worked out from the bounds at draw time.
 */
package com.pelnonix.schoolinfocore.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A round drawable of one color with a text (e.g. initials or a count) in its middle, and an optional border.
 * Made with {@code TextDrawable.builder().beginConfig()...endConfig().buildRound(text, color)}.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint;
    private final Paint borderPaint;
    private final String text;
    private final int borderThickness;
    /**
     * -1 means "use the bounds when drawing". The same value is returned as the intrinsic size,
     * which tells views the drawable has none.
     */
    private final int width;
    private final int height;
    /**
     * -1 means half the smaller side, so 100×80 bounds give a 40 px font.
     */
    private final int fontSize;

    private TextDrawable(Builder builder) {
        // OvalShape fills the whole bounds, so non-square bounds give an ellipse.
        super(new OvalShape());
        getPaint().setColor(builder.color);

        // Upper-casing uses the default locale; null text stays null and draws no text.
        text = builder.toUpperCase && builder.text != null ? builder.text.toUpperCase() : builder.text;
        width = builder.width;
        height = builder.height;
        fontSize = builder.fontSize;
        borderThickness = builder.borderThickness;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setFakeBoldText(builder.isBold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(builder.borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its path, which is why draw insets the border by half its
        // thickness.
        borderPaint.setStrokeWidth(borderThickness);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // The superclass fills the oval with the colour set on getPaint(); the border and text are
        // then drawn on top.
        super.draw(canvas);
        Rect bounds = getBounds();

        if (borderThickness > 0) {
            // With thickness 4 on bounds 0..100, the oval runs from 2 to 98, so the stroke covers
            // exactly 0..100 and is not clipped.
            float inset = borderThickness / 2f;
            canvas.drawOval(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset, borderPaint);
        }

        if (text == null) {
            return;
        }
        // Translating makes the text coordinates relative to the bounds' top-left corner;
        // restoreToCount gives the caller its canvas back unchanged.
        int count = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        int w = width < 0 ? bounds.width() : width;
        int h = height < 0 ? bounds.height() : height;
        textPaint.setTextSize(fontSize < 0 ? Math.min(w, h) / 2f : fontSize);
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically. For example, ascent -30 and descent 8 put the baseline at h/2 + 11.
        float baseline = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // Because the paint is centre-aligned, x is the middle of the text rather than its left
        // edge.
        canvas.drawText(text, w / 2f, baseline, textPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IConfigBuilder textColor(int color);

        IConfigBuilder withBorder(int thickness, int color);

        IConfigBuilder useFont(Typeface font);

        IConfigBuilder fontSize(int size);

        IConfigBuilder bold();

        IConfigBuilder toUpperCase();

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRound(String text, int color);

        Bitmap buildRoundBitmap(String text, int color, int size);
    }

    /**
     * Defaults are a grey fill, white light sans-serif text, no border (thickness 0) and sizes of
     * -1.
     */
    public static class Builder implements IConfigBuilder, IShapeBuilder {
        private String text;
        private int color = 0xFF9E9E9E;
        private int borderThickness;
        private int borderColor;
        private int width = -1;
        private int height = -1;
        private Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private int textColor = 0xFFFFFFFF;
        private int fontSize = -1;
        private boolean isBold;
        private boolean toUpperCase;

        private Builder() {
        }

        @Override
        public IConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public IConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public IConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        @Override
        public IConfigBuilder withBorder(int thickness, int color) {
            this.borderThickness = thickness;
            this.borderColor = color;
            return this;
        }

        @Override
        public IConfigBuilder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        @Override
        public IConfigBuilder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        @Override
        public IConfigBuilder bold() {
            this.isBold = true;
            return this;
        }

        @Override
        public IConfigBuilder toUpperCase() {
            this.toUpperCase = true;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            // Text and colour are stored on the builder, but each drawable copies them in its
            // constructor, so later builds do not change drawables already made.
            this.text = text;
            this.color = color;
            return new TextDrawable(this);
        }

        @Override
        public Bitmap buildRoundBitmap(String text, int color, int size) {
            TextDrawable drawable = buildRound(text, color);
            // The bitmap is always size×size, and the bounds cover all of it, so sizes left at -1
            // follow it. A configured width or height is still used for centring the text. size
            // must be positive, because createBitmap rejects 0.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
