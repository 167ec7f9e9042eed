/*
 * Static screen size and file folder. Before BaseApplication.onCreate runs they hold 0 and null.
 */
package com.zenbefen.android.main.common;

/**
 * Values that BaseApplication sets at start: the screen size in pixels and the app's file folder.
 */
public class Variable {

    public static int WIDTH;
    public static int HEIGHT;
    public static String FILE_PATH;
}
