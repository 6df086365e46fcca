/*
 * Supplies item identity, content equality and a numeric content hash for six capture-module list
 * model types, each method branching on an explicit class. isEqual settles identity, nulls, class
 * mismatch, lists and arrays itself and hands single objects to isFieldsEqual with their runtime
 * class, which compares chosen fields and recurses back into isEqual; getHash likewise passes the
 * runtime class to computeHash. Types outside the six fall back to equals, a null index and a -1
 * hash.
 */
package com.quavarex.lego.factory;

import com.quavarex.lego.ModelFactory;
import com.quasato.lorrenia.capturelib.capture.ui.filteradapter.FilterAdapter;
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter;
import com.quasato.lorrenia.capturelib.pickbgm.adapter.NoMoreDataAdapter;
import com.quasato.lorrenia.capturelib.pickbgm.adapter.SearchNoMoreDataAdapter;
import com.quasato.lorrenia.capturelib.pickbgm.adapter.SectionHeaderAdapter;
import com.quasato.lorrenia.capturelib.pickbgm.list.LoadMoreDelegate;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Index, equality and hash lookups for the capture module's list models.
 */
public final class CaptureModelFactory implements ModelFactory {

    @Override
    public Class[] getModelClasses() {
        // The six classes this factory answers for; each has a branch in getIndex, isFieldsEqual
        // and computeHash.
        return new Class[]{SectionHeaderAdapter.Model.class, FilterAdapter.Model.class, BgmSongAdapter.BgmSongModel.class, SearchNoMoreDataAdapter.SearchNoMoreDataModel.class, LoadMoreDelegate.LoadMoreModel.class, NoMoreDataAdapter.NoMoreDataModel.class};
    }

