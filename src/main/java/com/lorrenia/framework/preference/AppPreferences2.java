/*
 * Reads and writes app-wide settings in the private "appGeneralData" SharedPreferences file.
 */
package com.lorrenia.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrenia.framework.App;

/**
 * 存储应用通用配置信息。
 */
public class AppPreferences2 {
    public SharedPreferences getPreferences() {
        return App.INSTANCE.getSharedPreferences("appGeneralData", Context.MODE_PRIVATE);
    }

    public void setBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread; its success flag is dropped.
        getPreferences().edit().putBoolean(key, value).commit();
    }
}
