package com.ss.union.game.sdk.nick.fragment;

import android.view.View;

/**
 * Click on the confirm button: submits the nickname typed.
 */
class ConfirmClickListener implements View.OnClickListener {

    final UpdateNickNameFragment fragment;

    ConfirmClickListener(UpdateNickNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Each tap submits again. Nothing here blocks taps while a request is out.
        fragment.submitNickName();
    }
}
