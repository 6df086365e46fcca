package com.lorrenia.quasato.general.comment.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.BreakIterator;

/**
 * Keeps an EditText's text within a number of characters: text typed or pasted past the limit is
 * cut back to it, and onExceed runs (e.g. a toast saying so).
 */
public class TextLimitWatcher implements TextWatcher {

    private final int limit;
    private final EditText editText;
    private final Runnable onExceed;

    public TextLimitWatcher(int limit, EditText editText, Runnable onExceed) {
        this.limit = limit;
        this.editText = editText;
        this.onExceed = onExceed;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > limit) {
            BreakIterator it = BreakIterator.getCharacterInstance();
            it.setText(s.toString());
            int end = it.isBoundary(limit) ? limit : it.preceding(limit);
            s.delete(end, s.length());
            editText.setSelection(s.length());
            if (onExceed != null) {
                onExceed.run();
            }
        }
    }
}
