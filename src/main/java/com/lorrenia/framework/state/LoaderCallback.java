/*
 * Reports that a load finished or failed with an error.
 */
package com.lorrenia.framework.state;

public interface LoaderCallback {

    void onSuccess();

    void onError(Throwable error);

}
