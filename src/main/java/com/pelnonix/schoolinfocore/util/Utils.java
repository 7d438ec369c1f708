/*
 * Stateless helpers shared across screens. Dialing, mailing and URL opening each build an Intent
 * and pass it to startActivity, which adds a new-task flag outside an Activity and swallows a
 * missing handler. Other helpers format dates and colors, compute month bounds, wrap HTML into
 * pages around a base stylesheet, reduce HTML to text and show or hide the soft keyboard.
 */
package com.pelnonix.schoolinfocore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.UrlService_;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Utils {

    /**
     * An immutable Joda formatter, so one instance can be shared across threads. It prints month
     * abbreviation, day, year and 12-hour time with AM/PM.
     */
    private static final DateTimeFormatter COMMON_DATE_FORMAT = DateTimeFormat.forPattern("MMM d, yyyy h:mm a");

    public static void callNumber(Context context, String number) {
        // Null or empty input does nothing. Otherwise the trimmed number is opened in the dialer
        // rather than called directly.
        if (StringUtils.isNullOrEmpty(number)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
        startActivity(context, intent);
    }

    public static boolean canMakePhoneCall(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static String commonDateFormat(DateTime dateTime) {
        return dateTime == null ? "" : COMMON_DATE_FORMAT.print(dateTime);
    }

    public static String convertColorToHexString(int color) {
        // Masking drops the alpha byte, so the result always has six digits: 0x80FF0000 gives
        // #FF0000.
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static String createImageTag(Context context, String url) {
        // The URL is resolved through the URL service first, and the image is scaled down to fit
        // its container's width.
        String src = UrlService_.getInstance_(context).getFileResourceUrl(url);
        return "<img src=\"" + src + "\" style=\"max-width: 100%; height: auto;\" />";
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only brightness drops, to 80%; hue, saturation and the original alpha are kept.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int getColorWithAlpha(int color, float alpha) {
        // Scales the existing alpha rather than replacing it: alpha 200 with factor 0.5 gives 100.
        int a = Math.round(Color.alpha(color) * alpha);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Intent getEmailIntent(String to, String subject, String body, String cc) {
        // SENDTO with a bare mailto URI limits handlers to email apps. Recipients go in extras as
        // one-element arrays, and an empty to or cc is left out.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (!StringUtils.isNullOrEmpty(to)) intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        if (!StringUtils.isNullOrEmpty(cc)) intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    /**
     * @param month 1..12
     */
    public static DateTime getFirstDay(int year, int month) {
        // Midnight of the first day in the default time zone; a month outside 1..12 makes Joda
        // throw.
        return new DateTime(year, month, 1, 0, 0);
    }

    /**
     * @param month 1..12
     */
    public static DateTime getLastDay(int year, int month) {
        // Moves to the month's maximum day at the same midnight, so February of a leap year gives
        // day 29 at its start, not its end.
        return getFirstDay(year, month).dayOfMonth().withMaximumValue();
    }

    public static String getHtmlWrapper(Context context, String content) {
        return getHtmlWrapper(context, content, null, null, null);
    }

    public static String getHtmlWrapper(Context context, String content, String css, String script, String textColor) {
        // Caller css comes after the base rules, so it overrides them at equal specificity.
        // textColor is added only when it is non-empty.
        String style = "body { font-family: sans-serif; margin: 8px; word-wrap: break-word;"
                + (StringUtils.isNullOrEmpty(textColor) ? "" : " color: " + textColor + ";")
                + " } img, iframe, video { max-width: 100%; height: auto; }"
                + (css == null ? "" : " " + css);
        return wrapHtml(content, style, script);
    }

    public static String getHtmlWrapperForLoginHelp(String content, String css) {
        // Same base as getHtmlWrapper, but with no margin and with no text color or script.
        String style = "body { font-family: sans-serif; margin: 0; word-wrap: break-word; } img { max-width: 100%; height: auto; }"
                + (css == null ? "" : " " + css);
        return wrapHtml(content, style, null);
    }

    private static String wrapHtml(String content, String style, String script) {
        // A null content becomes an empty body. The viewport meta makes the page use the device
        // width instead of a zoomed-out desktop width.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>" + style + "</style>"
                + (StringUtils.isNullOrEmpty(script) ? "" : "<script>" + script + "</script>")
                + "</head><body>" + (content == null ? "" : content) + "</body></html>";
    }

    public static MaterialDialog getNetworkUnreachableDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .title(R.string.no_network)
                .content(R.string.no_network_error_message)
                .positiveText(android.R.string.ok)
                .build();
    }

    public static String getStringResourceByName(Context context, String name) {
        if (StringUtils.isNullOrEmpty(name)) return null;
        // getIdentifier returns 0 when no string of that name exists, which maps to null here.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token to hide the keyboard
        // with.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large screen layouts both count as tablets, because the size bits are
        // compared with >=.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(withScheme(url)));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(context, intent);
    }

    public static void openUrlInExternalApp(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(withScheme(url))));
    }

    private static String withScheme(String url) {
        if (url == null) return "";
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.contains(":") ? url : "https://" + url;
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void sendMail(Context context, String to) {
        sendMail(context, to, null, null, null, null);
    }

    public static void sendMail(Context context, String to, String subject, String body) {
        sendMail(context, to, null, null, subject, body);
    }

    public static void sendMail(Context context, String to, String bcc, String cc, String subject, String body) {
        Intent intent = getEmailIntent(to, subject, body, cc);
        if (!StringUtils.isNullOrEmpty(bcc)) intent.putExtra(Intent.EXTRA_BCC, new String[]{bcc});
        // BCC is the one field getEmailIntent does not set, so it is added here. The chooser has
        // no title.
        startActivity(context, Intent.createChooser(intent, null));
    }

    public static String stripHtml(String html) {
        if (html == null) return null;
        // Unlike trimHtmlTags, this decodes entities and handles every tag through the framework
        // parser.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static String trimHtmlTags(String html) {
        if (html == null) return null;
        // Line breaks become newlines before all other tags are removed; entities such as &amp;
        // stay encoded.
        return html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").trim();
    }

    public static void startActivity(Context context, Intent intent) {
        // A non-Activity context has no task to start into, so NEW_TASK is required there.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, the failure is only logged, and callers get no
            // signal.
            e.printStackTrace();
        }
    }
}
