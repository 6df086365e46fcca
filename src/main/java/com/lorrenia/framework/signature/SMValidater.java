package com.lorrenia.framework.signature;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.LogUtils;

public class SMValidater {

    static {
        // The native methods in this class resolve only after this library is loaded, so loading
        // happens once at class initialization.
        // Where the library is missing, the native calls below fail when made, and qmVid falls
        // back to its fixed bytes.
        try {
            System.loadLibrary("framework");
        } catch (UnsatisfiedLinkError e) {
            LogUtils.errorWithCause("libframework not loaded", e);
        }
    }

    private static final String TAG = SMValidater.class.getSimpleName();

    public static String _d() {
        return DeviceIdUtils.getDeviceId();
    }

    public static String _h() {
        return DeviceIdUtils.getDeviceHash() + "-" + DeviceIdUtils.getWlanMacAddress();
    }

    @SuppressLint("HardwareIds")
    public static String _a() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(App.INSTANCE.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public native boolean isValidSignature();

    private static byte[] cachedVid = null;
    private static long vidTimestamp = -1;

    public static native byte[] validVid();

    // Returns the native vid, cached for one minute
    public static byte[] qmVid(){
        // Refetches when more than 60,000 ms have passed or nothing is cached. The initial
        // timestamp of -1 makes the first call always fetch.
        if(System.currentTimeMillis() - vidTimestamp > 60*1000 || cachedVid == null){
            try{
                cachedVid = validVid();
            }catch(Throwable t){
                LogUtils.errorWithCause("getVid error", t);
            }
            // A failed or null native result falls back to fixed bytes, so this method never
            // returns null.
            if(cachedVid == null) {
                cachedVid = "DEADBEAF".getBytes();
            }

            // The fallback is stamped too, so a failing native call is retried at most once a
            // minute.
            vidTimestamp = System.currentTimeMillis();
        }
        return cachedVid;
    }
}
