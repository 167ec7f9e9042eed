/*
 * Stand-in for Vitamio (a native player that no registry serves): playback hands on to Android's
 * own VideoView and MediaPlayer, which need no native libraries, so initialising only records that
 * it was done.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static boolean initialize(Context context) {
        initialized = true;
        return true;
    }
}
