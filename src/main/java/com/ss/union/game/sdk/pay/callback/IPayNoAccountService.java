package com.ss.union.game.sdk.pay.callback;

/**
 * Pay without a player account.
 */
public interface IPayNoAccountService {

    /**
     * The order's parameters as JSON, signed by MD5 with the pay key.
     */
    String generateSignNoAccount(String cpUserId, String orderNo, String subject, String ext,
                                 String notifyUrl, String payKey, String channel, long payAmount,
                                 int deduction_flag, String deduction_arg, String sign_encry_mode);

    /**
     * Takes the order as separate arguments. The overload below takes it as one JSON string, which
     * PayMode records as "_json" rather than "_params".
     */
    void tryPayNoAccount(String cpUserId, String orderNo, String subject, long amount,
                         String notifyUrl, String payKey, String channelId, long merchantId,
                         int flag, String args, LGPayCallback callback);

    /**
     * Pays the order given as JSON, as generateSignNoAccount answers it.
     */
    void tryPayNoAccount(String payParams, LGPayCallback callback);
}
