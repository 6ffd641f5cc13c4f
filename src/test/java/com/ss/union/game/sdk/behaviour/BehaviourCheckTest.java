/*
 * Robolectric tests of the behaviour-check pipeline. Each test starts a fresh game through
 * SdkTestSupport, sends reports through BehaviourCheckManager, BehaviourChecker and the factory's
 * manager, and checks the resulting log entries. They cover visibility, listener callbacks, rule
 * lookup and fallback, and the analytics events recorded by EventTracker. Rule fetching is
 * observed through the preferences that cache the rules and the last fetch time.
 */
package com.ss.union.game.sdk.behaviour;

import static com.ss.union.game.sdk.SdkTestSupport.events;
import static com.ss.union.game.sdk.SdkTestSupport.setSetting;
import static com.ss.union.game.sdk.SdkTestSupport.startGame;
import static com.ss.union.game.sdk.SdkTestSupport.startServer;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError.AdErrors;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError.InitErrors;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError.NoAccountPayErrors;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckLog;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckModule;
import com.ss.union.game.sdk.behaviour.manager.BehaviourManagerFactory;
import com.ss.union.game.sdk.behaviour.regular.BehaviourRegularConfig;
import com.ss.union.game.sdk.common.net.NetApi;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.core.base.tools.behaviour.manager.api.BehaviourListener;
import com.ss.union.game.sdk.core.base.tools.behaviour.manager.api.BehaviourManager;
import com.ss.union.game.sdk.detection.report.DetectionTracker;
import com.ss.union.game.sdk.internal.core.behaviour.check.BehaviourChecker;
import com.ss.union.game.sdk.module.core.check.behaviour.BehaviourCheckManager;
import com.ss.union.game.sdk.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BehaviourCheckTest {

    /**
     * Preference file holding the cached rules and the last fetch time. Tests read and rewrite it
     * directly to observe and force rule fetches.
     */
    private static final String SP_NAME = "SP_NAME_BEHAVIOUR_CHECK";

    private static List<String> texts(List<BehaviourCheckLog> logs) {
        List<String> texts = new ArrayList<>();
        for (BehaviourCheckLog log : logs) {
            // Each entry becomes its level plus the error's detail, or its plain message when it
            // has no error, so whole lists compare as strings.
            texts.add(log.level + " " + (log.error == null ? log.message : log.error.detail));
        }
        return texts;
    }

    @Test
    public void reportsReachTheLogWithTheirRulesAndListenersHearOfThem() throws Exception {
        startGame();
        BehaviourManager manager = BehaviourManagerFactory.getManager();
        final List<String> heard = new ArrayList<>();
        // Records every callback in order, so assertions can check both which events fired and
        // their sequence.
        BehaviourListener listener = new BehaviourListener() {
            public void onStart() {
            }

            public void onReset() {
                heard.add("reset");
            }

            public void onItemAdded(BehaviourCheckLog item) {
                heard.add("added " + item.level);
            }

            public void onItemRemoved(String key) {
                heard.add("removed");
            }
        };
        // Added after startGame, so the entries logged during startup are not heard. It is removed
        // in finally so the static manager keeps no listener from this test.
        manager.addListener(listener);
        try {
            BehaviourCheckError error = NoAccountPayErrors.param("2003004");
            // The solution text is filled in when the error is built, before anything is reported.
            assertEquals("请传入商品名称", error.solution);
            BehaviourCheckManager.getInstance().reportError(error);
            // Calling BehaviourChecker directly with reportWarning gives a WARNING entry, while
            // BehaviourCheckManager.reportError gives an ERROR.
            BehaviourChecker.getInstance().reportWarning(InitErrors.param("2001004"));
            BehaviourCheckManager.getInstance().reportSuccess(BehaviourCheckModule.NO_ACCOUNT_PAY, "paid");

            // Only the ERROR and WARNING entries are visible: one error logged during startup and
            // the two reports. The GUIDE from reportSuccess stays hidden.
            assertEquals(List.of("ERROR SDK已自动启动，游戏还未调用init", "ERROR subject为空",
                    "WARNING lg_app_channel不是vapp"), texts(manager.getVisibleItems()));
            List<String> all = texts(manager.getAllItems());
            // Seven entries in all: four logged at startup plus the three reports, with the
            // success last at index 6.
            assertEquals(7, all.size());
            assertEquals("GUIDE paid", all.get(6));
            // Index 2 is a startup entry listing which optional components were found.
            String components = all.get(2);
            assertTrue(components.contains("支付组件") && components.contains("账户组件"));
            assertFalse(components.contains("广告组件") || components.contains("买断制组件"));
            // One addition is heard per report, tagged with its level, and in report order.
            assertEquals(List.of("added ERROR", "added WARNING", "added GUIDE"), heard);

            // reset clears the log, calls onReset, then re-adds three startup entries: one GUIDE
            // and two NORMAL. subList(3, 7) skips the three additions heard earlier.
            manager.reset();
            assertEquals(3, manager.getAllItems().size());
            assertEquals(List.of("reset", "added GUIDE", "added NORMAL", "added NORMAL"), heard.subList(3, 7));
        } finally {
            manager.removeListener(listener);
        }
    }

    @Test
    public void rulesAreFetchedOnceADayAndStoredRulesWinOverBundledOnesThenTheDefault() throws Exception {
        startGame();
        // The shared stub serves an empty rule object, so "{}" appearing in the cache marks the
        // first fetch as done. The fetch is asynchronous, hence the polling.
        waitFor(() -> "{}".equals(SpUtils.get(SP_NAME).getString("SP_KEY_BEHAVIOUR_CHECK_REGULAR")));
        long fetchedAt = SpUtils.get(SP_NAME).getLong("SP_KEY_LAST_FETCH_TIME");
        // Rules are keyed by type, then an empty-string group, then the code. "500_busy" pairs api
        // code 500 with the detail "busy".
        JSONObject rules = new JSONObject("{\"param\": {\"\": {\"2003005\": {\"error\": \"remote\", \"doc\": \"d\"}}},"
                + " \"api\": {\"\": {\"500_busy\": {\"error\": \"busy rule\", \"guide\": \"wait\"}}}}");
        StubServer server = new StubServer(0, rules);
        // Points the SDK at a second stub serving these rules. The finally block stops it and
        // restores the shared stub.
        System.setProperty(NetApi.SERVER_PROPERTY, server.getUrl());
        try {
            BehaviourRegularConfig.init();
            // A second init on the same day does not refetch, so the stored time is unchanged.
            assertEquals(fetchedAt, SpUtils.get(SP_NAME).getLong("SP_KEY_LAST_FETCH_TIME"));

            // Moving the stored time back 24 hours (86,400,000 ms) is enough to make the next init
            // fetch again.
            SpUtils.get(SP_NAME).put("SP_KEY_LAST_FETCH_TIME", fetchedAt - 24 * 3600 * 1000L);
            BehaviourRegularConfig.init();
            // The fetch is asynchronous, so the test polls until the new rule, recognisable by its
            // doc field, is found.
            waitFor(() -> BehaviourRegularConfig.findRule("param", "", "2003005").has("doc"));
        } finally {
            server.stop();
            startServer();
        }
        BehaviourCheckError remote = NoAccountPayErrors.param("2003005");
        // The fetched rule supplies detail and doc. It has no guide, so the solution falls back to
        // a default text.
        assertEquals("remote", remote.detail);
        assertEquals("请将错误信息提供给我们", remote.solution);
        assertEquals("d", remote.doc);
        // A code the fetched rules leave out still resolves to its own specific text, not the
        // generic default.
        assertEquals("配置文件中pay_key为空", NoAccountPayErrors.param("2003006").detail);

        // api looks up code and detail joined by an underscore, so "500" and "busy" hit
        // "500_busy". usedDefault false and no detection event confirm a rule matched.
        BehaviourCheckError byDetail = NoAccountPayErrors.api("500", "busy", "", "");
        assertEquals("wait", byDetail.solution);
        assertFalse(byDetail.usedDefault);
        assertTrue(events("v_sdk_detectiontool").isEmpty());

        // An unknown code falls back to the generic param text, sets usedDefault, and records the
        // miss as a detection event carrying the code and the rule type.
        BehaviourCheckError unknown = NoAccountPayErrors.param("2999999");
        assertTrue(unknown.usedDefault);
        assertEquals("参数错误", unknown.detail);
        JSONObject notFound = events("v_sdk_detectiontool").get(0);
        assertEquals("2999999", notFound.getString("detection_err_code"));
        assertEquals("param", notFound.getString("detection_err_type"));
        assertEquals("接口调用失败", AdErrors.api("3002001").detail);
    }

    @Test
    public void aDismissedWarningStaysAwayWhileErrorsAndRemovedItemsComeBack() throws Exception {
        startGame();
        BehaviourManager manager = BehaviourManagerFactory.getManager();
        BehaviourCheckError error = InitErrors.param("2001003");
        // The key is taken from a warning entry built for this error. Both dismissItem and
        // removeItem look entries up by it.
        String key = BehaviourCheckLog.warning(error).key;
        // Reset first, so only entries added by this test can be visible.
        manager.reset();

        manager.addEventNotice(error);
        manager.dismissItem(key);
        assertTrue(manager.getVisibleItems().isEmpty());
        // A dismissal survives reset: the same warning added again stays hidden.
        manager.reset();
        manager.addEventNotice(error);
        assertTrue(manager.getVisibleItems().isEmpty());

        // addEvent logs the error as a visible entry. Removing it and then adding it again shows
        // it once more, so removal does not act as a dismissal.
        manager.addEvent(error);
        manager.removeItem(key);
        manager.addEvent(error);
        assertEquals(1, manager.getVisibleItems().size());
    }

    @Test
    public void withBehaviourCheckOffNothingIsCreatedOrKept() throws Exception {
        startGame();
        // setSetting edits the cached settings object, so the switch takes effect without
        // reloading the file.
        setSetting("behaviour_check", false);
        // While checking is off, building an error returns null.
        assertNull(InitErrors.param("2001001"));
        BehaviourManager manager = BehaviourManagerFactory.getManager();
        manager.addMessage(BehaviourCheckModule.INIT, "hello");
        // Messages are dropped while off, and getAllItems reports nothing.
        assertTrue(manager.getAllItems().isEmpty());

        setSetting("behaviour_check", true);
        // With the flag back on, getAllItems reports four entries, the same count that startup
        // leaves in the first test.
        assertEquals(4, BehaviourManagerFactory.getManager().getAllItems().size());
    }

    @Test
    public void detectionReportsReachAnalyticsWithTheirKeys() throws Exception {
        startGame();
        DetectionTracker.reportWindowShow();
        DetectionTracker.reportErrorDetail("param", "init", "2001001");
        // Both reports share the v_sdk_detectiontool event name and are recorded in call order.
        List<JSONObject> reports = events("v_sdk_detectiontool");
        // The window-show report carries the SDK's package name as its value.
        assertEquals("com.ss.union.game.sdk", reports.get(0).getString("detection_window_show"));
        assertEquals("init", reports.get(1).getString("detection_err_business"));
        assertEquals("2001001", reports.get(1).getString("detection_err_code"));
    }
}
