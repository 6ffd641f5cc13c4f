package com.ss.union.game.sdk.module.core.account;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SpUtils;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the SDK's account service; sign-in is not rebuilt here. The player is signed in as
 * a visitor on first use, with ids made then and kept in the game's storage, as is the nickname
 * that the server last saved.
 */
public class AccountManager {

    private static final String SP_NAME = "lg_account_stand_in";

    private static User user;

    public static boolean isVisitor() {
        return getUser().visitor;
    }

    public static synchronized User getUser() {
        if (user == null) {
            SpUtils sp = SpUtils.get(SP_NAME);
            if (TextUtils.isEmpty(sp.getString("open_id"))) {
                sp.put("open_id", UUID.randomUUID().toString().replace("-", ""));
                sp.put("user_id", String.valueOf(100000000L + new Random().nextInt(900000000)));
                sp.put("token", UUID.randomUUID().toString());
                sp.put("im_token", UUID.randomUUID().toString());
                sp.put("nick_name", "游客" + sp.getString("user_id").substring(5));
            }
            user = new User();
            user.open_id = sp.getString("open_id");
            user.user_id = sp.getString("user_id");
            user.token = sp.getString("token");
            user.im_token = sp.getString("im_token");
            user.nick_name = sp.getString("nick_name");
            user.visitor = true;
        }
        return user;
    }

    public static synchronized void setNickName(String nickName) {
        getUser().nick_name = nickName;
        SpUtils.get(SP_NAME).put("nick_name", nickName);
    }

    public static class User {
        public String open_id;
        public String user_id;
        public String token;
        public String im_token;
        public String nick_name;
        public boolean visitor;
    }
}
