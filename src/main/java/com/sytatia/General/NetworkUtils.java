/*
 * Queries the platform connectivity and telephony services for connection state, mobile signal
 * level and network operator name. Each method looks up its system service on every call and
 * returns a neutral value (false, -1 or an empty string) when the service is unavailable. The
 * connection checks share one pattern: fetch a NetworkInfo and treat a network that is still
 * connecting as connected.
 */
package com.sytatia.General;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    // בדיקה אם יש חיבור לאינטרנט
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // isConnectedOrConnecting also counts a link that is still being set up, so true does
            // not mean traffic can flow yet.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    // בדיקה אם יש חיבור WiFi
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // A null NetworkInfo for this type yields false instead of throwing.
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiNetwork != null && wifiNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    // בדיקה אם יש חיבור דאטה סלולרי
    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobileNetwork != null && mobileNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    // שליפת עוצמת הרשת הסלולרית
    public static int getNetworkSignalStrength(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            SignalStrength signalStrength = null;
            // getSignalStrength exists only from API 28 on. On older releases signalStrength stays
            // null and the method returns -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signalStrength = telephonyManager.getSignalStrength();
            }
            if (signalStrength != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getLevel gives a coarse bar level, not a dBm reading.
                return signalStrength.getLevel();
            }
        }
        return -1;
    }

    // שליפת שם מפעיל הרשת
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperatorName();
        }
        return "";
    }

    // בדיקה אם סוג רשת נתון מחובר
    public static boolean isNetworkTypeConnected(Context context, int networkType) {
        // Takes a ConnectivityManager.TYPE_* constant; passing TYPE_WIFI makes it behave like
        // isWifiConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networkType);
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
        return false;
    }
}
