/*
 * Adds the rule that filterNullObject uses to keep or drop a playlist search result.
 */
package com.project.gugu.music.service.entity;

/**
 * A page of YouTube Data API v3 search results for type=playlist; filterNullObject drops unusable items.
 */
public class SearchPlayListModel extends YoutubePageModel<SearchPlayListModel.ItemsBean> {

    @Override
    protected boolean isUsable(ItemsBean item) {
        // Keeps an item only when it has a playlist id and a snippet. A result of another kind has
        // no playlistId, so it is dropped.
        return item.id != null && item.id.playlistId != null && item.snippet != null;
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

    /**
     * For playlist results the id object carries playlistId.
     */
    public static class IdBean {
        private String playlistId;

        public String getPlaylistId() {
            return playlistId;
        }
    }
}
