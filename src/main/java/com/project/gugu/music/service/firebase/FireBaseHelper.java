/*
 * Static access to the Firebase Realtime Database: the root reference, the hot-word node and an
 * update check against the version node.
 */
package com.project.gugu.music.service.firebase;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.arialyy.aria.core.Aria;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.project.gugu.music.utils.PreferencesUtils;

import freemusic.mp3music.goplayer.R;

import java.io.File;

public class FireBaseHelper {

    public static DatabaseReference getReference() {
        // All paths used in this app sit under the "uat" child of this root.
        return FirebaseDatabase.getInstance().getReference();
    }

    public static void getHotWords(ValueEventListener listener) {
        // The listener stays attached and is called with the current value and again after each
        // change.
        getReference().child("uat").child("keyword").addValueEventListener(listener);
    }

    /**
     * Reads the version node; when its versionCode is newer than the app's, Aria downloads the APK at apkPath
     * (resolved against the "update_base_url" setting) and the activity's download callbacks take over.
     */
    public static void setVersionListener(final Activity activity) {
        getReference().child("uat").child("version").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase returns whole numbers as Long, so the value is read through Number.
                int versionCode = ((Number) dataSnapshot.child("versionCode").getValue()).intValue();
                try {
                    // Compared with the installed versionCode. Only a strictly greater remote
                    // value starts a download.
                    if (versionCode > activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode) {
                        // The setting value and apkPath are joined with nothing added between
                        // them, so one of them must carry the slash.
                        String url = PreferencesUtils.getString(activity, "update_base_url",
                                activity.getString(R.string.update_base_url)) + dataSnapshot.child("apkPath").getValue();
                        File file = new File(activity.getExternalFilesDir(null), "update.apk");
                        // the app's own external files folder needs no storage permission
                        Aria.download(activity).load(url).setFilePath(file.getPath()).ignoreCheckPermissions().create();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

            // A cancelled listen does nothing, and no update check runs.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
