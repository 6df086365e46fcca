/*
 * Supplies item identity, content equality and hashing for five common-module list model types, in
 * the same shape as the capture factory: identity comes from each type's id field, and isEqual
 * handles nulls, class mismatch, lists and arrays before delegating single objects. Only
 * SectionModel gets field-wise equality and a computed hash; the other four use their own equals
 * and get -1, so the adapter compares them by equality alone.
 */
package com.quavarex.lego.factory;

import com.quavarex.lego.ModelFactory;
import com.lorrenia.common.adapter.LoadMoreAdapter;
import com.lorrenia.common.adapter.SectionAdapter;
import com.lorrenia.common.adapter.SeparatorAdapter;
import com.lorrenia.common.adapter.TextAdapter;
import com.lorrenia.common.view.list.ListItemAdapter;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Index, equality and hash lookups for the common module's list models.
 */
public final class CommonModelFactory implements ModelFactory {

    @Override
    public Class[] getModelClasses() {
        return new Class[]{TextAdapter.TextModel.class, SeparatorAdapter.SeparatorItem.class, LoadMoreAdapter.TitleModel.class, SectionAdapter.SectionModel.class, ListItemAdapter.ItemComponent.ItemModel.class};
    }

    @Override
    public Object getIndex(Object model, Class clazz) {
        // Dispatch is on clazz, so a null or unlisted clazz yields a null index and the adapter
        // treats such models as different items unless they are the same reference.
        if(SeparatorAdapter.SeparatorItem.class.equals(clazz)) {
            return ((SeparatorAdapter.SeparatorItem) model).id;
        }

        if(ListItemAdapter.ItemComponent.ItemModel.class.equals(clazz)) {
            return ((ListItemAdapter.ItemComponent.ItemModel) model).id;
        }

        if(LoadMoreAdapter.TitleModel.class.equals(clazz)) {
            return ((LoadMoreAdapter.TitleModel) model).id;
        }

        if(SectionAdapter.SectionModel.class.equals(clazz)) {
            return ((SectionAdapter.SectionModel) model).id;
        }

        if(TextAdapter.TextModel.class.equals(clazz)) {
            return ((TextAdapter.TextModel) model).id;
        }

        return null;
    }

    @Override
    public boolean isEqual(Object o, Object n) {
        boolean result = true;
        if (o != n) {
            if(o == null || n == null) {
                result = false;
            } else if (!o.getClass().equals(n.getClass())) {
                result = false;
            } else if(o instanceof List) {
                List<Object> oldModels = (List<Object>) o;
                List<Object> newModels = (List<Object>) n;
                if(oldModels.size() != newModels.size()) {
                    result = false;
                } else {
                    // Elements compare pairwise in order through isEqual, so list contents follow
                    // each element type's own rules.
                    for (int i = 0, len = oldModels.size(); i < len; i++) {
                        if (!isEqual(oldModels.get(i), newModels.get(i))) {
                            result = false;
                            break;
                        }
                    }
                }
            } else if(o.getClass().isArray()) {
                int len0 = Array.getLength(o);
                int len1 = Array.getLength(n);
                if(len0 != len1) {
                    result = false;
                } else {
                    for (int i = 0; i < len0; i++) {
                        if (!isEqual(Array.get(o, i), Array.get(n, i))) {
                            result = false;
                            break;
                        }
                    }
                }
            } else {
                result = isFieldsEqual(o, n, o.getClass());
            }
        }
        return result;
    }

    @Override
    public boolean isFieldsEqual(Object o, Object n, Class clazz) {
        boolean result;
        if(SectionAdapter.SectionModel.class.equals(clazz)) {
            SectionAdapter.SectionModel old = (SectionAdapter.SectionModel) o;
            SectionAdapter.SectionModel neww = (SectionAdapter.SectionModel) n;
            // title, description and extra are compared recursively, so a list or array in extra
            // is compared element by element.
            result = isEqual(old.title, neww.title) && isEqual(old.description, neww.description) && isEqual(old.extra, neww.extra);
        } else {
            result = o.equals(n);
        }
        return result;
    }

    @Override
    public double getHash(Object m) {
        // Uses the runtime class, so a SectionModel subclass gets -1 instead of a field hash.
        return m == null ? 0 : computeHash(m, m.getClass());
    }

    @Override
    public double computeHash(Object m, Class clazz) {
        double result;

        if (m == null) {
            result = 0;
        } else if(SectionAdapter.SectionModel.class.equals(clazz)) {
            SectionAdapter.SectionModel model = (SectionAdapter.SectionModel) m;
            // e.g. all three fields null gives 12345 × 3 = 37035.0; each non-null field
            // contributes its hashCode instead.
            result = 0.0
                + (model.title == null ? 12345 : model.title.hashCode())
                + (model.description == null ? 12345 : model.description.hashCode())
                + (model.extra == null ? 12345 : model.extra.hashCode());
        } else {
            result = -1;
        }

        return result;
    }
}
