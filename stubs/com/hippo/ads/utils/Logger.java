// Stand-in for the Hippo ad SDK (an ad service that no registry serves): its debug log, written
// under the tag TAG once debug output is turned on.
package com.hippo.ads.utils;

import android.util.Log;

public class Logger {

    public static final String TAG = "HippoAdSdk";

    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String message) {
        if (sDebug) {
            Log.d(TAG, message);
        }
    }
}
