package com.project.gugu.music;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.activity.CommonPlaylistActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.fragment.CategoryFragment;
import com.project.gugu.music.ui.fragment.DiscoveryFragment;
import com.project.gugu.music.ui.fragment.RecommendationsFragment;
import com.project.gugu.music.utils.PreferencesUtils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import freemusic.mp3music.goplayer.R;
import stubserver.FmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FmTest {
    private Application app;
    private MainActivity activity;
    private View home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "fm_base_url", FmServer.start());
        PreferencesUtils.putBoolean(app, "is_first_time", true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void openHome() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = tab(DiscoveryFragment.class);
    }

    private View tab(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
    }

    private int songs() {
        return ((DiscreteScrollView) home.findViewById(R.id.discrete_scroll_view)).getAdapter().getItemCount();
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The title of the song the binder plays, or null. */
    private static String playing() {
        for (CurrentPlayListModel song : MyApplication.getInstance().getBinder().getPlaylist()) {
            if (song.getCurrentIndex() != -1) return song.getTitle();
        }
        return null;
    }

    private int icon(int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void homeLoadsTheTabsAndAnotherTabAndShowsAnEmptyList() throws Exception {
        openHome();
        waitUntil(() -> "Morning Light".equals(title()));
        assertEquals(20, songs());
        text(home, "Jazz").performClick();
        waitUntil(() -> "Blue Note Walk".equals(title()));
        assertEquals(4, songs());
        text(home, "Classical").performClick();
        waitUntil(() -> home.findViewById(R.id.ll_empty) != null);
        assertNull(home.findViewById(R.id.discrete_scroll_view));
        home.findViewById(R.id.ll_empty).performClick();
        assertNull(home.findViewById(R.id.ll_empty));
        waitUntil(() -> home.findViewById(R.id.ll_empty) != null);
    }

    @Test
    public void aFailedRequestShowsTheErrorLayoutAndATapTriesAgain() throws Exception {
        String url = PreferencesUtils.getString(app, "fm_base_url", null);
        try (ServerSocket closed = new ServerSocket(0)) {
            PreferencesUtils.putString(app, "fm_base_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        openHome();
        waitUntil(() -> home.findViewById(R.id.ll_error) != null);
        PreferencesUtils.putString(app, "fm_base_url", url);
        home.findViewById(R.id.ll_error).performClick();
        waitUntil(() -> "Morning Light".equals(title()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void controlsPlayTheCarouselThroughTheBinderAndTheModeCycles() throws Exception {
        openHome();
        waitUntil(() -> songs() == 20);
        home.findViewById(R.id.img_play_pause).performClick();
        waitUntil(() -> "Morning Light".equals(playing()));
        assertEquals(20, MyApplication.getInstance().getBinder().getPlaylist().size());
        for (int pause : new int[]{R.mipmap.icon_play, R.mipmap.icon_pause, R.mipmap.icon_play}) {
            home.findViewById(R.id.img_play_pause).performClick();
            waitUntil(() -> icon(R.id.img_play_pause) == pause);
        }
        home.findViewById(R.id.img_next).performClick();
        waitUntil(() -> "City Lights".equals(playing()) && "City Lights".equals(title()));
        home.findViewById(R.id.img_last).performClick();
        waitUntil(() -> "Morning Light".equals(playing()));

        int[] icons = {R.mipmap.icon_random, R.mipmap.icon_single_loop, R.mipmap.icon_list_loop};
        for (int i = 0; i < 3; i++) {
            home.findViewById(R.id.img_play_model).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new int[]{3, 1, 2}[i], PreferencesUtils.getInt(app, "playModel", -1));
            assertEquals(icons[i], icon(R.id.img_play_model));
        }
        // the player window's own mode button (list loop -> random) reaches Home by broadcast
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field roots = global.getDeclaredField("mViews");
        roots.setAccessible(true);
        View window = null;
        for (View v : (List<View>) roots.get(global.getMethod("getInstance").invoke(null))) {
            if (v != activity.getWindow().getDecorView() && v.findViewById(R.id.img_play_model) != null) window = v;
        }
        window.findViewById(R.id.img_play_model).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.icon_random, icon(R.id.img_play_model));
    }

    @Test
    public void addPutsTheCurrentSongIntoTheChosenList() throws Exception {
        AppDatabase db = AppDatabase.getInstance(app);
        CreatedCollectlistEntity list = new CreatedCollectlistEntity();
        list.setTitle("Road trip");
        list.setPlaylist_type("0");
        int id = (int) db.createdCollectListDao().insert(list);
        openHome();
        waitUntil(() -> songs() == 20);
        home.findViewById(R.id.img_add).performClick();
        ListView lists = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        int row = -1;
        for (int i = 0; i < lists.getCount(); i++) {
            if ("Road trip".equals(lists.getItemAtPosition(i))) row = i;
        }
        lists.performItemClick(null, row, row);
        assertEquals("Morning Light", db.collectListItemDao().getItems(id).get(0).getTitle());
    }

    @Test
    public void genreOpensAListThatPlaysAndIsCollected() throws Exception {
        openHome();
        activity.<android.support.design.widget.TabLayout>findViewById(R.id.tab_layout).getTabAt(1).select();
        RecyclerView genres = (RecyclerView) tab(CategoryFragment.class);
        waitUntil(() -> genres.getAdapter().getItemCount() == 5);
        laidOut(genres).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("Jazz", intent.getStringExtra("title"));

        CommonPlaylistActivity jazz = Robolectric.buildActivity(CommonPlaylistActivity.class, intent).setup().get();
        RecyclerView songs = jazz.findViewById(R.id.recycler_view);
        waitUntil(() -> songs.getAdapter().getItemCount() == 4);
        laidOut(songs).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> "Smoky Room".equals(playing()));

        TextView collect = jazz.findViewById(R.id.tv_collect);
        collect.performClick();
        waitUntil(() -> "Collected".equals(collect.getText().toString()));
        CreatedCollectlistEntity saved = AppDatabase.getInstance(app).createdCollectListDao().getItemByTitle("Jazz");
        assertEquals("3", saved.getPlaylist_type());
        assertEquals("3", saved.getPlaylist_id());
        collect.performClick();
        waitUntil(() -> "Collect".equals(collect.getText().toString()));
        assertNull(AppDatabase.getInstance(app).createdCollectListDao().getItemByTitle("Jazz"));
    }

    @Test
    public void latestPlaysTheFirstListFromTheTappedSong() throws Exception {
        openHome();
        RecyclerView latest = (RecyclerView) tab(RecommendationsFragment.class);
        waitUntil(() -> latest.getAdapter().getItemCount() == 21);
        laidOut(latest).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil(() -> "Paper Hearts".equals(playing()));
        assertEquals(20, MyApplication.getInstance().getBinder().getPlaylist().size());
        latest.scrollToPosition(20);
        laidOut(latest).findViewHolderForAdapterPosition(20).itemView.performClick();
        waitUntil(() -> latest.getAdapter().getItemCount() == 25);
    }

    @Test
    public void theLastSongLoadsTheNextPageAndKeepsPlayingAndAnotherTabStartsAtPageOne() throws Exception {
        openHome();
        waitUntil(() -> songs() == 20);
        ((DiscreteScrollView) home.findViewById(R.id.discrete_scroll_view)).smoothScrollToPosition(19);
        waitUntil(() -> songs() == 25 && "Gravity".equals(playing()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gravity", playing());
        assertEquals("Gravity", title());
        text(home, "Rock").performClick();
        waitUntil(() -> "Thunder Road Blues".equals(title()));
        assertEquals(6, songs());
        assertNotNull(home.findViewById(R.id.discrete_scroll_view));
    }
}
