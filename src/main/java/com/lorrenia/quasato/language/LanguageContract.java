package com.lorrenia.quasato.language;

import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.BaseView;
import com.lorrenia.quasato.language.bean.LanguageEntity;

import java.util.List;
import java.util.Locale;

/**
 * The app-language screen (SelectLanguageAct) and its presenter.
 */
public class LanguageContract {

    public interface LanguageView extends BaseView {
    }

    public abstract static class LanguagePresenter extends BasePresenter<LanguageView> {
        /** The view this presenter serves. */
        public abstract Class getViewInterface();

        @Override
        public Class getViewClass() {
            return getViewInterface();
        }

        public abstract List<LanguageEntity> getLanguageList();

        /** Switches the app to the locale (an empty one follows the system). */
        public abstract void applyLocale(Locale targetLocale);
    }
}
