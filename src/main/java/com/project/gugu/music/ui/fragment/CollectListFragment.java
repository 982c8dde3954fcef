/*
 * Runs the user's collections page: favorite and history song counts, plus a grouped list of
 * created and saved collections. getData sends two requests to the presenter, and the results come
 * back through the CollectViewImpl callbacks, which fill the count labels and rebuild the
 * adapter's group tree. Data reloads when the page becomes visible, when an update broadcast
 * arrives, and on any other caller of getData. A dialog creates new collections through the
 * presenter, and a duplicate-title error is shown inside it. Taps on rows open one of three
 * activities, chosen by the row's playlist type.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.GroupEntity;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.CollectView;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.CommonPlaylistActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.adapter.CollectListAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.base.SecondaryListAdapter;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.ui.dialog.CreateCollectDialog;
import com.project.gugu.music.ui.interfaces.OnDialogClickListener;
import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;
import com.project.gugu.music.ui.receiver.UpdateCollectReceiver;

import java.util.ArrayList;
import java.util.List;

import jp.fluct.fluctsdk.FluctAdBanner;
import freemusic.mp3music.goplayer.R;

public class CollectListFragment extends BaseFragment<CollectView, CollectPresenter> implements OnUpdateCollectListener {

    @BindView(R.id.banner)
    FluctAdBanner banner;
    @BindView(R.id.collect_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_favorite_count)
    TextView textFavoriteCount;
    @BindView(R.id.text_history_count)
    TextView textHistoryCount;

    /**
     * Holds one DataTree per group, rebuilt from scratch on each list result and handed whole to
     * the adapter.
     */
    private CollectListAdapter mAdapter;
    private List<GroupEntity> groupEntityList = new ArrayList<>();
    /**
     * Mirrors the last setUserVisibleHint value; list results that arrive while this is false are
     * dropped.
     */
    private boolean isVisibleToUser = false;
    private List<SecondaryListAdapter.DataTree<GroupEntity, CreatedCollectlistEntity>> mDatas = new ArrayList<>();
    private CreateCollectDialog dialog;
    private UpdateCollectReceiver mReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect_list;
    }

    /**
     * The favorite and history rows open the same host activity and differ only in the
     * fragmentType extra, 9 or 10. The add button uses the dialog built in init, so clicks depend
     * on init having run.
     */
    @OnClick({R.id.favorite_layout, R.id.history_layout, R.id.text_add_collect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.favorite_layout:
                Intent intent1 = new Intent(getActivity(), CommonActivity.class);
                intent1.putExtra("fragmentType", 9);
                startActivity(intent1);
                break;
            case R.id.history_layout:
                Intent intent2 = new Intent(getActivity(), CommonActivity.class);
                intent2.putExtra("fragmentType", 10);
                startActivity(intent2);
                break;
            case R.id.text_add_collect:
                dialog.show();
                break;
        }
    }

    @Override
    public void init() {
        // initGroup must run before any list result arrives, because getCreateollectList groups
        // entities by walking groupEntityList.
        setStateBar(false);
        initGroup();
        showSuccessLayout();
        // One dialog instance serves both the add button and the adapter's more action;
        // getCreateollectList and Error also read it.
        dialog = new CreateCollectDialog(getContext(), false, new DialogConfirmListener());
        // the list is laid out at full height inside the page, so it does not scroll itself
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter gets the presenter directly, so its rows can issue presenter requests
        // themselves.
        mAdapter = new CollectListAdapter(getContext(), getPresenter());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PlaylistItemClickListener());

        // The receiver is registered on the context at the first init and unregistered in
        // onDestroy. Each broadcast reloads the data through onUpdateCollect.
        banner.getViewSettings();
        banner.setCallbacks(new BannerCallbackImpl());
        if (mReceiver == null) {
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("action.update_collect");
            mReceiver = new UpdateCollectReceiver(this);
            getContext().registerReceiver(mReceiver, filter1);
        }

    }

    /**
     * Only the name comes from the user; the presenter receives empty strings and zeros for the
     * other fields. Success is not handled here: the dialog closes when the next list result
     * arrives.
     */
    class DialogConfirmListener implements OnDialogClickListener {

        @Override
        public void onConfirm(String name) {
            getPresenter().saveCollectList(name, "", "", "", 0L, "", "0");
        }

    }

    /**
     * Every callback is empty, so taps, errors and display completion on the banner have no effect
     * on this page.
     */
    class BannerCallbackImpl implements FluctAdBanner.Callbacks {

        @Override
        public void onTapped() {

        }

        @Override
        public void onError(FluctAdBanner.Error error) {
        }

        @Override
        public void onDisplayDone() {
        }
    }

    /**
     * Builds three groups, indexed together across the three arrays: created (type "0", the only
     * one with show-more), playlist ("2") and youtube ("1"). The arrays' order is the display
     * order. clear() stops repeated calls from adding duplicate groups.
     */
    private void initGroup() {
        String[] groupType = new String[]{"0", "2", "1"};
        String[] groupTitle = new String[]{getResources().getString(R.string.collect_create), getResources().getString(R.string.collect_playlist),
                getResources().getString(R.string.collect_youtube)};
        boolean[] groupShowMore = new boolean[]{true, false, false};
        groupEntityList.clear();
        for (int i = 0; i < groupType.length; i++) {
            GroupEntity group = new GroupEntity();
            group.setGroupType(groupType[i]);
            group.setTitle(groupTitle[i]);
            group.setShowMore(groupShowMore[i]);
            groupEntityList.add(group);
        }
    }
    class PlaylistItemClickListener implements SecondaryListAdapter.OnItemClickListener<CreatedCollectlistEntity> {

        @Override
        public void onItemClick(CreatedCollectlistEntity data, int position) {
            // Routing by type: "0" is a user collection opened by its database id in
            // CommonActivity with fragmentType 6. "3" opens CommonPlaylistActivity. Any other
            // value, such as "1" or "2", opens PlaylistActivity with the type passed along.
            if (data.getPlaylist_type().equals("0")) {
                Intent intent3 = new Intent(getContext(), CommonActivity.class);
                intent3.putExtra("fragmentType", 6);
                intent3.putExtra("collectId",data.getId());
                intent3.putExtra("title",data.getTitle());
                startActivity(intent3);
            } else if (data.getPlaylist_type().equals("3")) {
                Intent intent3 = new Intent(getActivity(), CommonPlaylistActivity.class);
                intent3.putExtra("playlistId",data.getPlaylist_id());
                intent3.putExtra("imgUrl",data.getThumbnailURL());
                intent3.putExtra("title",data.getTitle());
                startActivity(intent3);
            }else{
                Intent intentPlaylist = new Intent(getActivity(),PlaylistActivity.class);
                intentPlaylist.putExtra("playlistId",data.getPlaylist_id());
                intentPlaylist.putExtra("imgUrl",data.getThumbnailURL());
                intentPlaylist.putExtra("title",data.getTitle());
                intentPlaylist.putExtra("type",data.getPlaylist_type());
                startActivity(intentPlaylist);
            }
        }

        @Override
        public void onItemMoreClick() {
            dialog.show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Every time the page becomes visible it reloads, and the banner follows the app-wide ad
        // switch. Before the view exists, onCreateView loads the data itself.
        if (isVisibleToUser && banner != null) {
            getData();
            if(MyApplication.getInstance().isAdEnable){
                banner.setVisibility(View.VISIBLE);
            }else{
                banner.setVisibility(View.GONE);
            }
        }else{
            // A hidden page always hides its banner, whatever the ad switch says.
            if(banner!=null)
            banner.setVisibility(View.GONE);
        }

    }

    @Override
    public void getData() {
        // The two requests are independent; their results arrive separately through
        // getCreateollectList and getHistory.
        getPresenter().getAllCollectlist();
        getPresenter().getHistoryCount("my_history_playlist", "tryout");
    }

    @Override
    public CollectView creatView() {
        return new CollectViewImpl();
    }

    @Override
    public CollectPresenter creatPresenter() {
        return new CollectPresenter(getContext());
    }

    @Override
    public void onUpdateCollect() {
        getData();
    }

    class CollectViewImpl implements CollectView {

        @Override
        public void getCollectItemList(List<CollectListItemEntity> collectListItemList) {
        }

        /**
         * Any list result closes the open dialog, so a successful save followed by a reload
         * dismisses it. Each group scans the full list. Example: entities [type 0 favorite, type 0
         * A, type 3 B, type 1 C] give created [A], playlist [B] and youtube [C], each with count
         * 1, while the favorite's count goes to the top label. Entities with any other type appear
         * in no group.
         */
        @Override
        public void getCreateollectList(List<CreatedCollectlistEntity> createdCollectlistList) {
            String unTitle = getResources().getString(R.string.collect_favorite);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isVisibleToUser) {
                mDatas.clear();

                for (GroupEntity group : groupEntityList) {
                    List<CreatedCollectlistEntity> collectlists = new ArrayList<>();
                    int itemCount = 0;
                    for (CreatedCollectlistEntity collectlist : createdCollectlistList) {
                        switch (group.getGroupType()) {
                            case "0":
                                if (collectlist.getPlaylist_type().equals("0")) {
                                    // The favorite collection is matched either by its stored
                                    // internal title or by the localized favorite title, so it
                                    // shows as the top row and never inside the created group.
                                    if (collectlist.getTitle().equals("my_favorite_playlist") || collectlist.getTitle().equals(unTitle)) {
                                        // Only counts above 1 use the plural; 0 and 1 both give
                                        // the singular form, for example "0 song".
                                        textFavoriteCount.setText(collectlist.getStream_count() + " " + (collectlist.getStream_count() > 1 ? getResources().getText(R.string.songs).toString() :
                                                getResources().getText(R.string.song).toString()));
                                    } else {
                                        collectlists.add(collectlist);
                                        itemCount = itemCount + 1;
                                    }
                                }
                                break;
                            case "1":
                                if (collectlist.getPlaylist_type().equals("1")) {
                                    collectlists.add(collectlist);
                                    itemCount = itemCount + 1;
                                }
                                break;
                            case "2":
                                if (collectlist.getPlaylist_type().equals("3")||collectlist.getPlaylist_type().equals("2")) {
                                    collectlists.add(collectlist);
                                    itemCount = itemCount + 1;
                                }
                                break;
                        }
                    }
                    // itemCount always equals collectlists.size(), because the two grow together.
                    group.setItemCount(itemCount);
                    SecondaryListAdapter.DataTree<GroupEntity, CreatedCollectlistEntity> groupTree = new SecondaryListAdapter.DataTree<>(group, collectlists);
                    mDatas.add(groupTree);
                }
                mAdapter.setData(mDatas);
            }

        }

        @Override
        public void getHistory(CreatedCollectlistEntity createdCollectlist) {
            // Uses the same plural rule as the favorite label: a count of 1 or 0 takes the
            // singular.
            textHistoryCount.setText(createdCollectlist.getStream_count() + " " + (createdCollectlist.getStream_count() > 1 ? getResources().getText(R.string.songs).toString() :
                    getResources().getText(R.string.song).toString()));
        }

        @Override
        public void success() {

        }

        @Override
        public void Error(String errorMsg) {
            // Only a message that mentions a unique constraint (either case) together with "title"
            // is shown, as the already-existing text in the dialog. Any other error is ignored and
            // leaves the dialog as it was.
            if ((errorMsg.contains("UNIQUE") && errorMsg.contains("title")) || (errorMsg.contains("unique") && errorMsg.contains("title"))) {
                dialog.setError(getResources().getText(R.string.collect_existed).toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that init registered on the same context. mReceiver keeps its
        // reference afterwards.
        if(mReceiver!=null){
            getContext().unregisterReceiver(mReceiver);
        }
    }
}
