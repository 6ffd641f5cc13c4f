/*
 * Public access point that hands out the shared no-account payment service instance.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;

public class PayNoAccountManager {

    public static IPayNoAccountService getPayNoAccountService() {
        return PayNoAccountServiceImpl.INSTANCE;
    }
}
