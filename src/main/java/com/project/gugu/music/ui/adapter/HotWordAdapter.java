/*
 * Shows a list of strings as tappable rows and passes the tapped string to one optional listener.
 * The list is held by reference, so the caller changes it and notifies the adapter itself.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import freemusic.mp3music.goplayer.R;

/**
 * Shows the hot search words; a tap hands the word to the listener.
 */
public class HotWordAdapter extends RecyclerView.Adapter<HotWordAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mDatas;
    private OnHotWordClickListener mListener;

    public HotWordAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Can be set after binding, because taps read the field at click time; with a null listener a
     * tap does nothing.
     */
    public void setOnHotWordClickListener(OnHotWordClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_word, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured when bound, so a tap delivers the word shown then, even if the list changed and
        // the row was not rebound.
        final String word = mDatas.get(position);
        holder.tvHotWord.setText(word);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHotWordClick(word);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnHotWordClickListener {
        void onHotWordClick(String word);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHotWord;

        ViewHolder(View itemView) {
            super(itemView);
            tvHotWord = itemView.findViewById(R.id.tv_hot_word);
        }
    }
}
