package com.ss.union.game.sdk.internal.feature.runtime;

import com.ss.union.game.sdk.common.util.ContextProvider;

public class RunEnvironment {

    /**
     * Whether the game runs as an instant app rather than installed on the device.
     */
    public static boolean isInstantPlay() {
        // PackageManager.isInstantApp exists only from API level 26.
        return ContextProvider.getContext().getPackageManager().isInstantApp();
    }
}
