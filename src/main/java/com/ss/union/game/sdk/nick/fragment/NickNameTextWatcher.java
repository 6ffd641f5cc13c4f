/*
 * Keeps the nickname box of UpdateNickNameFragment within MAX_NICK_LENGTH as the user types, and
 * refreshes the confirm button after every edit. Only afterTextChanged does any work: when the
 * measured length is over the limit, it replaces the field's text with a prefix and moves the
 * cursor to the end of that prefix.
 */
package com.ss.union.game.sdk.nick.fragment;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.ss.union.game.sdk.base.utils.StringLengthUtils;

class NickNameTextWatcher implements TextWatcher {

    final UpdateNickNameFragment fragment;

    NickNameTextWatcher(UpdateNickNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String newStr = editable.toString();
        if (StringLengthUtils.getCharLength(newStr) > UpdateNickNameFragment.MAX_NICK_LENGTH) {
            // cut the input down to the longest prefix within the limit
            int index = StringLengthUtils.getCutIndex(newStr, UpdateNickNameFragment.MAX_NICK_LENGTH);
            CharSequence cutStr = newStr.subSequence(0, index);
            // Calling setText here runs this watcher again with the shortened text, and that text
            // passes the length check.
            fragment.nickNameInput.setText(cutStr);
            Selection.setSelection(fragment.nickNameInput.getText(), index);
        }
        // newStr is still the untrimmed text, but updateConfirmEnabled only tests whether it is
        // empty, so the result is the same.
        fragment.updateConfirmEnabled(newStr);
    }
}
