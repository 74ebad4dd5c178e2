/*
 * Stand-in for the Play install-referrer client library, written from what MainActivity calls;
 * the published library keeps these members private or names them otherwise.
 */
package com.android.installreferrer.commons;

import android.util.Log;

/**
 * The client's log lines.
 */
public final class InstallReferrerCommons {

    private static final String TAG = "InstallReferrerClient";

    /** Logs a verbose line. */
    public static void logVerbose(String message) {
        Log.v(TAG, message);
    }

    /** Logs a warning. */
    public static void logWarn(String message) {
        Log.w(TAG, message);
    }
}
