package com.lorrenia.framework.fragment.mvp;

/**
 * The view side of a presenter: what a fragment or activity implements to be attached to one.
 */
public interface BaseView {
}
