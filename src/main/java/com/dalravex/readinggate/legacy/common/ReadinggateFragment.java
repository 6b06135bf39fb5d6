/*
 * Gives screens a base fragment that leans on a ReadinggateActivity host. It shares the host's
 * navigation helper, reconfigures the host's title bar once the activity is created, and forwards
 * alerts, system-work notices and status bar colour to the host. These forwarding calls do nothing
 * when the host is another type. Its onBackPressed is the hook the activity calls for the top
 * back-stack fragment; returning true consumes the press.
 */
package com.dalravex.readinggate.legacy.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.mvppattern.BaseView;
import com.dalravex.readinggate.legacy.ui.web.WebViewActivity;
import com.dalravex.readinggate.legacy.util.FragmentNavigationUtil;
import com.dalravex.readinggate.legacy.widget.ReadinggateTitleBar;
import com.dalravex.readinggate.legacy.widget.TitleBar;

/**
 * Basic Fragment Class
 */
public abstract class ReadinggateFragment extends Fragment implements BaseView {

    public static final String KEY_RESULT = "KEY_RESULT";

    private FragmentNavigationUtil navUtil;

    /**
     * With a ReadinggateActivity host the activity's shared helper is reused, so fragment and
     * activity navigate the same container; otherwise a separate helper is built on
     * getFragmentManager.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReadinggateActivity)
            navUtil = ((ReadinggateActivity) getActivity())
                    .getNavigationUtil();
        else
            navUtil = new FragmentNavigationUtil(getFragmentManager(), R.id.fragmentContainer);
    }

    /**
     * Re-applies this fragment's initTitleBar to the host's bar, and does nothing when the host
     * has no bar.
     */
    public void updateTitleBar() {
        if (getTitleBar() != null) {
            initTitleBar(getTitleBar());
        }
    }

    protected FragmentNavigationUtil getNavigationUtil() {
        return navUtil;
    }


    /**
     * getActivity must not be null here, so this works only while the fragment is attached;
     * getColor and hideSoftKeyboard depend on it.
     */
    protected Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    protected boolean isEanbledAssetTypeFace() {
        if (getActivity() != null && getActivity() instanceof ReadinggateActivity)
            return ((ReadinggateActivity) getActivity()).isEnabledAssetTypeFace();
        return false;
    }

    /**
     * Sets the result on the host activity and finishes it, not just this fragment.
     */
    protected void setResultAndFinish(int resultcode, Intent data) {
        if (data == null)
            getActivity().setResult(resultcode);
        else
            getActivity().setResult(resultcode, data);
        getActivity().finish();
    }

    protected void showWebViewActivity(String webUrl, String title) {
        if (Util.isEmpty(title))
            title = getString(R.string.app_name);
        Intent intent = new Intent(getAppContext(), WebViewActivity.class);
        intent.putExtra("KEY_URL", webUrl);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_ENABLE_BACK", false);
        intent.putExtra("KEY_ENABLE_CLOSE", true);
        startActivity(intent);
    }

    /**
     * Runs after the activity has built its title bar and overrides the activity's own setup, so
     * the fragment created last decides the bar's final state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof ReadinggateActivity) {
            TitleBar titleBar = ((ReadinggateActivity) getActivity()).getTitleBar();
            if (titleBar != null) {
                initTitleBar(titleBar);
            }
        }
    }

    /**
     * The default returns false, which lets the activity pop the back stack or finish; override it
     * and return true to consume the press.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected TitleBar getTitleBar() {
        if (getActivity() instanceof ReadinggateActivity) {
            return ((ReadinggateActivity) getActivity()).getTitleBar();
        }
        return null;
    }

    protected void changeStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FragmentActivity mActivity = getActivity();
            if (mActivity instanceof ReadinggateActivity)
                ((ReadinggateActivity) mActivity).changeStatusBarColor(color);
        }
    }

    /**
     * Unlike the activity version, this also calls setActionButtonRight(-1). The back button goes
     * to the host's onBackPressed, which routes the press back through this fragment's
     * onBackPressed.
     */
    protected void initTitleBar(TitleBar titleBar) {
        if (titleBar != null) {
            titleBar.setActionButtonLeft(R.drawable.back_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            titleBar.setActionButtonRight(-1);
            if (titleBar instanceof ReadinggateTitleBar) {
                ((ReadinggateTitleBar) titleBar).setTitleBarHideProfile();
            }
        }
    }

    protected int getColor(int colorID) {
        return ContextCompat.getColor(getAppContext(), colorID);
    }

    @Override
    public void onShowAlert(int msgResID) {
        if (getActivity() != null && getActivity() instanceof ReadinggateActivity)
            ((ReadinggateActivity) getActivity()).onShowAlert(msgResID);
    }

    @Override
    public void onShowAlert(String msgContent) {
        if (getActivity() != null && getActivity() instanceof ReadinggateActivity)
            ((ReadinggateActivity) getActivity()).onShowAlert(msgContent);

    }

    @Override
    public void onSystemWorking(String msgContent) {
        if (getActivity() != null && getActivity() instanceof ReadinggateActivity)
            ((ReadinggateActivity) getActivity()).onSystemWorking(msgContent);
    }

    protected void hideSoftKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getAppContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected boolean isDefaultPortrait() {
        return this.getResources().getBoolean(R.bool.isScreenDefaultPortrait);
    }
}
