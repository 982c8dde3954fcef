/*
 * Runs YouTube video and playlist searches and keeps search history and hot words as JSON strings
 * in preferences. Both search methods build a query map, may swap in an API key from their own
 * rotating resource array, and send the request through the inherited manager on the io scheduler.
 * Their subscriber classes filter each result and hand it to the SearchView on the main thread.
 * History reads and writes go through the "history" preference via Gson, and hot words go through
 * "hotWord". getHotWordFromFirebase refreshes the hot words.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.adapter.HotWordAdapter;
import com.project.gugu.music.utils.PreferencesUtils;

import freemusic.mp3music.goplayer.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresenter extends BasePresenter<SearchView> {



    //Youtube Api Key
    private String searchPlaylistKey = null;
    /**
     * Video and playlist searches keep separate keys because each rotates through its own resource
     * array; both start from the default key.
     */
    private String searchVideoKey = null;
    private Gson gson;
    private Context mContext;

    public SearchPresenter(Context context) {

        super(context);
        mContext = context;
        gson = new Gson();
        searchPlaylistKey = context.getString(R.string.defaultYoutubeAPIKey);
        searchVideoKey = context.getString(R.string.defaultYoutubeAPIKey);
    }

    public void searchVideoForResult(String q, String pageToken) {

        // The key array is read only when the application holds a Google API key model. The index
        // is read before it is counted, so this call uses the index as it stood on entry.
        if (MyApplication.getInstance().getGoogleApiKeyModel() != null) {
            int startIndex = MyApplication.getInstance().getSearchViedoKeyIndex();
            if (getContext().getResources().getStringArray(R.array.searchVideoKeys).length > 0) {
                searchVideoKey = getContext().getResources().getStringArray(R.array.searchVideoKeys)[startIndex];
            }
            MyApplication.getInstance().countSearchVideoKeyIndex();
        }

        Map<String, String> params = new HashMap<>();
        params.put("q", q);
        // Restricts results to videos, 20 per page, with pageToken choosing the page.
        params.put("type", "video");
        params.put("part", "snippet");
        params.put("maxResults", "20");
        params.put("pageToken", pageToken);
        params.put("key", searchVideoKey);
        getmCompositeSubscription().add(
                getManager().getSearchVideoResult(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new VideoResultSubscriber())
        );

    }

    public void searchPlaylstForResult(String q, String pageToken) {

        if (MyApplication.getInstance().getGoogleApiKeyModel() != null) {
            // This uses the playlist index and array, independent of the video search rotation.
            int startIndex = MyApplication.getInstance().getSearchPlaylistKeyIndex();
            if (getContext().getResources().getStringArray(R.array.searchPlaylistKeys).length > 0) {
                searchPlaylistKey = getContext().getResources().getStringArray(R.array.searchPlaylistKeys)[startIndex];
                Log.e(TAG, "gettApiKey index: "+ startIndex);
            }
            MyApplication.getInstance().countSearchPlaylistKeyIndex();

        }
        Map<String, String> params = new HashMap<>();
        params.put("q", q);
        params.put("type", "playlist");
        params.put("part", "snippet");
        params.put("maxResults", "20");
        params.put("pageToken", pageToken);
        params.put("key", searchPlaylistKey);
        getmCompositeSubscription().add(
                getManager().getSearchPlaylistResult(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PlaylistResultSubscriber())
        );

    }


    public void searchForKeyword(String q) {
    }


    /**
     * Puts keyword at the front of the history. An existing copy is removed so the keyword moves
     * to the front: [a, b, c] plus "b" gives [b, a, c]. Then, at six entries, the last one is
     * dropped.
     */
    public void saveHistory(String keyword) {
        // A null result means nothing has been stored yet, so the history starts from an empty
        // list.
        List<String> list = readHistory();
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(keyword)) {
                list.remove(i);
            }
        }
        if (list.size() == 6) {
            list.remove(5);
        }
        list.add(0, keyword);
        // The whole list is serialized again and replaces the previous stored value.
        PreferencesUtils.putString(mContext, "history", gson.toJson(list));
    }

    public List<String> readHistory() {
        Type type = new HistoryTypeToken().getType();
        String text = PreferencesUtils.getString(mContext, "history", "");
        // An empty stored string stands for no history, so callers get null rather than an empty
        // list.
        if (text.equals("")) return null;
        return gson.fromJson(text, type);
    }

    /**
     * Removes the entry at position only when position is below the list size: [a, b, c] with
     * position 1 gives [a, c]. When the position is out of range, the list is written back
     * unchanged.
     */
    public void deleteHistory(int position) {
        List<String> list = readHistory();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (position < list.size()) {
                    list.remove(position);
                    break;
                }
            }
        }
        PreferencesUtils.putString(mContext, "history", gson.toJson(list));
    }

    /**
     * Overwrites the stored hot words with the whole list as JSON; readHotWord turns it back into
     * a list.
     */
    public void saveHotWord(List<String> list) {
        PreferencesUtils.putString(mContext, "hotWord", gson.toJson(list));
    }

    public List<String> readHotWord() {
        Type type = new HotWordTypeToken().getType();
        String text = PreferencesUtils.getString(mContext, "hotWord", "");
        if (text.equals("")) return null;
        return gson.fromJson(text, type);
    }

    /**
     * Clears the caller's list and refills it in place with the snapshot's child keys. The adapter
     * backed by that list then redraws, and the same words are saved to preferences.
     */
    public void getHotWordFromFirebase(final List<String> list, final HotWordAdapter hotWordAdapter) {
        FireBaseHelper.getHotWords(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    list.add(snapshot.getKey());
                }
                saveHotWord(list);
                hotWordAdapter.notifyDataSetChanged();
                // Detaches this listener from the uat keyword reference once the first data set
                // has been handled.
                FireBaseHelper.getReference().child("uat").child("keyword").removeEventListener(this);
            }

            // A cancelled read leaves both the caller's list and the stored hot words unchanged.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Video results pass through filterNullObject before reaching the view; on error the view is
     * notified first and the message is then logged.
     */
    class VideoResultSubscriber extends Subscriber<SearchVideoResultModel> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            getView().onError();
            Log.e(TAG, "MyOnError1: "+ e.getMessage());
        }

        @Override
        public void onNext(SearchVideoResultModel searchVideoResultModel) {
            searchVideoResultModel.filterNullObject();
            getView().onSearchVideoForResult(searchVideoResultModel);
        }
    }

    /**
     * Playlist results are filtered the same way and go to onSearchPlaylistForResult.
     */
    class PlaylistResultSubscriber extends Subscriber<SearchPlayListModel> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            getView().onError();
            Log.e("Error", "MyOnError2: "+ e);
        }

        @Override
        public void onNext(SearchPlayListModel searchPlayListModel) {
            searchPlayListModel.filterNullObject();
            getView().onSearchPlaylistForResult(searchPlayListModel);
        }
    }

    /**
     * These subclasses capture List<String> as a generic type, so Gson can build a typed list from
     * the stored JSON.
     */
    class HistoryTypeToken extends TypeToken<List<String>> {
    }

    class HotWordTypeToken extends TypeToken<List<String>> {
    }


}
