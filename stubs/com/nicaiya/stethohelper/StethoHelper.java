/*
 * Stand-in for com.nicaiya.stethohelper (a Stetho wrapper, not on any registry): Stetho lets Chrome's developer tools
 * inspect the app. There is no inspector here, so init does nothing.
 */
package com.nicaiya.stethohelper;

import android.content.Context;

public class StethoHelper {

    public static void init(Context context) {
    }
}
