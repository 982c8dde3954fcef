/*
 * Base for lists with one row layout. Subclasses give the layout and fill rows in convert, while
 * this class inflates rows, binds clicks and reports the tapped item. The list is shared with the
 * caller by reference.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list over one row layout, filled by convert; a tap on a row reaches the OnItemClickListener.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Not used for layout; it is passed to the listener as the parent view.
     */
    protected RecyclerView mRecyclerView;
    private OnItemClickListener<T> mListener;

    public BaseAdapter(Context context, List<T> datas, RecyclerView recyclerView) {
        mContext = context;
        mDatas = datas;
        mRecyclerView = recyclerView;
    }

    public abstract int getLayoutId();

    public abstract void convert(ViewHolder holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // convert runs before the click is set, so any click listener a subclass puts on itemView
        // is replaced.
        convert(holder, mDatas.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at tap time. NO_POSITION, as while a row is being removed, is ignored,
                // so the item passed matches the current list.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(mRecyclerView, v, mDatas.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Searches the row on every call; nothing is cached.
         */
        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, T item, int position);

        /**
         * Nothing here calls this; only onItemClick is wired.
         */
        boolean onItemLongClick(ViewGroup parent, View view, T item, int position);
    }
}
