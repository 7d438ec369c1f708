/*
 * Describes one language choice: a localized display name plus a gTran abbreviation and an Android
 * language code. getAvailableLanguages builds the fixed list anew from string resources on each
 * call. The two static lookups rebuild that list and scan it for an entry whose gTran abbreviation
 * exactly equals the given code. The model also binds its name into a list cell and accepts every
 * filter.
 */
package com.pelnonix.schoolinfocore.model.local;

import android.content.Context;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.model.dto.v2.SimpleListItem;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.ArrayList;
import java.util.List;

public class LanguageModel extends SimpleListItem implements ISiaCellModel {


    /**
     * Lookup key used by getAndroidCodeByGTranCode and isSupported.
     */
    private String gTranAbbreviation;
    public String getGTranAbbreviation() {
        return gTranAbbreviation;
    }

    /**
     * Value returned by getAndroidCodeByGTranCode; it differs from the gTran abbreviation for some
     * entries, e.g. "zh-CN" maps to "zh".
     */
    private String androidLanguageCode;
    public String getAndroidLanguageCode() {
        return androidLanguageCode;
    }

    @Override
    public String toString() {
        // Falls back to an empty string so a missing name never returns null.
        return this.name == null ? "" : this.name;
    }


    public LanguageModel(String name, String gTranAbbreviation, String androidLanguageCode) {
        // Every language passes id 0 to the parent, so entries differ only by name and codes.
        super(0, name);
        this.gTranAbbreviation = gTranAbbreviation;
        this.androidLanguageCode = androidLanguageCode;

    }

    /**
     * Builds a new list on every call, resolving display names through the context so they follow
     * the app's current locale; English comes first and the rest keep this fixed order.
     */
    public static List<LanguageModel> getAvailableLanguages(Context context) {
        List<LanguageModel> langs = new ArrayList<>();
        langs.add(new LanguageModel(context.getString(R.string.English), "en", "en"));

        langs.add(new LanguageModel(context.getString(R.string.Spanish_Latin_America), "es", "es"));
        langs.add(new LanguageModel(context.getString(R.string.French_Canada), "fr", "fr"));
        langs.add(new LanguageModel(context.getString(R.string.Afrikaans), "af", "af"));
        langs.add(new LanguageModel(context.getString(R.string.amharic), "am", "am"));
        langs.add(new LanguageModel(context.getString(R.string.Albanian), "sq", "sq"));
        langs.add(new LanguageModel(context.getString(R.string.Arabic), "ar", "ar"));
        langs.add(new LanguageModel(context.getString(R.string.Bengali), "bn", "bn"));
        // Chinese uses the regional gTran code "zh-CN" but the plain Android code "zh".
        langs.add(new LanguageModel(context.getString(R.string.Chinese), "zh-CN", "zh"));
        langs.add(new LanguageModel(context.getString(R.string.Dutch), "nl", "nl"));
        langs.add(new LanguageModel(context.getString(R.string.Filipino), "tl", "tl"));
        langs.add(new LanguageModel(context.getString(R.string.German), "de", "de"));
        langs.add(new LanguageModel(context.getString(R.string.Haitian_Creole), "ht", "ht"));
        langs.add(new LanguageModel(context.getString(R.string.Hebrew), "iw", "iw"));
        langs.add(new LanguageModel(context.getString(R.string.Hindi), "hi", "hi"));
        // Hmong maps to the Android code "lo", the same code Lao uses below, so both entries yield
        // "lo".
        langs.add(new LanguageModel(context.getString(R.string.Hmong), "hmn", "lo"));
        langs.add(new LanguageModel(context.getString(R.string.Hungarian), "hu", "hu"));
        langs.add(new LanguageModel(context.getString(R.string.Italian), "it", "it"));
        langs.add(new LanguageModel(context.getString(R.string.Japanese), "ja", "ja"));
        langs.add(new LanguageModel(context.getString(R.string.Korean), "ko", "ko"));
        langs.add(new LanguageModel(context.getString(R.string.Lao), "lo", "lo"));
        langs.add(new LanguageModel(context.getString(R.string.Malay), "ms", "ms"));
        langs.add(new LanguageModel(context.getString(R.string.Marathi), "mr", "mr"));
        langs.add(new LanguageModel(context.getString(R.string.Nepali), "ne", "ne"));
        langs.add(new LanguageModel(context.getString(R.string.Persian), "fa", "fa"));
        langs.add(new LanguageModel(context.getString(R.string.Polish), "pl", "pl"));
        langs.add(new LanguageModel(context.getString(R.string.Portuguese), "pt", "pt"));
        langs.add(new LanguageModel(context.getString(R.string.Punjabi), "pa", "pa"));
        langs.add(new LanguageModel(context.getString(R.string.Russian), "ru", "ru"));
        langs.add(new LanguageModel(context.getString(R.string.samoan), "sm", "sm"));
        langs.add(new LanguageModel(context.getString(R.string.Sesotho), "st", "st"));
        langs.add(new LanguageModel(context.getString(R.string.Slovak), "sk", "sk"));
        langs.add(new LanguageModel(context.getString(R.string.Somali), "so", "so"));
        langs.add(new LanguageModel(context.getString(R.string.Swahili), "sw", "sw"));
        langs.add(new LanguageModel(context.getString(R.string.Tamil), "ta", "ta"));
        langs.add(new LanguageModel(context.getString(R.string.Telugu), "te", "te"));
        langs.add(new LanguageModel(context.getString(R.string.thai), "th", "th"));
        langs.add(new LanguageModel(context.getString(R.string.Turkish), "tr", "tr"));
        langs.add(new LanguageModel(context.getString(R.string.Urdu), "ur", "ur"));
        langs.add(new LanguageModel(context.getString(R.string.Vietnamese), "vi", "vi"));
        langs.add(new LanguageModel(context.getString(R.string.Zulu), "zu", "zu"));
        return langs;
    }

    /**
     * Returns the Android code of the first entry whose gTran abbreviation equals gTranCode
     * exactly, or null for a null or unlisted code; e.g. "hmn" yields "lo", while "zh" yields null
     * because only "zh-CN" is listed.
     */
    public static String getAndroidCodeByGTranCode(Context context, String gTranCode) {
        String result = null;

        if(gTranCode == null) return null;

        List<LanguageModel> languageModels =
                LanguageModel.getAvailableLanguages(context);

        for (LanguageModel lm : languageModels) {
            if(gTranCode.equals(lm.getGTranAbbreviation())) {
                result = lm.getAndroidLanguageCode();
                break;
            }
        }

        return result;
    }

    /**
     * True when gTranCode exactly equals a listed gTran abbreviation; matching is case-sensitive,
     * so "EN" is not supported, and null returns false before the list is built.
     */
    public static boolean isSupported(Context context, String gTranCode) {

        if(gTranCode == null) return false;

        boolean result = false;
        List<LanguageModel> languageModels =
                LanguageModel.getAvailableLanguages(context);

        for (LanguageModel lm : languageModels) {
            if(gTranCode.equals(lm.getGTranAbbreviation())) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public void bindToSIACell(SiaCell cell) {
        // Shows only the display name in the body text.
        cell.setBodyText(name, 1);
    }


    @Override
    public boolean matchesFilter(String s) {
        return true;
    }
}
