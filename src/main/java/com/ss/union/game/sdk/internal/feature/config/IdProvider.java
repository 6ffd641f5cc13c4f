/*
 * Reads the game's identifiers. The app id comes from the manifest meta-data, and the other two
 * come from the shipped settings file through SdkConfig.settings().
 */
package com.ss.union.game.sdk.internal.feature.config;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.utils.ResourceUtils;

public class IdProvider {

    /**
     * The game's lg_app_id meta-data as a number, or "" when it is not one.
     */
    public static String getAppId() {
        String appId = ResourceUtils.getMetaData(ContextProvider.getContext(), "lg_app_id", "");
        try {
            // Parsing and printing again normalises the text: " 10086 " gives "10086" and "007"
            // gives "7". Empty, non-numeric or out-of-range values throw NumberFormatException.
            return String.valueOf(Long.parseLong(appId.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Empty string when the key is absent or the settings file failed to load, since optString
     * defaults to "".
     */
    public static String getNormalizedId() {
        return SdkConfig.settings().optString("normalized_id");
    }

    public static String getDeepConversionId() {
        return SdkConfig.settings().optString("deep_conversion_id");
    }
}
