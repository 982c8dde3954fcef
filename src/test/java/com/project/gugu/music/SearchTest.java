/*
 * Drives the search screen, the playlist screen and the collect list under Robolectric against
 * YoutubeServer, whose base URL setUp stores in the app's preferences before each test. Tests open
 * activities with Robolectric, enter queries through type and wait for results with waitFor, which
 * keeps idling the main looper because work posted there runs only when a test idles it. The list
 * helper lays a RecyclerView out so row can fetch holders by adapter position, and count looks the
 * list up afresh on each poll.
 */
package com.project.gugu.music;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.presenter.SearchPresenter;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.fragment.SearchFragment;
import com.project.gugu.music.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import freemusic.mp3music.goplayer.R;
import stubserver.YoutubeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Context app;

    /** ButterKnife ignores clicks until a posted runnable runs: let it run before the next test. */
    @After
    public void enableClicks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Points every network call at the stub server; the error case later overwrites this value
        // with an address that must make searches fail.
        PreferencesUtils.putString(app, "youtube_base_url", YoutubeServer.start());
        ShadowSettings.setCanDrawOverlays(true);
        // The recorded keys keep growing across tests unless cleared here;
        // eachKindTakesTheKeysInTurn reads them by index from 0.
        YoutubeServer.requestKeys.clear();
    }

    @Test
    public void searchIconOpensSearch() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageViewSearch).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // next activity from it by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        CommonActivity search = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        assertTrue(search.getSupportFragmentManager().getFragments().get(0) instanceof SearchFragment);
    }

    @Test
    public void showsHotWordsAndHistory() {
        CommonActivity search = openSearch();
        idle();
        // The hot word list must grow as long as what a fresh SearchPresenter reads, so every
        // stored hot word is shown.
        waitFor(count(search, R.id.hot_word_recycler, new SearchPresenter(app).readHotWord().size()));
        type(search, "piano");
        type(search, "love");
        // Searching piano, love, piano must leave two entries with piano first: a repeated word
        // moves to the front instead of being added twice.
        type(search, "piano");
        ViewGroup history = search.findViewById(R.id.search_history_layout);
        assertEquals("piano", ((TextView) history.getChildAt(0).findViewById(R.id.tv_history)).getText());
        assertEquals(2, history.getChildCount());
        history.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertEquals(Arrays.asList("love"), new SearchPresenter(app).readHistory());
        assertEquals(1, history.getChildCount());
    }

    @Test
    public void searchListsPagesPlaysOpensPlaylistsAndShowsErrors() {
        CommonActivity search = openSearch();
        type(search, "lofi");
        // The first reply must fill 21 adapter items; clicking the last one, position 20, must
        // raise the count to 22.
        waitFor(count(search, R.id.result_recycler, 21));
        row(search, R.id.result_recycler, 20).performClick();
        waitFor(count(search, R.id.result_recycler, 22));
        // Clicking a result must hand the player the list in row order, so index 3 of the binder's
        // playlist carries lo4.
        row(search, R.id.result_recycler, 3).performClick();
        idle();
        assertEquals("lo4", MyApplication.getInstance().getBinder().getPlaylist().get(3).getVideoId());

        search.findViewById(R.id.tv_tab_playlist).performClick();
        waitFor(count(search, R.id.result_recycler, 1));
        row(search, R.id.result_recycler, 0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("PL1", next.getStringExtra("playlistId"));
        assertEquals("1", next.getStringExtra("type"));

        // A base URL other than the stub server's, on port 9 of the loopback address, must make
        // the next search fail and bring up ll_error.
        PreferencesUtils.putString(app, "youtube_base_url", "http://127.0.0.1:9/");
        type(search, "lofi");
        waitFor(() -> search.findViewById(R.id.ll_error) != null);
    }

    @Test
    public void playlistPagesPlaysAndIsCollected() {
        Intent intent = new Intent(app, PlaylistActivity.class).putExtra("playlistId", "PL1")
                .putExtra("title", "Lofi Hip Hop Study Mix").putExtra("type", "1");
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        // The playlist loads 25 rows; clicking position 24 must load one more, and clicking that
        // new row 25 must put wo1 at index 25 of the player's playlist.
        waitFor(count(activity, R.id.recycler_view, 25));
        row(activity, R.id.recycler_view, 24).performClick();
        waitFor(count(activity, R.id.recycler_view, 26));
        row(activity, R.id.recycler_view, 25).performClick();
        idle();
        assertEquals("wo1", MyApplication.getInstance().getBinder().getPlaylist().get(25).getVideoId());

        TextView collect = activity.findViewById(R.id.tv_collect);
        collect.performClick();
        waitFor(() -> collect.getText().toString().equals("Collected"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle();
        RecyclerView lists = list(main, R.id.collect_recycler);
        for (int i = 0; i < lists.getChildCount(); i++) {
            TextView title = lists.getChildAt(i).findViewById(R.id.text_title);
            if (title != null && title.getText().toString().equals("Lofi Hip Hop Study Mix")) {
                lists.getChildAt(i).performClick();
            }
        }
        assertEquals("PL1", shadowOf(main).getNextStartedActivity().getStringExtra("playlistId"));
        // A second click uncollects: the label turns back to Collect and the database row with
        // that title must be gone.
        collect.performClick();
        waitFor(() -> collect.getText().toString().equals("Collect"));
        assertNull(AppDatabase.getInstance(app).createdCollectListDao().getItemByTitle("Lofi Hip Hop Study Mix"));
    }

    @Test
    public void eachKindTakesTheKeysInTurn() {
        idle();
        CommonActivity search = openSearch();
        // Each search sends one video and one playlist request, so after search i the list holds
        // 2i+2 keys. Video keys cycle through three and playlist keys through two: for i = 3,
        // video key 1 and playlist key 2 are expected. Sets are compared so the two requests may
        // arrive in either order.
        for (int i = 0; i < 4; i++) {
            type(search, "mix");
            final int n = 2 * i + 2;
            waitFor(() -> YoutubeServer.requestKeys.size() == n);
            assertEquals(new HashSet<>(Arrays.asList("search_video_key_" + (i % 3 + 1), "search_playlist_key_" + (i % 2 + 1))),
                    new HashSet<>(YoutubeServer.requestKeys.subList(2 * i, n)));
        }
    }

    @Test
    public void historyKeepsTheLastSixDistinctKeywords() {
        SearchPresenter presenter = new SearchPresenter(app);
        // Traced: after a to f the list reads f e d c b a; the second c moves to the front, giving
        // c f e d b a; g makes seven, so the oldest, a, is dropped.
        for (String word : new String[]{"a", "b", "c", "d", "e", "f", "c", "g"}) {
            presenter.saveHistory(word);
        }
        assertEquals(Arrays.asList("g", "c", "f", "e", "d", "b"), presenter.readHistory());
        presenter.deleteHistory(1);
        assertEquals(Arrays.asList("g", "f", "e", "d", "b"), presenter.readHistory());
    }

    private CommonActivity openSearch() {
        return Robolectric.buildActivity(CommonActivity.class, new Intent(app, CommonActivity.class)
                .putExtra("fragmentType", 3)).setup().get();
    }

    private static void type(CommonActivity search, String text) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(text);
        // Acts like the keyboard's search key, firing the box's editor action with the text just
        // set.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list laid out tall enough for every row (null while a status layout stands in its place). */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        if (list != null) {
            // RecyclerView makes views only for rows inside its laid-out bounds, and
            // findViewHolderForAdapterPosition finds only those, so row relies on this height.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
        }
        return list;
    }

    private static View row(Activity activity, int id, int position) {
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Callable<Boolean> count(Activity activity, int id, int count) {
        // Looked up on each call, since a status layout may have swapped the list out between
        // polls.
        return () -> list(activity, id) != null && list(activity, id).getAdapter().getItemCount() == count;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each round so posted
        // callbacks can change what is tested.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // An AssertionError is an Error, not an Exception, so a timeout passes the catch
                // below unchanged; only exceptions from the condition are wrapped.
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
