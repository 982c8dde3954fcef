/*
 * Reuses PlaylistActivity's list, adapter and collect button but loads songs through FmPresenter,
 * which pages by number rather than by token.
 */
package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.presenter.FmPresenter;
import com.project.gugu.music.service.view.FmView;

import freemusic.mp3music.goplayer.R;

/**
 * An FM song list's songs, page by page (extras "playlistId", "imgUrl", "title"). A tap plays the
 * list from that song; the list is collected as type "3" or uncollected, as PlaylistActivity does.
 */
public class CommonPlaylistActivity extends PlaylistActivity {
    private static final int PAGE_SIZE = 20;
    private FmPresenter fmPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callbacks reach mDatas and mAdapter, which exist only after super.onCreate; loading
        // starts later, in onPostCreate.
        fmPresenter = new FmPresenter(this);
        fmPresenter.attachView(new FmView() {
            @Override
            public void onGetVideolist(CommenVideoListModel model) {
                for (CommenVideoListModel.SongsBean song : model.getSongs()) {
                    mDatas.add(song.toCurrentPlayListModel());
                }
                // A full page of 20 lets another page be asked for, and a shorter page ends
                // paging. A list of exactly 40 songs therefore shows the more row once more, and
                // that last request returns an empty page.
                mAdapter.setHasMore(model.getSongs().size() == PAGE_SIZE);
            }

            @Override
            public void onGetTab(CommomPlaylistModel model) {
            }

            @Override
            public void onError() {
                Toast.makeText(CommonPlaylistActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        });
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which read type from the intent, so a collect saved from this
        // screen is always type 3.
        type = "3";
    }

    @Override
    protected void loadPage() {
        // The page number comes from the rows held: 0 rows give page 1 and 20 rows give page 2.
        fmPresenter.getVideoList(playlistId, mDatas.size() / PAGE_SIZE + 1, PAGE_SIZE);
    }
}
