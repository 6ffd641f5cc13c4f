/*
 * A no-network card built on the lg_common_no_network layout. initView finds the retry button,
 * listenRetryClick wraps the given listener through antiShake, and setVisibility shows a
 * network-error toast. The toast is skipped the first time the card becomes visible and shown on
 * each later VISIBLE call.
 */
package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.ss.union.game.sdk.common.utils.ResourceUtils;
import com.ss.union.game.sdk.common.utils.ToastUtils;

@Keep
public class NoNetWorkCard extends CardView {

    private boolean showToast = true;
    /**
     * Cleared by the first VISIBLE call, which shows no toast.
     */
    private boolean isFirstToast = true;

    public NoNetWorkCard(@NonNull Context context) {
        this(context, null);
        // Built in code, the card gets no onFinishInflate, so its view is set up here.
        initView();
    }

    private void toastNetworkError() {
        ToastUtils.getInstance().show(ResourceUtils.getString("lg_common_toast_network_error"));
    }

    /**
     * Assigned in initView, after inflation from XML or in the context-only constructor.
     */
    private View mBtnRetry;

    @Override
    public String getLayoutName() {
        return "lg_common_no_network";
    }

    @Override
    public void initView() {
        super.initView();
        mBtnRetry = findViewById(ResourceUtils.getViewId("lg_tv_retry"));
    }

    /**
     * Needs initView to have run first; otherwise mBtnRetry is null.
     */
    public void listenRetryClick(View.OnClickListener l) {
        mBtnRetry.setOnClickListener(antiShake(l));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Example: VISIBLE, then GONE, then VISIBLE toasts only on the second VISIBLE; values
        // other than VISIBLE never toast and never change the flags.
        if (visibility == View.VISIBLE) {
            if (showToast) {
                if (!isFirstToast) {
                    toastNetworkError();
                }
                isFirstToast = false;
            }
        }
    }

    public NoNetWorkCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The XML path: CardView inflates the layout here, and onFinishInflate later calls initView.
     */
    public NoNetWorkCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
