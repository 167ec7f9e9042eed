/*
 * Fills numbered placeholders in a message with its arguments and writes the result to the debug
 * log under the tag MLog.
 */
package com.lib.util;

import android.util.Log;

/**
 * Debug log whose message takes its arguments at %0, %1 and so on.
 */
public class MLog {

    public static void log(String format, Object... args) {
        String msg = format;
        // Highest index first: with eleven arguments, %10 is replaced before %1, which would
        // otherwise turn it into the first argument's text followed by 0.
        for (int i = args.length - 1; i >= 0; i--) {
            msg = msg.replace("%" + i, String.valueOf(args[i]));
        }
        Log.d("MLog", msg);
    }
}
