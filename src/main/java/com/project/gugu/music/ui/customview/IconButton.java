package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The player window's data-saver button: a worded button whose background tells the selected
 * state apart; setColor colours its word.
 */
public class IconButton extends AppCompatTextView {

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setTextColor(color);
    }
}
