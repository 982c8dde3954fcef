package com.project.gugu.music.service.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page of YouTube Data API v3 playlistItems; filterNullObject drops deleted videos (no thumbnails).
 */
public class NormalPlaylistModel {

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
            if (item == null || item.snippet == null || item.snippet.getThumbnailUrl() == null
                    || item.contentDetails == null || item.contentDetails.videoId == null) {
                iterator.remove();
            }
        }
    }

    public static class ItemsBean {
        private SearchVideoResultModel.SnippetBean snippet;
        private ContentDetailsBean contentDetails;

        public SearchVideoResultModel.SnippetBean getSnippet() {
            return snippet;
        }

        public ContentDetailsBean getContentDetails() {
            return contentDetails;
        }
    }

    public static class ContentDetailsBean {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
