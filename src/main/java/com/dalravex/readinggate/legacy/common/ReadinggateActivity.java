/*
 * Provides a base screen that builds its context through LanguageManager, optionally wrapped for
 * asset typefaces, and fixes orientation from a resource flag. Any content view is wrapped with a
 * white title bar unless the layout already has one. A back press goes first to the top back-stack
 * fragment if it is a ReadinggateFragment, then pops the back stack, then falls to
 * onActivityBackPressed, and finally finishes with RESULT_CANCELED. The class also sends analytics
 * to Firebase unless config disables it, and implements the BaseView alert and system-work
 * callbacks that ReadinggateFragment forwards to.
 */
package com.dalravex.readinggate.legacy.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.mvppattern.BaseView;
import com.dalravex.readinggate.legacy.ui.common.SystemWorkActivity;
import com.dalravex.readinggate.legacy.ui.web.WebViewActivity;
import com.dalravex.readinggate.legacy.util.FragmentNavigationUtil;
import com.dalravex.readinggate.legacy.util.LanguageManager;
import com.dalravex.readinggate.legacy.widget.ReadinggateTitleBar;
import com.dalravex.readinggate.legacy.widget.TitleBar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tsengvn.typekit.TypekitContextWrapper;

/**
 * Basic Activity Class
 */
public abstract class ReadinggateActivity extends AppCompatActivity implements BaseView {

    public static final String KEY_RESULT = "KEY_RESULT";

    /**
     * Animation resource ids grouped by direction; all four DEFAULT entries point at the same
     * no_delay animation.
     */
    public static final int TRANSITION_FADE_IN = android.R.anim.fade_in;
    public static final int TRANSITION_FADE_OUT = android.R.anim.fade_out;

    public static final int TRANSITION_DEFAULT_IN_ENTER = R.anim.no_delay;
    public static final int TRANSITION_DEFAULT_IN_EXIT = R.anim.no_delay;
    public static final int TRANSITION_DEFAULT_OUT_ENTER = R.anim.no_delay;
    public static final int TRANSITION_DEFAULT_OUT_EXIT = R.anim.no_delay;

    public static final int TRANSITION_LEFT_IN = R.anim.translate_left_in;
    public static final int TRANSITION_LEFT_OUT = R.anim.translate_left_out;

    public static final int TRANSITION_RIGHT_IN = R.anim.translate_right_in;
    public static final int TRANSITION_RIGHT_OUT = R.anim.translate_right_out;

    public static final int TRANSITION_DOWN_IN = R.anim.translate_down_in;
    public static final int TRANSITION_DOWN_OUT = R.anim.translate_down_out;

    /**
     * Set by attachView, so it stays null until a content view is set.
     */
    private TitleBar mTitleBar;
    private View mContentView;


    /**
     * Created lazily by getNavigationUtil against the support fragment manager and
     * R.id.fragmentContainer; fragments attached to this activity reuse the same instance.
     */
    private FragmentNavigationUtil navUtil;

    public FragmentNavigationUtil getNavigationUtil() {
        if (navUtil == null)
            navUtil = new FragmentNavigationUtil(getSupportFragmentManager(), R.id.fragmentContainer);
        return navUtil;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the wrapped context applies to every resource
        // lookup. An override of isEnabledAssetTypeFace must not rely on state set up in onCreate.
        Context context = LanguageManager.getInstance().createLanguageContext(newBase);
        super.attachBaseContext(isEnabledAssetTypeFace() ? TypekitContextWrapper.wrap(context) : context);
    }

    /**
     * Called from onCreate right after super.onCreate; the choice comes from isDefaultPortrait.
     */
    protected void setActivityOrientaion() {
        if (isDefaultPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityOrientaion();
    }

    public void setCurrentScreen(String screenName) {
        // Nothing is logged when config disables analytics or the name is null or empty;
        // addEventLog below applies the same guard to event names.
        if (!AppConfig.isDebugNotUseFirebaseAnalytics() && screenName != null && screenName.length() >= 1) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen(this, screenName, null);
        }
    }

