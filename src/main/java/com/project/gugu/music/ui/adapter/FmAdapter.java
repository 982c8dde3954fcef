/*
 * Loads each song's cover into a carousel item, and a tap on any item scrolls the carousel to it.
 * The adapter sets itself as its own click listener in the constructor, so a later
 * setOnItemClickListener call would replace the scrolling.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.List;

import freemusic.mp3music.goplayer.R;

/**
 * The FM carousel's covers. A tap on a cover beside the centre scrolls it to the centre.
 */
public class FmAdapter extends BaseAdapter<CommenVideoListModel.SongsBean> {

    public FmAdapter(Context context, List<CommenVideoListModel.SongsBean> datas, final DiscreteScrollView scrollView) {
        super(context, datas, scrollView);
        setOnItemClickListener(new OnItemClickListener<CommenVideoListModel.SongsBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CommenVideoListModel.SongsBean item, int position) {
                scrollView.smoothScrollToPosition(position);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CommenVideoListModel.SongsBean item, int position) {
                // BaseAdapter binds only plain clicks, so this is never called.
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fm;
    }

    @Override
    public void convert(ViewHolder holder, CommenVideoListModel.SongsBean item, int position) {
        ImageView cover = holder.getView(R.id.img_cover);
        // centerCrop fills the cover view and cuts off whichever side of the image goes past its
        // aspect ratio.
        Glide.with(mContext).load(item.getCoverUrl()).centerCrop().into(cover);
    }
}
