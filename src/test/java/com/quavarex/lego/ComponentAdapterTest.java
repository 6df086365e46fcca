/*
 * Robolectric tests, run under a plain android.app.Application, that register two components with
 * a ComponentAdapter and check that item view types, holder creation and binding follow each
 * model's class, plus one check of the background a classify style gives to a created row.
 */
package com.quavarex.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.view.classifylist.ui.ClassifyViewStyle;
import com.lorrenia.quasato.general.view.classifylist.ui.component.SecondClassifyParentComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The lego adapter hands each model to the component whose model class it is; a component declared
 * over Object (the feed's binders) is matched through the types of its own bind(holder, model).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComponentAdapterTest {

    /**
     * Empty classes whose runtime class alone decides which component the adapter picks for them.
     */
    static class TipModel {
    }

    static class TitleModel {
    }

    static class TipHolder extends RecyclerView.ViewHolder {
        TipHolder(View itemView) {
            super(itemView);
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TitleHolder(View itemView) {
            super(itemView);
        }
    }

    /** Declared like the feed's binders: Component<ViewHolder, Any> with a typed bind. */
    static class TipBinder extends Component<RecyclerView.ViewHolder, Object> {
        /**
         * Holds the model last passed to bind, so the test can check that the adapter delivered
         * the very object at position 1.
         */
        TipModel bound;

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return new TipHolder(new View(parent.getContext()));
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object dataModel) {
            // The casts throw ClassCastException if the adapter routes any other holder or model
            // here, so a wrong match fails the test instead of passing silently.
            bind((TipHolder) viewHolder, (TipModel) dataModel);
        }

        public void bind(TipHolder holder, TipModel model) {
            bound = model;
        }
    }

    static class TitleComponent extends Component<TitleHolder, TitleModel> {
        @Override
        public TitleHolder createViewHolder(ViewGroup parent) {
            return new TitleHolder(new View(parent.getContext()));
        }

        @Override
        public void bindViewHolder(TitleHolder viewHolder, TitleModel dataModel) {
        }
    }

    @Test
    public void eachModelGoesToItsComponentIncludingOnesDeclaredOverObject() {
        TitleComponent title = new TitleComponent();
        TipBinder tip = new TipBinder();
        ComponentAdapter adapter = new ComponentAdapter();
        adapter.addComponent(title);
        adapter.addComponent(tip);
        TipModel tipModel = new TipModel();
        adapter.replaceModels(Arrays.<Object>asList(new TitleModel(), tipModel));

        // TipBinder's declared model type is Object, so a match by its generic type alone would
        // not single it out; position 1 only gets tip's view type if the typed bind signature is
        // used.
        assertEquals(title.getViewType(), adapter.getItemViewType(0));
        assertEquals(tip.getViewType(), adapter.getItemViewType(1));

        // A FrameLayout on the Robolectric application gives createViewHolder a parent with a
        // context; both test components only read getContext from it.
        ViewGroup parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        // The holder is created through the adapter for the tip's view type rather than by calling
        // tip directly, and TipBinder casts it to TipHolder when bound, so the bind only succeeds
        // if the adapter used tip's createViewHolder.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        assertSame(tipModel, tip.bound);
    }

    /** The classify view's second-level row is coloured by the style its component is built with. */
    @Test
    public void classifyParentRowTakesItsStyle() {
        ClassifyViewStyle style = new ClassifyViewStyle();
        // An opaque ARGB colour, so the ColorDrawable's getColor returns the same int and the
        // comparison can be exact.
        style.setSecondBackground(0xFFEFEFF4);
        ViewGroup parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        // Only createViewHolder is called, so the colour has to be applied when the row is built,
        // before any bind.
        RecyclerView.ViewHolder holder = new SecondClassifyParentComponent(style).createViewHolder(parent);
        View content = holder.itemView.findViewById(R.id.rv_content_view_second_classify_parent);
        // The colour is read from the inner content view found by id, not from itemView, and the
        // cast requires that view's background to be a ColorDrawable.
        assertEquals(0xFFEFEFF4, ((ColorDrawable) content.getBackground()).getColor());
    }
}
