/*
 * Empty class with no fields, methods or behavior.
 */
package com.lorrenia.quasato.general.placeholder;

public class EmptyPlaceholder {
}
