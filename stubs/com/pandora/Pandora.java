/*
 * Stand-in for the Pandora ad network's SDK, which can't be had here: no ad is ever loaded,
 * so the end splash is never ready.
 */
package com.pandora;

public class Pandora {

    private static final Pandora INSTANCE = new Pandora();

    public static Pandora get() {
        return INSTANCE;
    }

    public boolean is_Splash_Code_Ready() {
        return false;
    }
}
