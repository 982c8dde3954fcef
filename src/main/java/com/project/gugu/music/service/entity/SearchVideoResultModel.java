/*
 * Adds the rule that filterNullObject uses to keep or drop a video search result. It also holds
 * the snippet classes that the other YouTube models reuse.
 */
package com.project.gugu.music.service.entity;

/**
 * A page of YouTube Data API v3 search results for type=video; filterNullObject drops unusable items.
 */
public class SearchVideoResultModel extends YoutubePageModel<SearchVideoResultModel.ItemsBean> {

    @Override
    protected boolean isUsable(ItemsBean item) {
        // Keeps an item only when it has a video id and a snippet. A missing thumbnail does not
        // drop it here.
        return item.id != null && item.id.videoId != null && item.snippet != null;
    }

    public static class ItemsBean {
        private IdBean id;
        private SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }
    }

    public static class IdBean {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    /**
     * The same shape is used by the playlist search and playlistItems models.
     */
    public static class SnippetBean {
        private String title;
        private String channelTitle;
        private ThumbnailsBean thumbnails;

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public String getThumbnailUrl() {
            // Returns the medium thumbnail URL. It returns null when the thumbnails object or its
            // medium entry is missing, so callers get null instead of an exception.
            return thumbnails == null || thumbnails.medium == null ? null : thumbnails.medium.url;
        }
    }

    /**
     * Only the medium size is mapped; Gson skips the other sizes in the reply.
     */
    public static class ThumbnailsBean {
        private UrlBean medium;
    }

    public static class UrlBean {
        private String url;
    }
}
