/*
 * Fills a LinearLayout with one TextView per entry of a menu resource, in menu order. A PopupMenu
 * is used only to get an empty Menu to inflate into. orientation and inflateMenu both return the
 * dialog, so they chain, and both should run before show(). A tap passes an Item holding the
 * entry's title; this code does not dismiss the dialog.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.project.gugu.music.ui.dialog.bean.Item;
import com.project.gugu.music.ui.interfaces.OnItemClickListener;

/**
 * A dialog listing a menu's entries; a tap on one reaches the listener.
 */
public class BottomDialog extends Dialog {
    private LinearLayout mLayout;

    public BottomDialog(Context context) {
        super(context);
        mLayout = new LinearLayout(context);
        setContentView(mLayout);
    }

    /**
     * 1 lays the entries out in a column, anything else in a row.
     */
    public BottomDialog orientation(int orientation) {
        // LinearLayout.VERTICAL is 1 and HORIZONTAL is 0, so passing either constant gives that
        // orientation.
        mLayout.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        return this;
    }

    public BottomDialog inflateMenu(int menuRes, final OnItemClickListener listener) {
        // The PopupMenu is never shown; only its Menu is used.
        Menu menu = new PopupMenu(getContext(), mLayout).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            // Only the title is kept, so the listener tells entries apart by their text.
            final Item item = new Item(String.valueOf(menu.getItem(i).getTitle()));
            TextView textView = new TextView(getContext());
            textView.setText(item.getTitle());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog stays open after a tap unless the listener dismisses it.
                    listener.click(item);
                }
            });
            // Calling inflateMenu again appends more entries after the first set.
            mLayout.addView(textView);
        }
        return this;
    }
}
