/*
 * Adds scaling to ColorTransitionPagerTitleView. onSelected sets both axes to 1, and onDeselected
 * sets them to mMinScale, so the size jumps between the two when the selection changes.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * An FM tab title: coloured like ColorTransitionPagerTitleView, and drawn smaller while not
 * selected.
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * At 0.75 an unselected title is three quarters of its width and height.
     */
    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(mMinScale);
        setScaleY(mMinScale);
    }
}
