package com.project.gugu.music.service.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page of a YouTube Data API v3 list; filterNullObject drops the items that can't be shown or played.
 */
public abstract class YoutubePageModel<T> {

    private String nextPageToken;
    private List<T> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<T> getItems() {
        return items;
    }

    public void filterNullObject() {
        if (items == null) {
            items = new ArrayList<>();
        }
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (item == null || !isUsable(item)) {
                iterator.remove();
            }
        }
    }

    protected abstract boolean isUsable(T item);
}
