/*
 * Dialog fragment in which the player sets or changes a nickname, either by typing one or by
 * asking the server for a random one. The static show methods build it with a from code in its
 * arguments plus either an exit listener or an update callback, then wrap it in a FragmentDialog.
 * A from code of 4 selects update mode, which shows the close button and lets back presses reach
 * the base class; in any other mode back presses are swallowed. initView must run before
 * initListener and initData, because both use the view fields it assigns. The callbacks and the
 * text watcher in this package reach into the package-private nickNameInput and nickNameUpdate
 * fields.
 */
package com.ss.union.game.sdk.nick.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.common.utils.ResourceUtils;
import com.ss.union.game.sdk.base.utils.StringLengthUtils;
import com.ss.union.game.sdk.common.utils.ToastUtils;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.FragmentDialog;
import com.ss.union.game.sdk.module.core.account.AccountManager;
import com.ss.union.game.sdk.nickname.NickNameLogger;
import com.ss.union.game.sdk.nickname.event.NickNameEventReporter;
import com.ss.union.game.sdk.nickname.listener.NickNameExitListener;
import com.ss.union.game.sdk.nickname.request.NickNameRequest;

import java.util.regex.Pattern;

public class UpdateNickNameFragment extends BaseFragment {

    public static final String KEY_FROM = "key_from";
    /**
     * Measured with StringLengthUtils.getCharLength; the text watcher's trimming and the submit
     * validation both use this limit.
     */
    static final int MAX_NICK_LENGTH = 14;
    INickNameUpdate nickNameUpdate;
    EditText nickNameInput;
    private TextView descriptionView;
    private TextView titleView;
    private ImageView randomButton;
    private TextView confirmButton;
    private ImageView closeButton;
    /**
     * Entry-point code passed to each event report; it stays 1 when the arguments carry no
     * KEY_FROM.
     */
    private int from = 1;
    private NickNameExitListener exitListener;

