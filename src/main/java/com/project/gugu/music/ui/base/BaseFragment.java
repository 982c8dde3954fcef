/*
 * An abstract support Fragment that sets up every screen in the same order in onCreateView. It
 * inflates the subclass's layout, binds views, creates the analytics and permission helpers, and
 * builds the presenter and attaches the view from creatView. It then calls init() and getData().
 * Subclasses share the playlist, index and paging fields, and the optional statusLayoutManager
 * behind the show*Layout helpers. checkFloatPermission must pass before a song is handed to the
 * player.
 */
package com.project.gugu.music.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.utils.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import freemusic.mp3music.goplayer.R;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment {
    /**
     * Results from the overlay settings screen come back to onActivityResult with this request
     * code.
     */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 1001;
    /**
     * Subclasses copy their rows here and set playlistIndex just before passing both to the player
     * binder.
     */
    protected List<CurrentPlayListModel> playlist = new ArrayList<>();
    protected int playlistIndex;
    /**
     * Paging starts at page 1 with 20 items per page. In SearchFragment an empty pageToken asks
     * for the first page, and a null token means there are no more pages.
     */
    protected int pageCurrent = 1;
    protected int pageSize = 20;
    protected String pageToken = "";
    protected boolean isLoadMore;
    /**
     * This stays null unless a subclass builds one. While it is null, every show*Layout call does
     * nothing.
     */
    protected StatusLayoutManager statusLayoutManager;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected PermissionsChecker permissionsChecker;
    /**
     * This is null when creatPresenter returns null. getPresenter then returns null too, and
     * creatView is never called.
     */
    private P presenter;
    private View rootView;

    public abstract int getLayoutId();

    public abstract void init();

    /**
     * This is called only when the presenter is not null. The view it returns is attached to the
     * presenter once, in onCreateView.
     */
    public abstract V creatView();

    public abstract P creatPresenter();

    /**
     * The default does nothing. It runs right after init(), so overrides can use the adapters
     * init() built.
     */
    public void getData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // This runs before init() so bound fields are already set when init() runs. It finds a
        // class named like HistoryPlaylistFragment_ViewBinding.
        ButterKnife.bind(this, rootView);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        permissionsChecker = new PermissionsChecker(getContext());
        // The presenter is created before init() and getData(), so both can call getPresenter().
        presenter = creatPresenter();
        if (presenter != null) {
            presenter.attachView(creatView());
        }
        // The order matters: init() builds the views and adapters that the view callbacks fill,
        // and getData() starts the requests whose replies reach them.
        init();
        getData();
        return rootView;
    }

    public P getPresenter() {
        return presenter;
    }

    /**
     * The inflated layout, already there while init() runs (getView() is not yet).
     */
    public View getRootView() {
        return rootView;
    }

    public void setupStatusLayoutManager(View view) {
    }

    /**
     * With a null parent, the layout's own root layout parameters are dropped. SearchFragment uses
     * the result as a status layout.
     */
    public View inflate(int layoutRes) {
        return LayoutInflater.from(getContext()).inflate(layoutRes, null);
    }

    public void showSuccessLayout() {
        if (statusLayoutManager != null) {
            statusLayoutManager.showSuccessLayout();
        }
    }

    public void showLoadingLayout() {
        if (statusLayoutManager != null) {
            statusLayoutManager.showLoadingLayout();
        }
    }

    public void showEmptyLayout() {
        if (statusLayoutManager != null) {
            statusLayoutManager.showEmptyLayout();
        }
    }

    public void showErrorLayout() {
        if (statusLayoutManager != null) {
            statusLayoutManager.showErrorLayout();
        }
    }

    /**
     * true: the content is drawn under a translucent status bar.
     */
    public void setStateBar(boolean translucent) {
        // The fragment must be attached, because getActivity() returns null otherwise. The flag is
        // set on the whole activity window, so it also affects other fragments in it.
        if (translucent) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void admobBannerView() {
        // This needs onCreateView to have run and the layout to contain R.id.adView. Without the
        // view, findViewById returns null and loadAd throws.
        AdView mAdView = rootView.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The player window needs the overlay permission: without it, the overlay settings screen is
     * opened for OVERLAY_PERMISSION_REQ_CODE and false is returned.
     */
    public boolean checkFloatPermission() {
        // A true result from the checker ends the check as granted, without opening any screen.
        if (permissionsChecker.getAppOps()) {
            return true;
        }
        // ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23. Below that, nothing is opened
        // and false is still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName())), OVERLAY_PERMISSION_REQ_CODE);
        }
        // The result is false even after the settings screen opens. Callers skip playing, so the
        // user taps again once the permission is granted.
        return false;
    }
}
