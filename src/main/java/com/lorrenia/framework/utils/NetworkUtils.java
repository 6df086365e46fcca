/*
 * Answers connectivity questions through ConnectivityManager and TelephonyManager: whether a
 * network is up, a coarse type label, the Wi-Fi and 4G checks, and operator and SIM details. Most
 * methods catch exceptions from the system services and return a default of false, null,
 * "NoConnection" or "Unknown". getOperatorName and isWifiConnected do not catch them. is4GNetwork
 * builds on getNetworkType, so the two share its label rules.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtils {

    /**
     * Only the fully CONNECTED state counts here; CONNECTING gives false. Any exception, including
     * a null context, is caught and gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                LogUtils2.debug("activeNetwork.isConnectedOrConnecting(): " + activeNetwork.isConnectedOrConnecting());
                LogUtils2.debug("activeNetwork.getState: " + activeNetwork.getState());

                isConnected = activeNetwork.getState() == NetworkInfo.State.CONNECTED;
            }

            // When the active network is missing or not connected, the Wi-Fi network is checked on
            // its own as a second chance.
            if (!isConnected) {
                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null && info.isConnected()) {
                    isConnected = info.getState() == NetworkInfo.State.CONNECTED;
                }
            }

        } catch (Exception e) {
            // treated as not connected
        }

        return isConnected;
    }

    /**
     * 检测网络类型
     */
    public static String getNetworkType(Context context) {

        // "NoConnection" means the manager was reached but no network is connected or connecting.
        // A null context or a failed service lookup gives "Unknown" instead, and "Unknown" is also
        // the label for connected networks that are neither Wi-Fi nor mobile.
        String netType = "NoConnection";

        ConnectivityManager cm = null;

        if (context != null) {
            try {
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cm != null) {
            NetworkInfo net = null;
            try {
                net = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                return netType;
            }
            // Unlike isNetworkConnected, a network that is still connecting counts here.
            if (net != null && net.isConnectedOrConnecting()) {
                if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "Wifi";
                } else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes map to generation labels. For example, subtype 13 gives "4G"
                    // and HSPA gives "3G". Subtypes not listed return the system's subtype name,
                    // or "Unknown" if that is empty.
                    int nType = net.getSubtype();
                    switch (nType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case 16: //NETWORK_TYPE_GSM
                            netType = "2G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case 14: //NETWORK_TYPE_EHRPD
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case 17: //NETWORK_TYPE_TD_SCDMA
                            netType = "3G";
                            break;
                        case 13: //NETWORK_TYPE_LTE
                        case 18: //NETWORK_TYPE_IWLAN
                            netType = "4G";
                            break;
                        default:
                            if (TextUtils.isEmpty(net.getSubtypeName())) {
                                netType = "Unknown";
                            } else {
                                netType = net.getSubtypeName();
                            }
                            break;
                    }
                } else {
                    netType = "Unknown";
                }
            } else {
                netType = "NoConnection";
            }
        } else {
            netType = "Unknown";
        }

        return netType;
    }

    //获得手机运营商
    public static String getOperatorName(Context context) {
        // Returns whatever TelephonyManager reports as the registered network operator's display
        // name; exceptions are not caught.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getNetworkOperatorName();
    }

    public static boolean isWifiConnected(Context context) {

        boolean isWifi = false;

        if (context != null) {
            // Counts Wi-Fi only when it is the active network, and a connecting state is enough.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            isWifi = mWifi != null && mWifi.isConnectedOrConnecting() && mWifi.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return isWifi;
    }

    public static boolean is4GNetwork(Context context) {
        boolean is4G = false;

        if (context != null) {
            // True only when getNetworkType returns "4G", so an active Wi-Fi network gives false
            // even on a device with LTE.
            String type = getNetworkType(context);
            is4G = "4G".equals(type);
        }

        return is4G;
    }

    public static String getSimCountryIso(Context activity) {
        // Stays null when the context is null or the TelephonyManager call throws.
        String result = null;

        if (activity != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                result = telephonyManager.getSimCountryIso();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static String getSimOperator(Context activity) {
        // Same null rules as getSimCountryIso. The value is the SIM operator code string from
        // TelephonyManager.
        String result = null;

        if (activity != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                result = telephonyManager.getSimOperator();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
