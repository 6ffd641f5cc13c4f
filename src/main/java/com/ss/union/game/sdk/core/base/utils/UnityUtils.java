package com.ss.union.game.sdk.core.base.utils;

public class UnityUtils {

    /**
     * Whether the game is built with Unity, whose player class it then contains.
     */
    public static boolean isUnity() {
        try {
            // initialize false only checks that the class is there, without running its static
            // initializer.
            Class.forName("com.unity3d.player.UnityPlayer", false, UnityUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
