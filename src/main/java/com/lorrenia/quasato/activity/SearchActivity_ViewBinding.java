/*
 * Connects SearchActivity's fields and cancel-button click to views in its layout, in
 * ButterKnife's binding form. The one-argument constructor binds against the window's decor view.
 * The two-argument constructor looks up each required view by id and sends cancel taps to goBack.
 * unbind clears the fields and the listener and may run only once.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.TranslucentTopBar;
import com.lorrenia.quasato.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View cancelView;

    public SearchActivity_ViewBinding(SearchActivity target) {
        // Uses the window's decor view, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception naming the field if the id is missing or
        // has another type.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", EditText.class);
        target.deleteIv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'deleteIv'", ImageView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.tlt_top_bar, "field 'mTopBar'", TranslucentTopBar.class);
        view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'goBack'");
        // Kept so unbind can remove the click listener later.
        cancelView = view;
        // A debouncing listener drops rapid repeated taps before they reach goBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack();
            }
        });
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.searchView = null;
        target.deleteIv = null;
        target.mTopBar = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
