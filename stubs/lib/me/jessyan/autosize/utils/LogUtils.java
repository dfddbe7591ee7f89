// Stand-in for AndroidAutoSize's LogUtils (me.jessyan.autosize.utils): not the real library; it
// hands messages on to android.util.Log under the tag "AutoSize".
package me.jessyan.autosize.utils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "AutoSize";

    private LogUtils() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
