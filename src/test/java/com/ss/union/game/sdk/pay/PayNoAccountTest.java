/*
 * Tests paying without an account through PayNoAccountManager's service. initGame starts the game
 * with pay_key key123, waits for init success and resets the request throttle. order builds a
 * signed JSON order, and pay submits it and waits for the first answer. Answers are kept as "code
 * message" strings; tests also check the pay_order_created and pay_result events and
 * behaviour-check log codes. A request that follows the previous one within a second is refused,
 * so allowNextRequest zeroes lastRequestTime before each request that must get through.
 */
package com.ss.union.game.sdk.pay;

import static com.ss.union.game.sdk.SdkTestSupport.events;
import static com.ss.union.game.sdk.SdkTestSupport.hasLog;
import static com.ss.union.game.sdk.SdkTestSupport.setSetting;
import static com.ss.union.game.sdk.SdkTestSupport.startGame;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.union.game.sdk.behaviour.check.BehaviourCheckLog;
import com.ss.union.game.sdk.behaviour.manager.BehaviourManagerFactory;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitializer;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.fragment.NoAccountPayFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PayNoAccountTest {

    private final IPayNoAccountService service = PayNoAccountManager.getPayNoAccountService();

    /**
     * Keeps each answer as code and message so tests compare exact text.
     */
    static class Result implements LGPayCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPayResult(int code, String message) {
            calls.add(code + " " + message);
        }
    }

    private static void initGame() throws Exception {
        Application app = startGame();
        setSetting("pay_key", "key123");
        final boolean[] done = {false};
        SdkInitializer.init(app, new LGSdkInitCallback() {
            public void onInitSuccess(String openId, String uid, String accessToken, String imToken) {
                done[0] = true;
            }

            public void onInitFailed(int code, String message) {
            }
        });
        waitFor(() -> done[0]);
        allowNextRequest();
    }

    private static void allowNextRequest() {
        // A lastRequestTime of zero places the previous request far in the past, so the one-second
        // gap check passes.
        ReflectionHelpers.setField(PayNoAccountServiceImpl.INSTANCE, "lastRequestTime", 0L);
    }

    private String order(String orderNo, long amount) {
        // Only order number and amount vary; the last argument picks MD5, which the first test
        // checks against the returned sign.
        return service.generateSignNoAccount("u1", orderNo, "gems", "ext", "https://n", "key123", "ch", amount, 0, "", "MD5");
    }

    /**
     * Returns as soon as any answer is recorded.
     */
    private static List<String> pay(String payParams) throws Exception {
        final Result result = new Result();
        PayNoAccountManager.getPayNoAccountService().tryPayNoAccount(payParams, result);
        waitFor(() -> !result.calls.isEmpty());
        return result.calls;
    }

    @Test
    public void aSignedOrderIsCreatedAndTheCashiersAnswerReachesTheGame() throws Exception {
        initGame();
        JSONObject order = new JSONObject(order("o1", 600));
        // Rebuilds the signature: with sign removed, keys are sorted by TreeSet, joined as
        // key=value&, and "key=key123" is appended before MD5 over UTF-8 bytes. For example,
        // fields a=1 and b=2 give "a=1&b=2&key=key123".
        String sign = (String) order.remove("sign");
        TreeSet<String> keys = new TreeSet<>();
        order.keys().forEachRemaining(keys::add);
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            signed.append(key).append('=').append(order.get(key)).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + "key=key123").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);

        // Unpaid, the answer is -1 "未完成支付". The created-order event has an order id starting
        // LG10086, mode no_account_json and the game name.
        assertEquals(List.of("-1 未完成支付"), pay(order("o1", 600)));
        assertTrue(hasLog("-1"));
        JSONObject created = events("pay_order_created").get(0);
        assertTrue(created.getString("order_id").startsWith("LG10086"));
        assertEquals("no_account_json", created.getString("pay_mode"));
        assertEquals("测试游戏", created.getString("game_name"));

        // answerPaid(true) makes the cashier report payment, which gives 0 "支付成功"; the finally
        // resets it. The throttle is reset first because a pay was just made. The last behaviour
        // log is then at GUIDE level.
        NoAccountPayFragment.answerPaid(true);
        try {
            allowNextRequest();
            assertEquals(List.of("0 支付成功"), pay(order("o2", 600)));
        } finally {
            NoAccountPayFragment.answerPaid(false);
        }
        List<BehaviourCheckLog> logs = BehaviourManagerFactory.getManager().getAllItems();
        assertEquals(BehaviourCheckLog.LogLevel.GUIDE, logs.get(logs.size() - 1).level);
    }

    @Test
    public void theParamsFormOrdersTheAmountThePlayerPays() throws Exception {
        initGame();
        final Result result = new Result();
        // The params form with amount 600 records "600" and mode no_account_params in the
        // pay_result event.
        service.tryPayNoAccount("u1", "o3", "gems", 600, "https://n", "key123", "ch", 0, 0, "", result);
        waitFor(() -> !result.calls.isEmpty());
        assertEquals(List.of("-1 未完成支付"), result.calls);
        JSONObject paid = events("pay_result").get(0);
        assertEquals("600", paid.getString("amount"));
        assertEquals("no_account_params", paid.getString("pay_mode"));
    }

    @Test
    public void parameterChecksAnswerBeforeAnyOrderIsMade() throws Exception {
        startGame();
        // Before init, pay answers -204 and logs 1003001.
        assertEquals(List.of("-204 SDK还未初始化完成"), pay(order("o4", 600)));
        assertTrue(hasLog("1003001"));

        initGame();
        // An empty object with a null callback still logs 2003001.
        service.tryPayNoAccount("{}", null);
        assertTrue(hasLog("2003001"));
        // Each pair is a field removed from a valid order and the log code it must produce; each
        // such order is refused with 103.
        String[][] missing = {{"cp_user_id", "2003002"}, {"order_no", "2003003"}, {"subject", "2003004"},
                {"notify_url", "2003005"}, {"total_amount", "2003007"}};
        for (String[] field : missing) {
            JSONObject order = new JSONObject(order("o4", 600));
            order.remove(field[0]);
            assertTrue(pay(order.toString()).get(0).startsWith("103 "));
            assertTrue(field[1], hasLog(field[1]));
        }

        // Only the pay_key setting changed, not the key argument, and the refusal is read without
        // waiting. None of these refusals created a pay_order_created event.
        setSetting("pay_key", "");
        Result result = new Result();
        service.tryPayNoAccount("u1", "o4", "gems", 600, "https://n", "key123", "ch", 0, 0, "", result);
        assertTrue(result.calls.get(0).startsWith("103 "));
        assertTrue(hasLog("2003006"));
        assertTrue(events("pay_order_created").isEmpty());
    }

    @Test
    public void aSecondRequestWithinASecondAndAServerErrorReachTheGame() throws Exception {
        initGame();
        final Result first = new Result();
        // The first request is left pending while a second is made at once; it is refused with 116
        // and logs 1003002. After the throttle is reset, reusing order number o5 gets the server's
        // 40004.
        service.tryPayNoAccount(order("o5", 600), first);
        assertEquals(List.of("116 两次请求间隔不能少于1000ms"), pay(order("o5", 600)));
        assertTrue(hasLog("1003002"));
        waitFor(() -> !first.calls.isEmpty());

        allowNextRequest();
        assertEquals(List.of("40004 订单号重复"), pay(order("o5", 600)));
    }
}
