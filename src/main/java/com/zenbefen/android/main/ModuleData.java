package com.zenbefen.android.main;

/**
 * A module of the configuration, with the nav bar colour that its screens use.
 */
public class ModuleData {

    private final String navBarBackground;

    public ModuleData(String navBarBackground) {
        this.navBarBackground = navBarBackground;
    }

    public String getNavBarBackground() {
        return navBarBackground;
    }
}