    /**
     * Black text when enabled and white when disabled; the enabled state must be set before this
     * is called.
     */
    private void updateConfirmColor() {
        if (confirmButton.isEnabled()) {
            confirmButton.setTextColor(Color.parseColor("#000000"));
        } else {
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_update_nick_name";
    }

    @Override
    protected boolean initArgument(Bundle args) {
        if (args != null) {
            from = args.getInt(KEY_FROM, from);
        }
        // Returns true even when args is null, which keeps from at its default.
        return true;
    }

    /**
     * Does nothing but log when there is no activity. Otherwise the loading indicator stays up
     * until RandomNickCallback hides it.
     */
    final void randomNickName() {
        if (getActivity() != null) {
            showLoading();
            NickNameEventReporter.reportRandomClick(from);
            NickNameRequest.requestRandomNickName(new RandomNickCallback(this));
        } else {
            NickNameLogger.log("randomNickName activity is null...");
        }
    }

    final void submitNickName() {
        String nickName = getInputText();
        // isInvalidNickName has already shown a toast, so the invalid path just returns, without
        // showing loading or reporting a click.
        if (isInvalidNickName(nickName)) {
            return;
        }
        showLoading();
        NickNameEventReporter.reportConfirmClick(from);
        NickNameRequest.updateNickName(nickName, new NickUpdateCallback(this));
    }

    @Override
    protected void initData() {
        boolean isVisitor = AccountManager.isVisitor();
        // Update mode always prefills the current nickname. Otherwise only visitors get a prefill,
        // and the close button is hidden.
        if (isUpdateMode()) {
            titleView.setText(ResourceUtils.getString("lg_nick_name_update"));
            closeButton.setVisibility(View.VISIBLE);
            descriptionView.setText(ResourceUtils.getString("lg_nick_name_update_description"));
            setNickName(AccountManager.getUser().nick_name);
        } else {
            closeButton.setVisibility(View.GONE);
            descriptionView.setText(ResourceUtils.getString(isVisitor ? "lg_nick_name_update_visitor_description" : "lg_nick_name_update_description"));
            if (isVisitor) {
                setNickName(AccountManager.getUser().nick_name);
            }
        }
        // Brings the confirm button in line with whatever was prefilled; an empty box leaves it
        // disabled.
        updateConfirmEnabled(nickNameInput.getText().toString());
        NickNameEventReporter.reportShow(from);
    }

    private boolean isUpdateMode() {
        return 4 == from;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void back() {
        // The exit listener fires after the base back() on every close that goes through here,
        // including the one after a successful update.
        super.back();
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Outside update mode the method returns true without calling the base class.
        if (isUpdateMode()) {
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    protected void initListener() {
        randomButton.setOnClickListener(new RandomNickClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        nickNameInput.addTextChangedListener(new NickNameTextWatcher(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void initView() {
        descriptionView = (TextView) findViewById("lg_nick_name_update_description_tv");
        nickNameInput = (EditText) findViewById("lg_input_nick_et");
        randomButton = (ImageView) findViewById("lg_nick_name_random_btn");
        confirmButton = (TextView) findViewById("lg_nick_name_confirm");
        titleView = (TextView) findViewById("lg_nick_name_title_tv");
        closeButton = (ImageView) findViewById("lg_nick_name_close_iv");
    }

    final void setNickName(String nickName) {
        try {
            // Callbacks can arrive after the screen has gone, so the text is only set while the
            // activity is present and not finishing; any exception is swallowed.
            if (getActivity() != null && !getActivity().isFinishing() && nickNameInput != null) {
                nickNameInput.setText(nickName);
                Selection.setSelection(nickNameInput.getText(), nickNameInput.getText().length());
            }
        } catch (Exception e) {

        }
    }

    private String getInputText() {
        return nickNameInput.getText().toString();
    }

    /**
     * Checks run in order: empty, allowed characters, then length. The first check that fails
     * shows its own toast and returns true. Example: "ab_1" fails the character rule, so the
     * length check never runs.
     */
    private boolean isInvalidNickName(String nick) {
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.getInstance().show(ResourceUtils.getString("lg_nick_warning"));
            return true;
        // letters, digits and CJK characters only
        } else if (!Pattern.matches("[a-zA-Z0-9\u4e00-\u9fa5]*", nick)) {
            ToastUtils.getInstance().show(ResourceUtils.getString("lg_nick_name_combination_rule"));
            return true;
        } else if (StringLengthUtils.getCharLength(nick) > MAX_NICK_LENGTH) {
            ToastUtils.getInstance().show(ResourceUtils.getString("lg_nick_name_char_length_limit"));
            return true;
        }
        return false;
    }

    /**
     * Shared by both show methods; each one passes null for the listener it does not use.
     */
    private static UpdateNickNameFragment createFragment(int from, NickNameExitListener exitListener, INickNameUpdate callback) {
        UpdateNickNameFragment fragment = new UpdateNickNameFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_FROM, from);
        fragment.setArguments(args);
        fragment.setUpdateCallback(callback);
        fragment.setExitListener(exitListener);
        return fragment;
    }

    public static void showWithExitListener(int from, NickNameExitListener exitListener) {
        new FragmentDialog(createFragment(from, exitListener, null)).show();
    }

    public static void showWithUpdateCallback(int from, INickNameUpdate callback) {
        // Only this entry point makes the dialog cancelable.
        new FragmentDialog(createFragment(from, null, callback)).setCancelable(true).show();
    }

    private void setExitListener(NickNameExitListener exitListener) {
        this.exitListener = exitListener;
    }

    private void setUpdateCallback(INickNameUpdate callback) {
        this.nickNameUpdate = callback;
    }

    void updateConfirmEnabled(String nick) {
        // Enables the button for any non-empty text, even text that will fail validation on
        // submit.
        confirmButton.setEnabled(nick.length() > 0);
        updateConfirmColor();
    }
}
