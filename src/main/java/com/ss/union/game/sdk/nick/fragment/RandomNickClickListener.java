package com.ss.union.game.sdk.nick.fragment;

import android.view.View;

/**
 * Click on the random button: asks for a random nickname.
 */
class RandomNickClickListener implements View.OnClickListener {

    final UpdateNickNameFragment fragment;

    RandomNickClickListener(UpdateNickNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Each tap asks again. Nothing here blocks taps while a request is out.
        fragment.randomNickName();
    }
}
