package com.ss.union.game.sdk.nick.fragment;

import android.view.View;

/**
 * Click on the close button: closes the dialog.
 */
class CloseClickListener implements View.OnClickListener {

    final UpdateNickNameFragment fragment;

    CloseClickListener(UpdateNickNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Each tap closes the dialog. Nothing here filters repeated taps.
        fragment.back();
    }
}
