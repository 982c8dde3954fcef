/*
 * Fills the shared collect row for each stored song and gives the text to CollectListAdapter.bind,
 * so song rows and list rows are formatted the same way. Taps go through BaseAdapter's listener.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;

import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import freemusic.mp3music.goplayer.R;

import java.util.List;

/**
 * The songs of one of the user's lists: title and channel.
 */
public class CollectItemListAdapter extends BaseAdapter<CollectListItemEntity> {

    public CollectItemListAdapter(Context context, List<CollectListItemEntity> datas, SwipeMenuRecyclerView recyclerView) {
        super(context, datas, recyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_collect;
    }

    @Override
    public void convert(ViewHolder holder, CollectListItemEntity item, int position) {
        // The channel title goes in the subtitle slot that list rows use for their count.
        CollectListAdapter.bind(holder, item.getTitle(), item.getChannelTitle());
    }
}
