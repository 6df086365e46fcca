package com.lorrenia.framework.utils.rx;

/**
 * The name some callers use for {@link RxUtils}'s scheduling steps.
 */
public class RxTransformers extends RxUtils {
}
