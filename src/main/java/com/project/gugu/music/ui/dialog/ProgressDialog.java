/*
 * Sets the content in the constructor, so setProgresss works even before show(). Each call moves
 * the bar and rewrites the text through the update_percent format.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import freemusic.mp3music.goplayer.R;

/**
 * The update download's progress: a bar and the percentage.
 */
public class ProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView textProgress;

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_progress);
        progressBar = findViewById(R.id.progress_bar);
        textProgress = findViewById(R.id.text_progress);
    }

    public void setProgresss(int percent) {
        // ProgressBar clamps values outside 0..max.
        progressBar.setProgress(percent);
        textProgress.setText(getContext().getString(R.string.update_percent, percent));
    }
}
