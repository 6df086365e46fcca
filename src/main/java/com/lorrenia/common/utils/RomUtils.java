/*
 * Identifies the vendor ROM by reading the system build.prop once and caching the result.
 * getSystemInfo builds SystemInfo lazily with double-checked locking on a volatile field, so
 * concurrent first callers read the file only once and every caller sees a fully filled object;
 * isMiui compares the cached os tag. Values the file doesn't override keep the stock Android
 * defaults.
 */
package com.lorrenia.common.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class RomUtils {
    private static volatile SystemInfo cachedInfo;

    public static SystemInfo getSystemInfo() {
        // The unlocked first check skips the lock once the cache is set; the second stops a thread
        // that waited on the lock from reading the file again.
        if (cachedInfo == null) {
            synchronized (RomUtils.class) {
                if (cachedInfo == null) {
                    SystemInfo info = new SystemInfo();
                    readBuildProp(info);
                    // Published only after readBuildProp returns, so readers of the volatile field
                    // never see a half-filled object.
                    cachedInfo = info;
                }
            }
        }
        return cachedInfo;
    }

    public static boolean isMiui() {
        return TextUtils.equals(getSystemInfo().getOs(), "sys_miui");
    }

    private static void readBuildProp(SystemInfo info) {
        FileInputStream in = null;
        try {
            Properties prop = new Properties();
            in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(in);

            String miuiVersionCode = prop.getProperty("ro.miui.ui.version.code",null);
            String miuiVersionName = prop.getProperty("ro.miui.ui.version.name",null);
            String miuiInternalStorage = prop.getProperty("ro.miui.internal.storage", null);

            String emuiVersionCode = prop.getProperty("ro.build.hw_emui_api_level",null);
            String emuiVersion = prop.getProperty("ro.build.version.emui",null);
            String hwSystemVersion = prop.getProperty("ro.confg.hw_systemversion",null);

            // Any one of the three MIUI keys is enough, and MIUI is tested before EMUI, so a file
            // with keys of both is reported as MIUI.
            if(miuiVersionCode != null || miuiVersionName != null || miuiInternalStorage != null) {
                info.os = "sys_miui";
                // A non-numeric value throws NumberFormatException, which the IOException handler
                // doesn't catch, so getSystemInfo throws and leaves the cache empty.
                info.versionCode = Integer.valueOf(prop.getProperty("ro.miui.ui.version.code","0"));
                info.versionName = prop.getProperty("ro.miui.ui.version.name","V0");
            } else if(emuiVersionCode != null || emuiVersion != null || hwSystemVersion != null) {
                info.os = "sys_emui";
                info.versionCode = Integer.valueOf(prop.getProperty("ro.build.hw_emui_api_level","0"));
                info.versionName = prop.getProperty("ro.build.version.emui","unknown");
            } else if (getDisplayVersion().toLowerCase().contains("flyme")) {
                info.os = "sys_flyme";
                info.versionCode = 0;
                info.versionName = "unknown";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String getDisplayVersion() {
        return "";
    }


    /**
     * Starts as os "android" with the platform release name and SDK level; readBuildProp
     * overwrites these only for a recognized ROM.
     */
    public static class SystemInfo {
        private String os = "android";
        private String versionName = android.os.Build.VERSION.RELEASE;
        private int versionCode = Build.VERSION.SDK_INT;

        public String getOs() {
            return os;
        }

        @Override
        public String toString() {
            return "SystemInfo{" +
                    "os='" + os + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    '}';
        }
    }
}
