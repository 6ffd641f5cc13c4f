/*
 * Robolectric tests that call SdkInitializer.init on a freshly started game and check three
 * things: what reaches the init callbacks, the initializer's status flags, and which
 * behaviour-check log codes are recorded. Each test begins with startGame. Successes arrive
 * asynchronously, so those tests poll with waitFor, while failures here are asserted as soon as
 * init returns. Log codes are looked up with hasLog, and the last test reads the behaviour
 * manager's items directly to check one log's level.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import static com.ss.union.game.sdk.SdkTestSupport.hasLog;
import static com.ss.union.game.sdk.SdkTestSupport.startGame;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ss.union.game.sdk.behaviour.check.BehaviourCheckLog;
import com.ss.union.game.sdk.behaviour.manager.BehaviourManagerFactory;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.internal.feature.config.SdkConfig;
import com.ss.union.game.sdk.module.core.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    /**
     * Stores each callback as one string, so a test can compare the whole list to check both the
     * arguments and that a callback fired exactly once. Failures keep only the code, so message
     * text is never compared.
     */
    static class RecordingCallback implements LGSdkInitCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onInitSuccess(String openId, String uid, String accessToken, String imToken) {
            calls.add("success " + openId + " " + uid + " " + accessToken + " " + imToken);
        }

        @Override
        public void onInitFailed(int code, String message) {
            calls.add("failed " + code);
        }
    }

    @Test
    public void initSignsThePlayerInAndTellsEveryCallbackOnce() throws Exception {
        Application app = startGame();
        // Code 1001004 is present before init and must be absent once init succeeds.
        assertTrue(hasLog("1001004"));
        final RecordingCallback callback = new RecordingCallback();
        RecordingCallback listener = new RecordingCallback();
        // A callback registered through addInitCallback before init must also get the success,
        // once, alongside the one passed to init.
        SdkInitializer.addInitCallback(listener);

        SdkInitializer.init(app, callback);
        waitFor(() -> !callback.calls.isEmpty());

        AccountManager.User user = AccountManager.getUser();
        // The expected text comes from the stored user, so the four success arguments must equal
        // open_id, user_id, token and im_token in that order.
        String success = "success " + user.open_id + " " + user.user_id + " " + user.token + " " + user.im_token;
        assertEquals(List.of(success), callback.calls);
        assertEquals(List.of(success), listener.calls);
        assertTrue(SdkInitializer.isInitSuccess());
        assertTrue(SdkInitializer.isUserInitCalled());
        assertFalse(hasLog("1001004"));
    }

    @Test
    public void initFromAWorkerThreadRunsOnceOnTheMainThread() throws Exception {
        Application app = startGame();
        RecordingCallback callback = new RecordingCallback();
        // init runs on a background thread that is joined. The test then waits for isInitSuccess
        // and idles the main looper so callbacks posted there run before the count is checked, and
        // exactly one success is expected.
        Thread worker = new Thread(() -> SdkInitializer.init(app, callback));
        worker.start();
        worker.join();
        waitFor(() -> SdkInitializer.isInitSuccess());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callback.calls.size());
        assertTrue(callback.calls.get(0).startsWith("success"));
    }

    /**
     * Starts a game with the given manifest values and returns what init recorded before
     * returning; nothing is awaited, so only failures reported synchronously appear.
     */
    private static List<String> initWith(String appId, String appName, String channel) throws Exception {
        Application app = startGame(appId, appName, channel);
        RecordingCallback callback = new RecordingCallback();
        SdkInitializer.init(app, callback);
        return callback.calls;
    }

    @Test
    public void badManifestParametersFailWithMinus4AndTheirCheckError() throws Exception {
        // Each row holds appId, appName, channel and the expected log code; null and empty appId
        // both give 2001001, and "12ab" gives 2001005.
        String[][] cases = {
                {null, "游戏", "vapp", "2001001"},
                {"", "游戏", "vapp", "2001001"},
                {"12ab", "游戏", "vapp", "2001005"},
                {"10086", null, "vapp", "2001002"},
                {"10086", "游戏", "", "2001003"},
        };
        for (String[] c : cases) {
            assertEquals(List.of("failed -4"), initWith(c[0], c[1], c[2]));
            assertTrue(c[3], hasLog(c[3]));
            // A failed init must leave isInitSuccess false; each case restarts the game through
            // initWith.
            assertFalse(SdkInitializer.isInitSuccess());
        }

        startGame();
        RecordingCallback callback = new RecordingCallback();
        // A null context fails with -4 and logs 2001008, and isUserInitCalled is still true, so
        // that flag is set even when init fails on its arguments.
        SdkInitializer.init(null, callback);
        assertEquals(List.of("failed -4"), callback.calls);
        assertTrue(hasLog("2001008"));
        assertTrue(SdkInitializer.isUserInitCalled());
    }

    @Test
    public void noNetworkFailsWithMinus1() throws Exception {
        Application app = startGame();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, init reports -1 before returning and logs 3001001.
        shadowOf(cm).setActiveNetworkInfo(null);
        RecordingCallback callback = new RecordingCallback();
        SdkInitializer.init(app, callback);
        assertEquals(List.of("failed -1"), callback.calls);
        assertTrue(hasLog("3001001"));
    }

    @Test
    public void aCallWhileInitRunsGetsMinus2AndOneAfterSuccessMinus3() throws Exception {
        Application app = startGame();
        final RecordingCallback first = new RecordingCallback();
        RecordingCallback second = new RecordingCallback();
        // No waiting separates the two calls, so the second arrives while the first is pending and
        // fails at once with -2. After the first succeeds, a third call fails with -3.
        SdkInitializer.init(app, first);
        SdkInitializer.init(app, second);
        assertEquals(List.of("failed -2"), second.calls);
        assertTrue(hasLog("1001002"));

        waitFor(() -> !first.calls.isEmpty());
        assertTrue(first.calls.get(0).startsWith("success"));
        RecordingCallback third = new RecordingCallback();
        SdkInitializer.init(app, third);
        assertEquals(List.of("failed -3"), third.calls);
        assertTrue(hasLog("1001001"));
    }

    @Test
    public void anotherChannelOnlyWarnsAndInvalidSettingsAreReportedButInitGoesOn() throws Exception {
        Application app = startGame("10086", "游戏", "huawei");
        // Sets SdkConfig's static invalid flag so the settings check logs 2001007, while init is
        // still expected to succeed.
        ReflectionHelpers.setStaticField(SdkConfig.class, "invalid", true);
        final RecordingCallback callback = new RecordingCallback();
        SdkInitializer.init(app, callback);
        waitFor(() -> !callback.calls.isEmpty());

        assertTrue(callback.calls.get(0).startsWith("success"));
        BehaviourCheckLog.LogLevel channelLevel = null;
        // Keeps the level of the last item with error code 2001004. With channel "huawei" it must
        // be WARNING, and the success asserted above shows it does not stop init.
        for (BehaviourCheckLog log : BehaviourManagerFactory.getManager().getAllItems()) {
            if (log.error != null && "2001004".equals(log.error.code)) {
                channelLevel = log.level;
            }
        }
        assertEquals(BehaviourCheckLog.LogLevel.WARNING, channelLevel);
        assertTrue(hasLog("2001007"));
    }
}
