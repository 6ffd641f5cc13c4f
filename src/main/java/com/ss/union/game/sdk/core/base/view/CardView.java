/*
 * Base for card views whose content comes from a layout named by the subclass: every constructor
 * leads to the three-argument one, which inflates that layout into the card itself. After XML
 * inflation, onFinishInflate runs initData and then initView; the lifecycle methods are empty
 * hooks for subclasses to override.
 */
package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.utils.AntiShakeClickListener;
import com.ss.union.game.sdk.common.utils.ResourceUtils;

public abstract class CardView extends FrameLayout {

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getLayoutName runs during construction, before subclass fields are initialized, so it
        // must not depend on them.
        int layoutId = ResourceUtils.getLayoutId(getLayoutName());
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initData();
        initView();
    }

    public abstract String getLayoutName();

    public void onStart() {

    }

    public void initData() {

    }

    public void initView() {
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void reloadData() {

    }

    /**
     * 点击防抖
     */
    protected View.OnClickListener antiShake(View.OnClickListener l) {
        return new AntiShakeClickListener(l);
    }
}
