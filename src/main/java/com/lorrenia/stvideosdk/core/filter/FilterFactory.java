/*
 * Maps a category code to a new filter: 2 gives a FaceThemeFilter, 3 gives a StyleFilter, and any
 * other code, including 1, gives null.
 */
package com.lorrenia.stvideosdk.core.filter;

public class FilterFactory {

    public static BaseFilter createFilter(int type){
        BaseFilter filter = null;

        switch (type) {
            case 2:
                filter = new FaceThemeFilter();
            break;
            case 3:
                filter = new StyleFilter();
            break;
            default:
        }

        return filter;
    }

}
