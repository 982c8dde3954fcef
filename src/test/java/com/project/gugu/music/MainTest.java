/*
 * Robolectric tests of MainActivity: its four tabs and the shared title, the first-run info
 * dialog, the storage permission request and back navigation. open() builds a new activity and
 * takes it through create, start and resume. Results are read through Robolectric shadows: the
 * latest dialog, the last permission request and whether the activity is finishing.
 */
package com.project.gugu.music;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import freemusic.mp3music.goplayer.R;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void opensOnHomeWithFourTabsAndATabSetsTheTitle() {
        MainActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("My music", tabs.getTabAt(3).getText());
        assertEquals("Home", title.getText().toString());
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Category", title.getText().toString());
    }

    @Test
    public void infoDialogShowsUntilItIsClosed() {
        open();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.bt_close).performClick();
        assertFalse(info.isShowing());
        // Closing the dialog should leave is_first_time true; ShadowDialog.reset() then clears the
        // record, so the null below means the second open showed no dialog.
        assertTrue(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "is_first_time"));
        ShadowDialog.reset();
        open();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void asksForTheStoragePermission() {
        String[] asked = shadowOf(open()).getLastRequestedPermission().requestedPermissions;
        assertEquals(WRITE_EXTERNAL_STORAGE, asked[0]);
    }

    @Test
    public void backGoesHomeThenAsksBeforeLeaving() {
        // is_first_time is set first so the info dialog cannot become the latest dialog in place
        // of the exit question.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_first_time", true);
        MainActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        activity.onBackPressed();
        // Back from any page other than the first only returns to page 0 and leaves the activity
        // open.
        assertEquals(0, pager.getCurrentItem());

        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Draining the looper after the click lets any posted dismissal or finish run before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
