/*
 * Single-method callback that hands a name string over on confirm.
 */
package com.project.gugu.music.ui.interfaces;

public interface OnDialogClickListener {

    void onConfirm(String name);
}
