/*
 * Robolectric tests of the "My music" tab and of collecting songs into lists. Each test seeds
 * lists and items straight through the AppDatabase DAOs or CollectPresenter. It then drives the UI
 * by clicks on MainActivity's tab 3, on CommonActivity pages started from it, on dialogs and on
 * the floating player window. Finally it compares the rows rendered in RecyclerViews with the rows
 * stored in the database. The main looper is advanced after every UI step so posted work lands
 * before an assertion, and playback always goes through the binder that MyApplication hands out.
 */
package com.project.gugu.music;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.*;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.fragment.CollectListFragment;
import com.project.gugu.music.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import freemusic.mp3music.goplayer.R;
import stubserver.FmServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * JUnit builds a new instance for every test method, so both fields are read again for each
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabase db = AppDatabase.getInstance(app);

    /** ButterKnife ignores clicks until a posted runnable runs: let it run before the next test. */
    @After
    public void enableClicks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // Overlay drawing is granted up front so play() opens the floating window that windowView
        // searches; PlayerTest shows that without it, playing only asks for the permission and
        // loads nothing.
        ShadowSettings.setCanDrawOverlays(true);
        idle();
    }

    /**
     * Moves the main looper's clock forward 500 ms, so tasks posted with a delay of up to half a
     * second also run, not only tasks that are due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Returns the row id from insert, narrowed to int because saveItemList and getItems take int
     * ids. The first test expects type "0" under "Created lists", "2" and "3" under "Playlists"
     * and "1" under "YouTube".
     */
    private int list(String title, String type) {
        CreatedCollectlistEntity list = new CreatedCollectlistEntity();
        list.title = title;
        list.playlist_type = type;
        return (int) db.createdCollectListDao().insert(list);
    }

    /**
     * Keeps the videoIds in the order getItems returns them; an unknown title makes getItemByTitle
     * give null (as FmTest asserts after an uncollect), and reading .id then throws.
     */
    private List<String> songsIn(String title) {
        return db.collectListItemDao().getItems(db.createdCollectListDao().getItemByTitle(title).id)
                .stream().map(item -> item.videoId).collect(Collectors.toList());
    }

    /**
     * For example, play("x", "y") loads "Song x" and "Song y" and starts at index 0, so only x
     * begins playing; the trailing idle lets the window and the history list catch up.
     */
    private static void play(String... ids) {
        List<CurrentPlayListModel> songs = new ArrayList<>();
        for (String id : ids) {
            CurrentPlayListModel song = new CurrentPlayListModel();
            song.setTitle("Song " + id);
            song.setVideoId(id);
            songs.add(song);
        }
        MyApplication.getInstance().getBinder().loadVideo(songs, 0);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads text_title only from attached children, so rows outside the laid-out area are missing,
     * and a child without text_title throws. Group headers carry that id too, which is why they
     * appear in the lists.
     */
    private static List<String> rows(Activity activity, int id) {
        RecyclerView recycler = activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(((TextView) recycler.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
        }
        return rows;
    }

    /**
     * Tab index 3 is "My music", as MainTest checks.
     */
    private MainActivity openMyMusic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle();
        return main;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call must follow exactly one
     * activity start from the given activity.
     */
    private CommonActivity next(Activity from) {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /**
     * The floating player window belongs to no activity, so the lookup reads the private mViews
     * list of every window root through reflection. It returns the first shown root that holds the
     * id, and null if there is none.
     */
    @SuppressWarnings("unchecked")
    private static View windowView(int id) throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : (List<View>) views.get(WindowManagerGlobal.getInstance())) {
            if (root.findViewById(id) != null && root.isShown()) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    /**
     * The first idle lets the chooser dialog lay out its rows. Only attached rows are searched, a
     * missing title clicks nothing and a repeated title clicks every match. The last idle lets the
     * save land.
     */
    private static void choose(String title) {
        idle();
        RecyclerView lists = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int i = 0; i < lists.getChildCount(); i++) {
            if (title.contentEquals(((TextView) lists.getChildAt(i).findViewById(R.id.text_title)).getText())) {
                lists.getChildAt(i).performClick();
            }
        }
        idle();
    }

    @Test
    public void myMusicGroupsTheListsCountsAndFollowsAChange() {
        list("Road", "0");
        list("Lofi", "1");
        list("Jazz", "3");
        list("Rock", "2");
        MainActivity main = openMyMusic();
        assertEquals(Arrays.asList("Created lists (1)", "Road", "Playlists (2)", "Jazz", "Rock", "YouTube (1)", "Lofi"),
                rows(main, R.id.collect_recycler));
        RecyclerView recycler = main.findViewById(R.id.collect_recycler);
        // Child 1 is Road and shows an item count, whereas child 3 (Jazz, under Playlists) has an
        // empty subtitle.
        assertEquals("0 Song", ((TextView) recycler.getChildAt(1).findViewById(R.id.text_sub)).getText().toString());
        assertEquals("", ((TextView) recycler.getChildAt(3).findViewById(R.id.text_sub)).getText().toString());
        assertEquals("0 Song", text(main, R.id.text_favorite_count));
        assertEquals("0 Song", text(main, R.id.text_history_count));
        // The history count changes without reopening the tab, which shows that the page follows
        // database changes.
        play("a");
        assertEquals("1 Song", text(main, R.id.text_history_count));
    }

    @Test
    public void aPageShownBeforeItsViewAndGivenANewViewListsEachGroupOnce() {
        FragmentManager fragments = openMyMusic().getSupportFragmentManager();
        CollectListFragment page = new CollectListFragment();
        page.setUserVisibleHint(true); // as a pager does for its first page
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        fragments.beginTransaction().detach(page).commitNow(); // as a pager does for a far page
        fragments.beginTransaction().attach(page).commitNow();
        idle();
        assertEquals(3, ((RecyclerView) page.getView().findViewById(R.id.collect_recycler)).getChildCount());
    }

    @Test
    public void addSavesANewNameOnceAndRejectsOneThatExists() {
        MainActivity main = openMyMusic();
        Dialog dialog = null;
        // The first confirm of "Road" closes the dialog (isShowing is false when i == 0); the
        // second stays open with an error, because the name already exists.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.text_add_collect).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_name)).setText("Road");
            dialog.findViewById(R.id.text_confirm).performClick();
            idle();
            assertEquals(i == 1, dialog.isShowing());
        }
        assertEquals("A list with this name exists already", ((TextView) dialog.findViewById(R.id.text_error)).getText());
        assertEquals(Arrays.asList("Created lists (1)", "Road", "Playlists (0)", "YouTube (0)"), rows(main, R.id.collect_recycler));
        assertEquals(2, db.createdCollectListDao().getByType("0").size());
    }

    @Test
    public void favouritesAListAndHistoryOpenAndATapPlaysFromThatSong() {
        int road = list("Road", "0");
        CollectPresenter presenter = new CollectPresenter(app);
        presenter.saveItemList("Song r", "", "r", "", "", "", 0L, road);
        // getHistoryCollectId returns the id of the favourites list for user "tryout", so "Song f"
        // goes into favourites.
        presenter.saveItemList("Song f", "", "f", "", "", "", 0L, presenter.getHistoryCollectId("my_favorite_playlist", "tryout"));
        play("h");
        MainActivity main = openMyMusic();
        ((RecyclerView) main.findViewById(R.id.collect_recycler)).getChildAt(1).performClick();
        CommonActivity list = next(main);
        assertEquals("Road", text(list, R.id.tv_title));
        assertEquals(Arrays.asList("Song r"), rows(list, R.id.recycler_view));
        main.findViewById(R.id.favorite_layout).performClick();
        assertEquals(Arrays.asList("Song f"), rows(next(main), R.id.recycler_view));

        play("x", "y");
        main.findViewById(R.id.history_layout).performClick();
        CommonActivity history = next(main);
        // Only x, the song that started playing, joins history, and it is listed before the older
        // h; y is queued but never recorded.
        assertEquals(Arrays.asList("Song x", "Song h"), rows(history, R.id.recycler_view));
        ((RecyclerView) history.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        idle();
        // After tapping h at row 1, the binder's song at position 1 should report index 1, meaning
        // it is the current song. History then holds h and x once each, with no second entry for
        // h.
        assertEquals(1, MyApplication.getInstance().getBinder().getPlaylist().get(1).getCurrentIndex());
        assertEquals(Arrays.asList("h", "x"), songsIn("my_history_playlist"));
    }

    @Test
    public void homeAndThePlayerWindowAddTheSongToTheChosenList() throws Exception {
        list("Road", "0");
        // Points the home page at the local server that FmServer.start() returns; its first song
        // is "Morning Light", saved as "fm1-1".
        PreferencesUtils.putString(app, "fm_base_url", FmServer.start());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        TextView title = home.findViewById(R.id.tv_title);
        FmTest.waitUntil(() -> "Morning Light".contentEquals(title.getText()));
        home.findViewById(R.id.img_add).performClick();
        choose("Road");
        assertEquals(Arrays.asList("fm1-1"), songsIn("Road"));
        play("w");
        windowView(R.id.img_add).performClick();
        choose("Road");
        // The song added from the window lands ahead of the one added earlier from the home page.
        assertEquals(Arrays.asList("w", "fm1-1"), songsIn("Road"));
    }

    @Test
    public void thePlayingSongIsLikedAndUnlikedAndTheFavouritesFollow() throws Exception {
        MainActivity main = openMyMusic();
        play("v");
        ImageView like = (ImageView) windowView(R.id.img_like);
        like.performClick();
        // Liking writes from outside the main thread, so the sleep gives the write time before
        // idle() delivers the refresh; the icon swap is then polled because it can arrive later
        // still.
        Thread.sleep(300);
        idle();
        assertEquals(Arrays.asList("v"), songsIn("my_favorite_playlist"));
        assertEquals("1 Song", text(main, R.id.text_favorite_count));
        FmTest.waitUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.mipmap.icon_like_choose);
        assertEquals(R.mipmap.icon_like_choose, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        Thread.sleep(300);
        idle();
        assertEquals(0, songsIn("my_favorite_playlist").size());
        assertEquals("0 Song", text(main, R.id.text_favorite_count));
    }
}
