/*
 * Shows the user's play-history items in a list and, on a tap, plays the whole list starting from
 * the tapped entry. getData asks the presenter for the history collection's id and then for its
 * items. The presenter reports back through the inner CollectViewImpl, which switches between the
 * empty and success layouts on the UI thread and copies the items into mDatas. A tap rebuilds the
 * inherited playlist from every item in mDatas and hands it, with the tapped position, to the
 * application's binder, but only when checkFloatPermission returns true.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pierfrancescosoffritti.youtubeplayer.utils.Utils;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.CollectView;
import com.project.gugu.music.ui.adapter.CollectItemListAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import freemusic.mp3music.goplayer.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryPlaylistFragment extends BaseFragment<CollectView, CollectPresenter> {
    /**
     * The adapter is built over this same list instance, so the list is changed in place rather
     * than reassigned; a new list would leave the adapter showing the old one.
     */
    private List<CollectListItemEntity> mDatas = new ArrayList<>();
    private CollectItemListAdapter mAdapter;

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        Utils.setSystemBarColor(getActivity(), R.color.tube_red);
        admobBannerView();
        // Pull-to-refresh is turned off, so a swipe on this layout does not reload the history.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CollectItemListAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CollectListItemEntity>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CollectListItemEntity item, int position) {
                // playlist and playlistIndex are inherited fields. Clearing first makes playlist
                // hold exactly the items of mDatas in order, so the tapped position also indexes
                // playlist. For example, tapping row 2 of five history items loads a five-entry
                // playlist that starts at index 2.
                playlist.clear();
                playlistIndex = position;
                for (int i = 0; i < mDatas.size(); i++) {
                    CurrentPlayListModel model = new CurrentPlayListModel();
                    model.setTitle(mDatas.get(i).getTitle());
                    model.setChannelTitle(mDatas.get(i).getChannelTitle());
                    model.setVideoId(mDatas.get(i).getVideoId());
                    model.setUrl(mDatas.get(i).getThumbnailURL());
                    playlist.add(model);
                }
                // If checkFloatPermission returns false, the playlist is still rebuilt but nothing
                // is loaded.
                if (checkFloatPermission()) {
                    try {
                        MyApplication.getInstance().getBinder().loadVideo(playlist, playlistIndex);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CollectListItemEntity item, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void getData() {
        // The history collection is found by two fixed keys, and the id it returns feeds the item
        // query, so this lookup must come first.
        int history_id = getPresenter().getHistoryCollectId("my_history_playlist", "tryout");
        getPresenter().getHistoryCollectItemlist(history_id);
    }

    @Override
    public CollectView creatView() {
        return new CollectViewImpl();
    }

    @Override
    public CollectPresenter creatPresenter() {
        return new CollectPresenter(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    /**
     * Receives the presenter's results for this fragment; only getCollectItemList and Error do
     * anything, and the other callbacks are empty.
     */
    class CollectViewImpl implements CollectView {
        @Override
        public void success() {

        }

        @Override
        public void getCollectItemList(List<CollectListItemEntity> collectListItemEntityList) {
            // Layout switches go through runOnUiThread so this callback can be called from any
            // thread. An empty result shows the empty layout and returns early, leaving mDatas and
            // the adapter with whatever they held before.
            if (collectListItemEntityList.size() == 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyLayout();
                    }
                });
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSuccessLayout();
                }
            });
            // mDatas is replaced and the adapter refreshed in one runnable posted to the
            // RecyclerView, so the list is not changed while it is drawn.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing and refilling keeps the list instance the adapter holds, so
                    // notifyDataSetChanged redraws from the new items.
                    mDatas.clear();
                    mDatas.addAll(collectListItemEntityList);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void getCreateollectList(List<CreatedCollectlistEntity> entityList) {

        }

        @Override
        public void Error(String msg) {
            // On error the data is left as it was and the adapter is only redrawn, so the list
            // keeps showing the last items it loaded.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public void getHistory(CreatedCollectlistEntity collectlistEntity) {

        }
    }
}
