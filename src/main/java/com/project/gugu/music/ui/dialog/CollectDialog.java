package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;

import freemusic.mp3music.goplayer.R;

import java.util.List;

/**
 * Lists the created lists (the favourites too). A tap passes the list's id to the listener or,
 * with none set, saves the song of setCurrentPlayListModel into that list.
 */
public class CollectDialog extends Dialog {
    private OnDialogItemClickListener mListener;
    private CurrentPlayListModel mModel;
    private List<CreatedCollectlistEntity> mLists;
    private ArrayAdapter<String> mAdapter;

    public CollectDialog(Context context) {
        this(context, false);
    }

    /**
     * fromService: built with the player service's context, so shown as an overlay window.
     */
    public CollectDialog(Context context, boolean fromService) {
        super(context);
        if (fromService) {
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        ListView listView = new ListView(context);
        listView.setId(R.id.list_view);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int collectId = mLists.get(position).getId();
                if (mListener != null) {
                    mListener.onItemClick(collectId);
                } else if (mModel != null) {
                    new CollectPresenter(getContext()).saveItemList(mModel.getTitle(), mModel.getChannelTitle(),
                            mModel.getVideoId(), mModel.getUrl(), "", "", 0L, collectId);
                }
                dismiss();
            }
        });
        setContentView(listView);
    }

    public void setOnDialogClickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }

    public void setCurrentPlayListModel(CurrentPlayListModel model) {
        mModel = model;
    }

    @Override
    public void show() {
        mLists = AppDatabase.getInstance(getContext()).createdCollectListDao().getByType("0");
        mAdapter.clear();
        for (CreatedCollectlistEntity list : mLists) {
            mAdapter.add(list.getTitle().equals(AppDatabase.FAVORITE_TITLE)
                    ? getContext().getString(R.string.collect_favorite) : list.getTitle());
        }
        super.show();
    }
}