    @Override
    public Object getIndex(Object model, Class clazz) {
        // The branch is picked by clazz, not by the model's runtime class: a null or unlisted
        // clazz returns null, and a model that is not an instance of clazz throws
        // ClassCastException on the cast.
        if(LoadMoreDelegate.LoadMoreModel.class.equals(clazz)) {
            return ((LoadMoreDelegate.LoadMoreModel) model).hashId;
        }

        if(NoMoreDataAdapter.NoMoreDataModel.class.equals(clazz)) {
            return ((NoMoreDataAdapter.NoMoreDataModel) model).getContentHash();
        }

        if(SectionHeaderAdapter.Model.class.equals(clazz)) {
            return ((SectionHeaderAdapter.Model) model).getText();
        }

        if(BgmSongAdapter.BgmSongModel.class.equals(clazz)) {
            return ((BgmSongAdapter.BgmSongModel) model).getKey();
        }

        if(SearchNoMoreDataAdapter.SearchNoMoreDataModel.class.equals(clazz)) {
            return ((SearchNoMoreDataAdapter.SearchNoMoreDataModel) model).getContentHash();
        }

        if(FilterAdapter.Model.class.equals(clazz)) {
            return ((FilterAdapter.Model) model).getId();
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
                    for (int i = 0, len = oldModels.size(); i < len; i++) {
                        if (!isEqual(oldModels.get(i), newModels.get(i))) {
                            result = false;
                            break;
                        }
                    }
                }
            } else if(o.getClass().isArray()) {
                // java.lang.reflect.Array reads both object and primitive arrays, boxing primitive
                // elements before the recursive compare.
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
                // Passing the runtime class means a subclass of a listed model falls to the plain
                // equals branch.
                result = isFieldsEqual(o, n, o.getClass());
            }
        }
        return result;
    }

    @Override
    public boolean isFieldsEqual(Object o, Object n, Class clazz) {
        boolean result;
        if(SectionHeaderAdapter.Model.class.equals(clazz)) {
            SectionHeaderAdapter.Model old = (SectionHeaderAdapter.Model) o;
            SectionHeaderAdapter.Model neww = (SectionHeaderAdapter.Model) n;
            result = isEqual(old.getText(), neww.getText());
        } else if(FilterAdapter.Model.class.equals(clazz)) {
            FilterAdapter.Model old = (FilterAdapter.Model) o;
            FilterAdapter.Model neww = (FilterAdapter.Model) n;
            // id is not compared, so two filter models with the same image, name and selected state
            // count as equal content.
            result = old.getResId() == neww.getResId() && isEqual(old.getName(), neww.getName()) && old.isSelected() == neww.isSelected();
        } else if(BgmSongAdapter.BgmSongModel.class.equals(clazz)) {
            BgmSongAdapter.BgmSongModel old = (BgmSongAdapter.BgmSongModel) o;
            BgmSongAdapter.BgmSongModel neww = (BgmSongAdapter.BgmSongModel) n;
            // Only the song is compared; the key used as the index does not count toward content.
            result = isEqual(old.getSong(), neww.getSong());
        } else if(SearchNoMoreDataAdapter.SearchNoMoreDataModel.class.equals(clazz)) {
            SearchNoMoreDataAdapter.SearchNoMoreDataModel old = (SearchNoMoreDataAdapter.SearchNoMoreDataModel) o;
            SearchNoMoreDataAdapter.SearchNoMoreDataModel neww = (SearchNoMoreDataAdapter.SearchNoMoreDataModel) n;
            result = isEqual(old.getContent(), neww.getContent());
        } else if(LoadMoreDelegate.LoadMoreModel.class.equals(clazz)) {
            LoadMoreDelegate.LoadMoreModel old = (LoadMoreDelegate.LoadMoreModel) o;
            LoadMoreDelegate.LoadMoreModel neww = (LoadMoreDelegate.LoadMoreModel) n;
            // All three parts must match; content and error may both be null and still count as
            // equal, since isEqual treats two nulls as identical.
            result = old.state == neww.state && isEqual(old.content, neww.content) && isEqual(old.error, neww.error);
        } else if(NoMoreDataAdapter.NoMoreDataModel.class.equals(clazz)) {
            NoMoreDataAdapter.NoMoreDataModel old = (NoMoreDataAdapter.NoMoreDataModel) o;
            NoMoreDataAdapter.NoMoreDataModel neww = (NoMoreDataAdapter.NoMoreDataModel) n;
            result = isEqual(old.getContent(), neww.getContent());
        } else {
            // Unlisted classes fall back to the model's own equals, which is identity unless the
            // class overrides it.
            result = o.equals(n);
        }
        return result;
    }

    @Override
    public double getHash(Object m) {
        // A null model hashes to 0, which the adapter compares as a real value, unlike -1.
        return m == null ? 0 : computeHash(m, m.getClass());
    }

    @Override
    public double computeHash(Object m, Class clazz) {
        double result;

        if (m == null) {
            result = 0;
        } else if(LoadMoreDelegate.LoadMoreModel.class.equals(clazz)) {
            LoadMoreDelegate.LoadMoreModel model = (LoadMoreDelegate.LoadMoreModel) m;
            // Each field adds its hashCode, or 12345 when null, and state is scaled by 1000; e.g.
            // state 2 with null content and error gives 2000 + 12345 + 12345 = 26690.0.
            result = 0.0
                + model.state * 1000
                + (model.content == null ? 12345 : model.content.hashCode())
                + (model.error == null ? 12345 : model.error.hashCode());
        } else if(NoMoreDataAdapter.NoMoreDataModel.class.equals(clazz)) {
            NoMoreDataAdapter.NoMoreDataModel model = (NoMoreDataAdapter.NoMoreDataModel) m;
            // Starting from the int 0 keeps this sum in int arithmetic, widened to double only on
            // assignment.
            result = 0
                + (model.getContent() == null ? 12345 : model.getContent().hashCode());
        } else if(SectionHeaderAdapter.Model.class.equals(clazz)) {
            SectionHeaderAdapter.Model model = (SectionHeaderAdapter.Model) m;
            result = 0
                + (model.getText() == null ? 12345 : model.getText().hashCode());
        } else if(BgmSongAdapter.BgmSongModel.class.equals(clazz)) {
            BgmSongAdapter.BgmSongModel model = (BgmSongAdapter.BgmSongModel) m;
            result = 0
                + (model.getSong() == null ? 12345 : model.getSong().hashCode());
        } else if(SearchNoMoreDataAdapter.SearchNoMoreDataModel.class.equals(clazz)) {
            SearchNoMoreDataAdapter.SearchNoMoreDataModel model = (SearchNoMoreDataAdapter.SearchNoMoreDataModel) m;
            result = 0
                + (model.getContent() == null ? 12345 : model.getContent().hashCode());
        } else if(FilterAdapter.Model.class.equals(clazz)) {
            FilterAdapter.Model model = (FilterAdapter.Model) m;
            // For example, resId 1 with a null name and selected true gives 1000 + 12345 + 2335 =
            // 15680.0. The same model with selected false gives 14559.0.
            result = 0.0
                + model.getResId() * 1000
                + (model.getName() == null ? 12345 : model.getName().hashCode())
                + (model.isSelected() ? 2335 : 1214);
        } else {
            // -1 marks an unlisted class; the adapter's hash check then falls back to equality
            // instead of comparing hashes.
            result = -1;
        }

        return result;
    }
}
