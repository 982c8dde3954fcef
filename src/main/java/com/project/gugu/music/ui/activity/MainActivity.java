/*
 * Hosts the main screen: a four-page ViewPager with a tab strip, a title bar, and a progress
 * dialog driven by Aria download events that ends by launching package installation of the
 * downloaded file. onCreate registers with Aria, binds views, builds pages and the dialog, then
 * requests storage permission. onStart and onStop pair the registration of a receiver that reacts
 * to the Home key. onResume records whether storage permission is granted, sets shared flags on
 * the MyApplication singleton, and shows either a first-run info dialog or an ad. Back returns to
 * the first page and, from there, asks for confirmation before sending the task to the background
 * and finishing.
 */
package com.project.gugu.music.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.common.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.ui.adapter.MyFragmentViewPagerAdapter;
import com.project.gugu.music.ui.base.BaseActivity;
import com.project.gugu.music.ui.dialog.ProgressDialog;
import com.project.gugu.music.ui.fragment.CategoryFragment;
import com.project.gugu.music.ui.fragment.CheckMoreSingerFragment;
import com.project.gugu.music.ui.fragment.CollectListFragment;
import com.project.gugu.music.ui.fragment.DiscoveryFragment;
import com.project.gugu.music.ui.fragment.FmFragment;
import com.project.gugu.music.ui.fragment.MineFragment;
import com.project.gugu.music.ui.fragment.RecommendationsFragment;
import com.project.gugu.music.ui.fragment.SearchFragment;
import com.project.gugu.music.utils.PreferencesUtils;

