package com.lorrenia.framework.base;

/**
 * The lazily loading, tracked fragment under the name the profile, draft and capture screens
 * extend.
 */
public abstract class BaseFragment2 extends TrackedFragment2 {
}