    public void addEventLog(String eventName, Bundle params) {
        if (!AppConfig.isDebugNotUseFirebaseAnalytics() && eventName != null && eventName.length() >= 1) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            mFirebaseAnalytics.logEvent(eventName, params);
        }
    }

    /**
     * All three overloads funnel into attachView. Inflating with a null parent drops the
     * layout-params of the XML root, so the content gets the defaults built in attachView.
     */
    @Override
    public void setContentView(int cotentView) {
        View v = getLayoutInflater().inflate(cotentView, null);
        attachView(v, null);
    }


    @Override
    public void setContentView(View view) {
        attachView(view, null);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        attachView(view, params);
    }

    /**
     * Takes one of two paths. If the content already contains a view with id titleBar, the content
     * becomes the window content and that view becomes the title bar. Otherwise a vertical
     * LinearLayout is built with a new ReadinggateTitleBar of titlebar_height on top and the
     * content below. On both paths the bar is painted white and passed to initTitleBar.
     */
    private void attachView(View view, LayoutParams params) {
        mContentView = view;
        if (mContentView.findViewById(R.id.titleBar) != null) {
            getWindow().setContentView(mContentView);
            // Assumes the view carrying the titleBar id is a TitleBar.
            mTitleBar = (TitleBar) mContentView.findViewById(R.id.titleBar);
            mTitleBar.setBackgroundColor(Color.WHITE);
            initTitleBar(mTitleBar);
            return;
        }
        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new ReadinggateTitleBar(this);
        // Giving the generated bar the same id lets later findViewById lookups find it as they
        // would find a bar supplied by the layout.
        mTitleBar.setId(R.id.titleBar);
        mTitleBar.setBackgroundColor(Color.WHITE);
        LayoutParams headerParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.titlebar_height));
        mLayout.addView(mTitleBar, headerParam);
        LayoutParams contentParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only width and height are copied from the caller's params; any other fields are dropped.
        if (params != null) {
            contentParam.width = params.width;
            contentParam.height = params.height;
        }
        mLayout.addView(mContentView, contentParam);
        initTitleBar(mTitleBar);
        this.getWindow().setContentView(mLayout);
    }

    /**
     * Default setup puts a back button on the left that calls onBackPressed, and hides the profile
     * on a ReadinggateTitleBar; fragments later reconfigure the same bar.
     */
    protected void initTitleBar(TitleBar titleBar) {
        if (titleBar != null) {
            titleBar.setActionButtonLeft(R.drawable.back_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            if (titleBar instanceof ReadinggateTitleBar) {
                ((ReadinggateTitleBar) titleBar).setTitleBarHideProfile();
            }
        }
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public boolean isEnabledAssetTypeFace() {
        return false;
    }

    /**
     * The top fragment is looked up by using the back-stack entry's name as a tag, so it gets the
     * call only when it was added with a matching tag. Example: with three entries and a top
     * fragment that returns false, the stack pops to two; with one entry the activity finishes
     * unless onActivityBackPressed returns true.
     */
    @Override
    public void onBackPressed() {
        boolean isConsumeAction = false;
        FragmentManager mFragmentManager = getSupportFragmentManager();
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry mBackStackEntry = mFragmentManager.getBackStackEntryAt(count - 1);
            Fragment mCurrentFragment = mFragmentManager.findFragmentByTag(mBackStackEntry.getName());
            if (mCurrentFragment instanceof ReadinggateFragment)
                isConsumeAction = ((ReadinggateFragment) mCurrentFragment).onBackPressed();
        }

        // The last remaining back-stack entry is never popped; the activity handles the press
        // instead.
        if (!isConsumeAction) {
            if (count > 1)
                mFragmentManager.popBackStackImmediate();
            else {
                if (!onActivityBackPressed())
                    setResultAndFinish(RESULT_CANCELED, null);
            }
        }
    }

    protected boolean onActivityBackPressed() {
        return false;
    }

    /**
     * When data is null, the single-argument setResult is used.
     */
    public void setResultAndFinish(int resultcode, Intent data) {
        if (data == null)
            setResult(resultcode);
        else
            setResult(resultcode, data);
        finish();
    }

    /**
     * The status bar colour is set only on Lollipop and later; on older versions the call does
     * nothing.
     */
    public void changeStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * An empty title falls back to the app name; the web screen is asked to show a close control
     * and no back control.
     */
    protected void showWebViewActivity(String webUrl, String title) {
        if (Util.isEmpty(title))
            title = getString(R.string.app_name);
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("KEY_URL", webUrl);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_ENABLE_BACK", false);
        intent.putExtra("KEY_ENABLE_CLOSE", true);
        startActivity(intent);
    }

    @Override
    public void onShowAlert(int msgResID) {
        onShowAlert(getString(msgResID));
    }

    @Override
    public void onShowAlert(String message) {
        DialogBuilder.simpleMessageDialog(this,
                message).show();
    }

    /**
     * Starts SystemWorkActivity in a new task and clears the current one, so this activity goes
     * too; the message travels under KEY_DATA.
     */
    @Override
    public void onSystemWorking(String message) {
        Intent intent = new Intent(getApplicationContext(), SystemWorkActivity.class);
        intent.putExtra("KEY_DATA", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A null view is ignored; otherwise the keyboard tied to the view's window token is hidden.
     */
    protected void hideSoftKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Read from a boolean resource, so its value can differ by resource qualifier.
     */
    protected boolean isDefaultPortrait() {
        return this.getResources().getBoolean(R.bool.isScreenDefaultPortrait);
    }

}
