/*
 * Robolectric tests of the floating player window that WindowPlayerService runs, reached through
 * the MyBinder from MyApplication. setUp builds four songs, "Song 0" to "Song 3" with ids vid0 to
 * vid3, and sets each video to last ten seconds. Tests load the songs with loadVideo, click
 * controls found among all window roots, move the looper clock with idle(seconds), and check the
 * window's texts and the "tryout" history and favourite lists.
 */
package com.project.gugu.music;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import freemusic.mp3music.goplayer.R;
import stubserver.FmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// needs -Drobolectric.bindRealServices=true (pom)
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Application app;
    private AppDatabase db;
    private WindowPlayerService.MyBinder binder;
    private final List<CurrentPlayListModel> songs = new ArrayList<>();

    /** ButterKnife ignores clicks until a posted runnable runs: let it run before the next test. */
    @After
    public void enableClicks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(app);
        // With a 10-second video the duration reads "00:10", and idle(11) carries any song past
        // its end.
        YouTubePlayerView.videoDuration = 10;
        // Runs whatever is already due on the main looper before the binder is read.
        idle(0);
        binder = MyApplication.getInstance().getBinder();
        for (int i = 0; i < 4; i++) {
            songs.add(new CurrentPlayListModel());
            songs.get(i).setTitle("Song " + i);
            songs.get(i).setVideoId("vid" + i);
        }
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Up to 200 rounds of a 20 ms sleep followed by a drain, about four seconds in all; the final
     * assertTrue turns a timeout into a test failure.
     */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++, idle(0)) Thread.sleep(20);
        assertTrue(done.call());
    }

    /**
     * Unlike CollectTest.windowView, this takes the first root holding the id whether or not it is
     * shown, so text() does the visibility check.
     */
    private static View view(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) return root.findViewById(id);
        }
        return null;
    }

    private String text(int id) {
        // Returns "hidden" for an invisible view, so one string can check both halves: for
        // example, "hidden Song 1" means the panel is collapsed and only the bottom bar shows the
        // title.
        return view(id).isShown() ? ((TextView) view(id)).getText().toString() : "hidden";
    }

    private int count(String list, String videoId) {
        // Counts the entries with that videoId in the named list for user "tryout"; the tests
        // expect only 0 or 1.
        return db.collectListItemDao().countItem(db.createdCollectListDao().getItemByTitleAndUser(list, "tryout").getId(), videoId);
    }

    @Test
    public void loadingAListPlaysTheSongInTheWindowAndAddsItToHistory() throws Exception {
        binder.loadVideo(songs, 2);
        assertEquals("Song 2", text(R.id.text_title));
        assertEquals(1, count("my_history_playlist", "vid2"));
    }

    @Test
    public void windowPlaysPausesSkipsSeeksAndKeepsTheIndexWhenRowsMove() throws Exception {
        binder.loadVideo(songs, 0);
        idle(3);
        // Three seconds of looper time after loading gives "00:03" out of "00:10"; after the pause
        // below, three more seconds leave it at "00:03".
        assertEquals("00:03 00:10", text(R.id.video_current_time) + " " + text(R.id.video_duration));
        view(R.id.img_play_pause).performClick();
        idle(3);
        assertEquals("00:03", text(R.id.video_current_time));
        view(R.id.img_next).performClick();
        assertEquals("Song 1", text(R.id.text_title));
        view(R.id.img_last).performClick();
        // Going back from Song 1 reaches Song 0 and then wraps around to Song 3.
        view(R.id.img_last).performClick();
        assertEquals("Song 3", text(R.id.text_title));
        View slider = view(R.id.slider);
        // Touching one pixel inside the right padding seeks near the end. The mm:ss strings are
        // zero-padded, so comparing them as text orders them by time.
        float x = slider.getWidth() - slider.getPaddingRight() - 1;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        assertTrue(text(R.id.video_current_time).compareTo("00:08") >= 0);
        // After the swap the order is Song 0, Song 3, Song 2, Song 1. Marking index 1 (Song 3) as
        // current, next gives Song 2 and last returns to Song 3 at its new row.
        Collections.swap(binder.getPlaylist(), 1, 3);
        binder.setCurrentIndex(1);
        view(R.id.img_next).performClick();
        assertEquals("Song 2", text(R.id.text_title));
        view(R.id.img_last).performClick();
        assertEquals("Song 3", text(R.id.text_title)); // moved row 3 -> 1
    }

    @Test
    public void whenASongEndsThePlayModePicksTheNext() throws Exception {
        // The default mode is 2, which FmTest pairs with the list-loop icon, so Song 3 ending
        // wraps around to Song 0.
        assertEquals(2, PreferencesUtils.getInt(app, "playModel", -1));
        binder.loadVideo(songs, 3);
        idle(11);
        assertEquals("Song 0", text(R.id.text_title));
        view(R.id.img_play_model).performClick();
        // Following FmTest's cycle 3, 1, 2, two taps move from 2 to mode 1 (the single-loop icon),
        // so Song 0 plays again. Two more taps reach mode 3 (the random icon), and the next song
        // is expected to be a different one.
        view(R.id.img_play_model).performClick();
        idle(11);
        assertEquals("Song 0", text(R.id.text_title));
        view(R.id.img_play_model).performClick();
        view(R.id.img_play_model).performClick();
        idle(11);
        assertNotEquals("Song 0", text(R.id.text_title));
    }

    @Test
    public void windowLikesUnlikesAddsToAListAndSavesData() throws Exception {
        binder.loadVideo(songs, 0);
        idle(4);
        view(R.id.img_like).performClick();
        await(() -> count("my_favorite_playlist", "vid0") == 1
                && shadowOf(((ImageView) view(R.id.img_like)).getDrawable()).getCreatedFromResId() == R.mipmap.icon_like_choose);
        view(R.id.img_like).performClick();
        await(() -> count("my_favorite_playlist", "vid0") == 0);
        view(R.id.img_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).getChildAt(0).performClick();
        assertEquals(1, count("my_favorite_playlist", "vid0"));
        view(R.id.btn_data).performClick();
        assertTrue(PreferencesUtils.getBoolean(app, "save_data", false) && view(R.id.btn_data).isSelected());
        idle(1);
        // Clicks and await's idle(0) take no looper time, so the 4 plus 1 seconds give "00:05".
        // This also shows that playback kept running through the like, the add and the data
        // toggle.
        assertEquals("00:05", text(R.id.video_current_time));
    }

    @Test
    public void hideCollapsesToTheBarAndCloseHomeAndBackToo() throws Exception {
        binder.loadVideo(songs, 1);
        view(R.id.img_hide).performClick();
        // Hiding swaps the window panel for the bottom bar; a tap on the bar brings the panel
        // back.
        assertEquals("hidden Song 1", text(R.id.text_title) + " " + text(R.id.bottom_text_title));
        view(R.id.bottom_text_title).performClick();
        assertEquals("Song 1 hidden", text(R.id.text_title) + " " + text(R.id.bottom_text_title));
        view(R.id.img_close).performClick();
        assertEquals("Song 1", text(R.id.bottom_text_title));
        view(R.id.bottom_text_title).performClick();
        // Home also collapses the window to the bar, and it starts MainActivity.
        view(R.id.img_home).performClick();
        assertEquals("Song 1", text(R.id.bottom_text_title));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        view(R.id.bottom_text_title).performClick();
        idle(1);
        // A back key released on the window's root should also collapse the window to the bar.
        view(R.id.text_title).getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Song 1", text(R.id.bottom_text_title));
    }

    @Test
    public void withoutOverlayPermissionPlayAsksAndPlaysOnceGranted() throws Exception {
        // This class's setUp never grants overlay drawing, so the play tap has to ask for the
        // permission first.
        PreferencesUtils.putString(app, "fm_base_url", FmServer.start());
        PreferencesUtils.putBoolean(app, "is_first_time", true);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ((RecyclerView) activity.findViewById(R.id.discrete_scroll_view)).getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.img_play_pause).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // Nothing is loaded while the permission is pending; once it is granted and RESULT_OK is
        // delivered, the window shows the first song of the loaded playlist.
        assertTrue(binder.getPlaylist().isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(binder.getPlaylist().get(0).getTitle(), text(R.id.text_title));
    }
}
