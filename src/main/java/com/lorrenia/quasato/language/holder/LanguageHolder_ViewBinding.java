package com.lorrenia.quasato.language.holder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

/**
 * The binding ButterKnife generates for LanguageHolder's @BindView fields.
 */
public class LanguageHolder_ViewBinding implements Unbinder {
    private LanguageHolder target;

    public LanguageHolder_ViewBinding(LanguageHolder target, View source) {
        this.target = target;
        target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
        target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    }

    @Override
    public void unbind() {
        LanguageHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textView = null;
        target.radioButton = null;
    }
}
