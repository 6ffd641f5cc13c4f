/*
 * Drives the nickname dialog opened by UpdateNickNameFragment and checks its views, input rules,
 * server answers, and how close and back behave. The show helper starts the game and creates an
 * activity. It then opens the dialog with either an INickNameUpdate callback or a
 * NickNameExitListener, idles the main looper so the dialog appears, and stores it for the view
 * helper. Both listeners append to one calls list, so tests compare the full sequence of success,
 * fail and exit events. The first show argument is 1 or 4 in these tests: with 4 the close icon is
 * visible, with 1 it is gone.
 */
package com.ss.union.game.sdk.nick.fragment;

import static com.ss.union.game.sdk.SdkTestSupport.startGame;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.common.net.NetApi;
import com.ss.union.game.sdk.common.net.http.core.request.BaseRequest;
import com.ss.union.game.sdk.common.net.http.core.request.JsonCallback;
import com.ss.union.game.sdk.common.net.http.core.request.JsonRequest;
import com.ss.union.game.sdk.common.net.http.core.response.Response;
import com.ss.union.game.sdk.common.utils.ResourceUtils;
import com.ss.union.game.sdk.module.core.account.AccountManager;
import com.ss.union.game.sdk.nickname.listener.NickNameExitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateNickNameFragmentTest {

    /**
     * Set by show to the latest dialog and reassigned when a test reopens one, so view lookups
     * target the current dialog.
     */
    private Dialog dialog;
    private final List<String> calls = new ArrayList<>();

    private final INickNameUpdate update = new INickNameUpdate() {
        public void onSuccess(String nickName) {
            calls.add("success " + nickName);
        }

        public void onFail(int code, String message) {
            calls.add("fail " + code + " " + message);
        }
    };

    private final NickNameExitListener exit = new NickNameExitListener() {
        public void onExit() {
            calls.add("exit");
        }
    };

    private void show(int from, boolean withExitListener) throws Exception {
        startGame();
        Robolectric.buildActivity(Activity.class).setup();
        if (withExitListener) {
            UpdateNickNameFragment.showWithExitListener(from, exit);
        } else {
            UpdateNickNameFragment.showWithUpdateCallback(from, update);
        }
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /**
     * The cast is unchecked, so the caller's declared type must match the widget behind that id,
     * or the assignment throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        return (T) dialog.findViewById(ResourceUtils.getViewId(name));
    }

    private static String string(String name) {
        return ResourceUtils.getString(name);
    }

    /**
     * Sends both the press and the release, as Dialog's default back handling acts on the release
     * of a tracked press.
     */
    private void pressBack() {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aPlayerTakesARandomNicknameAndSavesIt() throws Exception {
        // Resetting AccountManager's static user before showing makes getUser supply the user
        // afresh.
        ReflectionHelpers.setStaticField(AccountManager.class, "user", null);
        show(4, false);
        final EditText input = view("lg_input_nick_et");
        final String current = AccountManager.getUser().nick_name;
        assertEquals(current, input.getText().toString());
        assertEquals(string("lg_nick_name_update"), this.<TextView>view("lg_nick_name_title_tv").getText().toString());
        assertEquals(View.VISIBLE, view("lg_nick_name_close_iv").getVisibility());

        // The random name arrives asynchronously, so the test polls until the input differs. An
        // enabled confirm with black text then marks valid input.
        view("lg_nick_name_random_btn").performClick();
        waitFor(() -> !input.getText().toString().equals(current));
        String random = input.getText().toString();
        TextView confirm = view("lg_nick_name_confirm");
        assertTrue(confirm.isEnabled());
        assertEquals(Color.BLACK, confirm.getCurrentTextColor());

        // Success reaches the callback with the new name, toasts lg_update_success and dismisses
        // the dialog.
        confirm.performClick();
        waitFor(() -> !calls.isEmpty());
        assertEquals(List.of("success " + random), calls);
        assertEquals(string("lg_update_success"), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The saved name must show both on reopening in the same session and after the static user
        // is reset, so it outlives the in-memory user.
        UpdateNickNameFragment.showWithUpdateCallback(4, update);
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(random, this.<EditText>view("lg_input_nick_et").getText().toString());
        ReflectionHelpers.setStaticField(AccountManager.class, "user", null); // the game restarts
        show(4, false);
        assertEquals(random, this.<EditText>view("lg_input_nick_et").getText().toString());
    }

    @Test
    public void badNicknamesAreToldAndLongOnesCut() throws Exception {
        show(4, false);
        EditText input = view("lg_input_nick_et");
        TextView confirm = view("lg_nick_name_confirm");
        // Empty input disables confirm and turns its text white, yet a click still yields the
        // lg_nick_warning toast.
        input.setText("");
        assertFalse(confirm.isEnabled());
        assertEquals(Color.WHITE, confirm.getCurrentTextColor());
        confirm.performClick();
        assertEquals(string("lg_nick_warning"), ShadowToast.getTextOfLatestToast());
        // Spaces or punctuation are refused with the combination-rule toast.
        input.setText("a b!");
        confirm.performClick();
        assertEquals(string("lg_nick_name_combination_rule"), ShadowToast.getTextOfLatestToast());

        // Input is cut as it is set: nine Chinese characters keep seven, while "ab" plus the same
        // nine keeps eight characters, ab and six Chinese. Both results weigh 14 if a Chinese
        // character counts as two letters. The cursor ends at the end of the cut text.
        input.setText("我的名字非常非常长");
        assertEquals("我的名字非常非", input.getText().toString());
        input.setText("ab我的名字非常非常长");
        assertEquals("ab我的名字非常", input.getText().toString());
        assertEquals(input.length(), input.getSelectionEnd());

        final boolean[] taken = {false};
        // Claims "taken1" for another open_id through the update endpoint and waits for the
        // answer, so the dialog's attempt hits a name the server already holds.
        JsonRequest request = NetApi.request(NetApi.SERVER + "/client/account/nickname/update");
        request.addParam("open_id", "another player");
        request.addParam("nick_name", "taken1");
        request.execute(new JsonCallback() {
            public void onSuccess(BaseRequest r, Response result) {
                taken[0] = true;
            }
        });
        waitFor(() -> taken[0]);
        input.setText("taken1");
        confirm.performClick();
        // The refusal reaches the callback as 40006 with the server's message, which is also
        // toasted. The local nickname is unchanged, and the dialog stays open.
        waitFor(() -> !calls.isEmpty());
        assertEquals(List.of("fail 40006 昵称已被占用"), calls);
        assertEquals("昵称已被占用", ShadowToast.getTextOfLatestToast());
        assertFalse("taken1".equals(AccountManager.getUser().nick_name));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closeAndBackFollowTheMode() throws Exception {
        // With 1 and an exit listener: the close icon is gone, the visitor text shows, the input
        // holds the current nickname, and back neither closes the dialog nor calls onExit.
        show(1, true);
        assertEquals(View.GONE, view("lg_nick_name_close_iv").getVisibility());
        assertEquals(string("lg_nick_name_update_visitor_description"),
                this.<TextView>view("lg_nick_name_update_description_tv").getText().toString());
        assertEquals(AccountManager.getUser().nick_name, this.<EditText>view("lg_input_nick_et").getText().toString());
        pressBack();
        assertTrue(dialog.isShowing());
        assertTrue(calls.isEmpty());

        // A non-visitor gets the other description and an empty input; the finally restores
        // visitor so later shows in this test see a visitor.
        AccountManager.getUser().visitor = false;
        try {
            show(1, true);
            assertEquals(string("lg_nick_name_update_description"),
                    this.<TextView>view("lg_nick_name_update_description_tv").getText().toString());
            assertEquals("", this.<EditText>view("lg_input_nick_et").getText().toString());
        } finally {
            AccountManager.getUser().visitor = true;
        }

        // With 4, back dismisses the dialog and calls onExit once; the close icon does the same.
        show(4, true);
        pressBack();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("exit"), calls);

        show(4, true);
        view("lg_nick_name_close_iv").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("exit", "exit"), calls);
    }
}
