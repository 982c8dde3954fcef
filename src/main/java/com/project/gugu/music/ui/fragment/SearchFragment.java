/*
 * Runs the search screen. At start, the saved hot words and the history are shown, and the
 * presenter is given the hot-word list and adapter. A search from the box, a hot word or a history
 * entry clears both result lists and both page tokens. It then asks for the first page of videos
 * and of playlists at once. The two replies arrive separately in SearchViewImpl, each adding to
 * its own list and token, and showTab rebuilds the shared rows list from the selected tab. Load
 * more pages only the selected tab. A tap on a video row plays the rows as a playlist, and a tap
 * on a playlist row opens PlaylistActivity.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.presenter.SearchPresenter;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.adapter.HotWordAdapter;
import com.project.gugu.music.ui.adapter.YoutubeListAdapter;
import com.project.gugu.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import freemusic.mp3music.goplayer.R;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

/**
 * Search box, hot words and history; a search lists videos and playlists (two tabs), page by page.
 */
public class SearchFragment extends BaseFragment<SearchView, SearchPresenter> {

    private EditText etSearch;
    private LinearLayout historyLayout;
    private TextView tvTabVideo;
    private TextView tvTabPlaylist;
    private List<String> hotWords = new ArrayList<>();
    private HotWordAdapter hotWordAdapter;
    /**
     * This is the result adapter's list. showTab adds one row per item in order, so row n always
     * matches item n of the selected tab's list.
     */
    private List<CurrentPlayListModel> rows = new ArrayList<>();
    private YoutubeListAdapter resultAdapter;
    private String keyword;
    /**
     * This starts false, so the video tab is selected first.
     */
    private boolean showPlaylists;
    /**
     * Both lists grow page by page until the next search clears them.
     */
    private List<SearchVideoResultModel.ItemsBean> videos = new ArrayList<>();
    private List<SearchPlayListModel.ItemsBean> playlists = new ArrayList<>();
    // pageToken (BaseFragment's) pages the videos, this one the playlists
    private String playlistPageToken = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void init() {
        View root = getRootView();
        etSearch = root.findViewById(R.id.et_search);
        historyLayout = root.findViewById(R.id.search_history_layout);
        tvTabVideo = root.findViewById(R.id.tv_tab_video);
        tvTabPlaylist = root.findViewById(R.id.tv_tab_playlist);
        RecyclerView hotWordRecycler = root.findViewById(R.id.hot_word_recycler);
        hotWordRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        hotWordAdapter = new HotWordAdapter(getContext(), hotWords);
        hotWordAdapter.setOnHotWordClickListener(new HotWordAdapter.OnHotWordClickListener() {
            @Override
            public void onHotWordClick(String word) {
                search(word);
            }
        });
        hotWordRecycler.setAdapter(hotWordAdapter);
        RecyclerView resultRecycler = root.findViewById(R.id.result_recycler);
        resultRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        resultAdapter = new YoutubeListAdapter(getContext(), rows, new YoutubeListAdapter.OnYoutubeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (showPlaylists) {
                    // Rows follow the playlists list index for index, so the same position picks
                    // the right playlist.
                    openPlaylist(playlists.get(position));
                    return;
                }
                playlist.clear();
                playlist.addAll(rows);
                playlistIndex = position;
                if (checkFloatPermission()) {
                    // Any exception, including a null binder, is dropped and the tap plays
                    // nothing.
                    try {
                        MyApplication.getInstance().getBinder().loadVideo(playlist, playlistIndex);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onLoadMore() {
                if (showPlaylists) {
                    getPresenter().searchPlaylstForResult(keyword, playlistPageToken);
                } else {
                    getPresenter().searchVideoForResult(keyword, pageToken);
                }
            }
        });
        resultRecycler.setAdapter(resultAdapter);
        // The status layouts wrap the result list: loading is shown on search, error in onError,
        // and success on each reply.
        statusLayoutManager = new StatusLayoutManager.Builder(resultRecycler)
                .setLoadingLayout(inflate(R.layout.layout_loading))
                .setErrorLayout(inflate(R.layout.layout_error))
                .build();
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = etSearch.getText().toString().trim();
                // Only the search action with non-blank text searches. Returning true marks every
                // action as handled, even when nothing is searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && text.length() > 0) {
                    search(text);
                }
                return true;
            }
        });
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both tabs, and the clicked view picks which one is shown.
                // Tapping the current tab just rebuilds its rows.
                showTab(v == tvTabPlaylist);
            }
        };
        tvTabVideo.setOnClickListener(tabListener);
        tvTabPlaylist.setOnClickListener(tabListener);
    }

    @Override
    public void getData() {
        List<String> saved = getPresenter().readHotWord();
        // A null from readHotWord leaves the list empty until the presenter adds words.
        if (saved != null) {
            hotWords.addAll(saved);
        }
        getPresenter().getHotWordFromFirebase(hotWords, hotWordAdapter);
        showHistory();
    }

    @Override
    public SearchView creatView() {
        return new SearchViewImpl();
    }

    @Override
    public SearchPresenter creatPresenter() {
        return new SearchPresenter(getContext());
    }

    private void search(String q) {
        keyword = q;
        // Writing the word into the box keeps it in step when the search starts from a hot word or
        // a history entry.
        etSearch.setText(q);
        getPresenter().saveHistory(q);
        // The history is saved before being redrawn, so the new entry shows at once.
        showHistory();
        videos.clear();
        playlists.clear();
        pageToken = "";
        playlistPageToken = "";
        // With both lists empty, this clears the rows while keeping the selected tab.
        showTab(showPlaylists);
        showLoadingLayout();
        // Both requests go out together. Whichever reply comes first shows the success layout.
        getPresenter().searchVideoForResult(q, pageToken);
        getPresenter().searchPlaylstForResult(q, playlistPageToken);
    }

    private void showHistory() {
        historyLayout.removeAllViews();
        List<String> history = getPresenter().readHistory();
        // A null history draws nothing.
        for (int i = 0; history != null && i < history.size(); i++) {
            final String word = history.get(i);
            // The index is captured for delete. The whole history is redrawn after each delete, so
            // the captured indexes stay in line with the stored order.
            final int position = i;
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_search_history, historyLayout, false);
            TextView tvHistory = item.findViewById(R.id.tv_history);
            tvHistory.setText(word);
            tvHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(word);
                }
            });
            item.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().deleteHistory(position);
                    showHistory();
                }
            });
            historyLayout.addView(item);
        }
    }

    private void showTab(boolean playlistTab) {
        showPlaylists = playlistTab;
        // The selected tab's title is drawn in tube_red and the other in tab_default_color.
        tvTabVideo.setTextColor(getResources().getColor(playlistTab ? R.color.tab_default_color : R.color.tube_red));
        tvTabPlaylist.setTextColor(getResources().getColor(playlistTab ? R.color.tube_red : R.color.tab_default_color));
        rows.clear();
        if (playlistTab) {
            for (SearchPlayListModel.ItemsBean item : playlists) {
                // Playlist rows have no video id, so a null is stored.
                rows.add(row(item.getSnippet(), null));
            }
        } else {
            for (SearchVideoResultModel.ItemsBean item : videos) {
                rows.add(row(item.getSnippet(), item.getId().getVideoId()));
            }
        }
        // A null next-page token means the last page has arrived. Example: a video reply with no
        // next token turns load more off on the video tab, while the playlist tab may still page.
        resultAdapter.setHasMore((playlistTab ? playlistPageToken : pageToken) != null);
    }

    private CurrentPlayListModel row(SearchVideoResultModel.SnippetBean snippet, String videoId) {
        CurrentPlayListModel model = new CurrentPlayListModel();
        model.setTitle(snippet.getTitle());
        model.setChannelTitle(snippet.getChannelTitle());
        // The thumbnail address goes into the url field that the result rows show.
        model.setUrl(snippet.getThumbnailUrl());
        model.setVideoId(videoId);
        return model;
    }

    private void openPlaylist(SearchPlayListModel.ItemsBean item) {
        Intent intent = new Intent(getContext(), PlaylistActivity.class);
        intent.putExtra("playlistId", item.getId().getPlaylistId());
        intent.putExtra("imgUrl", item.getSnippet().getThumbnailUrl());
        intent.putExtra("title", item.getSnippet().getTitle());
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    /**
     * This is an inner, non-static class so its callbacks can update the fragment's lists, tokens
     * and layouts.
     */
    class SearchViewImpl implements SearchView {

        @Override
        public void onSearchVideoForResult(SearchVideoResultModel searchVideoResultModel) {
            videos.addAll(searchVideoResultModel.getItems());
            pageToken = searchVideoResultModel.getNextPageToken();
            showSuccessLayout();
            // Rows are rebuilt for the selected tab whichever list grew, so a reply for the hidden
            // tab also redraws the visible rows.
            showTab(showPlaylists);
        }

        @Override
        public void onSearchPlaylistForResult(SearchPlayListModel searchPlayListModel) {
            playlists.addAll(searchPlayListModel.getItems());
            playlistPageToken = searchPlayListModel.getNextPageToken();
            showSuccessLayout();
            showTab(showPlaylists);
        }

        @Override
        public void onError() {
            // A failure of either request shows the error layout. If the other reply arrives
            // later, it switches back to success.
            showErrorLayout();
        }
    }
}
