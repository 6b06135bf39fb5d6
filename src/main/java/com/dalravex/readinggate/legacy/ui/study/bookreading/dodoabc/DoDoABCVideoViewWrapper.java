/*
 * Drives the video overlay on the reading screen. It binds a VideoView and its play/pause, record
 * and exit buttons from a container view, plays URLs scaled to fit the container, and tells the
 * page in the WebView about progress by calling the JavaScript functions onVideoPlayed,
 * onVideoEnded and onSkip. setVideoView must run first, because load returns early until it has
 * stored the container and the video view. playVideo and pauseVideo keep the play/pause icon in
 * step with playback.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dodoabc;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;

class DoDoABCVideoViewWrapper {
    /**
     * onVideoPlayError is called from the VideoView error listener, and onExit from the exit
     * button.
     */
    public interface OnVideoControlListener {
        void onVideoPlayError();

        void onExit();
    }

    private ViewGroup layoutVideoContainer;
    private DoDoABCPresenter presenter;

    private VideoView videoView;
    private WebView webView;

    private ImageButton btnPlayPause;
    private ImageButton btnStartRecord;
    private ImageButton btnSongExit;

    /**
     * Set only when a video has prepared, so a URL that failed to prepare is loaded again on the
     * next request.
     */
    private String latestVideoUrl = null;
    private boolean isTypeOriginal = true;
    private OnVideoControlListener listener = null;

    /**
     * Stores the references that load and the button handlers use, and always shows the exit
     * button and the controller layout.
     */
    public void setVideoView(View view, DoDoABCPresenter presenter, WebView webView, boolean isSing, OnVideoControlListener listener) {
        this.presenter = presenter;
        this.webView = webView;
        this.listener = listener;
        this.layoutVideoContainer = (ViewGroup) view;
        this.videoView = view.findViewById(R.id.video);
        btnPlayPause = view.findViewById(R.id.btnPlayPause);
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback and pauses or resumes the presenter along with it; any
                // exception is swallowed, leaving the current state as it is.
                if (videoView != null) {
                    try {
                        if (videoView.isPlaying()) {
                            if (presenter != null) {
                                presenter.pause();
                            }
                            pauseVideo();
                        } else {
                            if (presenter != null) {
                                presenter.resume();
                            }
                            playVideo();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        btnStartRecord = view.findViewById(R.id.btnStartRecord);
        btnStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the video, tells the page to skip, hides the overlay and rewinds, so a
                // replay of the same URL starts from 0.
                pauseVideo();
                if (webView != null) {
                    webView.loadUrl("javascript:onSkip();");
                }
                layoutVideoContainer.setVisibility(View.GONE);
                videoView.seekTo(0);
            }
        });
        btnSongExit = view.findViewById(R.id.btnSongExit);
        btnSongExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        btnSongExit.setVisibility(View.VISIBLE);
        view.findViewById(R.id.layoutController).setVisibility(View.VISIBLE);
    }

    /**
     * Restarts only while the overlay is visible, so a video that has ended or been skipped stays
     * stopped.
     */
    public void onResume() {
        if (layoutVideoContainer != null && layoutVideoContainer.getVisibility() == View.VISIBLE) {
            playVideo();
        }
    }
    public void onPause() {
        pauseVideo();
    }

    /**
     * start is called only when the video is not already playing, but the icon is updated in both
     * cases.
     */
    public void playVideo() {
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
        if (btnPlayPause != null) {
            btnPlayPause.setImageResource(R.drawable.pause_button);
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
        if (btnPlayPause != null) {
            btnPlayPause.setImageResource(R.drawable.play_button);
        }
    }

    /**
     * Shows the container and then does the real work in a posted runnable, so the size is read on
     * a later UI-thread pass after the now-visible container has had a chance to be laid out.
     */
    public void load(String url, String type) {
        if (this.layoutVideoContainer == null || this.videoView == null) {
            return;
        }
        btnStartRecord.setVisibility(View.GONE);
        this.layoutVideoContainer.setVisibility(View.VISIBLE);
        layoutVideoContainer.post(new Runnable() {
            @Override
            public void run() {
                // The same URL as the last one that prepared only rewinds and replays, without
                // loading it again.
                if (url.equals(latestVideoUrl)) {
                    videoView.seekTo(0);
                    playVideo();
                    if (webView != null) {
                        webView.loadUrl("javascript:onVideoPlayed();");
                    }
                } else {
                    // An empty type or "sing" counts as a sing video, which shows the record
                    // button once the video is prepared.
                    final boolean isSing = Util.isEmpty(type) || type.equals("sing");
                    final int frameWidth = layoutVideoContainer.getWidth();
                    final int frameHeight = layoutVideoContainer.getHeight();
                    // Returning false lets VideoView carry on with its own error handling after
                    // the listener has been notified.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            if (listener != null) {
                                listener.onVideoPlayError();
                            }
                            return false;
                        }
                    });
                    videoView.setVideoURI(Uri.parse(url));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            latestVideoUrl = url;
                            isTypeOriginal = isSing;
                            int videoWidth = mediaPlayer.getVideoWidth();
                            int videoHeight = mediaPlayer.getVideoHeight();
                            // Uses the smaller of the two ratios so the whole video fits inside
                            // the frame. For example, a 960x720 frame and a 1920x1080 video give
                            // rw 0.5 and rh about 0.67, so the view becomes 960x540.
                            float rw = (float) frameWidth / videoWidth;
                            float rh = (float) frameHeight / videoHeight;
                            int width;
                            int height;
                            if (rw < rh) {
                                width = (int) (videoWidth * rw);
                                height = (int) (videoHeight * rw);
                            } else {
                                width = (int) (videoWidth * rh);
                                height = (int) (videoHeight * rh);
                            }
                            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = width;
                                layoutParams.height = height;
                                videoView.setLayoutParams(layoutParams);
                            }
                            // After mediaPlayer.start, playVideo sees that the video is playing
                            // and only sets the pause icon.
                            mediaPlayer.start();
                            playVideo();
                            if (isSing) {
                                btnStartRecord.setVisibility(View.VISIBLE);
                            } else {
                                btnStartRecord.setVisibility(View.GONE);
                            }
                            if (webView != null) {
                                webView.loadUrl("javascript:onVideoPlayed();");
                            }
                        }
                    });
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // On completion it notifies the page, pauses the presenter's song
                            // recording, and hides the overlay.
                            if (webView != null) {
                                webView.loadUrl("javascript:onVideoEnded();");
                            }
                            if (presenter != null) {
                                presenter.pauseSongRecord();
                            }
                            pauseVideo();
                            layoutVideoContainer.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Seeks to 250 ms before the end and plays on, so a 10000 ms video resumes at 9750; a video of
     * 250 ms or less seeks to its full duration.
     */
    private void videoSkip() {
        if (videoView != null) {
            int ct = (videoView.getDuration() > 250) ? videoView.getDuration() - 250 : videoView.getDuration();
            videoView.seekTo(ct);
            videoView.start();
        }
    }
}
