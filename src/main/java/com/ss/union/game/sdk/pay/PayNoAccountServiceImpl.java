/*
 * Runs payments for players who have no SDK account, through two entry points. One takes separate
 * fields and builds a signed order string; the other takes an order JSON string as given. Both
 * wrap the game's callback so that results are logged and reported, and both validate with
 * checkPayParams. They then meet in createOrderAndPay, which throttles requests, checks the app
 * and device ids and hands the order to OrderRequest. OrderCreateCallback carries on from there.
 * Failures call the wrapped callback with a code: 103 for parameter problems, 116 for requests
 * that come too fast, and -204 before the SDK has finished initialising.
 */
package com.ss.union.game.sdk.pay;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.union.game.sdk.base.utils.log.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.module.core.check.behaviour.BehaviourCheckManager;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError.NoAccountPayErrors;
import com.ss.union.game.sdk.internal.feature.config.IdProvider;
import com.ss.union.game.sdk.internal.feature.config.SdkConfig;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.report.PayEventReporter;
import com.ss.union.game.sdk.pay.request.OrderRequest;
import com.ss.union.game.sdk.pay.sign.SignUtils;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public class PayNoAccountServiceImpl implements IPayNoAccountService {

    /**
     * The throttle state lives on this instance, so it is shared by every caller that goes through
     * INSTANCE.
     */
    static final PayNoAccountServiceImpl INSTANCE = new PayNoAccountServiceImpl();

    // 防重复请求计时
    private static final int REQUEST_INTERVAL_MS = 1000;
    /**
     * Starts at 0, so the first check compares the current epoch time with 0 and passes.
     */
    private long lastRequestTime = 0;

    private long parseAmount(String params) {
        long amount = 0;
        try {
            amount = new JSONObject(params).optLong("total_amount", 0);
        } catch (Throwable tr) {

        }
        return amount;
    }

    @Override
    public String generateSignNoAccount(@NonNull String cpUserId, @NonNull String orderNo, @NonNull String subject,
                                        String ext, @NonNull String notifyUrl, @NonNull String payKey,
                                        String channel, long payAmount, int deduction_flag,
                                        String deduction_arg, String sign_encry_mode) {
        // Delegates signing to SignUtils in MD5 mode.
        return SignUtils.generateSign(cpUserId, orderNo, subject, ext + "", notifyUrl, payKey, channel, payAmount, deduction_flag, deduction_arg,
                "MD5");
    }

    @Override
    public void tryPayNoAccount(@NonNull String cpUserId,
                                @NonNull String orderNo, @NonNull String subject, long amount,
                                @NonNull String notifyUrl, @NonNull String payKey, String channelId,
                                long merchantId, int flag, String args, LGPayCallback callback) {
        LogUtils.log("no account pay start 1");
        PayEventReporter.setGameInfo(SdkConfig.GameSettings.getGameInfo());
        PayEventReporter.PayMode.set(false, true);
        // The start event is reported before the callback check, so even a call with a null
        // callback leaves one behind.
        PayEventReporter.reportPayStart(false, amount);
        // With no callback there is nowhere to send a result, so the call only records a behaviour
        // error and returns.
        if (callback == null) {
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003001"));
            LogUtils.log("no account pay callback cannot be null");
            return;
        }
        // From here on every result goes through NoAccountResultCallback, which reports it with
        // this amount.
        callback = new NoAccountResultCallback(this, amount, callback);
        // Validates the pay key configured in SdkConfig; the payKey argument is the one that gets
        // signed.
        if (checkPayParams(cpUserId, orderNo, subject, amount, notifyUrl, SdkConfig.PaySettings.getPayKey(), true, callback)) {
            PayEventReporter.reportPayError(103);
            return;
        }
        // merchantId takes the ext position in the signature, as a decimal string.
        String signedOrder = SignUtils.generateSign(cpUserId, orderNo, subject, merchantId + "",
                notifyUrl, payKey, channelId, amount, flag, args, "MD5");

        // An empty signature counts as a parameter error with code 103.
        if (TextUtils.isEmpty(signedOrder)) {
            callback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayEventReporter.reportPayError(103);
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003008"));
            return;
        }

        createOrderAndPay(cpUserId, signedOrder, callback);
    }


    private void createOrderAndPay(String cpUserId, String orderJSONStr, LGPayCallback callback) {
        // Checked before checkOrderAppParams, so a request rejected there has still reset the
        // timer.
        if (checkRequestInterval()) {//请求连接基本判断
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.behaviour("1003002"));
            callback.onPayResult(116, "两次请求间隔不能少于1000ms");
            return;
        }

        if (checkOrderAppParams(orderJSONStr, callback)) {
            return;
        }

        // Read again after checkOrderAppParams has confirmed both are non-empty.
        String appId = IdProvider.getAppId();
        String deviceId = AppLogManager.getInstance().getDid();

        createOrder(appId, cpUserId, deviceId, orderJSONStr, callback);
    }

    private boolean checkOrderAppParams(String orderJSONStr, LGPayCallback callback) {
        // The order-creation start is reported even when the checks below fail.
        PayEventReporter.reportCreateOrderStart();
        String paramTips;
        if (TextUtils.isEmpty(orderJSONStr)) {
            paramTips = "生成签名信息失败，请检查参数";
            callback.onPayResult(103,
                    paramTips);
            PayEventReporter.reportPayError(103);
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003008"));
            return true;
        }

        String appId = IdProvider.getAppId();
        String deviceId = AppLogManager.getInstance().getDid();
        String invalidParam = null;

        // app_id 或 device_id 缺失
        if (TextUtils.isEmpty(appId)) {
            invalidParam = "app_id";
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003009"));
        } else if (TextUtils.isEmpty(deviceId)) {
            invalidParam = "device_id";
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003010"));
        }
        // Only the first missing id is named, and app_id is checked before device_id.
        if (!TextUtils.isEmpty(invalidParam)) {
            paramTips = String.format("创建订单参数 %s 获取失败,请稍后重试.", invalidParam);
            callback.onPayResult(103,
                    paramTips);
            PayEventReporter.reportPayError(103);
            return true;
        }
        return false;
    }

    @Override
    public void tryPayNoAccount(String payParams, LGPayCallback callback) {
        LogUtils.log("no account pay start 2");
        PayEventReporter.setGameInfo(SdkConfig.GameSettings.getGameInfo());
        // Unlike the other entry point, this one reports the pay start only after the parameters
        // have passed.
        PayEventReporter.PayMode.set(false, false);
        if (callback == null) {
            LogUtils.log("no account pay callback cannot be null");
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003001"));
            return;
        }
        // Wrapped together with the raw JSON, so the amount is parsed again when the result
        // arrives.
        callback = new NoAccountOrderResultCallback(this, payParams, callback);
        String cp_user_id = null;
        try {
            JSONObject object = new JSONObject(payParams);
            // For missing keys optString gives an empty string and optLong gives 0, so absent
            // fields fail checkPayParams instead of throwing.
            cp_user_id = object.optString("cp_user_id");
            String orderNo = object.optString("order_no");
            String subject = object.optString("subject");
            long totalAmount = object.optLong("total_amount");
            String notifyUrl = object.optString("notify_url");
            if (checkPayParams(cp_user_id, orderNo, subject, totalAmount,
                    notifyUrl, null, false, callback)) {
                PayEventReporter.reportPayError(103);
                return;
            }
            PayEventReporter.reportPayStart(false, object.optLong("total_amount"));
        } catch (final JSONException e) {
            // Only malformed JSON gets here; it is reported with the same code 103 and message as
            // a signing failure.
            e.printStackTrace();
            callback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayEventReporter.reportPayError(103);
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003008"));
            return;
        }

        // The caller's JSON string is passed on unchanged as the order payload.
        createOrderAndPay(cp_user_id, payParams, callback);
    }

    //创建订单
    private void createOrder(final String appId, final String cpUserId, final String deviceId, String payParams, final LGPayCallback callback) {
        LogUtils.log("pay checkoutNativePayMode start");
        LogUtils.log("pay createOrder start");
        // OrderCreateCallback handles both outcomes of the request and keeps cpUserId for the
        // payment screen.
        OrderRequest.createOrder(appId, deviceId, payParams, new OrderCreateCallback(this, callback, cpUserId));
    }

    /**
     * Returns true after calling the callback with a message, or false when every check passes.
     * SDK initialisation is checked first (code -204), then the fields in a fixed order, so only
     * the first problem is reported. Example: an empty orderNo together with an amount of 0
     * reports only order_no.
     */
    private boolean checkPayParams(String cpUserId, String orderNo, String subject, long totalAmount, String notifyUrl, String payKey, boolean checkPayKey, LGPayCallback callback) {
        String paramTips;
        String paramsWarning = null;

        if (!SdkInitializer.isInitSuccess()) {
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.behaviour("1003001"));
            callback.onPayResult(-204, "SDK还未初始化完成");
            return true;
        }

        if (TextUtils.isEmpty(cpUserId)) {
            paramsWarning = "cp_user_id 不能为空";
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003002"));
        } else if (TextUtils.isEmpty(orderNo)) {
            paramsWarning = "order_no 不能为空";
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003003"));
        } else if (TextUtils.isEmpty(subject)) {
            paramsWarning = "subject 不能为空";
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003004"));
        } else if (TextUtils.isEmpty(notifyUrl)) {
            paramsWarning = "notify_url 不能为空";
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003005"));
        } else if (checkPayKey && TextUtils.isEmpty(payKey)) {
            paramsWarning = "pay_key 不能为空";
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003006"));
        } else if (totalAmount <= 0) {
            paramsWarning = "支付金额必须大于 0";
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.param("2003007"));
        }

        if (!TextUtils.isEmpty(paramsWarning)) {
            paramTips = String.format("支付请求参数检查 %s，请稍后重试。", paramsWarning);
            callback.onPayResult(103, paramTips);
            return true;
        }
        return false;
    }

    //校验请求时间间隔
    private boolean checkRequestInterval() {
        // Example: a call at 0 ms passes and records 0; a call at 600 ms is a repeat and leaves
        // the time at 0; a call at 1000 ms passes because 1000 is not less than 1000.
        boolean repeat = System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL_MS;
        if (repeat) {
            return true;
        } else {
            lastRequestTime = System.currentTimeMillis();
            return false;
        }
    }
}
