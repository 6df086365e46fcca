package com.lorrenia.quasato.album;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What the album tests look for on screen: the shown cells of a grid, and rows by their text. */
final class AlbumViews {
    private AlbumViews() {
    }

    /** The shown cells holding a view with this id. */
    static List<View> cells(Activity a, int id) {
        return find(a.getWindow().getDecorView(), v -> v.getId() == id);
    }

    /** Taps the shown row of a dialog (or view) with this text. */
    static void tap(Object window, String text) {
        View v = find(window, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText())).get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The shown views that match (an image in a cell gives its cell). */
    static List<View> find(Object w, Predicate<View> match) {
        View v = w instanceof Dialog ? ((Dialog) w).getWindow().getDecorView() : (View) w;
        List<View> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (match.test(v)) out.add(v instanceof TextView ? v : (View) v.getParent());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), match));
        return out;
    }
}
