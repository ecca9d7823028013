/*
 * Keeps the play-later videos in one SQLite table, where an autoincrement id records the order
 * they were saved. getAllInfos returns rows sorted by that id, while checkIfExist and deleteVideo
 * match on exact title. Each method opens the database through the helper, and the class keeps no
 * other state.
 */
package com.veltetor.app.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltetor.app.models.PlayItMainModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The "play later" store: saved videos in the order saved, looked up and deleted by title.
 */
public class DataBaseHandler extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "playit";
	private static final String TABLE_VIDEOS = "videos";

	public DataBaseHandler(Context context) {
		// The schema version is 1. Raising it runs onUpgrade, which drops the table and so
		// discards every saved video.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_VIDEOS
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT, img_src TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEOS);
		onCreate(db);
	}

	public void addVideo(PlayItMainModel video) {
		ContentValues values = new ContentValues();
		values.put("title", video.getT_title());
		values.put("link", video.getT_link());
		values.put("img_src", video.getT_img_src());
		getWritableDatabase().insert(TABLE_VIDEOS, null, values);
	}

	public List<PlayItMainModel> getAllInfos() {
		List<PlayItMainModel> videos = new ArrayList<PlayItMainModel>();
		// Ordering by id returns the oldest save first. Columns are read by their position in this
		// projection: 0 is title, 1 is link, 2 is img_src.
		Cursor cursor = getReadableDatabase().query(TABLE_VIDEOS,
				new String[] { "title", "link", "img_src" }, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			videos.add(new PlayItMainModel(cursor.getString(0), cursor.getString(1),
					cursor.getString(2)));
		}
		cursor.close();
		return videos;
	}

	public boolean checkIfExist(String title) {
		// The title is bound as a "?" argument, so quotes need no escaping. A title saved twice
		// still reads as existing, and deleteVideo removes every row with that title.
		Cursor cursor = getReadableDatabase().query(TABLE_VIDEOS, new String[] { "id" },
				"title = ?", new String[] { title }, null, null, null);
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	public void deleteVideo(String title) {
		getWritableDatabase().delete(TABLE_VIDEOS, "title = ?", new String[] { title });
	}
}
