package info.techno.textgramapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import info.techno.textgramapp.adapter.GalleryListAdapter;
import info.techno.textgramapp.database.DBPhoto;

/**
 * "My work": the saved works in a grid; a tap opens the work's share screen.
 */
public class MyWorkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new GalleryListAdapter(this, new DBPhoto(this).selectAll(false, null)));
        setContentView(recyclerView);
    }
}
