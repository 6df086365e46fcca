package com.lorrenia.quasato.bean;

/**
 * The answer of the store list request, which no screen of the app reads.
 */
public class StoreListBean {
}
