/*
 * Plain holder for a group header: its type, title, a show-more flag and an item count, with no
 * logic of its own.
 */
package com.project.gugu.music.service.entity;

public class GroupEntity {
    private String groupType;
    private String title;
    private boolean showMore;
    private int itemCount;

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
