/*
 * Collects SDK diagnostics into one shared list of ValueGroup entries, only when the sandbox flag
 * is on. The list covers the version, which optional components are present, device and conversion
 * ids, server and run environment, login settings and the pay key. The holder creates the instance
 * on the first instance() call, and the constructor runs collection once. Entries keep the order
 * they were added in, and adds with the same key merge into one group.
 */
package com.ss.union.game.sdk.detection.info;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.internal.feature.config.IdProvider;
import com.ss.union.game.sdk.internal.feature.config.SdkConfig;
import com.ss.union.game.sdk.internal.feature.runtime.ComponentFlags;
import com.ss.union.game.sdk.internal.feature.runtime.RunEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SdkInfoCollector {
    private List<ValueGroup> entries = new ArrayList<>();

    private SdkInfoCollector() {
        collectSdkInfo();
    }

    public static SdkInfoCollector instance() {
        return SdkInfoCollectorHolder.instance;
    }

    private void collectSdkInfo() {
        // Outside sandbox nothing is collected, and addEntry rejects later additions too.
        if (!isEnabled()) return;
        addEntry("SDK版本", "1.4.5.1");
        addEntry("核心组件", "已接入");
        // Each optional component adds its entry only when its flag reports it present, so the
        // list length depends on the build.
        if (ComponentFlags.hasAdComponent()) {
            addEntry("广告组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
        }
        if (ComponentFlags.hasPayComponent()) {
            addEntry("支付组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
        }
        if (ComponentFlags.hasAccountComponent()) {
            addEntry("账号组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
        }
        if (ComponentFlags.hasBuyoutComponent()) {
            addEntry("买断制组件", "已接入\n游戏提包审核阶段平台将回测此功能\n接入模块后游戏将只能在摸摸鱼即玩环境打开\n若为非买断制游戏请删除，请移除该组件");
        }

        // These ids are read once, at construction, so values that become available later are not
        // picked up here.
        addEntry("归一化id", IdProvider.getNormalizedId());
        addEntry("深度转化id", IdProvider.getDeepConversionId());
        addEntry("设备ID", AppLogManager.getInstance().getDid());

        addEntry("Server环境", isEnabled() ? "沙盒环境" : "线上环境");
        // The run environment is reported separately from the sandbox flag.
        addEntry("运行环境", RunEnvironment.isInstantPlay() ? "即玩环境" : "真机环境");

        // Login details appear only when the account component is present.
        if (ComponentFlags.hasAccountComponent()) {
            // The first true setting wins, checked as silent, then popup, then no-account, else
            // 未设置; with silent and popup both true the result is 有账号-静默.
            String loginType = SdkConfig.LoginSettings.isSilentAccountLogin() ? "有账号-静默" :
                    (SdkConfig.LoginSettings.isPopupAccountLogin() ? "有账号-弹窗" :
                            (SdkConfig.LoginSettings.isNoAccountLogin() ? "无账号" : "未设置"));
            addEntry("当前登录类型", loginType);

            if (SdkConfig.LoginSettings.isGuestLoginAllowed()) {
                addEntry("cp是否允许游客登录", "是");
            } else {
                addEntry("cp是否允许游客登录", "否");
            }

            // Null or empty settings show as 未设置, except the telecom secret below, which falls
            // back to an empty string.
            String mobileAppId = SdkConfig.LoginSettings.getMobileAppId();
            addEntry("移动appId", TextUtils.isEmpty(mobileAppId) ? "未设置" : mobileAppId);
            String mobileAppKey = SdkConfig.LoginSettings.getMobileAppKey();
            addEntry("移动appKey", TextUtils.isEmpty(mobileAppKey) ? "未设置" : mobileAppKey);
            String unicomAppKey = SdkConfig.LoginSettings.getUnicomAppKey();
            addEntry("联通appKey", TextUtils.isEmpty(unicomAppKey) ? "未设置" : unicomAppKey);
            String unicomAppSecret = SdkConfig.LoginSettings.getUnicomAppSecret();
            addEntry("联通appSecret", TextUtils.isEmpty(unicomAppSecret) ? "未设置" : unicomAppSecret);
            String telecomAppKey = SdkConfig.LoginSettings.getTelecomAppKey();
            addEntry("电信appKey", TextUtils.isEmpty(telecomAppKey) ? "未设置" : telecomAppKey);
            String telecomAppSecret = SdkConfig.LoginSettings.getTelecomAppSecret();
            addEntry("电信appSecret", TextUtils.isEmpty(telecomAppSecret) ? "" : telecomAppSecret);
        }

        if (ComponentFlags.hasPayComponent()) {
            String key = SdkConfig.PaySettings.getPayKey();
            // An empty or null pay key is shown as 未填写.
            addEntry("支付pay_key", TextUtils.isEmpty(key) ? "未填写" : key);
        }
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
        // Key-only equality in ValueGroup lets contains find an existing group; the loop then
        // locates it to add the value.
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
     * Class initialization runs once, giving a single collector.
     */
    private static class SdkInfoCollectorHolder {
        static SdkInfoCollector instance = new SdkInfoCollector();
    }
}
