/*
 * Shared app-wide values: two distinct int request codes, one static Bitmap slot, a preference
 * key, a list of font names, a colour palette and a folder path. Every field is static, so all
 * code in the process sees the same values, and the non-final ones (saveBitmap, PREF_CARD_COLOR,
 * alFonts, alColors, directory_saved_fonts) can be reassigned from anywhere.
 */
package info.techno.textgramapp.util;

import android.graphics.Bitmap;

public class Constant {


    public static final int REQUEST_CODE_IMAGE=1;
    public static final int REQUEST_CODE_BACKGROUND_IMAGE=2;

    /**
     * Holds one bitmap for the whole process; whatever is stored here stays referenced until it is
     * overwritten or set to null.
     */
    public static Bitmap saveBitmap;

    public static String PREF_CARD_COLOR = "cardcolor";

    /**
     * The first two entries carry no file extension, unlike the rest; some names contain spaces
     * and dots, so any path built from them must keep them unchanged.
     */
    public static String[] alFonts = {"default", "defaultbold", "ManilaSansReg.otf", "ManilaSansBld.otf", "Aaargh.ttf", "Aaargh_Cyrillic_Bold.ttf",
            "exo.extra-light.otf",
            "exo.demi-bold.otf",
            "quicksand.book-regular.otf",
            "quicksand.bold-regular.otf",
            "Martell-Light.otf",
            "Martell-Bold.otf",
            "KellySlab-Regular.ttf",
            "LeagueGothic-Regular.otf",
            "OstrichSansInline-Regular.otf",
            "OstrichSans-Bold.otf",
            "Raleway Thin.otf",
            "Orbitron Light.otf",
            "Orbitron Bold.ttf",
            "Junction-regular.otf",
            "Junction-bold.otf",
            "Fanwood Italic.otf",
            "Linden Hill.otf",
            "Linden Hill Italic.otf",
            "Prociono.ttf",
            "GoudyBookletter1911.otf",
            "PoiretOne-Regular.ttf",
            "Aileron-SemiBold.otf",
            "Arvin Regular.ttf",
            "DelicateSansBold.ttf",
            "Economica-Bold.ttf",
            "Geomaniac-Demo.otf",
            "HIVNotRetro-Regular.otf",
            "Homenaje-Regular.ttf",
            "Limelight-Regular.ttf",
            "lmsansquot8-bold.otf",
            "Play-Bold.ttf",
            "SNB.ttf",
            "Ubuntu-R.ttf",
            "Vegur-Bold.otf"};


    /**
     * Entries are six-digit hex strings with a leading '#'; the value #0077b5 occurs twice, so
     * values are not unique.
     */
    public static String[] alColors = {
            "#e7d2c1","#5e828e","#bc8b7d","#6e8e83","#f5c95e","#caaa5d","#17a7a7","#e86365"
            ,"#4294ef","#f5c858","#4a4a4a","#414141","#232323","#000000","#ffffff","#93c6c1"
            ,"#025e61","#3b5999","#55acee","#0077b5","#34465d","#410093","#3f729b","#00aff0"
            ,"#21759b","#1ab7ea","#4c75a3","#0077b5","#dd4b39","#bd081c","#cd201f","#eb4924"
            ,"#ff5700","#b92b27","#df2029","#da552f","#ff6600","#25d366","#09b83e","#02b875"
            ,"#00b489","#3aaf85","#ea4c89","#ff0084","#f94877","#fffc00"
            ,"#737373","#131418"};


    /**
     * Starts and ends with '/', so it can sit between a base path and a file name with no
     * separator added.
     */
    public static String directory_saved_fonts = "/QuotesCreator/Fonts/";


}
