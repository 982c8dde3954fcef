/*
 * Holds process-wide state for the app: the single application instance, a binder to the player
 * service, screen flags, an ad-shown flag and three rotating indices into API key arrays. On
 * creation it starts listening for the key model in Firebase, seeds the play-mode preference, then
 * starts and binds WindowPlayerService, so the binder arrives later through the connection
 * callback. Other code reaches all of this through getInstance, which returns null until onCreate
 * has run.
 */
package com.project.gugu.music.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.PreferencesUtils;

import freemusic.mp3music.goplayer.R;

public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * Read by showAd; it is false by default, so showAd changes nothing until this is set.
     */
    public boolean isAdEnable;
    private WindowPlayerService.MyBinder binder;
    private boolean isMainAcitvity;
    private boolean isSettingLanguage;
    private boolean isShownFirstTime;
    /**
     * The raw snapshot value that Firebase gives, replaced on every change of the node.
     */
    private Object googleApiKeyModel;
    /**
     * Each of the three indices stays within 0 to its array's length minus one, and only its count
     * method moves it.
     */
    private int searchVideoKeyIndex;
    private int searchPlaylistKeyIndex;
    private int playlistKeyIndex;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that code reached from the calls below can already use getInstance.
        instance = this;
        loadGoogleApiKeyModel();
        // The first start stores list loop as the play mode; the play-mode buttons cycle from it.
        if (PreferencesUtils.getInt(this, "playModel", -1) == -1) {
            PreferencesUtils.putInt(this, "playModel", 2);
        }
        Intent intent = new Intent(this, WindowPlayerService.class);
        // Starting the service before binding keeps it running as a started service even after the
        // binding ends.
        startService(intent);
        // Binding is asynchronous: binder stays null until onServiceConnected runs, and it is
        // cleared again on disconnect.
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (WindowPlayerService.MyBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                binder = null;
            }
        }, BIND_AUTO_CREATE);
    }

    /**
     * Keeps the key model that Firebase holds under uat/googleApiKey (null while there is none).
     */
    private void loadGoogleApiKeyModel() {
        // The listener stays attached. It is called once with the current value and again after
        // each change.
        FireBaseHelper.getReference().child("uat").child("googleApiKey").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                googleApiKeyModel = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Returns null before the service has connected and after it disconnects, so callers must
     * check the result.
     */
    public WindowPlayerService.MyBinder getBinder() {
        return binder;
    }

    public boolean isMainAcitvity() {
        return isMainAcitvity;
    }

    public void setMainAcitvity(boolean mainAcitvity) {
        isMainAcitvity = mainAcitvity;
    }

    public boolean isSettingLanguage() {
        return isSettingLanguage;
    }

    public void setSettingLanguage(boolean settingLanguage) {
        isSettingLanguage = settingLanguage;
    }

    /**
     * The event carries a single string parameter, with name as its key and value as its value.
     */
    public void logFireBaseEvent(String event, String name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(name, value);
        FirebaseAnalytics.getInstance(this).logEvent(event, bundle);
    }

    /**
     * The interstitial ad is shown once a start; leaving the app allows it again.
     */
    public void showAd() {
        // Only the first call after a reset sets the flag; later calls do nothing until
        // resetIsShownFirstTime clears it.
        if (isAdEnable && !isShownFirstTime) {
            isShownFirstTime = true;
        }
    }

    public void resetIsShownFirstTime() {
        isShownFirstTime = false;
    }

    /**
     * The API keys that Firebase holds, or null: only then do the key indices rotate.
     */
    public Object getGoogleApiKeyModel() {
        return googleApiKeyModel;
    }

    public int getSearchViedoKeyIndex() {
        return searchVideoKeyIndex;
    }

    public void countSearchVideoKeyIndex() {
        // Moves to the next key and wraps at the end. With 3 keys, index 2 becomes (2 + 1) % 3 =
        // 0. The array length is read again on each call.
        searchVideoKeyIndex = (searchVideoKeyIndex + 1) % getResources().getStringArray(R.array.searchVideoKeys).length;
    }

    public int getSearchPlaylistKeyIndex() {
        return searchPlaylistKeyIndex;
    }

    public void countSearchPlaylistKeyIndex() {
        searchPlaylistKeyIndex = (searchPlaylistKeyIndex + 1) % getResources().getStringArray(R.array.searchPlaylistKeys).length;
    }

    public int getPlaylistKeyIndex() {
        return playlistKeyIndex;
    }

    public void countPlaylistKeyIndex() {
        playlistKeyIndex = (playlistKeyIndex + 1) % getResources().getStringArray(R.array.playlistItemsKeys).length;
    }
}
