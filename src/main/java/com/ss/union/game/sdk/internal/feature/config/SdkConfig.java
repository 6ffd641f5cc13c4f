/*
 * Parses the settings JSON lazily, once per process, and serves typed reads through the nested
 * GameSettings, LoginSettings and PaySettings classes. Every settings-backed accessor goes through
 * settings(), so the first such read after ContextProvider has a context triggers the load.
 * settings() is synchronized on SdkConfig, so concurrent first reads parse the file only once.
 */
package com.ss.union.game.sdk.internal.feature.config;

import android.content.Context;

import com.ss.union.game.sdk.common.util.AssetUtils;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.utils.ResourceUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's settings for the SDK. Game name and channel are the game's meta-data; the rest comes
 * from the settings file the game ships in its assets. A missing or unparsable file makes
 * isConfigInvalid true and leaves every setting at its default.
 */
public class SdkConfig {

    static final String SETTINGS_FILE = "lg_sdk_config.json";

    /**
     * Null until a context exists and a read has happened. After that it is never null again,
     * because a failed parse stores an empty object.
     */
    private static JSONObject settings;
    /**
     * Written only inside settings(). It stays false until a load has actually been attempted.
     */
    private static boolean invalid;

    /**
     * Read once, when first needed after the game's context is known.
     */
    static synchronized JSONObject settings() {
        Context context = ContextProvider.getContext();
        // Without a context nothing is loaded and settings stays null, so a later call made once a
        // context is attached retries the load.
        if (settings == null && context != null) {
            try {
                // Any exception from reading the asset or parsing its text falls into the catch
                // below.
                settings = new JSONObject(AssetUtils.readString(context, SETTINGS_FILE));
                invalid = false;
            } catch (Exception e) {
                // The empty object is cached, so a broken file is not read again and every opt
                // read returns its default.
                settings = new JSONObject();
                invalid = true;
            }
        }
        // Before a context exists, each caller gets a new empty object, so anything written into
        // it is discarded.
        return settings == null ? new JSONObject() : settings;
    }

    public static class GameSettings {

        /**
         * The name and the channel come from meta-data, so these two reads neither trigger nor
         * depend on the settings load.
         */
        public static String getGameName() {
            return ResourceUtils.getMetaData(ContextProvider.getContext(), "lg_app_name", "");
        }

        public static String getChannel() {
            return ResourceUtils.getMetaData(ContextProvider.getContext(), "lg_app_channel", "");
        }

        public static boolean isSandbox() {
            // optBoolean yields false when the key is missing, and also when the file failed to
            // load.
            return settings().optBoolean("sandbox");
        }

        public static boolean isBehaviourCheckEnabled() {
            return settings().optBoolean("behaviour_check");
        }

        public static synchronized boolean isConfigInvalid() {
            // Forces the load attempt first, so invalid reflects the file. Without a context,
            // nothing is loaded and it reads false.
            settings();
            return invalid;
        }

        /**
         * What the pay reports carry about the game.
         */
        public static Map<String, String> getGameInfo() {
            // A new map is built on each call. app_id is "" whenever lg_app_id is not a whole
            // number.
            Map<String, String> info = new HashMap<>();
            info.put("app_id", IdProvider.getAppId());
            info.put("game_name", getGameName());
            info.put("channel", getChannel());
            return info;
        }
    }

    public static class LoginSettings {

        public static boolean isSilentAccountLogin() {
            // All three login checks compare the same login_type value, so at most one is true. A
            // missing or unrecognised value makes all three false.
            return "silent".equals(settings().optString("login_type"));
        }

        public static boolean isPopupAccountLogin() {
            return "popup".equals(settings().optString("login_type"));
        }

        public static boolean isNoAccountLogin() {
            return "no_account".equals(settings().optString("login_type"));
        }

        public static boolean isGuestLoginAllowed() {
            return settings().optBoolean("guest_login_allowed");
        }

        public static String getMobileAppId() {
            // Each of these getters returns "" when its key is absent.
            return settings().optString("mobile_app_id");
        }

        public static String getMobileAppKey() {
            return settings().optString("mobile_app_key");
        }

        public static String getUnicomAppKey() {
            return settings().optString("unicom_app_key");
        }

        public static String getUnicomAppSecret() {
            return settings().optString("unicom_app_secret");
        }

        public static String getTelecomAppKey() {
            return settings().optString("telecom_app_key");
        }

        public static String getTelecomAppSecret() {
            return settings().optString("telecom_app_secret");
        }
    }

    public static class PaySettings {

        public static String getPayKey() {
            // Empty string when pay_key is absent or the file could not be parsed.
            return settings().optString("pay_key");
        }
    }
}
