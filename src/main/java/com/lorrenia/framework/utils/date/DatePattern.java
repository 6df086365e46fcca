package com.lorrenia.framework.utils.date;

/**
 * The date patterns the screens show dates and times in.
 */
public enum DatePattern {
    YYYYMMDD("yyyyMMdd"),
    YYYY_MM_DD("yyyy-MM-dd"),
    YYYY_MM_DD_EN("MMM d, yyyy"),
    YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
    MM_DD("MM-dd"),
    MM_DD_HH_MM("MM-dd HH:mm"),
    HH_MM("HH:mm"),
    E_MMM_d("E, MMM d");

    private final String value;

    DatePattern(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
