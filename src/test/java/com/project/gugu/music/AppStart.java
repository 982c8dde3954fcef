/*
 * A single Robolectric test drives the whole app from a script. The activities stack mirrors the
 * running activities, top first. settle() advances the main looper in slices, draws every window,
 * pushes the activities the app starts and pops the ones that finish. windows() reads the
 * framework's window list by reflection and orders it bottom to top, keeping only the top
 * activity's window, its dialogs and the overlays; find() searches that list from the top down,
 * while print() and screenshot() walk it bottom up.
 */
package com.project.gugu.music;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: starts the stub servers, launches the manifest's launcher activity under
 * Robolectric, runs the steps given in -Dsteps (separated by ";"), prints what the screen shows
 * after each step and saves a screenshot PNG (-Dscreenshot, default target/screen.png).
 * Steps: tab:N, click:VIEW_ID, tap:TEXT, item:RECYCLER_ID:POSITION, type:EDIT_ID:TEXT (then the
 * search action), back, wait:MS, grant:overlay.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * peek() is the foreground activity; the bottom entry is never popped, so peek() is never
     * null.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * Offscreen 1080x1920 target for the drawing in settle(); nothing reads what lands on it.
     */
    private final Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

    /**
     * Any exception, from an unknown step or a view that cannot be found, fails the test at that
     * step.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServers.startAll(app);
        // Registers fixed block counts for the root path, so storage queries under Robolectric
        // return nonzero space.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() carries the activity through create, start, resume and visible.
        activities.push(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup());
        // Lets the first screen load before anything is printed.
        settle(1500);
        print("start");
        // The empty default splits into one empty string, which the check below skips, so with no
        // steps only the start screen is printed and saved.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                // The limit of 3 keeps colons in the last part, so type:ID:a:b gives type, ID and
                // a:b.
                run(step.trim().split(":", 3));
                settle(1500);
                print(step.trim());
            }
        }
        screenshot(System.getProperty("screenshot", "target/screen.png"));
    }

    private void run(String[] step) throws InterruptedException {
        switch (step[0]) {
            // The tab index counts from 0, and the layout is always looked up under the id
            // tab_layout.
            case "tab":
                ((TabLayout) find("tab_layout")).getTabAt(Integer.parseInt(step[1])).select();
                break;
            case "click":
                find(step[1]).performClick();
                break;
            case "tap":
                // Matches the whole text ignoring case, then climbs to the nearest clickable
                // ancestor, so a label inside a clickable row clicks the row; if no ancestor is
                // clickable, the root gets the click.
                View tapped = findText(step[1]);
                while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                    tapped = (View) tapped.getParent();
                }
                tapped.performClick();
                break;
            case "item":
                RecyclerView list = (RecyclerView) find(step[1]);
                // The list is measured and laid out at the frame size so that its rows exist; the
                // position must be one of the rows that fit in 1920 pixels.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                list.findViewHolderForAdapterPosition(Integer.parseInt(step[2])).itemView.performClick();
                break;
            case "type":
                EditText edit = (EditText) find(step[1]);
                edit.setText(step[2]);
                // Fires the editor action listener the way the keyboard's search key would.
                edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "back":
                // Acts on the top activity; if that activity finishes, the next settle() pops it.
                activities.peek().get().onBackPressed();
                break;
            case "wait":
                // Settles for the given milliseconds, on top of the settle that follows every
                // step.
                settle(Long.parseLong(step[1]));
                break;
            case "grant":
                // Changes only what the overlay permission check reports from now on; nothing is
                // relaunched.
                ShadowSettings.setCanDrawOverlays(true);
                break;
            default:
                // An unknown step name fails the run.
                throw new IllegalArgumentException("unknown step " + step[0]);
        }
    }

    /** Lets the main looper and the network work for a while, and follows started and finished activities. */
    private void settle(long ms) throws InterruptedException {
        // Bounded by wall-clock time: each pass moves the looper clock 50 ms and sleeps 50 ms of
        // real time so that background threads can run, which means 1500 ms allows at most 30
        // passes.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View window : windows()) {
                window.draw(frame); // a drawn frame moves scroll animations on, as on a device
            }
            // Each call consumes one recorded start, so several starts made in one pass are taken
            // one pass at a time.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents naming a class in the app are built and pushed as the new top; intents with
            // no component, or with a class not found here, are only printed.
            if (next != null && next.getComponent() != null) {
                try {
                    activities.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("(started outside the app: " + next + ")");
                }
            } else if (next != null) {
                System.out.println("(started outside the app: " + next + ")");
            }
            // Takes finished activities off the top through the rest of their lifecycle, but
            // always keeps the last one.
            while (activities.size() > 1 && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
            }
            Thread.sleep(50);
        }
    }

    /** The shown windows, but those of the activities under the top one. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        // WindowManagerGlobal keeps the root view of every added window in its private mViews
        // list, in the order they were added, hence the reflection.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            List<View> overlays = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                boolean under = false;
                for (ActivityController<? extends Activity> activity : activities) {
                    // Compared by identity against the decor view of each activity below the top.
                    under |= activity != activities.peek() && activity.get().getWindow().getDecorView() == view;
                }
                if (view.isShown() && !under) {
                    // windows over other apps (the player) lie above the app's own
                    boolean overlay = ((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
                    if (view == activities.peek().get().getWindow().getDecorView()) {
                        shown.add(0, view); // the activity lies under its dialogs
                    } else {
                        (overlay ? overlays : shown).add(view);
                    }
                }
            }
            // The result runs bottom to top: the top activity, then its dialogs and other app
            // windows in the order added, then the overlays.
            shown.addAll(overlays);
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private View find(String idName) {
        // Resolves the id name within the package whose R class WindowPlayerService imports.
        final int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "freemusic.mp3music.goplayer");
        return find(new Predicate<View>() {
            @Override
            public boolean test(View view) {
                return view.getId() == id;
            }
        }, "view " + idName);
    }

    private View findText(final String text) {
        return find(new Predicate<View>() {
            @Override
            public boolean test(View view) {
                // Requires the whole text to be equal ignoring case; a substring does not match.
                return view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString());
            }
        }, "text " + text);
    }

    /** The first view on the screen that matches, from the top window down. */
    private View find(Predicate<View> matches, String what) {
        List<View> windows = windows();
        // Starts from the last window, the topmost, and works down, so a dialog or overlay wins
        // over the activity under it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), matches);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no " + what + " on the screen");
    }

    private static View find(View view, Predicate<View> matches) {
        // A subtree that is off screen is skipped whole, so hidden views and the views of other
        // pager pages never match.
        if (!onScreen(view)) {
            return null;
        }
        // Pre-order search: a parent is tested before its children, and children are tested in
        // index order.
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shown, not clipped away, and if a pager's page, the current one. */
    private static boolean onScreen(View view) {
        // getGlobalVisibleRect returns false when the view is clipped away entirely. A pager page
        // is current when its left equals the pager's scrollX: with 1080-pixel pages, page 1 has
        // left 1080 and counts only at scroll 1080.
        return view.isShown() && view.getGlobalVisibleRect(new Rect()) && (!(view.getParent() instanceof ViewPager)
                || view.getLeft() == ((ViewPager) view.getParent()).getScrollX());
    }

    private void print(String step) {
        // The header names the top activity; each following line is one window, bottom to top,
        // with its texts in tree order.
        System.out.println("== after " + step + " (" + activities.peek().get().getClass().getSimpleName() + ")");
        for (View window : windows()) {
            StringBuilder texts = new StringBuilder();
            collect(window, texts);
            System.out.println("  [" + window.getClass().getSimpleName() + "]" + texts);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!onScreen(view)) {
            return;
        }
        // Empty texts are skipped so they add no bare separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void screenshot(String path) throws Exception {
        View root = activities.peek().get().getWindow().getDecorView();
        // Sized by the top activity's decor view, with at least 1 by 1, because createBitmap
        // rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White background for any area that no window covers.
        canvas.drawColor(Color.WHITE);
        for (View window : windows()) {
            int[] at = new int[2];
            // Each window is drawn at its own screen position, bottom first, so the overlays are
            // painted last and end up on top.
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality 100 has no effect; a path that is not absolute is
            // relative to the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
