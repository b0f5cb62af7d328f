/*
 * Holds the SQLite schema constants for the photo store: the database name and version, and the
 * single table's name, columns and the SQL that creates and drops it.
 */
package info.techno.textgramapp.database;

import android.provider.BaseColumns;

public class DBFile {

    // Database Version
    public static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "photoCake.db";

    private DBFile() {}

    /* Inner class that defines the table contents */
    public static abstract class PHOTOS implements BaseColumns {
        public static final String TABLE_NAME = "PHOTOCAKE";
        public static final String KEY_ID = "ID";
        public static final String KEY_IMAGE = "IMAGEURL";
        /**
         * The ID column numbers rows itself, and the IMAGEURL column is typed BLOB, which DBPhoto
         * writes and reads as image bytes.
         */
        public static final String CREATE_TABLE   =
                "CREATE TABLE " + PHOTOS.TABLE_NAME + "(" + PHOTOS.KEY_ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        PHOTOS.KEY_IMAGE + " BLOB" + ")";
        public static final String DELETE_TABLE    = " DROP TABLE IF EXISTS " + PHOTOS.TABLE_NAME;
    }
}
