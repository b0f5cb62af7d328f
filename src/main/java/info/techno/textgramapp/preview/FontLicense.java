/*
 * Maps a license code to a string resource for its display name and to license text read from a
 * bundled asset. Only FONT_LICENSE_IPA is recognised. Any other code gives 0 from getLicenseName
 * and null from getLicenseText.
 */
package info.techno.textgramapp.preview;

import android.content.Context;
import android.util.Log;

import info.techno.textgramapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FontLicense implements Cloneable {
    static final int FONT_LICENSE_IPA = 1;

    private int license;

    public FontLicense(int license) {
        this.license = license;
    }

    /**
     * Copies the int field onto the shallow clone; if cloning throws, it logs the error and
     * returns null.
     */
    public Object clone() {
        FontLicense l = null;
        try {
            l = (FontLicense) super.clone();
            l.license = this.license;
        } catch(Exception e) {
            Log.e("FontLicense", "FontLicense clone error! " + e.getMessage());
        }

        return l;
    }

    public int getLicense() { return license; }

    /**
     * Returns a string resource id, or 0 for an unrecognised code.
     */
    public int getLicenseName() {
        switch (license) {
            case FONT_LICENSE_IPA:
                return R.string.font_license_ipa;
        }

        return 0;
    }

    /**
     * Reads the asset as UTF-8 line by line and rebuilds it with a newline after every line,
     * including the last. It returns null for an unknown code or when reading throws an
     * IOException, and try-with-resources closes the reader in both cases.
     */
    public String getLicenseText(Context context) {
        String fileName = null;

        switch (license) {
            case FONT_LICENSE_IPA:
                fileName = "font_licenses/IPA_Font_License_Agreement_v1_0.txt";
                break;
        }

        if (fileName != null) {
            try (BufferedReader reader =
                        new BufferedReader(
                                new InputStreamReader(
                                        context.getResources().getAssets().open(fileName),
                                        "UTF-8"))) {

                // Read the whole file line by line
                StringBuffer buf = new StringBuffer();
                while (true) {
                    String str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    buf.append(str);
                    buf.append("\n");
                }

                return buf.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
