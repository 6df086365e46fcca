/*
 * On a broadcast, records the context's current configuration locale and then reapplies the app's
 * chosen locale to that context.
 */
package com.lorrenia.quasato.language.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.SystemUtils;

import java.util.Locale;

public class LocalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Locale currentLocale = context.getResources().getConfiguration().locale;
        // The locale is written to the app's common preferences, while the effective language and
        // country are read from the framework preferences; an empty language leaves the context's
        // locale unchanged.
        com.lorrenia.quasato.common.AppPreferences.getInstance().setLocale(currentLocale);

        String language = AppPreferences.INSTANCE.getEffectiveLanguage();
        String country = AppPreferences.INSTANCE.getEffectiveCountry();
        if (!TextUtils.isEmpty(language)) {
            SystemUtils.setLocale(new Locale(language, country), context);
        }
    }
}
