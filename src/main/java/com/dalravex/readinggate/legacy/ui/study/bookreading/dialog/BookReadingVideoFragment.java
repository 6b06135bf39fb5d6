/*
 * Plays a video page in a WebView inside a fragment and lets the page's fullscreen video take over
 * a separate container. onCreate reads the URL from the arguments, onCreateView configures the
 * WebView and loads that URL, onResume and onPause forward to the WebView, and onDestroyView
 * detaches and destroys it. VideoChromeClient switches visibility between the web container and
 * the fullscreen container, and the close button routes through the activity's back press.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;

public class BookReadingVideoFragment extends Fragment {

    /**
     * Callers put the video URL into the fragment's arguments under this key before the fragment
     * is created.
     */
    public static final String KEY_VIDEO_PATH = "KEY_VIDEO_PATH";

    private WebView webView;
    private ViewGroup layoutWebContainer;
    private ViewGroup videoContainer;
    private String videoPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, videoPath stays null and is still passed to loadUrl.
        if(getArguments() != null){
            videoPath = getArguments().getString(KEY_VIDEO_PATH);
            Logg.d("wii VideoDialog", "VideoURL: " + videoPath);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_bookreading_video, container, false);

        // setOnClickListener sets the view clickable even with a null listener, so the backdrop
        // takes taps without acting on them; turning off sound effects keeps those taps silent.
        View layoutPopupBg = rootView.findViewById(R.id.layoutPopupBg);
        layoutPopupBg.setOnClickListener(null);
        layoutPopupBg.setSoundEffectsEnabled(false);

        this.layoutWebContainer = rootView.findViewById(R.id.layoutWebContainer);

        // Gets the same tap-swallowing treatment as the backdrop; it later holds the fullscreen
        // video view.
        this.videoContainer = rootView.findViewById(R.id.videoContainer);
        this.videoContainer.setOnClickListener(null);
        this.videoContainer.setSoundEffectsEnabled(false);

        // 웹뷰 초기화 및 설정.
        this.webView = rootView.findViewById(R.id.webView);
        WebSettings settings = this.webView.getSettings();
        // JavaScript is needed by the player page. The cache is turned off, and zoom works by
        // gesture with the on-screen controls hidden.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(false);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        // setMediaPlaybackRequiresUserGesture needs API 17; passing false lets the page start
        // playback without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        this.webView.setWebViewClient(new WebViewClient());
        // The fullscreen handling is installed only on API 21 and above; on older devices the
        // WebView's default chrome behaviour applies.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            this.webView.setWebChromeClient(new VideoChromeClient(this.videoContainer, this.layoutWebContainer));
        }

        ImageButton ibtnClose = (ImageButton) rootView.findViewById(R.id.ibtnClose);
        ibtnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getActivity is null once the fragment is detached, so the tap is ignored then.
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        });

        // Loaded after all settings and clients are in place so they apply to the first page.
        this.webView.loadUrl(this.videoPath);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding the lifecycle lets the WebView pause what it can while the fragment is not in
        // the foreground and resume it afterwards.
        this.webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover a view that was never created. The WebView is removed from its
        // container before destroy so the view tree no longer holds it.
        if(this.layoutWebContainer != null && this.webView != null){
            this.layoutWebContainer.removeView(this.webView);
            this.webView.destroy();
        }
    }

    /**
     * Moves the view that the WebView offers for fullscreen into the fullscreen container and
     * hides the web container, then reverses both steps when fullscreen ends.
     */
    private static class VideoChromeClient extends WebChromeClient{

        /**
         * Non-null only while a fullscreen view is shown; both callbacks use it as their guard.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        private ViewGroup mFullscreenWebViewContainer; // WebView를 동영상 시청을 위해 Fullscreen 할 때 사용하기 위하여 WebView 상위에 위치하는 View.
        private ViewGroup mBeforeWebViewContainer; // WebView를 동영상 시청을 위해 Fullscreen 할 때 이전 WebView container가 가려지도록 하기 위한 View.

        VideoChromeClient(ViewGroup videoContainer, ViewGroup webContainer) {
            this.mFullscreenWebViewContainer = videoContainer;
            this.mBeforeWebViewContainer = webContainer;
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {

            // A second request while one view is already shown is refused by telling its callback
            // at once that it is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // -1 is MATCH_PARENT, so the video fills the container in both directions.
            mFullscreenWebViewContainer.addView(view, -1, -1);
            mCustomView = view;
            setFullscreen(true);
            mCustomViewCallback = callback;
            mFullscreenWebViewContainer.setVisibility(View.VISIBLE); // Video를 Fullscreen 할 View를 보여준다.
            mBeforeWebViewContainer.setVisibility(View.INVISIBLE); // Video가 Filscreen 되기전 web 용으로 만들었던 영역을 설정한다.
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // A hide with nothing shown is ignored, which also keeps the stored callback from
            // being used while it is unset.
            if (mCustomView == null) {
                return;
            }
            setFullscreen(false);
            mBeforeWebViewContainer.setVisibility(View.VISIBLE); // Video가 Filscreen 되기전 web 용으로 만들었던 영역을 원래대로 되돌린다.
            mFullscreenWebViewContainer.setVisibility(View.INVISIBLE); // Video를 Fullscreen 했던 View를 다시 안보이게 한다.
            // The view is removed before the callback runs, so the container is empty when the
            // WebView learns fullscreen has ended.
            mFullscreenWebViewContainer.removeView(mCustomView); // 초기화
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            super.onHideCustomView();
        }

        private void setFullscreen(boolean enabled) {
        }

    }

}
