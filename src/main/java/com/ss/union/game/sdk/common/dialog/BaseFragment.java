package com.ss.union.game.sdk.common.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ss.union.game.sdk.common.utils.ResourceUtils;

/**
 * A screen of the SDK, shown by FragmentDialog: its layout is named by getLayoutId, and once it
 * is inflated the hooks run in the order initArgument, initView, initData, initListener, loadData.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * FragmentDialog.show sets this before adding the fragment. It stays null when the fragment is
     * not shown by one, and then back does nothing.
     */
    FragmentDialog dialog;
    private View root;
    private ProgressBar loading;

    protected abstract String getLayoutId();

    protected boolean initArgument(Bundle args) {
        return true;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout goes into a frame so the loading spinner can sit centred over it.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // With attachToRoot true, inflate returns the frame itself, so root is the frame.
        // findViewById still searches the inflated layout under it.
        root = inflater.inflate(ResourceUtils.getLayoutId(getLayoutId()), frame, true);
        loading = new ProgressBar(inflater.getContext());
        loading.setVisibility(View.GONE);
        frame.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A false from initArgument skips every later hook, so initView and the rest never run.
        if (initArgument(getArguments())) {
            initView();
            initData();
            initListener();
            loadData();
        }
    }

    protected View findViewById(String name) {
        return root.findViewById(ResourceUtils.getViewId(name));
    }

    /**
     * Only valid after onCreateView has created loading; before that it is null.
     */
    protected void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Closes the dialog this screen is shown in.
     */
    protected void back() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handles the back key; true when it was handled.
     */
    protected boolean onBackPressed() {
        back();
        return true;
    }
}
