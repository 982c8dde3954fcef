/*
 * Sets HistoryPlaylistFragment's two view fields from its root view and clears them again in
 * unbind. ButterKnife.bind in BaseFragment finds this class by name and walks up superclasses, so
 * CollectPlaylistFragment is bound by it too.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import freemusic.mp3music.goplayer.R;

/**
 * Written by hand (no ButterKnife processor runs).
 */
public class HistoryPlaylistFragment_ViewBinding implements Unbinder {
  private HistoryPlaylistFragment target;

  @UiThread
  public HistoryPlaylistFragment_ViewBinding(HistoryPlaylistFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryPlaylistFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
