/*
 * Opens the database named in DBFile and builds its schema: onCreate makes the photo table, and
 * onUpgrade rebuilds it when DATABASE_VERSION rises.
 */
package info.techno.textgramapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Create Table
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context ctx) {
        super(ctx, DBFile.DATABASE_NAME, null, DBFile.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBFile.PHOTOS.CREATE_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating discards every stored row on each version rise.
        db.execSQL(DBFile.PHOTOS.DELETE_TABLE);
        onCreate(db);
    }
}
