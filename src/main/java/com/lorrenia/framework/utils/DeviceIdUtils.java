/*
 * Finds a stable identifier for the device and keeps it across calls. getDeviceId first looks for
 * a file in a hidden ".deviceId2" directory under the external cache directory and uses that
 * file's name as the identifier. If there is none, it tries the "uuid" preference. After that, if
 * a wlan0 MAC address is available, it hashes build properties, memory size, screen size and that
 * MAC address. Next it tries the Android ID and then a random UUID, each cached in the "quasato"
 * preferences. Whatever it picks is then written out as that file name, so later calls find it on
 * the first step.
 */
package com.lorrenia.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorrenia.framework.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceIdUtils {
    public static SharedPreferences getPreferences() {
        // Every value this class stores goes into the private "quasato" preferences.
        return App.INSTANCE.getSharedPreferences("quasato", Context.MODE_PRIVATE);
    }

    private static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static String getDeviceId() {
        String uuid = readDeviceIdFile(App.INSTANCE);

        // Each fallback runs only while the value so far is empty; a later source never replaces
        // an earlier non-empty one.
        if(StringUtils.isEmpty(uuid)) {
            uuid = getString("uuid", "");
            if (StringUtils.isEmpty(uuid)) {
                String macAddr = getWlanMacAddress();
                // The hardware hash is tried only when wlan0 reports a MAC address, since that
                // address is one of the hash's inputs.
                if (!TextUtils.isEmpty(macAddr)) {
                    uuid = getDeviceHash();
                }
                if (TextUtils.isEmpty(uuid)) {
                    uuid = getAndroidId();
                }
                if (StringUtils.isEmpty(uuid)) {
                    uuid = getRealUuid();
                }
            }
            // This runs only when the file lookup came back empty. For example, a first call that
            // falls through to getRealUuid stores "real_uuid" and also creates a file named after
            // it, so the next call returns at the file step.
            writeDeviceIdFile(App.INSTANCE, uuid);
        }

        return uuid;
    }



    public static String getDeviceHash() {

        // The input is a "35" prefix, thirteen Build fields, the first /proc/meminfo value, "W*H"
        // and the MAC address, all joined with no separators.
        String raw = "35" + Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY
                + Build.HOST + Build.ID + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE
                + Build.USER + getTotalMemory() + getScreenSize() + getWlanMacAddress();
        // 生成md5
        String uniqueID = raw;
        // If MessageDigest throws, the catch leaves uniqueID as the raw concatenated string, not a
        // hash.
        try {
            MessageDigest m=MessageDigest.getInstance("MD5");
            m.update(uniqueID.getBytes(),0,uniqueID.length());
            byte p_md5Data[] = m.digest();
            StringBuilder m_szUniqueID = new StringBuilder();
            for(int i = 0; i < p_md5Data.length; i++){
                // Masking with 0xFF turns signed bytes into 0..255. A byte of 0x0A gives b=10,
                // which gets a leading "0" and becomes "0a". After upper-casing it is "0A", so the
                // result is always 32 hex characters.
                int b =  (0xFF & p_md5Data[i]);
                //if it is a single digit, make sure it have 0 in front (proper padding)
                if (b <= 0xF) m_szUniqueID.append("0");
                //add number to string
                m_szUniqueID.append(Integer.toHexString(b));
            }   //hex string to uppercase
            uniqueID = m_szUniqueID.toString().toUpperCase();
        } catch ( Exception e) {
            //信息 打印 获取硬件设备信息失败
            e.printStackTrace();
        }
        return uniqueID;
    }


    /**
     * Reads only the first line of /proc/meminfo. It returns the second whitespace-separated
     * token, or "" on a blank line or an IOException.
     */
    private static String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String totalMemory= "";
        try {
            FileReader fr = new FileReader(memInfoPath);
            BufferedReader br = new BufferedReader(fr,8192);
            String line = br.readLine();
            if(StringUtils.isBlank(line)) {
                br.close();
                return totalMemory;
            }
            String[] arrayOfString = line.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(line, num + "\t");
            }
            // For a line like "MemTotal:   3844568 kB", the split gives ["MemTotal:", "3844568",
            // "kB"], so this picks "3844568".
            totalMemory=arrayOfString[1];
            br.close();
        } catch (IOException e) {
            LogUtils2.debug(e.getLocalizedMessage());
        }
        LogUtils2.debug("DeviceIDUtils","getTotalMemory: "+totalMemory);
        return totalMemory;
    }

    public static String getScreenSize() {
        String str = "";
        try {
            Resources resources = App.INSTANCE.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Taking min and max makes the result independent of orientation. A 1080x2340 display
            // gives "1080*2340" in portrait and in landscape.
            int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
            int screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
            str = screenWidth + "*" + screenHeight;
            LogUtils2.debug("DeviceIDUtils","getScreenSize: "+str);
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }

        return str;

    }

    /**
     * Returns the MAC address of the first wlan0 interface, or an empty string.
     */
    public static String getWlanMacAddress() {
        String macAddress = "";
        try {
            // Stops at the first interface named wlan0, ignoring case. Every failure, including a
            // null hardware address, ends in "".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon. The last colon is then
                // removed, giving the form "02:1A:...:FF".
                for (byte aMac : mac) buf.append(String.format("%02X:",aMac));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                macAddress = buf.toString();
                break;
            }
        } catch (Exception ignored) { } // for now eat exceptions
        return macAddress;
    }

    public static String getRealUuid() {
        String uuid;
        uuid = getString("real_uuid", "");
        // Generated once and stored under "real_uuid", so every later call returns the same random
        // UUID.
        if(TextUtils.isEmpty(uuid)) {
            uuid = generateUuid();
            putString("real_uuid", uuid);
        }
        return uuid;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String androidId;
        androidId = getString("android", "");
        // The Android ID is read from Settings.Secure only when the "android" preference is empty.
        // Whatever comes back is stored for later calls.
        if(TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(App.INSTANCE.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            putString("android", androidId);
        }

        return androidId;
    }

    
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }


    public static String readDeviceIdFile(Context context) {
        try {
            String dirPath = String.valueOf(context.getExternalCacheDir());
            File directory = new File(dirPath + "/.deviceId2/");
            if (directory.exists()) {
                File[] files = directory.listFiles();
                if (files != null && files.length > 0) {
                    // The identifier is the file's name, not its contents. File.listFiles gives no
                    // ordering guarantee, so with several files in the directory, any one of them
                    // may be chosen.
                    return files[0].getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates the directory if needed and creates a file named after the identifier, with the
     * identifier's bytes as its content. An existing file of that name is left alone and a warning
     * is logged.
     */
    private static void writeDeviceIdFile(Context context, String filename) {
        try {
            String dirPath = String.valueOf(context.getExternalCacheDir());
            File directory = new File(dirPath + "/.deviceId2/");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File file = new File(directory, filename);
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file, true);
                fos.write(filename.getBytes());
                fos.close();
            } else {
                LogUtils2.warn("DeviceIDUtils", "file " + file.getPath() + "is exists.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
