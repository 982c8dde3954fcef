/*
 * Binds an FmFragment's views from an inflated root view and routes taps on five images to the
 * fragment's single onClick method, then undoes both in unbind. The constructor fills the
 * fragment's fields and keeps each clickable view in its own field so that unbind can later detach
 * its listener. unbind may run only once; afterwards this object holds no reference to the
 * fragment or its views.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.gugu.music.ui.customview.FmSeekBarView;
import com.project.gugu.music.ui.customview.MyViewPager;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import freemusic.mp3music.goplayer.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FmFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is how unbind detects a second
   * call.
   */
  private FmFragment target;

  /**
   * Kept only so that unbind can remove the play-mode image's click listener; the four view fields
   * below do the same for the other clickable images.
   */
  private View view2131296537;

  private View view2131296538;

  private View view2131296504;

  private View view2131296531;

  private View view2131296536;

  @UiThread
  public FmFragment_ViewBinding(final FmFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if source has no view with that id or the view has the wrong
    // type, and the quoted text names the field or method in the error, so a layout without one of
    // these views fails at bind time.
    target.fmSeekBarView = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'fmSeekBarView'", FmSeekBarView.class);
    // The lookup and the cast are separate because this view is both stored in a fragment field
    // and given a listener, through the shared view variable.
    view = Utils.findRequiredView(source, R.id.img_play_model, "field 'imgPlayModel' and method 'onClick'");
    target.imgPlayModel = Utils.castView(view, R.id.img_play_model, "field 'imgPlayModel'", ImageView.class);
    view2131296537 = view;
    // DebouncingOnClickListener ignores clicks until the main thread has run the reset it posts
    // after each click, so a rapid double tap reaches onClick once; all five listeners call the
    // same method, which must tell the buttons apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_pause, "field 'imgPlayPause' and method 'onClick'");
    target.imgPlayPause = Utils.castView(view, R.id.img_play_pause, "field 'imgPlayPause'", ImageView.class);
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'indicator'", MagicIndicator.class);
    target.mDiscreteScrollView = Utils.findRequiredViewAsType(source, R.id.discrete_scroll_view, "field 'mDiscreteScrollView'", DiscreteScrollView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
    // The add, previous and next images only take clicks, so no fragment field receives them and
    // only the fields here keep them.
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onClick'");
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_last, "method 'onClick'");
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "method 'onClick'");
    view2131296536 = view;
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
    FmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields below, so any later unbind call fails at the check
    // above.
    this.target = null;

    target.fmSeekBarView = null;
    target.imgPlayModel = null;
    target.imgPlayPause = null;
    target.indicator = null;
    target.mDiscreteScrollView = null;
    target.textTitle = null;
    target.viewPager = null;

    // Each anonymous listener holds the fragment, so detaching it and clearing the field stops
    // these views from keeping the fragment reachable.
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
  }
}
