package com.ss.union.game.sdk.core.applog;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SpUtils;

import java.util.Random;

/**
 * Stand-in for the device registration service: the device id is made once, on first use, and
 * kept in the game's storage.
 */
public class AppLogManager {

    private static final AppLogManager INSTANCE = new AppLogManager();

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getDid() {
        SpUtils sp = SpUtils.get("lg_applog_stand_in");
        String did = sp.getString("device_id");
        if (TextUtils.isEmpty(did)) {
            did = String.valueOf(1000000000000L + (long) (new Random().nextDouble() * 9000000000000L));
            sp.put("device_id", did);
        }
        return did;
    }
}
