package com.lorrenia.quasato.language.bean;

import java.util.Locale;

/**
 * One app language of the language list: its shown name, its locale (empty codes for "follow the
 * system") and whether it is the chosen one.
 */
public class LanguageEntity {
    public String name;
    public String languageCode;
    public String countryCode;
    public Locale locale;
    public boolean selected;

    public LanguageEntity(String name, String languageCode, String countryCode) {
        this.name = name;
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.locale = new Locale(languageCode, countryCode);
    }
}
