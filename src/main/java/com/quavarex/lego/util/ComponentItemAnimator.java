package com.quavarex.lego.util;

/**
 * The same animator as LegoItemAnimator, under the name the message lists use.
 */
public class ComponentItemAnimator extends LegoItemAnimator {
}
