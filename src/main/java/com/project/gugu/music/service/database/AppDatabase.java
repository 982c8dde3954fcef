/*
 * Room database with two tables: the lists and the songs in them. getInstance builds it once per
 * application context. When the database file is first created, a callback inserts the favourites
 * list and the history list. Because main-thread queries are allowed, Room does not throw when a
 * caller queries on the UI thread.
 */
package com.project.gugu.music.service.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

/**
 * The favourites and the history are made with the database. Callers query on their own thread.
 */
@Database(entities = {CreatedCollectlistEntity.class, CollectListItemEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // These titles name the two seeded lists. The unique title index stops a user list from taking
    // either title.
    public static final String FAVORITE_TITLE = "my_favorite_playlist";
    public static final String HISTORY_TITLE = "my_history_playlist";
    // The user_id stored on the seeded lists; the history lookups pass it together with the title.
    public static final String USER_ID = "tryout";

    private static AppDatabase INSTANCE;
    private static Context sContext;

    public abstract CreatedCollectListDao createdCollectListDao();

    public abstract CollectListItemDao collectListItemDao();

    /**
     * One database per application (a test's new application gets a new one).
     */
    public static synchronized AppDatabase getInstance(Context context) {
        // The instance is rebuilt only when there is none yet, or when it was built for a
        // different application context.
        if (INSTANCE == null || sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            INSTANCE = Room.databaseBuilder(sContext, AppDatabase.class, "collect.db")
                    .allowMainThreadQueries()
                    .addCallback(new Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            // Room runs this only once, when the database file is created, and not
                            // on later opens. Both lists start with stream_count 0.
                            String sql = "INSERT INTO created_collect_list (title, playlist_type, stream_count, user_id) VALUES (?, ?, 0, ?)";
                            db.execSQL(sql, new Object[]{FAVORITE_TITLE, "0", USER_ID});
                            // Type "-1" marks the history, and type "0" puts the favourites with
                            // the created lists.
                            db.execSQL(sql, new Object[]{HISTORY_TITLE, "-1", USER_ID});
                        }
                    })
                    .build();
        }
        return INSTANCE;
    }
}
