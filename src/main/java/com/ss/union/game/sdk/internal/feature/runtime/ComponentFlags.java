/*
 * Probes the class path by name, answering at runtime which optional modules were packaged with
 * the game.
 */
package com.ss.union.game.sdk.internal.feature.runtime;

/**
 * Which of the SDK's optional components the game contains: each is there when its entry class
 * is.
 */
public class ComponentFlags {

    public static boolean hasAdComponent() {
        return hasClass("com.ss.union.game.sdk.ad.AdManager");
    }

    public static boolean hasPayComponent() {
        return hasClass("com.ss.union.game.sdk.pay.PayNoAccountManager");
    }

    public static boolean hasBuyoutComponent() {
        return hasClass("com.ss.union.game.sdk.buyout.BuyoutManager");
    }

    public static boolean hasAccountComponent() {
        return hasClass("com.ss.union.game.sdk.module.core.account.AccountManager");
    }

    private static boolean hasClass(String name) {
        try {
            // Passing false for initialize finds the class without running its static
            // initialisers. The lookup succeeds only if this class's loader can see the name.
            Class.forName(name, false, ComponentFlags.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            // A missing class is the normal "component absent" answer, not an error.
            return false;
        }
    }
}
