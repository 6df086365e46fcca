/*
 * Adds no methods to BaseView; it only gives detail callbacks a distinct type.
 */
package com.lorrenia.quasato.detail.presenter;

import com.lorrenia.framework.fragment.mvp.BaseView;

public interface DetailCallback extends BaseView {

}