import freemusic.mp3music.goplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * FM_FRAGMENT (0) is the page the pager starts on and the page Back returns to.
     */
    private final int FM_FRAGMENT = 0;
    private final int DISCOVERY_FRAGMENT = 2;
    private final int COLLECT_LIST_FRAGMENT = 1;
    private final int SEARCH_FRAGMENT = 3;
    private final int MINE_FRAGMENT = 4;
    public static int SERVICE_STARTED = 1;
    private FmFragment fmFragment;
    private DiscoveryFragment discoveryFragment;
    private CategoryFragment categoryFragment;
    private CollectListFragment collectListFragment;
    private SearchFragment searchFragment;
    private RecommendationsFragment recommendationsFragment;
    private MineFragment mineFragment;
    /**
     * Pages in tab order: 0 discovery, 1 category, 2 recommendations, 3 collect list; the tab
     * titles, the tab listener and onPageSelected all index by these positions.
     */
    private List<Fragment> list = new ArrayList<>();
    private MyFragmentViewPagerAdapter viewPagerAdapter;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.imageViewSearch)
    ImageView imageViewSearch;

    /**
     * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra, which is "homekey" when
     * the Home key is pressed.
     */
    private IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * On a Home press, clears the app-wide main-activity flag and resets the bottom window
     * location to 0, the same state changes the exit dialogs make.
     */
    private BroadcastReceiver mHomeListenerReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Broadcasts of this action may carry no reason, so a null reason is ignored
                // rather than compared.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        if (MyApplication.getInstance().isMainAcitvity()) {
                            MyApplication.getInstance().setMainAcitvity(false);
                        }
                        if (MyApplication.getInstance().getBinder() != null) {
                            MyApplication.getInstance().getBinder().setBottomWindowLocation(0);
                        }
                    }
                }
            }
        }
    };
    Dialog dialog;
    /**
     * Becomes true in onResume once storage write permission is granted and is not reset in this
     * class; it gates showAd in showCustomDialog.
     */
    private boolean isPermissionShown;

    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected BaseView creatView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Aria.download(this).register();
        ButterKnife.bind(this);
        setHideBanner(true);
        hideStatusBar();
        init();
        checkPermission();

    }

    private void admobBannerView() {
        // Loads a banner into R.id.adView using a default AdRequest.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        if (ACTION_CHANGE_LANGUAGE.equals(intent.getAction())) {
            if (MyApplication.getInstance().getBinder() != null) {
                MyApplication.getInstance().getBinder().resetState();
            }
            MyApplication.getInstance().setSettingLanguage(true);
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }

    }


    @Override
    public void getData() {
        FireBaseHelper.setVersionListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHomeListenerReceiver != null) {
            // Exceptions are swallowed so that a failed registration does not crash the screen.
            try {
                registerReceiver(mHomeListenerReceiver, mHomeFilter);
            } catch (Exception e) {

            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();


        if (ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.d("appdebug", " onResume  no Permission");


        } else {
            Log.d("appdebug", " onResume  Permission is there ");
            isPermissionShown = true;

        }

        // Marks the main activity as current and puts the bottom window back at location 0 each
        // time the screen comes to the front.
        if (!MyApplication.getInstance().isMainAcitvity()) {
            MyApplication.getInstance().setMainAcitvity(true);
        }
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setBottomWindowLocation(0);
        }

        showCustomDialog();
    }

    private ProgressDialog progressDialog;

    @Override
    protected void onStop() {
        super.onStop();
        if (mHomeListenerReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; the catch absorbs that case, for example when registration in onStart
            // failed.
            try {
                unregisterReceiver(mHomeListenerReceiver);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows the progress dialog with the task's current percent. progressDialog is created in
     * init, so download events must arrive after onCreate has finished.
     */
    @Download.onTaskStart
    public void taskStart(DownloadTask task) {
        Log.e(TAG, "taskStart: ");
        progressDialog.show();
        progressDialog.setProgresss(task.getPercent());
    }

    /**
     * Handles a resumed download the same way as a started one: it shows the dialog and sets the
     * percent.
     */
    @Download.onTaskResume
    public void taskResume(DownloadTask task) {
        Log.e(TAG, "taskStart: ");
        progressDialog.show();
        progressDialog.setProgresss(task.getPercent());
    }

    /**
     * Passes the downloaded file's path to installApk, which returns without action if the path is
     * empty.
     */
    @Download.onTaskComplete
    public void taskComplete(DownloadTask task) {
        Log.e(TAG, "taskStart: ");
        installApk(this, task.getFilePath());
    }

    /**
     * Updates only the percent; the dialog is already shown by taskStart or taskResume.
     */
    @Download.onTaskRunning
    public void taskRunning(DownloadTask task) {
        Log.e(TAG, "taskStart: ");
        progressDialog.setProgresss(task.getPercent());
    }


    /**
     * Builds eight fragments but adds only four to the pager, in the order that defines the tab
     * positions.
     */
    private void init() {
        fmFragment = new FmFragment();
        discoveryFragment = new DiscoveryFragment();
        collectListFragment = new CollectListFragment();
        categoryFragment = new CategoryFragment();
        searchFragment = new SearchFragment();
        mineFragment = new MineFragment();
        recommendationsFragment = new RecommendationsFragment();
        checkMoreSingerFragment = new CheckMoreSingerFragment();

        list.add(discoveryFragment);
        list.add(categoryFragment);
        list.add(recommendationsFragment);
        list.add(collectListFragment);

        viewPagerAdapter = new MyFragmentViewPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.addOnPageChangeListener(this);
        // A limit of 5 is larger than the four pages, so every page stays alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(FM_FRAGMENT);

        // setupWithViewPager creates one tab per adapter page, so getTabAt(0) through getTabAt(3)
        // rely on the adapter reporting four pages. The titles are set after setup because setup
        // fills the tabs from the adapter.
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.getTabAt(0).setText(R.string.home);
        tab_layout.getTabAt(1).setText(R.string.genre);
        tab_layout.getTabAt(2).setText(R.string.latest);
        tab_layout.getTabAt(3).setText(R.string.mymusic);

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (pos == 0) {
                    tv_title.setText(getString(R.string.home));
                } else if (pos == 1) {
                    tv_title.setText(getString(R.string.genre));
                } else if (pos == 2) {
                    tv_title.setText(getString(R.string.latest));
                } else if (pos == 3) {
                    tv_title.setText(getString(R.string.mymusic));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        progressDialog = new ProgressDialog(this);

        // Returning true consumes every key, so the progress dialog cannot be dismissed with Back.
        // Releasing Back instead sends the whole task to the background.
        progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Checking only ACTION_UP makes one Back press move the task once instead of
                // twice.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        moveTaskToBack(true);
                    }

                }
                return true;
            }
        });


    }


    /**
     * Uses request code 1. The result is not handled here; onResume checks the permission again
     * when the activity returns to the front.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 安装app
     *
     * @param context
     * @param apkPath
     */
    public static void installApk(Context context, String apkPath) {
        // TextUtils.isEmpty is true for both null and "", so neither kind of path starts an
        // install.
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return;
        }
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.project.gugu.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // The installer is started with the caller's context; MainActivity passes itself, so no
        // new-task flag is needed.
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        if (position == 0) {
            MyApplication.getInstance().logFireBaseEvent("page", "songs", "selected");
            tv_title.setText(getString(R.string.songs));
        } else if (position == 1) {
            MyApplication.getInstance().logFireBaseEvent("page", "genre", "selected");
            tv_title.setText(getString(R.string.category));
        } else if (position == 2) {
            MyApplication.getInstance().logFireBaseEvent("page", "latest", "selected");
            tv_title.setText(getString(R.string.recommendations));

        } else if (position == 3) {
            MyApplication.getInstance().logFireBaseEvent("page", "mymusic", "selected");
            tv_title.setText(getString(R.string.mymusic));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    private int selectedPosition = 0;

    @Override
    public void onShowedBottomWindow(boolean show) {
        if (show) {
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (selectedPosition != FM_FRAGMENT) {
            selectedPosition = FM_FRAGMENT;
            viewPager.setCurrentItem(FM_FRAGMENT);
        } else
            showDefaultDialog();
    }

    protected void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);

        TextView yesButton = dialog.findViewById(R.id.textViewYes);
        // Yes sends the task to the background, clears the main-activity flag, resets the bottom
        // window location, resets the first-time flag, and finishes the activity.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                moveTaskToBack(true);
                if (MyApplication.getInstance().isMainAcitvity()) {
                    MyApplication.getInstance().setMainAcitvity(false);
                }
                if (MyApplication.getInstance().getBinder() != null) {
                    MyApplication.getInstance().getBinder().setBottomWindowLocation(0);
                }
                MyApplication.getInstance().resetIsShownFirstTime();
                finish();
            }
        });

        TextView noButton = dialog.findViewById(R.id.textViewNo);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected void showDefaultDialog() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(getString(R.string.are_you_sure_to_disable));
        adb.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        moveTaskToBack(true);
                        if (MyApplication.getInstance().isMainAcitvity()) {
                            MyApplication.getInstance().setMainAcitvity(false);
                        }
                        if (MyApplication.getInstance().getBinder() != null) {
                            MyApplication.getInstance().getBinder().setBottomWindowLocation(0);
                        }
                        MyApplication.getInstance().resetIsShownFirstTime();
                        finish();
                    }
                });
        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adb.create().show();
    }

    /**
     * The search icon opens the discovery fragment's singer list; nothing happens if that fragment
     * was never created.
     */
    @OnClick({R.id.imageViewSearch})
    public void onClickSearch() {
        if (discoveryFragment != null) {
            discoveryFragment.checkMoreSingers();
        }

    }

    private CheckMoreSingerFragment checkMoreSingerFragment;


    private void showCustomDialog() {

        // Until the "is_first_time" preference is written as true, the info dialog appears on
        // every resume; after that, each resume goes straight to the ad check.
        if (!PreferencesUtils.getBoolean(getApplicationContext(), "is_first_time")) {
            // A new dialog is built only when none is showing, so repeated onResume calls do not
            // stack dialogs. The close listener dismisses whatever the shared dialog field holds.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_info);
                dialog.setCancelable(true);

                // The window attributes are copied so that only width and height change, both to
                // wrap-content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                AppCompatButton closeButton = dialog.findViewById(R.id.bt_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writing the preference before dismissing ensures that later resumes skip
                        // this dialog even if showAd fails.
                        PreferencesUtils.putBoolean(getApplicationContext(), "is_first_time", true);
                        dialog.dismiss();

                        if (isPermissionShown) {
                            MyApplication.getInstance().showAd();
                        }

                    }
                });

                dialog.show();


                // Applied after show(), so the wrap-content size takes effect on the window that
                // is already shown.
                dialog.getWindow().setAttributes(lp);
            }

        } else {
            if (isPermissionShown) {
                MyApplication.getInstance().showAd();
            }


        }


    }

    /**
     * Does the same as the top-level proxy: a callback forwards every task when methods has no
     * entry for its handler name, and only tasks with listed keys otherwise.
     */
    public final class DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
        private Map<String, Set<String>> methods = new HashMap<>();
        private MainActivity obj;

        @Override
        public void onTaskStart(DownloadTask task) {
            Set<String> keys = methods.get("taskStart");
            if (keys != null) {
                if (keys.contains(task.getKey())) {
                    obj.taskStart(task);
                }
            } else {
                obj.taskStart(task);
            }
        }

        @Override
        public void onTaskResume(DownloadTask task) {
            Set<String> keys = methods.get("taskResume");
            if (keys != null) {
                if (keys.contains(task.getKey())) {
                    obj.taskResume(task);
                }
            } else {
                obj.taskResume(task);
            }
        }

        @Override
        public void onTaskComplete(DownloadTask task) {
            Set<String> keys = methods.get("taskComplete");
            if (keys != null) {
                if (keys.contains(task.getKey())) {
                    obj.taskComplete(task);
                }
            } else {
                obj.taskComplete(task);
            }
        }

        @Override
        public void onTaskRunning(DownloadTask task) {
            Set<String> keys = methods.get("taskRunning");
            if (keys != null) {
                if (keys.contains(task.getKey())) {
                    obj.taskRunning(task);
                }
            } else {
                obj.taskRunning(task);
            }
        }


        @Override
        public void setListener(Object obj) {
            this.obj = (MainActivity) obj;
        }
    }
}
