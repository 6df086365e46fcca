/*
 * Declares an empty class with no fields or methods.
 */
package com.lorrenia.quasato.profile.placeholder;

public class ProfilePlaceholder {
}
