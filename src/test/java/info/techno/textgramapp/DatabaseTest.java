package info.techno.textgramapp;

import info.techno.textgramapp.database.DBFile;
import info.techno.textgramapp.database.DBPhoto;
import info.techno.textgramapp.database.DatabaseHelper;
import info.techno.textgramapp.model.DBModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

/** DBPhoto's public calls on photoCake.db. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private static final byte[] FIRST = {1, 2, 3};
    private static final byte[] SECOND = {4, 5};
    private DBPhoto db;
    private long firstId, secondId;

    private static DBModel model(byte[] image) {
        DBModel model = new DBModel();
        model.setImage(image);
        return model;
    }

    @Before
    public void setUp() {
        db = new DBPhoto(RuntimeEnvironment.getApplication());
        firstId = db.insert(model(FIRST));
        secondId = db.insert(model(SECOND));
    }

    @Test
    public void insertThenSelectAllReturnsEveryRow() {
        assertTrue(firstId > 0 && secondId > firstId);
        List<DBModel> rows = db.selectAll(false, null);
        assertEquals(2, rows.size());
        assertArrayEquals(FIRST, rows.get(0).getImage());
        assertArrayEquals(SECOND, rows.get(1).getImage());
    }

    @Test
    public void upgradeRecreatesTheTableSoTheDatabaseOpens() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.onUpgrade(helper.getWritableDatabase(), DBFile.DATABASE_VERSION, DBFile.DATABASE_VERSION + 1);
        assertTrue(new DBPhoto(RuntimeEnvironment.getApplication()).insert(model(FIRST)) > 0);
    }

    @Test
    public void selectWithWhereBindsArgumentsAndRawRunsTheStatement() {
        List<DBModel> rows = db.selectAll(false, DBFile.PHOTOS.KEY_ID + "=?", String.valueOf(secondId));
        assertEquals(1, rows.size());
        assertArrayEquals(SECOND, rows.get(0).getImage());

        rows = db.selectAll(true, "SELECT * FROM " + DBFile.PHOTOS.TABLE_NAME + " ORDER BY ID DESC");
        assertEquals(2, rows.size());
        assertArrayEquals(SECOND, rows.get(0).getImage());
    }

    @Test
    public void deleteByIdRemovesTheSelectedRowsAndCountsThem() {
        assertEquals(1, db.deleteById(DBFile.PHOTOS.TABLE_NAME, "ID=?", String.valueOf(firstId)));
        assertEquals(0, db.deleteById(DBFile.PHOTOS.TABLE_NAME, "ID=?", String.valueOf(firstId)));
        List<DBModel> rows = db.selectAll(false, null);
        assertEquals(1, rows.size());
        assertArrayEquals(SECOND, rows.get(0).getImage());
    }

    @Test
    public void updateByIdWritesTheImageIntoTheSelectedRowsOnly() throws Exception {
        byte[] changed = {9, 9, 9, 9};
        assertEquals(1, db.updateById(model(changed), "ID=?", String.valueOf(secondId)));
        assertEquals(0, db.updateById(model(changed), "ID=?", "999"));
        List<DBModel> rows = db.selectAll(false, null);
        assertArrayEquals(FIRST, rows.get(0).getImage());
        assertArrayEquals(changed, rows.get(1).getImage());
    }
}
