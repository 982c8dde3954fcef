/*
 * Single-method callback that receives the clicked Item object itself.
 */
package com.project.gugu.music.ui.interfaces;

import com.project.gugu.music.ui.dialog.bean.Item;

public interface OnItemClickListener {
    void click(Item item);
}
