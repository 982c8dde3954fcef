package com.project.gugu.music.ui.dialog.bean;

/**
 * One entry of a BottomDialog menu.
 */
public class Item {
    private String title;

    public Item(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
