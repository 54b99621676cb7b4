/*
 * Keeps favorite videos in a local SQLite table named favorite and answers lookups on it. Each
 * method opens the database through the shared open helper, runs one query or change, and closes
 * it before returning. Rows have an auto-increment id used only for ordering, plus separate _id
 * and videoid text columns. isFavorite and deleteRowIfInDb match on _id, while delete matches on
 * videoid.
 */
package com.melvinex.videosongstatus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvinex.videosongstatus.bean.VideoItem;

import java.util.ArrayList;

public class DatabaseHelper {
    private SQLiteOpenHelper _openHelper;

    public DatabaseHelper(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);

    }


    public boolean isFavorite(String id) {

        SQLiteDatabase _database = _openHelper.getReadableDatabase();
        if (_database == null) {
            return false;
        }

        // Any number of matching rows above zero counts as a favorite; the schema does not keep
        // _id unique, so the count can exceed one.
        Cursor cursor = _database.rawQuery("select * from favorite where _id = ?", new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            cursor.close();
            _database.close();
            return true;
        } else {
            cursor.close();
            _database.close();
            return false;
        }
    }

    public ArrayList<VideoItem> getFavoriteList(boolean isShorted) {

        ArrayList<VideoItem> favoritesList = new ArrayList<>();
        SQLiteDatabase _database = _openHelper.getReadableDatabase();
        if (_database == null) {
            return favoritesList;
        }

        VideoItem videoItem = null;
        Cursor cursor = null;

        // Rows come newest first by the auto-increment id; with isShorted the list stops at the
        // ten most recent.
        if (isShorted)
            cursor = _database.rawQuery("select * from favorite order by id desc limit 10", null);
        else
            cursor = _database.rawQuery("select * from favorite order by id desc", null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String video = cursor.getString(cursor.getColumnIndex("video"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String local = cursor.getString(cursor.getColumnIndex("local"));
                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    String videoid = cursor.getString(cursor.getColumnIndex("videoid"));

                    videoItem = new VideoItem();
                    // The columns cross over here: videoid becomes the item's id and _id becomes
                    // its category id, matching how addFavorite's arguments are stored.
                    videoItem.setId(videoid);
                    videoItem.setVideo(video);
                    videoItem.setName(name);
                    videoItem.setLocalPath(local);
                    videoItem.setThumb(thumb);
                    videoItem.setCategory_id(id);
                    favoritesList.add(videoItem);

                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        _database.close();
        return favoritesList;
    }


    /**
     * Returns the new row id from insert, -1 if the insert fails, or 0 if no database was opened;
     * calling it twice with the same values adds two rows.
     */
    public long addFavorite(String id, String video, String name, String local, String thumb, String videoid) {
        SQLiteDatabase _database = _openHelper.getWritableDatabase();
        if (_database == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("video", video);
        values.put("name", name);
        values.put("local", local);
        values.put("thumb", thumb);
        values.put("videoid", videoid);

        long l = _database.insert("favorite", null, values);
        _database.close();
        return l;
    }


    /**
     * Deletes the favorite rows whose _id is the given value.
     */
    public long deleteRowIfInDb(String id) {
        SQLiteDatabase _database = _openHelper.getWritableDatabase();
        if (_database == null) {
            return 0;
        }

        // Returns the number of rows removed, which is 0 both when nothing matched and when no
        // database was opened.
        long l = _database.delete("favorite", "_id=?", new String[]{id});
        _database.close();
        return l;
    }

    public void delete(String videoid) {

        SQLiteDatabase _database = _openHelper.getWritableDatabase();
        if (_database == null) {
            return;
        }
        // Unlike deleteRowIfInDb, this matches on videoid and reports no count.
        _database.delete("favorite", "videoid = ?", new String[]{videoid});
        _database.close();
    }

    /**
     * Creates the table on first open at schema version 1; onUpgrade does nothing, so a higher
     * version number would leave the existing table unchanged.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {
        SimpleSQLiteOpenHelper(Context context) {
            super(context, "videodb.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table favorite (id integer primary key AUTOINCREMENT,_id TEXT,video TEXT,name TEXT,local TEXT,thumb TEXT,videoid TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
