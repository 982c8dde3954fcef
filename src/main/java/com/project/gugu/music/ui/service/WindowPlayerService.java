/*
 * Callers work through the binder: they load a list with an index, and play() then marks that
 * entry as current, tells both state listeners, starts the video from zero, opens the full window
 * if it is closed and adds a history entry. Player callbacks flow the other way: the end-of-song
 * state picks the next index by play mode, and other states, durations and seconds go to the
 * listeners, the FM one only for lists loaded from FM. isWindowShown records whether the full
 * window or the title bar holds the player, and showWindow and showBottomWindow switch between
 * them.
 */
package com.project.gugu.music.ui.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.customview.window.FullWindowPlayerView;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.service.listener.OnFullWindowPlayerListener;
import com.project.gugu.music.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import freemusic.mp3music.goplayer.R;

/**
 * Holds the player, its full window and the bottom bar the window collapses to. MyApplication
 * starts and binds it and keeps its MyBinder.
 */
public class WindowPlayerService extends Service implements YouTubePlayerView.Listener, OnFullWindowPlayerListener {

    /**
     * One binder is returned to every bind and also handed to the full window, so both reach the
     * same service state.
     */
    private final MyBinder binder = new MyBinder();
    /**
     * Owned copy of the current song list; loadPlaylist replaces its contents, but the object
     * itself never changes, so a reference from getPlaylist stays live.
     */
    private final List<CurrentPlayListModel> playlist = new ArrayList<>();
    private YouTubePlayerView player;
    private FullWindowPlayerView fullWindow;
    private WindowManager windowManager;
    private TextView bottomWindow;
    private WindowManager.LayoutParams bottomParams;
    private OnVideoStateListener fmListener, fullListener;
    private CollectPresenter collectPresenter;
    /**
     * -1 means no current song; play() sets it through the binder's setCurrentIndex.
     */
    private int currentIndex = -1;
    /**
     * 1 is single loop, 3 is random, and any other value is list loop; it stays -1 until a mode is
     * saved.
     */
    private int playModel;
    /**
     * fromFm gates every FM listener call; isWindowShown is true while the full window, not the
     * bar, holds the player.
     */
    private boolean fromFm, isWindowShown;
    /**
     * The FM listener gets second ticks from the start, the window listener only after its flag is
     * turned on through the binder.
     */
    private boolean canUpdateFmCurrentSecond = true, canUpdateWindowCurrentSecond;

