package com.galdelin.ntc.common.utils;

import java.util.Locale;

/**
 * The system language as the pages take it: language-COUNTRY ("zh-CN", "en-US"), or "zhhk" for
 * Chinese as written in Hong Kong, Macau and Taiwan.
 */
public class LanguageUtil {
    private static final LanguageUtil instance = new LanguageUtil();

    public static LanguageUtil getInstance() {
        return instance;
    }

    public String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Chinese with the country HK, MO or TW maps to "zhhk", whatever the script.
        if ("zh".equals(locale.getLanguage()) && ("HK".equals(country) || "MO".equals(country) || "TW".equals(country))) {
            return "zhhk";
        }
        // A locale with no country gives the language alone, e.g. "en".
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
