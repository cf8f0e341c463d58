/*
 * Links the device locale and the user's OCR language choices to the values the OCR code needs. It
 * maps the locale to a preference key, packs the enabled language preferences into an int of bit
 * flags, and opens the OCR settings screen for a result. langKeys and langFlags are parallel: the
 * flag at index i is set when the boolean preference named langKeys[i] is true.
 */
package com.pelrofen.ocrapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.pelrofen.camscanner.settings.OcrSettingActivity;

public class OcrLanguages {

    /**
     * Preference names for each language. The order must match langFlags.
     */
    private static final String[] langKeys = {
            "KEY_OCR_LANG_CHS",
            "KEY_OCR_LANG_CHT",
            "KEY_OCR_LANG_JP",
            "KEY_OCR_LANG_KO",
            "KEY_OCR_LANG_FR",
            "KEY_OCR_LANG_ES",
            "KEY_OCR_LANG_PO",
            "KEY_OCR_LANG_DE",
            "KEY_OCR_LANG_IT",
            "KEY_OCR_LANG_DU",
            "KEY_OCR_LANG_SW",
            "KEY_OCR_LANG_FIN",
            "KEY_OCR_LANG_DAN",
            "KEY_OCR_LANG_NO",
            "KEY_OCR_LANG_HUN",
    };
    
    // Bit flags matching langKeys by index
    private static final int[] langFlags = {
            1, 
            2,
            4,
            8,
            16,
            32,
            64,
            128,
            256,
            512,
            8192,
            16384,
            32768,
            65536,
            131072,
    };
    
    /**
     * Maps the locale's language code to one of the keys. A language not listed returns null.
     * Chinese with a country other than cn, such as zh-TW, maps to the traditional key.
     */
    public static String getLanguageKey(Context context) {
        String retKey = null;
        String curLang = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        String country = context.getResources().getConfiguration().locale.getCountry().toLowerCase();

        if ("zh".equals(curLang)) {
            retKey = "cn".equals(country) ? "KEY_OCR_LANG_CHS" : "KEY_OCR_LANG_CHT";
        }
        else if ("ja".equals(curLang)) {
            retKey = "KEY_OCR_LANG_JP";
        }
        else if ("ko".equals(curLang)) {
            retKey = "KEY_OCR_LANG_KO";
        }
        else if ("fr".equals(curLang)) {
            retKey = "KEY_OCR_LANG_FR";
        }
        else if ("es".equals(curLang)) {
            retKey = "KEY_OCR_LANG_ES";
        }
        else if ("pt".equals(curLang)) {
            retKey = "KEY_OCR_LANG_PO";
        }
        else if ("de".equals(curLang)) {
            retKey = "KEY_OCR_LANG_DE";
        }
        else if ("it".equals(curLang)) {
            retKey = "KEY_OCR_LANG_IT";
        }
        else if ("nl".equals(curLang)) {
            retKey = "KEY_OCR_LANG_DU";
        }
        else if ("sv".equals(curLang)) {
            retKey = "KEY_OCR_LANG_SW";
        }
        else if ("fi".equals(curLang)) {
            retKey = "KEY_OCR_LANG_FIN";
        }
        else if ("da".equals(curLang)) {
            retKey = "KEY_OCR_LANG_DAN";
        }
        else if ("nb".equals(curLang)) {
            retKey = "KEY_OCR_LANG_NO";
        }
        else if ("hu".equals(curLang)) {
            retKey = "KEY_OCR_LANG_HUN";
        }
        
        return retKey;
    }
    
    /**
     * ORs together the flags of the enabled preferences. For example, CHS and JP enabled give 1|4
     * = 5. A preference not yet stored reads as false, so nothing enabled gives 0.
     */
    public static int getLanguageFlags(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int langFlags = 0;
        
        for (int i = 0; i < langKeys.length; ++i) {
            if (settings.getBoolean(langKeys[i], false)) {
                // The local variable hides the static array, so the array is reached through the
                // class name.
                langFlags |= OcrLanguages.langFlags[i];
            }
        }
        
        return langFlags;
    }
    
    /**
     * The result comes back to the fragment's onActivityResult with the given requestCode.
     */
    public static void startOcrSettings(Fragment fragment, final int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), OcrSettingActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
    
}
