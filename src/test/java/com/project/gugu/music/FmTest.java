/*
 * Robolectric tests of the home radio page (DiscoveryFragment) and of the Category and latest
 * tabs. All of them load from the local server whose URL setUp stores under "fm_base_url".
 * Responses arrive off the main thread, so waitUntil repeatedly drains the main looper, sleeps 20
 * ms and re-checks a condition, for up to 8 seconds. Helpers read the home view's title, its song
 * count and its icon resources, and ask the binder for the current song. row forces a layout so
 * that a chosen adapter position has a view.
 */
package com.project.gugu.music;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.activity.*;
import com.project.gugu.music.ui.fragment.*;
import com.project.gugu.music.utils.PreferencesUtils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import freemusic.mp3music.goplayer.R;
import stubserver.FmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FmTest {
    private Application app;
    private MainActivity activity;
    private View home;

    /** ButterKnife ignores clicks until a posted runnable runs: let it run before the next test. */
    @After
    public void enableClicks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "fm_base_url", FmServer.start());
        // Setting is_first_time to true matches the state MainTest sees after the info dialog is
        // closed, so MainActivity opens here without that dialog.
        PreferencesUtils.putBoolean(app, "is_first_time", true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Package-visible so CollectTest can reuse it. The do-while drains the looper and sleeps
     * before every check, so the condition never runs on a stale looper. The 8-second limit is
     * tested before each sleep, and an exception thrown by the condition ends the wait.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        do {
            idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        } while (!done.call());
    }

    private void openHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home stays null if no DiscoveryFragment has been added.
        home = tab(DiscoveryFragment.class);
    }

    /**
     * Returns the view of the first fragment of that type. The Category and latest tabs cast this
     * view to RecyclerView, so in those fragments the list is the root view.
     */
    private View tab(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Counts adapter items rather than laid-out children, so pages loaded beyond the screen still
     * count.
     */
    private int songs() {
        return ((RecyclerView) home.findViewById(R.id.discrete_scroll_view)).getAdapter().getItemCount();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text matches exactly;
     * anything that is not a ViewGroup ends its branch at once.
     */
    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The first song whose currentIndex is not -1 counts as playing; the method returns null if
     * the binder's playlist is empty or no song is marked.
     */
    private static String playing() {
        for (CurrentPlayListModel song : MyApplication.getInstance().getBinder().getPlaylist()) {
            if (song.getCurrentIndex() != -1) return song.getTitle();
        }
        return null;
    }

    /**
     * Robolectric's shadow records the resource a drawable was created from, so the tests compare
     * that value with R.mipmap ids.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Scrolling alone does not bind the target row until the next layout, so an exact 1080 by 1920
     * measure and layout is forced first. If the position still has no holder, the call throws.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homePagesAtTheLastSongAndAnotherTabStartsAtPageOne() throws Exception {
        openHome();
        // The first page holds 20 songs; scrolling to position 19 should load 5 more and start
        // "Gravity".
        waitUntil(() -> "Morning Light".equals(title()) && songs() == 20);
        ((DiscreteScrollView) home.findViewById(R.id.discrete_scroll_view)).smoothScrollToPosition(19);
        waitUntil(() -> songs() == 25 && "Gravity".equals(playing()));
        idle();
        assertEquals("Gravity", playing());
        // A genre tab resets the page: "Rock" starts at its own first song with 6 entries.
        text(home, "Rock").performClick();
        waitUntil(() -> "Thunder Road Blues".equals(title()));
        assertEquals(6, songs());
    }

    @Test
    public void errorAndEmptyLayoutsRetryOnATap() throws Exception {
        String url = PreferencesUtils.getString(app, "fm_base_url", null);
        // Port 0 makes the OS choose a free port, and try-with-resources closes the socket again,
        // so the URL points at a port with nothing listening and every load fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            PreferencesUtils.putString(app, "fm_base_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        openHome();
        waitUntil(() -> home.findViewById(R.id.ll_error) != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        // With no song loaded, the add button should open nothing, so the latest dialog stays the
        // same object.
        home.findViewById(R.id.img_add).performClick(); // no song to add
        assertSame(shown, ShadowDialog.getLatestDialog());
        PreferencesUtils.putString(app, "fm_base_url", url);
        home.findViewById(R.id.ll_error).performClick();
        waitUntil(() -> "Morning Light".equals(title()));
        text(home, "Classical").performClick();
        waitUntil(() -> home.findViewById(R.id.ll_empty) != null);
        // A tap should remove the empty layout at once while it reloads, and the same empty result
        // then brings it back.
        home.findViewById(R.id.ll_empty).performClick();
        assertNull(home.findViewById(R.id.ll_empty));
        waitUntil(() -> home.findViewById(R.id.ll_empty) != null);
    }

    @Test
    public void controlsPlayThroughTheBinderAndTheModeCycles() throws Exception {
        openHome();
        waitUntil(() -> songs() == 20);
        // The first tap starts "Morning Light". The next three taps should show the icons play,
        // pause and play in turn, each polled until it appears.
        home.findViewById(R.id.img_play_pause).performClick();
        waitUntil(() -> "Morning Light".equals(playing()));
        for (int pause : new int[]{R.mipmap.icon_play, R.mipmap.icon_pause, R.mipmap.icon_play}) {
            home.findViewById(R.id.img_play_pause).performClick();
            waitUntil(() -> icon(R.id.img_play_pause) == pause);
        }
        home.findViewById(R.id.img_next).performClick();
        waitUntil(() -> "City Lights".equals(playing()) && "City Lights".equals(title()));
        home.findViewById(R.id.img_last).performClick();
        waitUntil(() -> "Morning Light".equals(playing()));

        // The first three values are the expected "playModel" preferences after each tap; the last
        // three are the icons that go with them, in the same order. From a default of 2 the cycle
        // runs 3, 1, 2.
        int[] modes = {3, 1, 2, R.mipmap.icon_random, R.mipmap.icon_single_loop, R.mipmap.icon_list_loop};
        for (int i = 0; i < 3; i++) {
            home.findViewById(R.id.img_play_model).performClick();
            idle();
            assertEquals(modes[i], PreferencesUtils.getInt(app, "playModel", -1));
            assertEquals(modes[i + 3], icon(R.id.img_play_model));
        }
        PreferencesUtils.putInt(app, "playModel", 3); // as the player window does
        // Another component can change the mode through the preference plus this broadcast; the
        // icon should follow without a tap.
        app.sendBroadcast(new Intent("action.update_fm_playmodel"));
        idle();
        assertEquals(R.mipmap.icon_random, icon(R.id.img_play_model));
    }

    @Test
    public void addPutsTheCurrentSongIntoTheChosenList() throws Exception {
        CreatedCollectlistEntity list = new CreatedCollectlistEntity();
        list.setTitle("Road trip");
        list.setPlaylist_type("0");
        int id = (int) AppDatabase.getInstance(app).createdCollectListDao().insert(list);
        openHome();
        waitUntil(() -> songs() == 20);
        home.findViewById(R.id.img_add).performClick();
        idle(); // ButterKnife takes clicks again
        RecyclerView lists = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Every position is laid out through row before it is searched, because the list is not
        // laid out before that.
        for (int i = lists.getAdapter().getItemCount() - 1; i >= 0; i--) {
            if (text(row(lists, i), "Road trip") != null) row(lists, i).performClick();
        }
        // The chosen list should now start with the song that was playing when the add button was
        // tapped.
        assertEquals("Morning Light", AppDatabase.getInstance(app).collectListItemDao().getItems(id).get(0).getTitle());
    }

    @Test
    public void genreOpensAListThatPlaysAndIsCollected() throws Exception {
        openHome();
        activity.<TabLayout>findViewById(R.id.tab_layout).getTabAt(1).select();
        RecyclerView genres = (RecyclerView) tab(CategoryFragment.class);
        // tab returns the CategoryFragment view itself as the list, which should show 5 genres;
        // row 2 opens "Jazz".
        waitUntil(() -> genres.getAdapter().getItemCount() == 5);
        row(genres, 2).performClick();
        // The genre list starts the playlist activity, so the intent is taken from the
        // application's shadow and the activity is built from it by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        CommonPlaylistActivity jazz = Robolectric.buildActivity(CommonPlaylistActivity.class, intent).setup().get();
        RecyclerView songs = jazz.findViewById(R.id.recycler_view);
        waitUntil(() -> songs.getAdapter().getItemCount() == 4);
        row(songs, 1).performClick();
        waitUntil(() -> "Smoky Room".equals(playing()));

        TextView collect = jazz.findViewById(R.id.tv_collect);
        CreatedCollectListDao dao = AppDatabase.getInstance(app).createdCollectListDao();
        collect.performClick();
        waitUntil(() -> "Collected".equals(collect.getText().toString()));
        // Collecting a genre should store a list titled "Jazz" with type "3", which is the type
        // CollectTest expects under "Playlists"; a second tap should delete that list again.
        assertEquals("3", dao.getItemByTitle("Jazz").getPlaylist_type());
        collect.performClick();
        waitUntil(() -> "Collect".equals(collect.getText().toString()));
        assertNull(dao.getItemByTitle("Jazz"));
    }

    @Test
    public void latestPlaysTheFirstListFromTheTappedSong() throws Exception {
        openHome();
        RecyclerView latest = (RecyclerView) tab(RecommendationsFragment.class);
        // The latest tab should list 21 entries, and tapping position 2 should play "Paper
        // Hearts".
        waitUntil(() -> latest.getAdapter().getItemCount() == 21);
        row(latest, 2).performClick();
        waitUntil(() -> "Paper Hearts".equals(playing()));
    }
}
