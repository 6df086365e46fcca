package com.lorrenia.framework.network.model;

/**
 * The answer of a call whose body the caller ignores: the call's success is all it needs.
 */
public class NoBodyEntity {
}
