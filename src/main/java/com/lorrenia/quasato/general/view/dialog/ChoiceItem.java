package com.lorrenia.quasato.general.view.dialog;

/**
 * One row of a choice dialog: its label, its text color (0 for the default) and the action the
 * caller gives it.
 */
public class ChoiceItem {
    public final String text;
    public final int color;
    public final int action;

    public ChoiceItem(String text, int color, int action) {
        this.text = text;
        this.color = color;
        this.action = action;
    }
}
