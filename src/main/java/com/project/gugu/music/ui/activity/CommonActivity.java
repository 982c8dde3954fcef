/*
 * Picks one fragment for a shared host screen from an intent extra and sets the title bar to
 * match. It has no presenter or view of its own, so BaseActivity attaches nothing.
 */
package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.BaseActivity;
import com.project.gugu.music.ui.fragment.CollectPlaylistFragment;
import com.project.gugu.music.ui.fragment.HistoryPlaylistFragment;
import com.project.gugu.music.ui.fragment.SearchFragment;

import freemusic.mp3music.goplayer.R;

/**
 * Hosts the screen of the extra "fragmentType": 3 search, 6 a list's songs ("collectId",
 * "title"), 9 the favourites, 10 the history.
 */
public class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textTitle = findViewById(R.id.tv_title);
        Fragment fragment = null;
        // A missing or unknown type (the default is 0) leaves the fragment null, so the container
        // stays empty and the title is unchanged.
        switch (getIntent().getIntExtra("fragmentType", 0)) {
            case 3:
                fragment = new SearchFragment();
                break;
            case 6:
                textTitle.setText(getIntent().getStringExtra("title"));
                // A missing collectId reaches the fragment as -1.
                fragment = CollectPlaylistFragment.newInstance(getIntent().getIntExtra("collectId", -1));
                break;
            case 9:
                textTitle.setText(R.string.collect_favorite);
                // The favourites id is looked up here, so the favourites screen reuses the same
                // list fragment as any other list.
                fragment = CollectPlaylistFragment.newInstance(new CollectPresenter(this)
                        .getHistoryCollectId(AppDatabase.FAVORITE_TITLE, AppDatabase.USER_ID));
                break;
            case 10:
                textTitle.setText(R.string.collect_history);
                fragment = new HistoryPlaylistFragment();
                break;
        }
        // On recreation the fragment manager restores the earlier fragment, so adding again would
        // stack a second copy; the one built above is then discarded.
        if (savedInstanceState == null && fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected BasePresenter creatPresenter() {
        // Null makes BaseActivity skip attachView, so creatView is never called.
        return null;
    }

    @Override
    protected BaseView creatView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }
}
