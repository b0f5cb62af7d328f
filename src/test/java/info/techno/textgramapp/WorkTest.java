/*
 * Robolectric tests of the saved-works flow. Pictures are written into DBPhoto, the editor's menu
 * opens the works grid, and tapping a cell hands its bitmap to the share screen through the static
 * Constant.saveBitmap. The share test sets that field directly, then checks that sharing wraps an
 * ACTION_SEND intent in a chooser whose content URI reads back as the same PNG.
 */
package info.techno.textgramapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import info.techno.textgramapp.database.DBPhoto;
import info.techno.textgramapp.model.DBModel;
import info.techno.textgramapp.preview.PreviewActivity;
import info.techno.textgramapp.ui.MyWorkActivity;
import info.techno.textgramapp.ui.MyWorkPhotoShareActivity;
import info.techno.textgramapp.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import static info.techno.textgramapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** "My work" and sharing a work. */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {

    /**
     * Saves the picture as PNG bytes in a new DBModel, so each call adds one more work for the
     * grid to list.
     */
    private static void store(DBPhoto db, Bitmap picture) {
        DBModel model = new DBModel();
        model.setImage(png(picture));
        db.insert(model);
    }

    /**
     * Draws the drawable into a 10 by 10 bitmap and reads pixel (5, 5), so the check depends on
     * the loaded picture's colour rather than on the drawable's type or size.
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }

    @Test
    public void myWorkListsTheSavedWorksAndATapOpensOne() {
        PreviewActivity editor = startEditor();
        DBPhoto db = new DBPhoto(editor);
        store(db, picture(30, 20, Color.RED));
        store(db, picture(50, 40, Color.GREEN));

        clickMenu(editor, R.string.my_work);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyWorkActivity.class.getName(), intent.getComponent().getClassName());
        MyWorkActivity myWork = Robolectric.buildActivity(MyWorkActivity.class, intent).setup().get();
        // Assumes the RecyclerView is the root view of the activity's layout.
        RecyclerView grid = (RecyclerView) ((ViewGroup) myWork.findViewById(android.R.id.content)).getChildAt(0);
        // The cells and Glide's image loads arrive asynchronously, so the test polls instead of
        // asserting at once.
        waitUntil("the grid's cells", () -> grid.getChildCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        ImageView second = (ImageView) grid.getChildAt(1).findViewById(R.id.img_sticker);
        // Green is the second stored picture, so this ties cell order to insertion order.
        waitUntil("Glide's picture", () -> centre(second.getDrawable()) == Color.GREEN);

        click(second);
        // The tap leaves the chosen bitmap in the static field; 50 by 40 matches the green
        // picture, not the red 30 by 20 one.
        assertEquals(50, Constant.saveBitmap.getWidth());
        assertEquals(40, Constant.saveBitmap.getHeight());
        assertEquals(MyWorkPhotoShareActivity.class.getName(),
                shadowOf(myWork).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareScreenShowsTheWorkAndSharesItAsAReadablePng() throws Exception {
        // The share screen reads this field when it is built, so it has to be set first.
        Constant.saveBitmap = picture(60, 30, Color.BLUE);
        MyWorkPhotoShareActivity activity = Robolectric.buildActivity(MyWorkPhotoShareActivity.class).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(Constant.saveBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        clickMenu(activity, R.string.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Without this grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            assertEquals(60, shared.getWidth());
            assertEquals(Color.BLUE, shared.getPixel(10, 10));
        }
    }
}
