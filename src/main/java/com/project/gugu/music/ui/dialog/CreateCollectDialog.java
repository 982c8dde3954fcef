/*
 * Builds its content in onCreate. The confirm button passes the trimmed name to the listener only
 * when something is left after trimming, and the dialog stays open. show() clears both the name
 * box and the error text, so each opening starts empty. The owner calls setError to show a message
 * under the box.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.gugu.music.ui.interfaces.OnDialogClickListener;

import freemusic.mp3music.goplayer.R;

/**
 * Asks for a new list's name; stays open until its owner dismisses it. fromService is false for
 * its only caller (My music), so it is a plain dialog.
 */
public class CreateCollectDialog extends Dialog {
    private OnDialogClickListener mListener;
    private EditText editName;
    private TextView textError;

    public CreateCollectDialog(Context context, boolean fromService, OnDialogClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog.onCreate first runs when the dialog is shown (or create() is called). Until then
        // editName and textError are null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_collect);
        editName = findViewById(R.id.edit_name);
        textError = findViewById(R.id.text_error);
        findViewById(R.id.text_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString().trim();
                // Example: "  " trims to "" and is ignored, while " Rock " is passed on as "Rock".
                if (name.length() > 0) {
                    mListener.onConfirm(name);
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first so onCreate has set the fields before they are cleared.
        super.show();
        editName.setText("");
        textError.setText("");
    }

    /**
     * This needs the dialog to have been shown or created once, because textError is null before
     * that.
     */
    public void setError(String error) {
        textError.setText(error);
    }
}
