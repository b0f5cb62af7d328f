/*
 * Drives the font picker dialog end to end under Robolectric, as a user reaches it from the text
 * toolbar's font button. Each test starts the editor with a picture and adds a text view. It then
 * opens the dialog, switches tabs and taps, long-presses or confirms list rows, and checks the
 * text view, the files and the later dialogs. setUp and tearDown clear MyFont's fonts, and setUp
 * creates the external user fonts folder, so each test reads the font lists afresh. The helpers
 * build on each other: openFonts waits for a filled list, showTab switches tab and waits again,
 * position finds a family by name, and choose taps that row. The download test serves the bundled
 * font from a local HTTP server bound to the port of the textgram.fontBaseUrl system property.
 */
package info.techno.textgramapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.sun.net.httpserver.HttpServer;

import info.techno.textgramapp.preview.MyFont;
import info.techno.textgramapp.preview.PreviewActivity;
import info.techno.textgramapp.preview.TextImageView;
import info.techno.textgramapp.preview.TextToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

import static info.techno.textgramapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The font jobs, through FontDialog as the toolbar's Font button opens it. */
@RunWith(RobolectricTestRunner.class)
public class FontTest {
    /**
     * Application context from Robolectric, used to read the bundled font asset and string
     * resources.
     */
    private Context context;
    /**
     * External folder the user tab lists fonts from; tests copy .ttf files into it before or while
     * the dialog is open.
     */
    private File userFonts;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Dropped before each test so a list read by an earlier test cannot hide files this test
        // adds, as userFontsListReloadAndDelete also relies on after changing the folder.
        MyFont.clearAllFonts();
        // External storage must report mounted before its directory is asked for and the user
        // fonts folder is made under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        userFonts = new File(Environment.getExternalStorageDirectory(), "Phonto/fonts");
        // mkdirs also creates the missing parent folder; its result is not checked because the
        // folder may already exist.
        userFonts.mkdirs();
    }

    @After
    public void tearDown() {
        MyFont.clearAllFonts();
    }

    /**
     * Reads the whole bundled HuiFont.ttf asset into memory, 8 KB at a time, so it can be written
     * as a user font or served over HTTP.
     */
    private byte[] fontBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open("fonts/HuiFont.ttf")) {
            byte[] buffer = new byte[8192];
            // The loop ends once read returns 0 or -1 at the end of the stream; only the n bytes
            // actually read are copied each time.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Writes a copy of the asset font under the given name; the tests then expect the family name
     * to be the file name without .ttf, so "UserHand.ttf" is listed as "UserHand".
     */
    private File addUserFont(String name) throws IOException {
        File file = new File(userFonts, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(fontBytes());
        }
        return file;
    }

    /**
     * Taps the toolbar's font button, then waits until the newest dialog is showing with its radio
     * group and a non-empty list, since the list may still be empty when the click returns.
     */
    private static AlertDialog openFonts(PreviewActivity activity) {
        click(find(editorOf(activity), TextToolbar.class).fontButton);
        waitUntil("the font dialog", () -> latestDialog().isShowing() && find(viewOf(latestDialog()), RadioGroup.class) != null
                && find(viewOf(latestDialog()), ListView.class).getCount() > 0);
        return latestDialog();
    }

    /**
     * Clicks the tab's radio button and waits until the dialog's list is visible and has entries
     * again; the same ListView serves every tab.
     */
    private static ListView showTab(AlertDialog dialog, int radioId) {
        viewOf(dialog).findViewById(radioId).performClick();
        ListView list = find(viewOf(dialog), ListView.class);
        waitUntil("the tab's fonts", () -> list.getVisibility() == ListView.VISIBLE && list.getCount() > 0);
        return list;
    }

    /**
     * Linear search by family name; a missing font fails the test with its name instead of
     * returning -1.
     */
    private static int position(ListView list, String familyName) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((MyFont) list.getItemAtPosition(i)).getFamilyName().equals(familyName)) return i;
        }
        throw new AssertionError(familyName + " is not listed");
    }

    /**
     * Clicks the row as a user would, with no row view and the position as id, runs the looper,
     * and returns the MyFont at that row, which the caller may compare by identity with the text
     * view's font.
     */
    private static MyFont choose(ListView list, String familyName) {
        int i = position(list, familyName);
        list.performItemClick(null, i, i);
        idle();
        return (MyFont) list.getItemAtPosition(i);
    }

    @Test
    public void fontChosenOnEachTabAppliesAndIsRemembered() throws IOException {
        // Written before the editor starts so the user tab has exactly this one font to list.
        addUserFont("UserHand.ttf");
        PreviewActivity activity = startEditorWithPicture();
        TextImageView text = addText(activity, "Hello");

        AlertDialog dialog = openFonts(activity);
        ListView list = find(viewOf(dialog), ListView.class);
        // On first opening the dialog checks the All tab.
        assertEquals(R.id.radioAll, find(viewOf(dialog), RadioGroup.class).getCheckedRadioButtonId());
        // Called only for its check: it throws if this font is missing from the All tab.
        position(list, "KFhimaji");
        choose(list, "DejaVuSerif");
        // Choosing a font closes the dialog and also makes it the activity's default font.
        assertFalse(dialog.isShowing());
        assertEquals("DejaVuSerif", text.getFont().getFamilyName());
        assertEquals("DejaVuSerif", MyFont.getDefaultFont(activity).getFamilyName());

        dialog = openFonts(activity);
        // The same MyFont object listed in the Japanese tab ends up in the text view, and its
        // typeface is loaded.
        MyFont japanese = choose(showTab(dialog, R.id.radioJa), "ふい字");
        assertNotNull(japanese.getTypeface());
        assertSame(japanese, text.getFont());

        dialog = openFonts(activity);
        choose(showTab(dialog, R.id.radioUser), "UserHand");
        assertEquals("UserHand", text.getFont().getFamilyName());
        assertNotNull(text.getFont().getTypeface());

        // A second editor starts after the choices; its new text already uses UserHand, so the
        // last choice outlives the activity.
        PreviewActivity next = startEditorWithPicture();
        TextImageView nextText = addText(next, "Again");
        assertEquals("UserHand", nextText.getFont().getFamilyName());
        assertNotNull(nextText.getFont().getTypeface());
        dialog = openFonts(next);
        // The dialog also reopens on the tab last used, listing only the single user font.
        assertEquals(R.id.radioUser, find(viewOf(dialog), RadioGroup.class).getCheckedRadioButtonId());
        ListView reopened = find(viewOf(dialog), ListView.class);
        assertEquals("the remembered tab lists its fonts", 1, reopened.getCount());
        assertEquals("UserHand", ((MyFont) reopened.getItemAtPosition(0)).getFamilyName());
    }

    @Test
    public void downloadEntryGetsItsTypefaceAndAFailedOneShowsTheError() throws IOException {
        // The entry at index 3 of the Japanese list is the downloadable one; deleting its file and
        // clearing the fonts makes the rebuilt list see it as not yet downloaded.
        File target = new File(MyFont.getJapaneseFonts(context).get(3).getFontFilePath());
        assertEquals("OhisamaFont.ttf", target.getName());
        target.delete();
        MyFont.clearAllFonts();
        byte[] font = fontBytes();
        // Only the port of this URL is bound, on the loopback address; its path is used to match
        // requests.
        URI base = URI.create(System.getProperty("textgram.fontBaseUrl"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        server.createContext("/", exchange -> {
            // Only base path plus "/OhisamaFont.ttf" is answered, with 200 and the font bytes; any
            // other request gets 404 with length -1, meaning no body.
            boolean held = exchange.getRequestURI().getPath().equals(base.getPath() + "/OhisamaFont.ttf");
            exchange.sendResponseHeaders(held ? 200 : 404, held ? font.length : -1);
            if (held) exchange.getResponseBody().write(font);
            exchange.close();
        });
        server.start();
        // The finally block stops the server even when an assertion fails, so the port is free for
        // later runs.
        try {
            PreviewActivity activity = startEditorWithPicture();
            addText(activity, "Hello");
            ListView list = showTab(openFonts(activity), R.id.radioJa);

            int i = position(list, "おひさまフォント");
            MyFont entry = (MyFont) list.getItemAtPosition(i);
            assertNull(entry.getTypeface());
            // Tapping an entry with no typeface asks for confirmation; the positive button starts
            // the download.
            list.performItemClick(null, i, i);
            idle();
            clickButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
            // The download runs off the main thread, so the test polls for the typeface instead of
            // checking once.
            waitUntil("the download", () -> entry.getTypeface() != null);
            assertTrue(target.isFile());
            // The downloaded file lands in a ".downloaded" folder and matches the served size byte
            // for byte.
            assertEquals(".downloaded", target.getParentFile().getName());
            assertEquals(font.length, target.length());

            // The server has no file for this font, so its download gets 404, the error dialog
            // follows and the entry keeps a null typeface.
            i = position(list, "たぬき油性マジック");
            list.performItemClick(null, i, i);
            idle();
            clickButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
            waitUntil("the error dialog", () -> context.getString(R.string.error).equals(
                    String.valueOf(shadowOf(latestDialog()).getTitle())));
            assertNull(((MyFont) list.getItemAtPosition(i)).getTypeface());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void licenceButtonShowsTheLicenceText() throws IOException {
        PreviewActivity activity = startEditorWithPicture();
        addText(activity, "Hello");
        ListView list = showTab(openFonts(activity), R.id.radioJa);
        // Tapping this Japanese entry opens a dialog holding a licence button labelled with
        // font_license_ipa.
        int i = position(list, "07やさしさアンチック");
        list.performItemClick(null, i, i);
        idle();
        Button licence = null;
        // Buttons are matched by label because the dialog has several; the last match is kept.
        for (Button b : findAll(viewOf(latestDialog()), Button.class)) {
            if (context.getString(R.string.font_license_ipa).contentEquals(b.getText())) licence = b;
        }
        click(licence);
        String message = String.valueOf(shadowOf(latestDialog()).getMessage());
        assertTrue(message, message.startsWith("IPA Font License Agreement v1.0\n"));
    }

    @Test
    public void userFontsListReloadAndDelete() throws IOException {
        // Replaces the folder with a plain file of the same path; listing user fonts must then
        // give an empty list.
        userFonts.delete();
        assertTrue(userFonts.createNewFile());
        assertTrue("a fonts path that is no folder lists nothing", MyFont.getUserFonts(context).isEmpty());
        // Restores the folder and clears the fonts so the dialog lists from the real folder again.
        userFonts.delete();
        userFonts.mkdirs();
        MyFont.clearAllFonts();
        addUserFont("First.ttf");
        PreviewActivity activity = startEditorWithPicture();
        addText(activity, "Hello");
        AlertDialog dialog = openFonts(activity);
        ListView list = showTab(dialog, R.id.radioUser);
        assertEquals(1, list.getCount());

        // The how-to-install button starts a VIEW intent; checking that the scheme starts with
        // "http" accepts both http and https.
        for (Button b : findAll(viewOf(dialog), Button.class)) {
            if (context.getString(R.string.how_to_install_fonts).contentEquals(b.getText())) click(b);
        }
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getData().getScheme().startsWith("http"));

        // Added while the dialog is open; the list shows it only after the refresh image button is
        // clicked.
        File second = addUserFont("Second.ttf");
        click(find(viewOf(dialog), ImageButton.class));
        waitUntil("the reloaded list", () -> list.getVisibility() == ListView.VISIBLE && list.getCount() == 2);

        int i = position(list, "Second");
        // The long-click listener is called directly with no row view; it asks to delete, and the
        // positive button removes both the file and its row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        idle();
        clickButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(second.exists());
        assertEquals(1, list.getCount());
        assertEquals("First", ((MyFont) list.getItemAtPosition(0)).getFamilyName());
    }
}
