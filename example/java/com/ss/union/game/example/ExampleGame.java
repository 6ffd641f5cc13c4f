package com.ss.union.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.ss.union.game.sdk.common.net.NetApi;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitProvider;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitializer;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The game's part, with Robolectric as its host: the app starts (Android creates the SDK's
 * provider), the game's activity calls init with the meta-data of example/AndroidManifest.xml,
 * and what the callback answered is printed. The stub server stands in for the SDK's server.
 * It asserts nothing. Run: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Stays null until one of the init callbacks sets it; the test polls this field to know init
     * has answered.
     */
    public static class GameActivity extends Activity {
        String answer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SdkInitializer.init(this, new LGSdkInitCallback() {
                @Override
                public void onInitSuccess(String openId, String uid, String accessToken, String imToken) {
                    answer = "init success: openId=" + openId + " uid=" + uid + " accessToken=" + accessToken
                            + " imToken=" + imToken;
                }

                @Override
                public void onInitFailed(int code, String message) {
                    answer = "init failed: " + code + " " + message;
                }
            });
        }
    }

    @Test
    public void run() throws Exception {
        String rules = new String(Files.readAllBytes(Paths.get("src/main/assets/VBDError.json")), "UTF-8");
        StubServer server = new StubServer(0, new JSONObject(rules));
        // Set before the provider and activity start. NetApi.request reads the property on every
        // request, so the SDK's requests go to the stub.
        System.setProperty(NetApi.SERVER_PROPERTY, server.getUrl());

        // The provider is set up before the activity, as Android would at app start, so autoInit
        // runs before the game's own init call.
        Robolectric.setupContentProvider(SdkInitProvider.class);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The request runs on another thread and its answer is posted to the main looper, which
        // Robolectric only runs when idled here. The loop idles every 10 ms and gives up after 10
        // s.
        long end = System.currentTimeMillis() + 10000;
        while (game.answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(game.answer == null ? "init gave no answer within 10 s" : game.answer);
        server.stop();
    }
}
