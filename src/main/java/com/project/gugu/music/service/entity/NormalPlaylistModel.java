/*
 * Adds the rule that filterNullObject uses to keep or drop a playlist item.
 */
package com.project.gugu.music.service.entity;

/**
 * A page of YouTube Data API v3 playlistItems; filterNullObject drops deleted videos (no thumbnails).
 */
public class NormalPlaylistModel extends YoutubePageModel<NormalPlaylistModel.ItemsBean> {

    @Override
    protected boolean isUsable(ItemsBean item) {
        // An item is kept only when it has a medium thumbnail URL and a video id. A deleted video
        // comes back without thumbnails, so it is dropped even when its id is present.
        return item.snippet != null && item.snippet.getThumbnailUrl() != null
                && item.contentDetails != null && item.contentDetails.videoId != null;
    }

    public static class ItemsBean {
        /**
         * Reuses the search snippet shape: title, channel and thumbnails.
         */
        private SearchVideoResultModel.SnippetBean snippet;
        private ContentDetailsBean contentDetails;

        public SearchVideoResultModel.SnippetBean getSnippet() {
            return snippet;
        }

        public ContentDetailsBean getContentDetails() {
            return contentDetails;
        }
    }

    /**
     * In playlistItems replies the video id sits under contentDetails, not under id.
     */
    public static class ContentDetailsBean {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
