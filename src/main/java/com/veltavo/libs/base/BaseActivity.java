/*
 * Activity base that wraps any content view with a title bar and routes back presses through
 * fragments. If the given layout already holds a view with the titleBar id, that view is used as
 * the bar (it must be a BaseTitleBar, since it is stored in a BaseTitleBar field). Otherwise a
 * vertical LinearLayout is built with a new BaseTitleBar above the content. Subclasses set up the
 * bar in initTitleBar, and fragments reach it through getTitleBar. Status bar helpers check the
 * API level before touching the window.
 */
package com.veltavo.libs.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltavo.libs.R;

public class BaseActivity extends AppCompatActivity {

    public static final String KEY_RESULT = "KEY_RESULT";

    private View mContentView;
    private BaseTitleBar mTitleBar;

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root drops the root's layout_ attributes, so the wrapping branch
        // falls back to MATCH_PARENT sizing.
        attachView(getLayoutInflater().inflate(layoutResID, null), null);
    }

    @Override
    public void setContentView(View view) {
        attachView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        attachView(view, params);
    }

    private void attachView(View view, ViewGroup.LayoutParams params) {
        mContentView = view;

        // Decides whether the layout supplies its own bar or needs one built around it.
        if (view.findViewById(R.id.titleBar) != null) {
            // In this branch the passed params are ignored and the view is installed as is.
            getWindow().setContentView(view);

            mTitleBar = view.findViewById(R.id.titleBar);
            initTitleBar(mTitleBar);
        } else {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            {
                mTitleBar = new BaseTitleBar(this);
                mTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTitleBar.setId(R.id.titleBar);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and only as tall as the
                // bar's content.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
                layout.addView(mTitleBar, layoutParams);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
            // Only width and height are copied from the caller's params, so margins and other
            // fields are dropped.
            if (params != null) {
                layoutParams.width = params.width;
                layoutParams.height = params.height;
            }
            layout.addView(mContentView, layoutParams);

            initTitleBar(mTitleBar);
            getWindow().setContentView(layout);
        }
    }

    /**
     * Hook run once per setContentView call, receiving the bar that was just found or built.
     */
    protected void initTitleBar(TitleBar actionBar) {
    }

    /**
     * Null until one of the setContentView overloads has run.
     */
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public void setTitleBarVisibility(int visibility) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visibility);
        }
    }

    protected boolean onActivityBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        boolean bHandledBack = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        int nCount = fragmentManager.getBackStackEntryCount();
        if (nCount > 0) {
            // Looks the fragment up by the back stack entry's name, so this only finds it when
            // fragments are added with the same string as both tag and back stack name.
            String fragmentTag = fragmentManager.getBackStackEntryAt(nCount - 1).getName();
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                bHandledBack = baseFragment.onBackPressed();
            }
        }

        if (!bHandledBack) {
            // The last entry is never popped here. With a count of 1 or 0, back goes to
            // onActivityBackPressed and, if that returns false, the activity finishes with
            // RESULT_CANCELED.
            if (nCount > 1) {
                fragmentManager.popBackStackImmediate();
            } else {
                if (!onActivityBackPressed()) {
                    setResultAndFinish(RESULT_CANCELED, null);
                }
            }
        }
    }

    public void changeStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from Lollipop on, so older devices get no change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    protected void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)
                    getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A null data intent sets only the result code.
     */
    public void setResultAndFinish(int resultCode, Intent data) {
        if (data == null) {
            setResult(resultCode);
        } else {
            setResult(resultCode, data);
        }

        finish();
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        getWindow().setStatusBarColor(color);
    }

    public void setStatusBarColorAndIconMode(int color, boolean isLight) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        getWindow().setStatusBarColor(color);

        if (isLight) {
            setStatusBarIconModeLight();
        } else {
            setStatusBarIconModeDark();
        }
    }

    public boolean isStatusBarIconModeDark() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        int nCurSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing the flag changes the value only when the bit was missing. For example, visibility
        // 0 gives 0|flag != 0, so the mode is reported as dark.
        return (nCurSystemUiVisibility != (nCurSystemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    public void setStatusBarIconModeDark() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // The subtraction runs only when the bit is set, so it clears exactly that bit and cannot
        // borrow from other flags.
        if (isStatusBarIconModeDark() == false) {
            int nCurSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(nCurSystemUiVisibility - View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setStatusBarIconModeLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int nCurSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            nCurSystemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(nCurSystemUiVisibility);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
