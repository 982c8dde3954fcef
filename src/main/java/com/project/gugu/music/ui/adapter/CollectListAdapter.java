package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.GroupEntity;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.SecondaryListAdapter;

import freemusic.mp3music.goplayer.R;

/**
 * My music's groups (title, count and, if asked, the more button "+") and their lists (title and,
 * for a created list, song count). The rows only show and pass taps on, so the presenter is not needed.
 */
public class CollectListAdapter extends SecondaryListAdapter<GroupEntity, CreatedCollectlistEntity> {
    private Context mContext;

    public CollectListAdapter(Context context, CollectPresenter presenter) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_collect, parent, false)) {
        };
    }

    @Override
    public void onBindGroup(RecyclerView.ViewHolder holder, GroupEntity group) {
        bind(holder, group.getTitle() + " (" + group.getItemCount() + ")", group.isShowMore() ? "+" : "");
        holder.itemView.setOnClickListener(null);
        holder.itemView.findViewById(R.id.text_sub).setOnClickListener(!group.isShowMore() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemMoreClick();
            }
        });
    }

    @Override
    public void onBindChild(RecyclerView.ViewHolder holder, final CreatedCollectlistEntity child, final int childPosition) {
        // A collected playlist keeps none of its songs here, so only created lists show a count.
        bind(holder, child.getTitle(), !"0".equals(child.getPlaylist_type()) ? "" : child.getStream_count() + " "
                + mContext.getString(child.getStream_count() > 1 ? R.string.songs : R.string.song));
        holder.itemView.findViewById(R.id.text_sub).setOnClickListener(null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(child, childPosition);
            }
        });
    }

    public static void bind(RecyclerView.ViewHolder holder, String title, String sub) {
        ((TextView) holder.itemView.findViewById(R.id.text_title)).setText(title);
        ((TextView) holder.itemView.findViewById(R.id.text_sub)).setText(sub);
    }
}
