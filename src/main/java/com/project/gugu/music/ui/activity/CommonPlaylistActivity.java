package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.presenter.FmPresenter;
import com.project.gugu.music.service.presenter.NormalPlaylistPresenter;
import com.project.gugu.music.service.view.FmView;
import com.project.gugu.music.service.view.NormalPlaylistView;
import com.project.gugu.music.ui.adapter.YoutubeListAdapter;
import com.project.gugu.music.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import freemusic.mp3music.goplayer.R;

/**
 * An FM song list's songs, page by page (extras "playlistId", "imgUrl", "title"). A tap plays the
 * list from that song; the list can be collected (type "3") or uncollected.
 */
public class CommonPlaylistActivity extends BaseActivity<FmView, FmPresenter> {
    private static final int PAGE_SIZE = 20;

    private TextView tvCollect;
    private YoutubeListAdapter mAdapter;
    private List<CurrentPlayListModel> mDatas = new ArrayList<>();
    private String playlistId;
    private String imgUrl;
    private String title;
    private NormalPlaylistPresenter collectPresenter;
    // the stored collect entry, null while the list is not collected
    private CreatedCollectlistEntity collectEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistId = getIntent().getStringExtra("playlistId");
        imgUrl = getIntent().getStringExtra("imgUrl");
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        collectPresenter = new NormalPlaylistPresenter(this);
        collectPresenter.attachView(new CollectViewImpl());
        tvCollect = findViewById(R.id.tv_collect);
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectEntity != null) {
                    collectPresenter.deleteCollectlist(collectEntity);
                } else {
                    CreatedCollectlistEntity entity = new CreatedCollectlistEntity();
                    entity.setTitle(title);
                    entity.setPlaylist_id(playlistId);
                    entity.setThumbnailURL(imgUrl);
                    entity.setPlaylist_type("3");
                    collectPresenter.saveCollectList(entity);
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new YoutubeListAdapter(this, mDatas, new YoutubeListAdapter.OnYoutubeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (MyApplication.getInstance().getBinder() != null) {
                    MyApplication.getInstance().getBinder().loadVideo(new ArrayList<>(mDatas), position);
                }
            }

            @Override
            public void onLoadMore() {
                getPresenter().getVideoList(playlistId, mDatas.size() / PAGE_SIZE + 1, PAGE_SIZE);
            }
        });
        recyclerView.setAdapter(mAdapter);
        showCollected(collectPresenter.getCollectItemByTitle(title));
    }

    @Override
    public void getData() {
        getPresenter().getVideoList(playlistId, 1, PAGE_SIZE);
    }

    private void showCollected(CreatedCollectlistEntity entity) {
        collectEntity = entity;
        tvCollect.setText(entity != null ? R.string.fm_collected : R.string.fm_collect);
    }

    @Override
    protected FmPresenter creatPresenter() {
        return new FmPresenter(this);
    }

    @Override
    protected FmView creatView() {
        return new FmView() {
            @Override
            public void onGetVideolist(CommenVideoListModel model) {
                for (CommenVideoListModel.SongsBean song : model.getSongs()) {
                    mDatas.add(song.toCurrentPlayListModel());
                }
                mAdapter.setHasMore(model.getSongs().size() == PAGE_SIZE);
            }

            @Override
            public void onGetTab(CommomPlaylistModel model) {
            }

            @Override
            public void onError() {
                Toast.makeText(CommonPlaylistActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playlist;
    }

    class CollectViewImpl implements NormalPlaylistView {
        @Override
        public void onGetPlaylist(NormalPlaylistModel normalPlaylistModel) {
        }

        @Override
        public void onCollected() {
            showCollected(collectPresenter.getCollectItemByTitle(title));
        }

        @Override
        public void onCancelCollect() {
            showCollected(null);
        }

        @Override
        public void onError() {
            Toast.makeText(CommonPlaylistActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
        }
    }
}
