package com.ss.union.game.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ContextProvider;

/**
 * Looks up the SDK's resources by name, as they are merged into the game's package.
 */
public class ResourceUtils {

    /**
     * A meta-data value of the game's application as text: a number comes back as its text, and
     * a missing key as the default.
     */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.get returns a number for a numeric value, hence String.valueOf: 123 gives
            // "123".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static String getString(String name) {
        return ContextProvider.getContext().getString(getId(name, "string"));
    }

    /**
     * Looks in the game's package, because the SDK's resources are merged into it.
     */
    private static int getId(String name, String type) {
        Context context = ContextProvider.getContext();
        // An unknown name gives 0. getString then throws Resources.NotFoundException, and
        // inflating layout 0 fails.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
