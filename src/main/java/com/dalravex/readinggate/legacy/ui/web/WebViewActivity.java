/*
 * Hosts a single WebViewFragment that fills the screen and passes on the URL, title and back/close
 * button flags it reads from the launching Intent. The fragment is created only on first launch;
 * after recreation the fragment manager restores the existing one. The slide flag picks the enter
 * animation in onCreate and the matching exit animation in finish.
 */
package com.dalravex.readinggate.legacy.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;

public class WebViewActivity extends ReadinggateActivity {
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_ENABLE_BACK = "KEY_ENABLE_BACK";
    public static final String KEY_ENABLE_CLOSE = "KEY_ENABLE_CLOSE";
    public static final String KEY_TRANSITION_SLIDE_RIGHT_TO_LEFT = "KEY_TRANSITION_SLIDE_RIGHT_TO_LEFT";
    /**
     * Kept as a field because finish needs it too; it is read only on first launch, so after
     * recreation it stays false and the default animations apply.
     */
    private boolean receive_isTransition = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The container is built in code and given the fragmentContainer id so that the
        // transaction below can target it.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentContainer);
        setContentView(container);

        String receive_url = null;
        String receive_title = null;
        // These defaults match the fragment's own: back button shown and close button hidden, used
        // when the Intent is null or lacks the extra.
        boolean receive_isEnabledBack = true;
        boolean receive_isEnabledClose = false;

        // On recreation the saved state already holds the fragment, so adding it again would put a
        // second copy in the container.
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                receive_url = getIntent().getStringExtra(KEY_URL);
                receive_title = getIntent().getStringExtra(KEY_TITLE);
                receive_isEnabledBack = getIntent().getBooleanExtra(KEY_ENABLE_BACK, true);
                receive_isEnabledClose = getIntent().getBooleanExtra(KEY_ENABLE_CLOSE, false);
                receive_isTransition = getIntent().getBooleanExtra(KEY_TRANSITION_SLIDE_RIGHT_TO_LEFT, false);
            }

            // Only the four values the fragment reads are passed on, and the slide flag stays
            // here; the key strings equal WebViewFragment's keys, so the fragment finds them.
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString(KEY_URL, receive_url);
            fragmentArgs.putString(KEY_TITLE, receive_title);
            fragmentArgs.putBoolean(KEY_ENABLE_BACK, receive_isEnabledBack);
            fragmentArgs.putBoolean(KEY_ENABLE_CLOSE, receive_isEnabledClose);

            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(fragmentArgs);

            // fragment create
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragmentContainer, fragment, "WebViewFragment");
            ft.addToBackStack("WebViewFragment");
            ft.commit();
        }

        if (receive_isTransition) {
            overridePendingTransition(TRANSITION_RIGHT_IN, android.R.anim.fade_out);
        } else {
            overridePendingTransition(TRANSITION_DEFAULT_IN_ENTER, TRANSITION_DEFAULT_IN_EXIT);
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow super.finish directly to replace the exit
        // animation; each pair mirrors the one chosen in onCreate.
        super.finish();

        if (receive_isTransition) {
            overridePendingTransition(android.R.anim.fade_in, TRANSITION_RIGHT_OUT);
        } else {
            overridePendingTransition(TRANSITION_DEFAULT_OUT_ENTER, TRANSITION_DEFAULT_OUT_EXIT);
        }
    }
}
