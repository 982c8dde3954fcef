/*
 * Binds each queued song's title into its row. BaseAdapter creates the rows and passes the tapped
 * song and its position to the listener.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import freemusic.mp3music.goplayer.R;

/**
 * The songs of the playing list, a title a row.
 */
public class CurrentPlaylistAdapter extends BaseAdapter<CurrentPlayListModel> {

    /**
     * The recycler view is kept only so click callbacks can pass it as the parent.
     */
    public CurrentPlaylistAdapter(Context context, List<CurrentPlayListModel> datas, SwipeMenuRecyclerView recyclerView) {
        super(context, datas, recyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_current_playlist;
    }

    @Override
    public void convert(ViewHolder holder, CurrentPlayListModel item, int position) {
        ((TextView) holder.getView(R.id.item_title)).setText(item.getTitle());
    }
}
