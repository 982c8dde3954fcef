/*
 * Shows a playlist as pages appended to one shared list. Presenter callbacks keep mDatas, the
 * adapter and the collect state in step. onCreate reads the extras, wires the collect button and
 * the list, and checks for a stored collect entry; BaseActivity's onPostCreate then calls getData
 * for the first page. Each reply reaches onGetPlaylist, which appends rows and stores the next
 * page token. Subclasses change the source by overriding loadPage and filling mDatas themselves.
 */
package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.presenter.NormalPlaylistPresenter;
import com.project.gugu.music.service.view.NormalPlaylistView;
import com.project.gugu.music.ui.adapter.YoutubeListAdapter;
import com.project.gugu.music.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import freemusic.mp3music.goplayer.R;

/**
 * A YouTube playlist's items, page by page; a tap plays from that item; collect or uncollect it.
 */
public class PlaylistActivity extends BaseActivity<NormalPlaylistView, NormalPlaylistPresenter> {

    private TextView tvCollect;
    protected YoutubeListAdapter mAdapter;
    protected List<CurrentPlayListModel> mDatas = new ArrayList<>();
    protected String playlistId;
    private String imgUrl;
    private String title;
    protected String type;
    /**
     * Empty asks for the first page; each reply replaces it with the next token, and null ends
     * paging.
     */
    private String pageToken = "";
    // the stored collect entry, null while the playlist is not collected
    private CreatedCollectlistEntity collectEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistId = getIntent().getStringExtra("playlistId");
        imgUrl = getIntent().getStringExtra("imgUrl");
        title = getIntent().getStringExtra("title");
        // Subclasses can overwrite type after this call, and the click handler reads it at tap
        // time.
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        tvCollect = findViewById(R.id.tv_collect);
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles. A stored entry is deleted; otherwise a new entry is built from
                // the extras. Either way the label changes only when the presenter calls
                // onCollected or onCancelCollect.
                if (collectEntity != null) {
                    getPresenter().deleteCollectlist(collectEntity);
                } else {
                    CreatedCollectlistEntity entity = new CreatedCollectlistEntity();
                    entity.setTitle(title);
                    entity.setPlaylist_id(playlistId);
                    entity.setThumbnailURL(imgUrl);
                    entity.setPlaylist_type(type);
                    getPresenter().saveCollectList(entity);
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new YoutubeListAdapter(this, mDatas, new YoutubeListAdapter.OnYoutubeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Copied so pages later appended to mDatas do not change the list handed to the
                // player.
                List<CurrentPlayListModel> playlist = new ArrayList<>(mDatas);
                // Any exception from the player call is dropped, and the tap then has no effect.
                try {
                    MyApplication.getInstance().getBinder().loadVideo(playlist, position);
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Sets the label from the stored entry found for this title before any page loads.
        showCollected(getPresenter().getCollectItemByTitle(title));
    }

    @Override
    public void getData() {
        // Called once from onPostCreate; later pages come through onLoadMore.
        loadPage();
    }

    protected void loadPage() {
        // Sends the current token; the reply in onGetPlaylist appends rows and advances it.
        getPresenter().getPlaylist(playlistId, pageToken);
    }

    /**
     * Keeps the entry itself rather than a flag, because deleting needs the stored record.
     */
    private void showCollected(CreatedCollectlistEntity entity) {
        collectEntity = entity;
        tvCollect.setText(entity != null ? R.string.fm_collected : R.string.fm_collect);
    }

    @Override
    protected NormalPlaylistPresenter creatPresenter() {
        return new NormalPlaylistPresenter(this);
    }

    @Override
    protected NormalPlaylistView creatView() {
        return new NormalPlaylistView() {
            @Override
            public void onGetPlaylist(NormalPlaylistModel normalPlaylistModel) {
                for (NormalPlaylistModel.ItemsBean item : normalPlaylistModel.getItems()) {
                    CurrentPlayListModel model = new CurrentPlayListModel();
                    model.setTitle(item.getSnippet().getTitle());
                    model.setChannelTitle(item.getSnippet().getChannelTitle());
                    model.setVideoId(item.getContentDetails().getVideoId());
                    model.setUrl(item.getSnippet().getThumbnailUrl());
                    mDatas.add(model);
                }
                // A null token removes the more row; a non-null one is sent by the next loadPage.
                pageToken = normalPlaylistModel.getNextPageToken();
                mAdapter.setHasMore(pageToken != null);
            }

            @Override
            public void onCollected() {
                // Re-reads the stored entry rather than keeping the one just built, so a later
                // delete gets the database's record.
                showCollected(getPresenter().getCollectItemByTitle(title));
            }

            @Override
            public void onCancelCollect() {
                showCollected(null);
            }

            @Override
            public void onError() {
                Toast.makeText(PlaylistActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playlist;
    }
}
