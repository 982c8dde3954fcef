/*
 * The list starts empty. getData asks FmPresenter for the tab data, and onGetTab replaces mLists
 * with the song lists and refreshes the adapter. Each row shows only the list's name. A tap opens
 * CommonPlaylistActivity with the list's id, cover and name as extras. Errors show a toast, and
 * the rows already shown stay. Only tab data is requested here, so onGetVideolist does nothing.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.presenter.FmPresenter;
import com.project.gugu.music.service.view.FmView;
import com.project.gugu.music.ui.activity.CommonPlaylistActivity;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import freemusic.mp3music.goplayer.R;

/**
 * Tab 1, Genre: the FM backend's song lists; a tap opens the list's songs.
 */
public class CategoryFragment extends BaseFragment<FmView, FmPresenter> {
    /**
     * This is the same list object given to the adapter, refilled in place by onGetTab.
     */
    private List<CommomPlaylistModel.SongListsBean> mLists = new ArrayList<>();
    private BaseAdapter<CommomPlaylistModel.SongListsBean> mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fm_list;
    }

    @Override
    public void init() {
        RecyclerView recyclerView = getRootView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseAdapter<CommomPlaylistModel.SongListsBean>(getContext(), mLists, recyclerView) {
            @Override
            public int getLayoutId() {
                return R.layout.item_youtube;
            }

            @Override
            public void convert(ViewHolder holder, CommomPlaylistModel.SongListsBean item, int position) {
                ((TextView) holder.getView(R.id.tv_title)).setText(item.getName());
            }
        };
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CommomPlaylistModel.SongListsBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CommomPlaylistModel.SongListsBean item, int position) {
                Intent intent = new Intent(getActivity(), CommonPlaylistActivity.class);
                // These keys match the ones SearchFragment.openPlaylist sends to PlaylistActivity,
                // minus "type".
                intent.putExtra("playlistId", item.getId());
                intent.putExtra("imgUrl", item.getCover());
                intent.putExtra("title", item.getName());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CommomPlaylistModel.SongListsBean item, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void getData() {
        // This runs after init(), so mAdapter exists when onGetTab arrives.
        getPresenter().getTab();
    }

    @Override
    public FmView creatView() {
        return new FmView() {
            @Override
            public void onGetVideolist(CommenVideoListModel model) {
            }

            @Override
            public void onGetTab(CommomPlaylistModel model) {
                // Clearing first makes a repeated load replace the rows instead of adding them
                // twice.
                mLists.clear();
                mLists.addAll(model.getSong_lists());
                mAdapter.notifyDataSetChanged();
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
