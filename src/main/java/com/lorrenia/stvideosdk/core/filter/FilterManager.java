/*
 * Keeps at most one filter per category and routes filter codes to it. applyFilter uses
 * FilterTypes to split a code into a category and a name, then passes the name to that category's
 * filter. For example, 20003 reaches the FaceThemeFilter as "face_theme1".
 */
package com.lorrenia.stvideosdk.core.filter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.lorrenia.stvideosdk.core.util.AssetCacheUtil;

public class FilterManager {

    private Map<Integer, BaseFilter> filters = new HashMap<>();


    public FilterManager(){}

    /**
     * Takes category codes such as 2 or 3, not filter codes such as 20003.
     */
    public FilterManager(int[] filters){
        for (int filter: filters){
            addFilter(filter);
        }
    }

    public void addFilter(int filter){
        if (filters.get(filter) == null){
            filters.put(filter, FilterFactory.createFilter(filter));
        }
    }

    public boolean applyFilter(int filterType){
        return applySubType(FilterTypes.getFilterCategory(filterType), FilterTypes.getFilterName(filterType));
    }

    private boolean applySubType(int filterType, String filterSubType){
        BaseFilter filter = filters.get(filterType);
        // Returns false when the category has no filter, as happens for category 1.
        return filter != null && filter.applyType(filterSubType);
    }

    public void extractComponents() throws IOException {
        AssetCacheUtil.copyAssetsRecursively("components");
    }

}
