/*
 * Wires the fragment's annotated view fields and its onClick handler to the views of the inflated
 * layout, and undoes that on unbind. The constructor looks up each id as a required view, so a
 * missing view or a wrong type fails at bind time. It also wraps the three clickable rows in
 * debouncing listeners that forward to target.onClick. unbind may run only once.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.fluct.fluctsdk.FluctAdBanner;
import freemusic.mp3music.goplayer.R;

public class CollectListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private CollectListFragment target;

  /**
   * Each of these fields keeps one clickable view so that unbind can detach its listener.
   */
  private View view2131296452;

  private View view2131296477;

  private View view2131296856;

  @UiThread
  public CollectListFragment_ViewBinding(final CollectListFragment target, View source) {
    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", FluctAdBanner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.collect_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.textFavoriteCount = Utils.findRequiredViewAsType(source, R.id.text_favorite_count, "field 'textFavoriteCount'", TextView.class);
    target.textHistoryCount = Utils.findRequiredViewAsType(source, R.id.text_history_count, "field 'textHistoryCount'", TextView.class);
    // The description string only names the bound member in the error raised when the view is
    // absent.
    view = Utils.findRequiredView(source, R.id.favorite_layout, "method 'onClick'");
    view2131296452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.history_layout, "method 'onClick'");
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_add_collect, "method 'onClick'");
    view2131296856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectListFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.mRecyclerView = null;
    target.textFavoriteCount = null;
    target.textHistoryCount = null;

    // Removing the listeners drops their hold on the fragment through the captured target.
    view2131296452.setOnClickListener(null);
    view2131296452 = null;
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
  }
}
