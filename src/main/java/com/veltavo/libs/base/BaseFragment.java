/*
 * Fragment base that, once its host activity is created, passes the host BaseActivity's shared
 * title bar to initTitleBar so each fragment can set it up. BaseActivity.onBackPressed asks the
 * top back stack fragment's onBackPressed before popping. The other helpers forward to the host
 * activity.
 */
package com.veltavo.libs.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {

    public static final String KEY_RESULT = "KEY_RESULT";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hosts that are not a BaseActivity skip title bar setup entirely.
        if (getActivity() == null || getActivity() instanceof BaseActivity == false) {
            return;
        }

        BaseActivity baseActivity = (BaseActivity) getActivity();
        TitleBar titleBar = baseActivity.getTitleBar();
        // The bar is null if the activity has not yet called setContentView.
        if (titleBar != null) {
            initTitleBar(titleBar);
        }
    }

    /**
     * Return true to consume the back press. It is only asked when this fragment is the top back
     * stack entry and its tag equals the entry's name.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void initTitleBar(TitleBar titleBar) {
    }

    protected TitleBar getTitleBar() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            return baseActivity.getTitleBar();
        }
        // Null when the fragment is detached or its host is not a BaseActivity.
        return null;
    }

    protected int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    protected void changeStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FragmentActivity activity = getActivity();
            // Ignored when the host is not a BaseActivity.
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).changeStatusBarColor(color);
            }
        }
    }

    protected void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Requires an attached activity, and finishes the whole host activity, not just this fragment.
     */
    protected void setResultAndFinish(int resultCode, Intent data) {
        if (data == null) {
            getActivity().setResult(resultCode);
        } else {
            getActivity().setResult(resultCode, data);
        }

        getActivity().finish();
    }

    public String getFragmentName() {
        return null;
    }

}
