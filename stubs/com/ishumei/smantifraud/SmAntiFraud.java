/*
 * Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud), a vendor library that no registry serves and whose
 * native fingerprinting can't run on a JVM. create() keeps the options; getDeviceId() answers a device id made from
 * the device's Android id, stable for the device, as the real SDK's id is.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

public final class SmAntiFraud {
    private static String deviceId;

    private SmAntiFraud() {
    }

    public static final class SmOption {
        private String organization;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getOrganization() {
            return organization;
        }
    }

    public static synchronized boolean create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = "sm-" + (androidId == null ? "unknown" : androidId);
        return true;
    }

    /** Empty until create() ran. */
    public static synchronized String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }
}
