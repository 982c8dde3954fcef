// Stand-in for com.yarolegovich:discrete-scrollview (not served): a horizontal carousel that moves
// only by smoothScrollToPosition, reporting onScrollStart at the old position, then onScrollEnd
// and onCurrentItemChanged at the new one; a data change reports the current item again.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private final List<ScrollStateChangeListener> scrollListeners = new ArrayList<>();
    private final List<OnItemChangedListener> itemListeners = new ArrayList<>();
    private int current = 0;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // Blocks swipes, which the library's carousel follows.
                return false;
            }
        });
    }

    /**
     * Ignored argument: the stub stays horizontal.
     */
    public void setOrientation(DSVOrientation orientation) {
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemListeners.add(listener);
    }

    /**
     * Ignored: unlike the library, items are never scaled.
     */
    public void setItemTransformer(ScaleTransformer transformer) {
    }

    /**
     * Ignored, since the stub jumps without animating.
     */
    public void setItemTransitionTimeMillis(int millis) {
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() > 0) {
                    current = Math.min(current, adapter.getItemCount() - 1);
                    report(false);
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void smoothScrollToPosition(int position) {
        for (ScrollStateChangeListener l : scrollListeners) {
            l.onScrollStart(findViewHolderForAdapterPosition(current), current);
        }
        current = position;
        // Jumps at once and never calls onScroll, where the library animates and reports scroll
        // progress.
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                report(true);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void report(boolean scrollEnd) {
        ViewHolder holder = findViewHolderForAdapterPosition(current);
        for (ScrollStateChangeListener l : scrollEnd ? scrollListeners : new ArrayList<ScrollStateChangeListener>()) {
            l.onScrollEnd(holder, current);
        }
        for (OnItemChangedListener l : itemListeners) {
            l.onCurrentItemChanged(holder, current);
        }
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
