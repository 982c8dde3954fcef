// Stand-in for the android-youtube-player library (not served): see the class comment.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the android-youtube-player library's YouTubePlayerView (a web renderer, not served).
 * A plain view that takes a video id and, on a one-second timer, reports the state (1 playing,
 * 2 paused, 0 ended), the duration and the current second to its listener.
 */
public class YouTubePlayerView extends FrameLayout {

    public interface Listener {
        void onStateChange(int state);

        void onVideoDuration(float duration);

        void onCurrentSecond(float second);
    }

    /** Length every video reports, in seconds. */
    public static float videoDuration = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private String videoId;
    private float second;
    private int state = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != 1) {
                return;
            }
            second = Math.min(second + 1, videoDuration);
            listener.onCurrentSecond(second);
            if (second >= videoDuration) {
                setState(0);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        second = startSeconds;
        listener.onVideoDuration(videoDuration);
        play();
    }

    public void play() {
        if (videoId == null) {
            return;
        }
        if (second >= videoDuration) {
            second = 0;
        }
        setState(1);
    }

    public void pause() {
        setState(2);
    }

    public void seekTo(float seconds) {
        second = seconds;
        listener.onCurrentSecond(second);
    }

    private void setState(int newState) {
        handler.removeCallbacks(tick);
        state = newState;
        if (state == 1) {
            handler.postDelayed(tick, 1000);
        }
        listener.onStateChange(state);
    }
}
