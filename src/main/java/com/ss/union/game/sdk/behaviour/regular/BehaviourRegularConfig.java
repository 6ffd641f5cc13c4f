/*
 * Supplies behaviour-check rules from two JSON sources: a bundled asset and a copy fetched from
 * the server and cached in preferences. init loads both into static fields and starts a fetch if
 * none has happened on the current day. The fetch callback stores the response's data object
 * through saveRemoteConfig, which reloads the cached copy. findRule then looks up a rule by type,
 * module and code, trying the remote rules before the bundled ones.
 */
package com.ss.union.game.sdk.behaviour.regular;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.NetApi;
import com.ss.union.game.sdk.common.net.http.core.request.JsonRequest;
import com.ss.union.game.sdk.common.util.AppBuildInfo;
import com.ss.union.game.sdk.common.util.AssetUtils;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BehaviourRegularConfig {
    private static final String SP_KEY_LAST_FETCH = "SP_KEY_LAST_FETCH_TIME";
    private static final String SP_NAME = "SP_NAME_BEHAVIOUR_CHECK";
    private static final String SP_KEY_REGULAR = "SP_KEY_BEHAVIOUR_CHECK_REGULAR";
    private static final String REGULAR_URL = "https://api.gamesdk.example/client/tools/behavior/v/detectionRegular";

    /**
     * Either field stays null when its source is missing or is not valid JSON, and findRule then
     * skips that source.
     */
    private static JSONObject localConfig;
    private static JSONObject remoteConfig;

    private static JSONObject loadLocalConfig() {
        try {
            String content = AssetUtils.readString(ContextProvider.getContext(), "VBDError.json");
            return new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static JSONObject loadRemoteConfig() {
        // An empty or absent cached string means no remote rules yet, and null is returned without
        // parsing.
        String content = SpUtils.get(SP_NAME).getString(SP_KEY_REGULAR);

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void init() {
        localConfig = loadLocalConfig();
        remoteConfig = loadRemoteConfig();
        fetchRegularIfDue();
    }

    private static void fetchRegularIfDue() {
        long lastFetchTime = SpUtils.get(SP_NAME).getLong(SP_KEY_LAST_FETCH);
        long currentTime = System.currentTimeMillis();

        // The fetch time is stored before the request is sent, so a failed request is not retried
        // until a different day.
        if (TimeUtils.isSameDay(lastFetchTime, currentTime)) {
            return;
        }

        SpUtils.get(SP_NAME).put(SP_KEY_LAST_FETCH, currentTime);

        ((JsonRequest) NetApi.request(REGULAR_URL)
                .addParam("lg_package", AppBuildInfo.getPackageName()))
                .execute(new RegularFetchCallback());
    }

    static void saveRemoteConfig(String config) {
        try {
            SpUtils.get(SP_NAME).put(SP_KEY_REGULAR, config);
        } catch (Throwable throwable) {
            //do nothing
        }

        // Re-reading from preferences means remoteConfig reflects what was actually stored, even
        // if the write above failed and was ignored.
        remoteConfig = loadRemoteConfig();
    }

    /**
     * Rules nest as type, then module, then error code. A complete remote match wins; otherwise the
     * bundled rules are searched. Returns null when neither has the full path.
     */
    public static JSONObject findRule(String type, String module, String code) {
        JSONObject typeRules;
        JSONObject moduleRules;
        JSONObject rule;

        // Each field is read once into a local, so a concurrent saveRemoteConfig cannot swap the
        // object midway through one lookup.
        JSONObject remote = remoteConfig;
        if (remote != null) {
            typeRules = remote.optJSONObject(type);
            if (typeRules != null) {
                moduleRules = typeRules.optJSONObject(module);
                if (moduleRules != null) {
                    rule = moduleRules.optJSONObject(code);
                    if (rule != null) {
                        return rule;
                    }
                }
            }
        }

        // For example, if the remote rules have the type and module but not the code, the search
        // falls through to the bundled rules here.
        JSONObject local = localConfig;
        if (local != null) {
            typeRules = local.optJSONObject(type);
            if (typeRules != null) {
                moduleRules = typeRules.optJSONObject(module);
                if (moduleRules != null) {
                    rule = moduleRules.optJSONObject(code);
                    if (rule != null) {
                        return rule;
                    }
                }
            }
        }

        return null;
    }
}
