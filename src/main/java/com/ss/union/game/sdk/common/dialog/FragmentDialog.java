/*
 * The show method attaches the fragment to the top activity, then uses its inflated view as the
 * dialog's content. Dismissing the dialog removes the fragment again. BaseFragment.back reaches
 * dismiss through the dialog field that show sets on the fragment.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import com.ss.union.game.sdk.common.util.ContextProvider;

/**
 * Shows a BaseFragment as a dialog over the game's current activity. The back key goes to the
 * fragment; a cancelable dialog also closes on a touch outside it.
 */
public class FragmentDialog {

    private final BaseFragment fragment;
    /**
     * Off by default, and show reads it, so setCancelable must be called before show to take
     * effect.
     */
    private boolean cancelable = false;
    private Dialog dialog;
    private Activity activity;

    public FragmentDialog(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public FragmentDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show() {
        activity = ContextProvider.getTopActivity();
        // With no resumed activity, or one that is finishing, nothing is added or created, and a
        // later dismiss does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Links the fragment back to this dialog so its back() can close it.
        fragment.dialog = this;
        // commitNow adds the fragment synchronously, so its view exists before getView is read
        // below.
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.getClass().getName()).commitNow();

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(fragment.getView());
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only the release of the back key goes to the fragment. When the fragment returns
                // false, or for any other key, the Dialog's own handling runs, and on back that
                // cancels a cancelable dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && fragment.onBackPressed();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The fragment is removed only while the activity lives. commitAllowingStateLoss
                // lets the removal go through even after the activity has saved its state.
                if (!activity.isDestroyed()) {
                    activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        });
        dialog.show();
    }

    void dismiss() {
        // Covers a show that returned early, leaving dialog null, and a second dismiss after the
        // first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
