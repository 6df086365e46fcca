/*
 * Builds the fixed list of languages shown on the selection screen and applies a chosen locale to
 * the activity it was given. getLanguageList creates the list on its first call, or whenever the
 * cached one is empty. It marks entries as selected from the language code stored in
 * AppPreferences, falling back to the first, default entry when no code is stored. Later calls
 * return the same list unchanged, so the selection flags match the preferences only as they stood
 * when the list was built. applyLocale delegates to CommonUtils and closes the activity only when
 * that call reports success.
 */
package com.lorrenia.quasato.language;

import android.app.Activity;
import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.language.bean.LanguageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectLanguagePresenter extends LanguageContract.LanguagePresenter {

    /**
     * The activity whose locale is changed and which is finished after a successful change.
     */
    private Activity activity;

    private List<LanguageEntity> languageList;

    SelectLanguagePresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Class getViewInterface() {
        return LanguageContract.LanguageView.class;
    }

    @Override
    public List<LanguageEntity> getLanguageList() {
        if (languageList == null || languageList.isEmpty()) {
            languageList = new ArrayList<>();
            // Index 0 is the default entry with empty codes; the selection loop below skips it,
            // and only the else branch marks it.
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_default), "", ""));
            // When AppConfig reports isSargam, English is left out and every later entry moves up
            // one index.
            if (!AppConfig.instance.isSargam()) {
                languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_en), "en", "US"));
            }
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_da), "da", "DK"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_fr), "fr", "FR"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_de), "de", "DE"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_hi), "hi", "IN"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_bn), "bn", "IN"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_te), "te", "IN"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_mr), "mr", "IN"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_ta), "ta", "IN"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_ml), "ml", "IN"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_kn), "kn", "IN"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_in), "in", "ID"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_ar), "ar", "SA"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_it), "it", "IT"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_ja), "ja", "JP"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_ko), "ko", "KR"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_ms), "ms", "MY"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_pt), "pt", "BR"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_es), "es", "AR"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_th), "th", "TH"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_vi), "vi", "VN"));
            languageList.add(new LanguageEntity(ResourceUtils.getString(R.string.language_zh), "zh", "TW"));
// 默认选项
            String languageCode = AppPreferences.INSTANCE.getSelectLanguageCode();
            String countryCode = AppPreferences.INSTANCE.getSelectCountryCode();
            // Either stored code being non-empty is enough to take this branch, but only the
            // language code is matched afterwards.
            if (!TextUtils.isEmpty(countryCode) ||
                    !TextUtils.isEmpty(languageCode)) {
                int count = languageList.size();
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        continue;
                    }
                    LanguageEntity languageEntity = languageList.get(i);
                    // Only language codes are compared and the country is ignored. For example, a
                    // stored code of "hi" marks the entry built with "hi", "IN" and clears all
                    // others. If the stored code matches no entry, no entry is selected, the
                    // default included.
                    if (languageEntity.languageCode.equals(languageCode)) {
                        languageEntity.selected = true;
                    } else {
                        languageEntity.selected = false;
                    }

                }
            } else {
                languageList.get(0).selected = true;
            }
        }
        return languageList;
    }

    @Override
    public void applyLocale(Locale targetLocale) {
        // The activity is finished only when CommonUtils.applyLocale returns true; on false the
        // screen stays open.
        if (CommonUtils.applyLocale(activity, targetLocale)) {
            activity.finish();
        }
    }
}
