package com.ss.union.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.ss.union.game.sdk.behaviour.check.BehaviourCheckLog;
import com.ss.union.game.sdk.behaviour.manager.BehaviourManagerFactory;
import com.ss.union.game.sdk.common.net.NetApi;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitProvider;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitializer;
import com.ss.union.game.sdk.internal.feature.config.SdkConfig;
import com.ss.union.game.sdk.internal.feature.event.EventTracker;
import com.ss.union.game.sdk.stub.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the game as Android does, with the stub server as the SDK's server, and reads what the
 * SDK reported.
 */
public final class SdkTestSupport {

    private static StubServer server;

    /**
     * The game's process starts with the given meta-data (null leaves a key out) and the shipped
     * settings; the SDK's provider runs as at app start.
     */
    public static Application startGame(String appId, String appName, String channel) throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        putIfSet(metaData, "lg_app_id", appId);
        putIfSet(metaData, "lg_app_name", appName);
        putIfSet(metaData, "lg_app_channel", channel);
        // The whole meta-data bundle is replaced, so keys from an earlier test do not carry over.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // The SDK's state is static, as in a game's process; each test starts a new process.
        BehaviourManagerFactory.getManager().reset();
        // Cleared so the provider below runs the SDK's init as in a fresh process.
        ReflectionHelpers.setStaticField(SdkInitializer.class, "initSuccess", false);
        ReflectionHelpers.setStaticField(SdkInitializer.class, "initializing", false);
        ReflectionHelpers.setStaticField(SdkInitializer.class, "initCalled", false);
        // Makes the next settings read load the file again. invalid is set again by that load.
        ReflectionHelpers.setStaticField(SdkConfig.class, "settings", null);
        ShadowLog.clear();
        // Runs last, after meta-data and state are in place, as Android starts providers before
        // the game's own code runs.
        Robolectric.setupContentProvider(SdkInitProvider.class);
        return app;
    }

    public static Application startGame() throws Exception {
        return startGame("10086", "测试游戏", "vapp");
    }

    public static synchronized StubServer startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port. One server serves every test.
            server = new StubServer(0, new JSONObject());
        }
        // Set on every call because a test may point the property at another server and needs it
        // restored.
        System.setProperty(NetApi.SERVER_PROPERTY, server.getUrl());
        return server;
    }

    /**
     * Changes one setting of the game's settings file, as loaded.
     */
    public static void setSetting(String key, Object value) throws Exception {
        // Forces the settings load, so the field read below is not null.
        SdkConfig.GameSettings.isSandbox();
        JSONObject settings = ReflectionHelpers.getStaticField(SdkConfig.class, "settings");
        // Edits the cached object in place. The change lasts until the next startGame.
        settings.put(key, value);
    }

    /**
     * Runs the main looper until the condition holds, while requests run on other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows up to 10 seconds before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks posted to the main thread, where request callbacks arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The params of each event of that name the analytics stand-in recorded.
     */
    public static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventTracker.TAG)) {
            // Lines are the event name, a space and its params as JSON. The space keeps "pay" from
            // matching "pay_start".
            if (item.msg.startsWith(name + " ")) {
                events.add(new JSONObject(item.msg.substring(name.length() + 1)));
            }
        }
        return events;
    }

    /**
     * Whether the behaviour-check log holds a report of that code.
     */
    public static boolean hasLog(String code) {
        for (BehaviourCheckLog log : BehaviourManagerFactory.getManager().getAllItems()) {
            if (log.error != null && code.equals(log.error.code)) {
                return true;
            }
        }
        return false;
    }

    private static void putIfSet(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    private SdkTestSupport() {
    }
}
