/*
 * Sends the random-nickname and update calls to the SDK server through one helper. The helper adds
 * the player's open_id, unpacks nick_name from the reply, and saves it only for updates.
 */
package com.ss.union.game.sdk.nickname.request;

import com.ss.union.game.sdk.base.net.request.api.callback.RequestCallback;
import com.ss.union.game.sdk.common.net.NetApi;
import com.ss.union.game.sdk.common.net.http.core.request.BaseRequest;
import com.ss.union.game.sdk.common.net.http.core.request.JsonCallback;
import com.ss.union.game.sdk.common.net.http.core.request.JsonRequest;
import com.ss.union.game.sdk.common.net.http.core.response.Response;
import com.ss.union.game.sdk.module.core.account.AccountManager;

import org.json.JSONObject;

/**
 * The player's nickname at the SDK's server. Both requests answer the nickname; a saved one
 * becomes the signed-in player's nickname.
 */
public class NickNameRequest {

    private static final String RANDOM_URL = NetApi.SERVER + "/client/account/nickname/random";
    private static final String UPDATE_URL = NetApi.SERVER + "/client/account/nickname/update";

    public static void requestRandomNickName(RequestCallback callback) {
        // The random call carries only open_id and leaves the account's stored nickname untouched.
        send(NetApi.request(RANDOM_URL), false, callback);
    }

    public static void updateNickName(String nickName, RequestCallback callback) {
        JsonRequest request = NetApi.request(UPDATE_URL);
        request.addParam("nick_name", nickName);
        send(request, true, callback);
    }

    private static void send(JsonRequest request, final boolean update, final RequestCallback callback) {
        // A signed-in user is needed: open_id is read from AccountManager.getUser() at send time.
        request.addParam("open_id", AccountManager.getUser().open_id);
        request.execute(new JsonCallback() {
            @Override
            public void onSuccess(BaseRequest request, Response result) {
                JSONObject data = ((JSONObject) result.body).optJSONObject("data");
                // nick_name is read from the reply's data object, and optString gives "" when that
                // field is absent.
                String nickName = data.optString("nick_name");
                if (update) {
                    // Only the update path writes the answer onto the account, so a random
                    // suggestion is never saved by this class.
                    AccountManager.setNickName(nickName);
                }
                // The callback gets the name as the server returned it, which is not necessarily
                // the string that was sent.
                callback.onSuccess(nickName);
            }

            @Override
            public void onFailure(BaseRequest request, int code, String message) {
                // Failure codes and messages pass through unchanged, and no account state is
                // touched.
                callback.onError(code, message);
            }
        });
    }
}
