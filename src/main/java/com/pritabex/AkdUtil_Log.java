/*
 * Writes an error message and its exception to Android's log under a tag.
 */
package com.pritabex;

import android.util.Log;

public class AkdUtil_Log {

    public static void LogError(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
