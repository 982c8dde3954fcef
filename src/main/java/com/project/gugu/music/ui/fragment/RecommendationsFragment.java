/*
 * Loads in two steps. getData asks for the tab data, and onGetTab takes the first song list's id
 * and asks for its first page of pageSize songs. onGetVideolist appends each page to mDatas and
 * allows load more only after a full page. onLoadMore works out the next page number from how many
 * songs are loaded. A tap copies every loaded song into the shared playlist and hands it to the
 * player binder.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.FmPresenter;
import com.project.gugu.music.service.view.FmView;
import com.project.gugu.music.ui.adapter.YoutubeListAdapter;
import com.project.gugu.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import freemusic.mp3music.goplayer.R;

/**
 * Tab 2, Latest: the songs of the FM backend's first song list, page by page; a tap plays the
 * list from that song.
 */
public class RecommendationsFragment extends BaseFragment<FmView, FmPresenter> {
    private List<CurrentPlayListModel> mDatas = new ArrayList<>();
    private YoutubeListAdapter mAdapter;
    /**
     * This stays null until onGetTab finds a list. Load more is off until the first page arrives,
     * which needs listId.
     */
    private String listId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fm_list;
    }

    @Override
    public void init() {
        RecyclerView recyclerView = getRootView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new YoutubeListAdapter(getContext(), mDatas, new YoutubeListAdapter.OnYoutubeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Songs appended to mDatas later do not reach playlist until the next tap.
                playlist.clear();
                playlist.addAll(mDatas);
                playlistIndex = position;
                // The binder is checked only after the permission passes. With no permission or no
                // binder, the tap plays nothing.
                if (checkFloatPermission() && MyApplication.getInstance().getBinder() != null) {
                    MyApplication.getInstance().getBinder().loadVideo(playlist, playlistIndex);
                }
            }

            @Override
            public void onLoadMore() {
                // Example: 40 songs loaded at pageSize 20 gives 40 / 20 + 1 = 3.
                getPresenter().getVideoList(listId, mDatas.size() / pageSize + 1, pageSize);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void getData() {
        getPresenter().getTab();
    }

    @Override
    public FmView creatView() {
        return new FmView() {
            @Override
            public void onGetVideolist(CommenVideoListModel model) {
                for (CommenVideoListModel.SongsBean song : model.getSongs()) {
                    mDatas.add(song.toCurrentPlayListModel());
                }
                // Example: 20 songs means more may follow, and 13 means this was the last page.
                // When exactly 20 exist, one more request comes back empty and turns load more
                // off.
                mAdapter.setHasMore(model.getSongs().size() == pageSize);
            }

            @Override
            public void onGetTab(CommomPlaylistModel model) {
                // With no song lists, nothing is requested and the screen stays empty.
                if (model.getSong_lists().size() > 0) {
                    listId = model.getSong_lists().get(0).getId();
                    // pageCurrent is 1 here, and later pages are counted from mDatas.size()
                    // instead.
                    getPresenter().getVideoList(listId, pageCurrent, pageSize);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(getContext(), R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public FmPresenter creatPresenter() {
        return new FmPresenter(getContext());
    }
}
