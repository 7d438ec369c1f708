/*
 * Screen measurement, unit conversion and color helpers for the UI. Screen size comes from the
 * system display metrics, while the dp and sp conversions use the given Context's metrics. The
 * color choosers all compare values from getLuminance, which linearizes each sRGB channel and
 * weights it into a 0-to-1 scale. getDominantColor takes the most frequent value of each channel
 * separately. setTextInputLayoutHintColor reaches into TextInputLayout through reflection.
 */
package com.pelnonix.schoolinfocore.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Window;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayUtils {

    /**
     * The height is read as the top edge of the decor view's visible display frame.
     */
    public static int getStatusBarHeight(Activity activity){
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Resources.getSystem() gives the whole display's metrics in pixels, so this works without a
     * Context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getChatAttachmentImageMaxSize() {
        //Attachment image's max size is 2/3 of screen width
        return (int) Math.floor(getScreenWidth() * 2.0F / 3.0F);
    }

    public static int dpToPx(int dp, Context context){
        // Density here is xdpi / 160, the physical horizontal pixel density, not
        // DisplayMetrics.density. At an xdpi of 320, 10 dp becomes 20 px, and pxToDp turns 20 px
        // back into 10.
        float density = context.getResources().getDisplayMetrics().xdpi / 160.0F;
        return Math.round(dp*density);
    }

    //Convert Px to Dp, using this with caution, since Dpi is not exact when comparing it with Dpi of other devices.
    public static int pxToDp(int px, Context context) {
        float pixelDp = (context.getResources().getDisplayMetrics().xdpi / 160.0F);
        return Math.round(px/pixelDp);
    }

    /**
     * The result of applyDimension is truncated rather than rounded, so 28.9 px becomes 28.
     */
    public static int spToPx(float sp, Context context) {
        return
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getHeaderImageHeight() {
        float viewWidth = DisplayUtils.getScreenWidth();
        // Keeps a 1536:672 aspect: a 1080 px width gives 1080 / 1536 × 672 = 472.5, rounded up to
        // 473.
        return (int) Math.ceil(viewWidth / 1536f * 672f);
    }

    public static boolean useDarkTextColor(Integer bgColor) {
        // A null background picks dark text. White (luminance 1.0) picks dark text and black (0.0)
        // picks light text; a gray of 128 per channel has luminance of about 0.216, which is above
        // 0.179, so it also picks dark text.
        if (bgColor == null) {return true;}
        double luminance = getLuminance(bgColor);
        if (luminance > 0.179) {return true;} else { return false;}
    }

    public static boolean isLightColor(Integer color) {
        if (color == null) {return true;}
        // Under this stricter cutoff of 0.5, the same gray at 0.216 is not light.
        double luminance = getLuminance(color);
        if (luminance > 0.5) {return true;} else { return false;}
    }

    public static Integer chooseTheDarkerColor(Integer color1, Integer color2) {
        // Both Integers are unboxed, so neither may be null. When the luminances are equal, color2
        // is returned; chooseTheLighterColor follows the same tie rule.
        double luminance1 = getLuminance(color1);
        double luminance2 = getLuminance(color2);
        if (luminance1 < luminance2) { return color1; } else { return color2;}
    }

    public static Integer chooseTheLighterColor(Integer color1, Integer color2) {
        double luminance1 = getLuminance(color1);
        double luminance2 = getLuminance(color2);
        if (luminance1 > luminance2) { return color1; } else { return color2;}
    }

    /**
     * Relative luminance of a color, weighted from its linearized r, g, b parts
     */
    public static double getLuminance(int bgColor) {
        //r, g, b normalized to 0-1
        double r = getLuminancePart(Color.red(bgColor));
        double g = getLuminancePart(Color.green(bgColor));
        double b = getLuminancePart(Color.blue(bgColor));
        // Green weighs most: pure green gives 0.7152 and pure blue only 0.0722.
        return 0.2126 * r + 0.7152 * g + 0.0722 * b;
    }

    private static double getLuminancePart(int colorValue) {
        double colorValueNormalized = colorValue/ 255f;
        double toLightRatio = 0.03928f;
        double linearTransRatio = 12.92f;

        // At or below the 0.03928 knee a channel is linear and divided by 12.92; above it, it
        // follows the 2.4 power curve. A channel of 10 gives 0.0392 / 12.92 ≈ 0.00304, and a
        // channel of 255 gives 1.0.
        if (colorValueNormalized <= toLightRatio) {
            return colorValueNormalized/linearTransRatio;
        } else {
            return Math.pow((colorValueNormalized+0.055f)/1.055f,2.4);
        }
    }

    public static int adjustAlpha(int color, float factor) {
        // Only alpha is scaled: alpha 255 with factor 0.5 gives round(127.5) = 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int darkenColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value (brightness) while keeping hue and saturation; a factor of 0.5
        // halves the brightness.
        hsv[2] *= factor;
        return Color.HSVToColor(hsv);
    }

    //Lighten color by blending it toward white by a factor of 0 to 1
    public static int lightenColor(int color, float factor) {
        // For red 100 and factor 0.5: 100 × 0.5 / 255 + 0.5 ≈ 0.696, × 255 = 177.5, truncated to
        // 177. A factor of 0 keeps the channel unchanged and a factor of 1 gives 255; alpha is
        // kept.
        int r = (int) (((float)(Color.red(color) * (1 - factor)) / 255 + factor) * 255);
        int g = (int) (((float)(Color.green(color) * (1 - factor)) / 255 + factor) * 255);
        int b = (int) (((float)(Color.blue(color) * (1 - factor)) / 255 + factor) * 255);
        int alpha = Color.alpha(color);
        return Color.argb(alpha, r, g, b);
    }

    public static void setTextInputLayoutHintColor(TextInputLayout textInputLayout, int color) {
        try {
            Field field;
            // Sets the private mFocusedTextColor field, then calls the private
            // updateLabelState(true) so the label redraws. getDeclaredField and getDeclaredMethod
            // look only at the exact runtime class, and any failure is printed and ignored,
            // leaving the color as it was.
            field = textInputLayout.getClass().getDeclaredField("mFocusedTextColor");
            field.setAccessible(true);
            // A single empty state set matches every state, so the color applies in all states.
            int[][] states = new int[][]{ new int[]{}};
            int[] colors = new int[]{ color };
            ColorStateList myList = new ColorStateList(states, colors);
            field.set(textInputLayout, myList);

            Method method = textInputLayout.getClass().getDeclaredMethod("updateLabelState", boolean.class);
            method.setAccessible(true);
            method.invoke(textInputLayout, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getDominantColor(Bitmap bitmap, int defaultColor) {
        if (bitmap == null) {return defaultColor;}
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width * height;
        int pixelColors[] = new int[size];
        // The copy stores each channel in 4 bits, so fewer distinct values per channel are
        // counted. If copying fails, defaultColor is returned.
        Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_4444, false);
        if (bitmap2 == null) {return defaultColor;}

        bitmap2.getPixels(pixelColors, 0, width, 0, 0, width, height);

        List<HashMap<Integer, Integer>> list = new ArrayList<>();
        list.add(new HashMap<Integer, Integer>());           // list[0] is for red color
        list.add(new HashMap<Integer, Integer>());           // list[1] is for green color
        list.add(new HashMap<Integer, Integer>());           // list[2] is for blue color

        // Builds one value-to-count histogram per channel. The three channels are counted
        // independently, so the result may be a color that no single pixel has.
        for (int pixelColor : pixelColors) {
            int red = Color.red(pixelColor);
            int green = Color.green(pixelColor);
            int blue = Color.blue(pixelColor);

            Integer value = list.get(0).get(red);
            if (value == null) {
                value = 0;
            }

            list.get(0).put(red, value + 1);

            value = list.get(1).get(green);
            if (value == null) {
                value = 0;
            }

            list.get(1).put(green, value + 1);

            value = list.get(2).get(blue);
            if (value == null) {
                value = 0;
            }

            list.get(2).put(blue, value + 1);
        }

        int red = 0, green = 0, blue = 0;
        for (int i = 0; i < 3; i++) {
            int max = 0, image = 0;
            for (Map.Entry entry : list.get(i).entrySet()) {
                // The strict comparison keeps the first entry with the highest count, and HashMap
                // iteration order is not defined, so ties can resolve either way.
                if ((Integer) entry.getValue() > max) {
                    max = (Integer)entry.getValue();
                    image = (Integer)entry.getKey();
                }
            }

            if (i == 0) {
                red = image;
            } else if (i == 1) {
                green = image;
            } else {
                blue = image;
            }
        }

        // An all-zero result, which also occurs for an empty bitmap whose histograms stay empty,
        // falls back to defaultColor.
        if (red == 0 && green == 0 && blue == 0) {
            return defaultColor;
        }
        return Color.rgb(red, green, blue);
    }

    public static int invertColor(int oldColor){
        // XOR flips the RGB bits and leaves alpha untouched: 0xFF102030 becomes 0xFFEFDFCF.
        return oldColor ^ 0x00ffffff ;
    }
}
