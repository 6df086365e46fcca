package com.lorrenia.quasato.language;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

/**
 * The binding ButterKnife generates for SelectLanguageAct's @BindView fields.
 */
public class SelectLanguageAct_ViewBinding implements Unbinder {
    private SelectLanguageAct target;

    public SelectLanguageAct_ViewBinding(SelectLanguageAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectLanguageAct_ViewBinding(SelectLanguageAct target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", TypeRecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        SelectLanguageAct target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerView = null;
        target.toolbar = null;
    }
}
