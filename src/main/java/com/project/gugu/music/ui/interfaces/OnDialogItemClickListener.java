/*
 * Single-method callback that reports a click by the item's long id.
 */
package com.project.gugu.music.ui.interfaces;

public interface OnDialogItemClickListener {

    void onItemClick(long itemId);
}
