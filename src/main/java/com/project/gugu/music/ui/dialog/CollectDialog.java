/*
 * Shows the created lists in a RecyclerView whose adapter reads mLists. show() reloads mLists from
 * the database before each display, so a list created since the last time also appears. The
 * favourites list is shown under a localised name instead of its stored title. A tap either hands
 * the list's id to the listener or, with no listener, saves the song from setCurrentPlayListModel
 * into that list through a new CollectPresenter. The dialog closes after any tap. Built with
 * fromService, it opens as an overlay window, so it can show with the player service's context.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;

import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.adapter.CollectListAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;

import freemusic.mp3music.goplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the created lists (the favourites too). A tap passes the list's id to the listener or,
 * with none set, saves the song of setCurrentPlayListModel into that list.
 */
public class CollectDialog extends Dialog {
    /**
     * When this listener is set, it takes precedence over mModel.
     */
    private OnDialogItemClickListener mListener;
    private CurrentPlayListModel mModel;
    /**
     * This is the same list object handed to the adapter, refilled in place by show().
     */
    private List<CreatedCollectlistEntity> mLists = new ArrayList<>();
    private BaseAdapter<CreatedCollectlistEntity> mAdapter;

    public CollectDialog(Context context) {
        this(context, false);
    }

    /**
     * fromService: built with the player service's context, so shown as an overlay window.
     */
    public CollectDialog(Context context, boolean fromService) {
        super(context);
        if (fromService) {
            // TYPE_PHONE cannot be used for overlays from API 26, so TYPE_APPLICATION_OVERLAY is
            // chosen there. Both types need the overlay permission that checkFloatPermission asks
            // for.
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        RecyclerView recycler = new RecyclerView(context);
        recycler.setId(R.id.list_view);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BaseAdapter<CreatedCollectlistEntity>(context, mLists, recycler) {
            @Override
            public int getLayoutId() {
                return R.layout.item_collect;
            }

            @Override
            public void convert(ViewHolder holder, CreatedCollectlistEntity item, int position) {
                // The stored title is compared with AppDatabase.FAVORITE_TITLE using equals. A
                // match shows the collect_favorite string, and any other title shows as stored.
                CollectListAdapter.bind(holder, item.getTitle().equals(AppDatabase.FAVORITE_TITLE)
                        ? getContext().getString(R.string.collect_favorite) : item.getTitle(), "");
            }
        };
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CreatedCollectlistEntity>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CreatedCollectlistEntity item, int position) {
                if (mListener != null) {
                    mListener.onItemClick(item.getId());
                } else if (mModel != null) {
                    // The model's title, channel, video id and url go into the tapped list. The
                    // other arguments are fixed values.
                    new CollectPresenter(getContext()).saveItemList(mModel.getTitle(), mModel.getChannelTitle(),
                            mModel.getVideoId(), mModel.getUrl(), "", "", 0L, item.getId());
                }
                // The dialog closes even when neither a listener nor a model is set; in that case
                // nothing is saved.
                dismiss();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CreatedCollectlistEntity item, int position) {
                return false;
            }
        });
        recycler.setAdapter(mAdapter);
        setContentView(recycler);
    }

    public void setOnDialogClickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Call this before show(), because the tap reads the model at that time.
     */
    public void setCurrentPlayListModel(CurrentPlayListModel model) {
        mModel = model;
    }

    @Override
    public void show() {
        mLists.clear();
        // The query returns its list directly, so it runs on the thread calling show(). Lists of
        // type "0" are shown.
        mLists.addAll(AppDatabase.getInstance(getContext()).createdCollectListDao().getByType("0"));
        // The adapter is notified before super.show(), so the dialog opens with the fresh list.
        mAdapter.notifyDataSetChanged();
        super.show();
    }
}
