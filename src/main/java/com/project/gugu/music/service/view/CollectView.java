/*
 * Callbacks through which a collect presenter hands over list items, created lists and the history
 * list, or reports plain success or an error message.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import java.util.List;

public interface CollectView extends BaseView {

    void getCollectItemList(List<CollectListItemEntity> collectListItemList);

    void getCreateollectList(List<CreatedCollectlistEntity> createdCollectlistList);

    void getHistory(CreatedCollectlistEntity createdCollectlist);

    void success();

    void Error(String errorMsg);
}
