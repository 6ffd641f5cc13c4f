/*
 * Gathers app details (game name, package, version, channel, MD5, target and minimum SDK levels)
 * into one shared list of ValueGroup entries, but only when the sandbox setting is on. The holder
 * class builds the single instance on the first instance() call, and the constructor fills the
 * list once. Later addEntry calls append to that same list, merging values that share a key.
 */
package com.ss.union.game.sdk.detection.info;

import com.ss.union.game.sdk.common.util.AppBuildInfo;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.internal.feature.config.SdkConfig;

import java.util.ArrayList;
import java.util.List;

public class AppInfoCollector {
    private List<ValueGroup> entries = new ArrayList<>();

    private AppInfoCollector() {
        collectAppInfo();
    }

    public static AppInfoCollector instance() {
        return AppInfoCollectorHolder.instance;
    }

    private  void collectAppInfo() {
        // Outside sandbox the list stays empty.
        if (!isEnabled()) return;
        addEntry("游戏名称", SdkConfig.GameSettings.getGameName());
        addEntry("游戏包名", ContextProvider.getContext().getPackageName());
        addEntry("游戏版本", AppBuildInfo.getVersionName());
        addEntry("渠道", SdkConfig.GameSettings.getChannel());
        addEntry("MD5", AppBuildInfo.getMd5());
        addEntry("targetSdkVersion", AppBuildInfo.getTargetSdkVersion());
        addEntry("minSdkVersion", AppBuildInfo.getMinSdkVersion());
    }

    // Info is only collected in sandbox mode.
    private boolean isEnabled() {
        return SdkConfig.GameSettings.isSandbox();
    }

    public List<ValueGroup> getEntries() {
        return entries;
    }
    public void addEntry(String key, String value) {
        if (!isEnabled()) return;
        ValueGroup g = new ValueGroup(key);
        // contains matches on key alone through ValueGroup.equals, so ("渠道","a") then ("渠道","b")
        // leaves one group holding a and b.
        if (entries.contains(g)) {
            for (ValueGroup entry : entries) {
                if (entry.key.equals(key)) {
                    entry.addValue(value);
                    return;
                }
            }
        } else {
            g.addValue(value);
            entries.add(g);
        }
    }

    /**
     * Returns null when no group has this key.
     */
    public ValueGroup findEntry(String key) {
        for (ValueGroup entry : entries) {
            if (entry.key.equals(key)) return entry;
        }
        return null;
    }

    /**
     * Class initialization runs once, so only one collector is ever created.
     */
    private static class AppInfoCollectorHolder {
        static AppInfoCollector instance = new AppInfoCollector();
    }
}
