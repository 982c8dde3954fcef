/*
 * Maps a list of DataTree entries onto one flat RecyclerView position range, where each tree takes
 * 1 + subItems.size() positions. getItemCount adds up these sizes. onBindViewHolder walks the
 * trees in order, subtracting each size, until the position lands on a group row or a child row.
 * Every position has the same view type, so a subclass creates one kind of holder and binds both
 * groups and children into it. setData replaces the trees and redraws the whole list.
 */
package com.project.gugu.music.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A grouped list: each DataTree shows as its group's row followed by its children's rows.
 */
public abstract class SecondaryListAdapter<G, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData stores the caller's list object itself, so changes the caller makes later show after
     * the next notify.
     */
    private List<DataTree<G, C>> mDataTrees = new ArrayList<>();
    /**
     * Subclasses call this listener; this class stores it but never calls it.
     */
    protected OnItemClickListener<C> mOnItemClickListener;

    /**
     * This is used for every row, because getItemViewType is not overridden and every viewType is
     * 0.
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindGroup(RecyclerView.ViewHolder holder, G group);

    /**
     * childPosition is the index inside the child's own group, not the adapter position.
     */
    public abstract void onBindChild(RecyclerView.ViewHolder holder, C child, int childPosition);

    public void setOnItemClickListener(OnItemClickListener<C> listener) {
        mOnItemClickListener = listener;
    }

    public void setData(List<DataTree<G, C>> dataTrees) {
        mDataTrees = dataTrees;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: tree A has 2 children and tree B has 1. Position 4 is not A's group row. It
        // drops to 3, which is not below 2, so 3 - 2 = 1 is carried to B. There it drops to 0,
        // which is below 1, so B's child 0 is bound.
        for (DataTree<G, C> tree : mDataTrees) {
            if (position == 0) {
                onBindGroup(holder, tree.groupItem);
                return;
            }
            // The pre-decrement steps past the group row, and the value it leaves is the child
            // index inside this tree.
            if (--position < tree.subItems.size()) {
                onBindChild(holder, tree.subItems.get(position), position);
                return;
            }
            // Removing this tree's children makes position relative to the next tree's group row.
            position -= tree.subItems.size();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataTree<G, C> tree : mDataTrees) {
            // A tree with no children still takes one position for its group row. For children
            // counts 2 and 0, the total is 3 + 1 = 4.
            count += 1 + tree.subItems.size();
        }
        return count;
    }

    /**
     * Outer-class code reads these private fields directly, which Java allows for nested classes.
     * Nothing changes them after construction.
     */
    public static class DataTree<G, C> {
        private G groupItem;
        private List<C> subItems;

        public DataTree(G groupItem, List<C> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);

        void onItemMoreClick();
    }
}
