/*
 * Shows the rows of a list owned by the caller and, while hasMore is set, one extra row past the
 * end that asks the listener for the next page. The caller appends to the list and then calls
 * setHasMore, which refreshes the whole view. The item count and each row's type follow from the
 * list size at that moment.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.gugu.music.service.entity.CurrentPlayListModel;

import java.util.List;

import freemusic.mp3music.goplayer.R;

/**
 * Rows of videos or playlists, with a "more" row at the end while a next page exists.
 */
public class YoutubeListAdapter extends RecyclerView.Adapter<YoutubeListAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_MORE = 1;

    private Context mContext;
    private List<CurrentPlayListModel> mDatas;
    private boolean hasMore;
    private OnYoutubeItemClickListener mListener;

    public YoutubeListAdapter(Context context, List<CurrentPlayListModel> datas, OnYoutubeItemClickListener listener) {
        mContext = context;
        mDatas = datas;
        mListener = listener;
    }

    /**
     * This is the only refresh call here: rows appended to the shared list show up once it runs.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 rows and hasMore true, positions 0 to 19 are songs and position 20 is the more
        // row.
        return position < mDatas.size() ? TYPE_ITEM : TYPE_MORE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(
                viewType == TYPE_ITEM ? R.layout.item_youtube : R.layout.item_load_more, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The more row has no text and binds only its click.
        if (getItemViewType(position) == TYPE_MORE) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onLoadMore();
                }
            });
            return;
        }
        holder.tvTitle.setText(mDatas.get(position).getTitle());
        holder.tvChannelTitle.setText(mDatas.get(position).getChannelTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects rows that shifted after this
                // one was bound.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot only while hasMore is true.
        return mDatas.size() + (hasMore ? 1 : 0);
    }

    public interface OnYoutubeItemClickListener {
        void onItemClick(int position);

        void onLoadMore();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvChannelTitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvChannelTitle = itemView.findViewById(R.id.tv_channel_title);
        }
    }
}