    @Override
    public void onCreate() {
        super.onCreate();
        playModel = PreferencesUtils.getInt(this, "playModel", -1);
        collectPresenter = new CollectPresenter(this);
        player = new YouTubePlayerView(this);
        player.setListener(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        fullWindow = new FullWindowPlayerView(this, windowManager, binder);
        fullWindow.setmOnWindowPlayerListener(this);
        fullWindow.setLayoutTypeOne();

        // The bar is built hidden and added once below; after that only its visibility, text and
        // position change.
        bottomWindow = (TextView) View.inflate(this, R.layout.layout_bottom_window, null);
        bottomWindow.setVisibility(View.GONE);
        // Tapping the bar reopens the full window.
        bottomWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow();
            }
        });
        // Uses the overlay type from Android O on and the phone type before it; not focusable, so
        // key presses keep going to the app below.
        bottomParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With bottom gravity, the y set by setBottomWindowLocation is an offset up from the
        // screen's bottom edge.
        bottomParams.gravity = Gravity.BOTTOM;
        windowManager.addView(bottomWindow, bottomParams);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Plays the song at index, tells both listeners, opens the window if it is closed and adds
     * the song to the history list.
     */
    private void play(int index) {
        // Out-of-range indexes, including any index on an empty list, are dropped with no effect.
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        // Marked before the listeners are called, so the model they receive already carries its
        // own current index.
        binder.setCurrentIndex(index);
        CurrentPlayListModel model = playlist.get(index);
        bottomWindow.setText(model.getTitle());
        if (fmListener != null) {
            fmListener.onVideoInfo(model, fromFm);
        }
        if (fullListener != null) {
            fullListener.onVideoInfo(model, fromFm);
        }
        // Always starts at second 0; changeQuality is the path that resumes mid-song.
        player.loadVideo(model.getVideoId(), 0);
        if (!isWindowShown) {
            showWindow();
        }
        // Every play, replays in single-loop mode included, adds an entry under the collect id
        // returned for the history title and user.
        collectPresenter.saveItemList(model.getTitle(), model.getChannelTitle(), model.getVideoId(), model.getUrl(),
                "", "", 0L, collectPresenter.getHistoryCollectId(AppDatabase.HISTORY_TITLE, AppDatabase.USER_ID));
    }

    /**
     * Does not check isWindowShown: play() checks it before calling, but a tap on the bar does
     * not.
     */
    private void showWindow() {
        isWindowShown = true;
        bottomWindow.setVisibility(View.GONE);
        fullWindow.show(player);
    }

    private void showBottomWindow() {
        // The guard makes repeated calls harmless, because once the player is collapsed later
        // calls change nothing.
        if (isWindowShown) {
            isWindowShown = false;
            fullWindow.hide(player);
            bottomWindow.setVisibility(View.VISIBLE);
        }
    }

    /** State 0 is the end of a song: the play mode picks the next, 1 single loop, 3 random, else list loop. */
    @Override
    public void onStateChange(int state) {
        int size = playlist.size();
        // Example with 5 songs at index 2: single loop replays 2; list loop gives 3, and index 4
        // would wrap to 0; random adds 1 plus 0..3, so it yields 3, 4, 0 or 1 and never the
        // current song. With one song, random falls back to list loop, which gives 0 again.
        if (state == 0) {
            play(playModel == 1 ? currentIndex : playModel == 3 && size > 1
                    ? (currentIndex + 1 + new Random().nextInt(size - 1)) % size : (currentIndex + 1) % size);
            // The end state itself is not passed on to the listeners.
            return;
        }
        // The window listener hears every state, while the FM listener hears them only while the
        // list came from FM.
        if (fmListener != null && fromFm) {
            fmListener.onVideoState(state);
        }
        if (fullListener != null) {
            fullListener.onVideoState(state);
        }
    }

    @Override
    public void onVideoDuration(float duration) {
        if (fmListener != null && fromFm) {
            fmListener.onVideoDuration(duration);
        }
        if (fullListener != null) {
            fullListener.onVideoDuration(duration);
        }
    }

    @Override
    public void onCurrentSecond(float second) {
        // Each flag lets its listener stop receiving ticks without being unregistered.
        if (fmListener != null && fromFm && canUpdateFmCurrentSecond) {
            fmListener.onVideoCurrentSecond(second);
        }
        if (fullListener != null && canUpdateWindowCurrentSecond) {
            fullListener.onVideoCurrentSecond(second);
        }
    }

    // Close, Back and the Home key: the player goes on in the bottom bar, the only small window.
    @Override
    public void onShowFloatWindow() {
        showBottomWindow();
    }

    @Override
    public void onShowed() {
    }

    @Override
    public void onHided() {
    }

    @Override
    public void onShowBottomWindow() {
        showBottomWindow();
    }

    @Override
    public void onBackHome() {
        showBottomWindow();
        // Brings the app's launcher activity forward; a service has no task of its own, so the
        // new-task flag is required.
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // The player stand-in shows no picture: nothing to enlarge.
    @Override
    public void onShowFullScreen() {
    }

    @Override
    public void onPlayModel() {
        // Rereads the saved mode, so a change the window saved applies from the next song end.
        playModel = PreferencesUtils.getInt(this, "playModel", -1);
    }

    @Override
    public void onPlayLast() {
        // Adding the size keeps the dividend non-negative, so with 5 songs at index 0 the result
        // is 4. Math.max avoids a division by zero on an empty list, where play() then drops the
        // result.
        play((currentIndex - 1 + playlist.size()) % Math.max(playlist.size(), 1));
    }

    @Override
    public void onPlayOrPause() {
        binder.playOrPause();
    }

    @Override
    public void onPlayNext() {
        // Wraps from the last entry to 0; on an empty list the index comes out 0 and play()
        // ignores it.
        play((currentIndex + 1) % Math.max(playlist.size(), 1));
    }

    // The window shows its collect dialog itself.
    @Override
    public void onShowCollectWindow() {
    }

    public class MyBinder extends Binder {

        public void setBottomWindowLocation(int y) {
            bottomParams.y = y;
            windowManager.updateViewLayout(bottomWindow, bottomParams);
        }

        /**
         * showBottomWindow hides the full window and shows the bar, which the next line hides
         * again, so neither stays on screen and no song is current.
         */
        public void resetState() {
            player.pause();
            showBottomWindow();
            bottomWindow.setVisibility(View.GONE);
            playlist.clear();
            currentIndex = -1;
        }

        /**
         * Changes only the in-memory mode; a later onPlayModel replaces it with the saved value.
         */
        public void setPlayModel(int model) {
            playModel = model;
        }

        /**
         * Returns the live list rather than a copy, so a caller's changes affect what play()
         * indexes.
         */
        public List<CurrentPlayListModel> getPlaylist() {
            return playlist;
        }

        public void playOrPause() {
            // 1 is the playing state; every other state, paused or ended, leads to play().
            if (player.getState() == 1) {
                player.pause();
            } else {
                player.play();
            }
        }

        public void loadVideoFromFm(List<CurrentPlayListModel> list, int index) {
            fromFm = true;
            loadPlaylist(list, index);
        }

        public void loadVideo(List<CurrentPlayListModel> list, int index) {
            fromFm = false;
            loadPlaylist(list, index);
        }

        /**
         * The identity check matters when a caller passes back the list from getPlaylist, because
         * clearing first would empty the very list being copied.
         */
        private void loadPlaylist(List<CurrentPlayListModel> list, int index) {
            if (list != playlist) {
                playlist.clear();
                playlist.addAll(list);
            }
            play(index);
        }

        public void loadPlaylistVideo(int position) {
            play(position);
        }

        public void setFmListener(OnVideoStateListener listener) {
            fmListener = listener;
        }

        public void setFullListener(OnVideoStateListener listener) {
            fullListener = listener;
        }

        public void resetFM() {
            // Stops FM notifications without touching playback or the list.
            fromFm = false;
        }

        public void videoSkipToSecond(int second) {
            player.seekTo(second);
        }

        public void setCanUpdateFmCurrentSecond(boolean canUpdate) {
            canUpdateFmCurrentSecond = canUpdate;
        }

        public void setCanUpdateWindowCurrentSecond(boolean canUpdate) {
            canUpdateWindowCurrentSecond = canUpdate;
        }

        /** The entry at index carries its own position as current index, every other entry -1. */
        public void setCurrentIndex(int index) {
            currentIndex = index;
            for (int i = 0; i < playlist.size(); i++) {
                playlist.get(i).setCurrentIndex(i == index ? i : -1);
            }
        }

        /**
         * Reloads at the given second without changing the list, the index or the history.
         */
        public void changeQuality(String videoId, float currentSecond) {
            player.loadVideo(videoId, currentSecond);
        }
    }
}
