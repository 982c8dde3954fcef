package com.project.gugu.music.service.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page of YouTube Data API v3 search results for type=playlist; filterNullObject drops unusable items.
 */
public class SearchPlayListModel {

    private String nextPageToken;
    private List<ItemsBean> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void filterNullObject() {
        if (items == null) {
            items = new ArrayList<>();
        }
        Iterator<ItemsBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemsBean item = iterator.next();
            if (item == null || item.id == null || item.id.playlistId == null || item.snippet == null) {
                iterator.remove();
            }
        }
    }

    public static class ItemsBean {
        private IdBean id;
        private SearchVideoResultModel.SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public SearchVideoResultModel.SnippetBean getSnippet() {
            return snippet;
        }
    }

    public static class IdBean {
        private String playlistId;

        public String getPlaylistId() {
            return playlistId;
        }
    }
}
