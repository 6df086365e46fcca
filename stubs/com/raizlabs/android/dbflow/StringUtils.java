/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.StringUtils (DBFlow 4 is not served): the string check the
 * code calls.
 */
package com.raizlabs.android.dbflow;

public class StringUtils {

    /** True when the text is neither null nor empty. */
    public static boolean isNotNullOrEmpty(String inString) {
        return inString != null && !inString.equals("") && inString.length() > 0;
    }
}
