package info.techno.textgramapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.techno.textgramapp.model.DBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Database operation for photo table
 */
public class DBPhoto implements IDatabase<DBModel> {

    DatabaseHelper helper;
    Context context;
    SQLiteDatabase database;

    /**
     * Constructor for DBPhoto
     */
    public DBPhoto(Context ctx) {
        this.context = ctx;
        helper = new DatabaseHelper(context);
        // The writable handle is opened once here and reused by every call on this object.
        database = helper.getWritableDatabase();
    }

    @Override
    public long insert(DBModel type) {

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(DBFile.PHOTOS.KEY_IMAGE, type.getImage());

        // Returns the new row id, or -1 if the insert fails.
        return database.insert(DBFile.PHOTOS.TABLE_NAME, null, values);
    }

    @Override
    public int updateById(DBModel type, String strCondition, String... strId) throws Exception {

        ContentValues values = new ContentValues();
        values.put(DBFile.PHOTOS.KEY_IMAGE, type.getImage());

        // Returns the count of updated rows. The ? marks of the condition are bound from strId.
        return database.update(DBFile.PHOTOS.TABLE_NAME, values, strCondition, strId);
    }

    /**
     * When isRawQuery is true, strCondition is a whole SQL statement and strId is ignored.
     * Otherwise strCondition is a WHERE clause without the keyword, its ? marks are bound from
     * strId, and null returns every row.
     */
    @Override
    public List<DBModel> selectAll(Boolean isRawQuery, String strCondition, String... strId) {

        List<DBModel> modelArrayList = new ArrayList<>();
        Cursor c = null;
        if (isRawQuery) {
            c = database.rawQuery(strCondition, null);
        } else {
            c = database.query(DBFile.PHOTOS.TABLE_NAME, null, strCondition, strId, null, null, null, null);
        }

        while (c.moveToNext()) {
            DBModel dbModel = new DBModel();
            // Every row must carry ID and IMAGEURL columns, so a raw query has to select both.
            dbModel.setId(c.getInt(c.getColumnIndex(DBFile.PHOTOS.KEY_ID)));
            dbModel.setImage(c.getBlob(c.getColumnIndex(DBFile.PHOTOS.KEY_IMAGE)));
            modelArrayList.add(dbModel);
        }

        c.close();
        return modelArrayList;
    }

    @Override
    public int deleteById(String tablename, String strCondition, String... strId) {

        // Returns the count of deleted rows, not an id. A null condition deletes every row.
        return database.delete(tablename, strCondition, strId);

    }
}
