package com.lorrenia.framework.utils.rx;

import io.reactivex.ObservableTransformer;

/**
 * Scheduling steps under the name some callers use; see {@link RxUtils}.
 */
public class Transformers {

    /** Work on the io pool, results on the main thread. */
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return RxUtils.ioMainTransformer();
    }
}
