/*
 * Builds and caches the app's font choices as MyFont records, each pairing a family name with a
 * Typeface, a type constant and a path whose meaning depends on the type. Three static lists are
 * filled lazily on first request: device system fonts plus bundled assets, files from a folder on
 * external storage, and a fixed Japanese set mixing bundled assets with download entries. The
 * lists persist across calls until clearAllFonts nulls them, so the next getter rebuilds from
 * scratch. The default font is stored as three SharedPreferences keys, and getDefaultFont rebuilds
 * its Typeface from the saved path and type.
 */
package info.techno.textgramapp.preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import info.techno.textgramapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The compare method orders by family name case-sensitively, while the list builders below sort
 * with their own lower-cased comparators.
 */
public class MyFont implements Comparator<MyFont>, Cloneable{
	final String TAG = "MyFont";
	/**
	 * Download entries from createDownloadFont are tagged USER_FONT, so isUserFont is true for
	 * them as well; isDownloadFont is what tells them apart.
	 */
	static final int SYSTEM_FONT = 0;
	static final int CUSTOM_FONT = 1;
	static final int USER_FONT = 2;
	static final String SYSTEM_FONTS_PATH = "/system/fonts/";

	/**
	 * A null list means not built yet; each getter builds its list once and then keeps returning
	 * the same object.
	 */
	static ArrayList<MyFont> fontList;
	static ArrayList<MyFont> userFontList;
	static ArrayList<MyFont> jaFontList;

	private String familyName;
	private Typeface typeface;
	private int fontType;
	/**
	 * For SYSTEM_FONT and USER_FONT this is a file-system path; for CUSTOM_FONT it is relative to
	 * the assets root, such as "fonts/x.ttf".
	 */
	private String fontFilePath;
	private FontDownloadComponent downloadComponent;
	private FontLicense license;

	public MyFont(String familyName, Typeface typeface, int fontType, String filePath) {
		this(familyName,typeface,fontType,filePath,null);
	}

	public MyFont(String familyName, Typeface typeface, int fontType, String filePath, FontDownloadComponent downloadComponent){
		this.familyName = familyName;
		this.typeface = typeface;
		this.fontType = fontType;
		this.fontFilePath = filePath;
		this.downloadComponent = downloadComponent;
	}

	@Override
	public Object clone(){
		// The clone shares the same Typeface, download component and license objects with the
		// original. If super.clone throws, the error is logged and null is returned.
		MyFont clone = null;
		try {
			clone = (MyFont)super.clone();
			clone.familyName = this.familyName;
			clone.typeface = this.typeface;
			clone.fontType = this.fontType;
			clone.fontFilePath = this.fontFilePath;
			clone.downloadComponent = this.downloadComponent;
			clone.license = this.license;
		}catch(Exception e) {
			Log.e(TAG,"MyFont clone error! " + e.getMessage());
		}
		return clone;
	}

	public String getFamilyName(){
		return familyName;
	}

	public void setTypefaceFromFontFile(){
		if(fontFilePath != null){
			typeface = Typeface.createFromFile(fontFilePath);
		}
	}

	public Typeface getTypeface(){
		return typeface;
	}

	public int getFontType(){
		return fontType;
	}

	public String getFontFilePath(){
		return fontFilePath;
	}

	public FontDownloadComponent getDownloadComponent() {
		return downloadComponent;
	}

	public FontLicense getLicense(){
		return license;
	}

	@Override
	public String toString(){
		return familyName;
	}

	@Override
	public int compare(MyFont f1, MyFont f2){
		return f1.familyName.compareTo(f2.familyName);
	}

	public boolean isSystemFont(){
		return (fontType == SYSTEM_FONT);
	}

	public boolean isCustomFont(){
		return (fontType == CUSTOM_FONT);
	}

	public boolean isUserFont(){
		return (fontType == USER_FONT);
	}

	public boolean isDownloadFont(){
		return downloadComponent != null;
	}

	/**
	 * Returns null for a null path, a missing file, a failed asset load, or any type outside the
	 * three constants. For example, -1, the preference default in getDefaultFont, matches no case
	 * and falls through to null.
	 */
	public static Typeface getTypeface(Context context, String fontPath, int fontType){
		if(fontPath == null) return null;
		switch(fontType){
		case SYSTEM_FONT:
		case USER_FONT:
			File fontFile = new File(fontPath);
			if(fontFile.exists()){
				return Typeface.createFromFile(fontFile);
			}
			break;
		case CUSTOM_FONT:
			try{
				return Typeface.createFromAsset(context.getAssets(), fontPath); 
			}catch(Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return null;
	}

	public static MyFont getDefaultFont(Context context){
		// With nothing saved, the type is -1 and the returned font has a null Typeface. The
		// rebuilt font carries no download component or license, so isDownloadFont is false even
		// if a download font was saved.
		SharedPreferences pref = context.getSharedPreferences("phonto_pref", Context.MODE_PRIVATE);
		String fontFilePath = pref.getString("fontFilePath","1.1");
		int fontType = pref.getInt("fontType",-1);
		String fontFamilyName = pref.getString("fontFamilyName","1.1");
		return new MyFont(fontFamilyName, getTypeface(context,fontFilePath,fontType),fontType,fontFilePath);
	}

	/**
	 * Writes the same three keys that getDefaultFont reads back. commit writes synchronously
	 * before returning.
	 */
	public static void setDefaultTypefaceFromMyFont(Context context, MyFont font){
		SharedPreferences pref = context.getSharedPreferences("phonto_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("fontType", font.getFontType());
		editor.putString("fontFilePath", font.getFontFilePath());
		editor.putString("fontFamilyName",font.getFamilyName());
		editor.commit();
	}

	/**
	 * Clearing before nulling also empties any list a caller still holds from an earlier getter,
	 * because the getters return the cached object itself.
	 */
	public static void clearAllFonts(){
		if(fontList != null){
			fontList.clear();
			fontList = null;
		}
		if(userFontList != null){
			userFontList.clear();
			userFontList = null;
		}
		if(jaFontList != null){
			jaFontList.clear();
			jaFontList = null;
		}
	}

	/**
	 * Does nothing once fontList exists. System fonts are added first, then each file in the
	 * assets "fonts" folder; a file whose Typeface fails to load is skipped without stopping the
	 * rest.
	 */
	public static void loadAllFonts(final Context context){
		if(fontList == null){
			fontList = new ArrayList<MyFont>();

			File[] files = new File(SYSTEM_FONTS_PATH).listFiles();
			for(File file : files){
				String filename = file.getName();
				// For example, "Roboto-Regular.ttf" becomes "Roboto-Regular". A name shorter than
				// four characters makes substring throw, and the catch drops that file.
				try{
					// family name is the file name without its 4-character extension
					fontList.add(new MyFont(filename.substring(0, filename.length() - 4), Typeface.createFromFile(file),SYSTEM_FONT,file.getPath()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			try{
				AssetManager am = context.getResources().getAssets();
				String[] assetList = am.list("fonts");
				for(int i = 0; i < assetList.length; i++){
					String filename = assetList[i];
					try{
						// The asset-relative path is stored so that getTypeface with CUSTOM_FONT
						// can reload the same asset later.
						fontList.add(new MyFont(filename.substring(0,filename.length() - 4), Typeface.createFromAsset(am,"fonts/"+filename),CUSTOM_FONT,"fonts/"+filename));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				Log.e("MyFont", e.getMessage());
			}

			// Lower-casing keeps case from splitting the order. For example, "Bcd" sorts before
			// "abc" by raw code points ('B' is 66, 'a' is 97), but lower-cased "abc" comes first.
			Collections.sort(fontList, new Comparator<MyFont>(){
				@Override
				public int compare(MyFont o1, MyFont o2) {
					return o1.getFamilyName().toLowerCase().compareTo(o2.getFamilyName().toLowerCase());
				}
			});
		}
	}

	/**
	 * Builds fontList on the first call and returns the shared cached list, not a copy.
	 */
	public static ArrayList<MyFont> getFonts(Context context){
		loadAllFonts(context);
		return fontList;
	}

	/**
	 * Built once. If storage is not mounted or the folder is missing or unreadable, the empty list
	 * stays cached until clearAllFonts.
	 */
	public static ArrayList<MyFont> getUserFonts(Context context){
		if(userFontList == null){
			userFontList = new ArrayList<MyFont>();
			// When storage is not mounted, the list stays empty.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				// The folder is "Phonto/fonts" under the external storage root.
				File fontDir = new File(Environment.getExternalStorageDirectory(), "Phonto" + File.separator + "fonts");
				if(!fontDir.exists()) return userFontList;

				File[] files = fontDir.listFiles();
				if(files == null) return userFontList;
				for(File file : files){
					String filename = file.getName();
					try{
						// Every file in the folder is tried as a font whatever its extension, and
						// failures are skipped.
						userFontList.add(new MyFont(filename.substring(0, filename.length() - 4), Typeface.createFromFile(file),USER_FONT,file.getPath()));
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				Collections.sort(userFontList, new Comparator<MyFont>(){
					@Override
					public int compare(MyFont o1, MyFont o2) {
						return o1.getFamilyName().toLowerCase().compareTo(o2.getFamilyName().toLowerCase());
					}
				});
			}
		}
		return userFontList;
	}

	/**
	 * The list is rebuilt whenever it is null or empty. Entries are kept in insertion order and
	 * not sorted: first the bundled assets that load, then every download entry.
	 */
	public static ArrayList<MyFont> getJapaneseFonts(Context context){
		loadAllFonts(context);
		if(jaFontList == null || jaFontList.size() == 0){
			jaFontList = new ArrayList<MyFont>();
			AssetManager am = context.getResources().getAssets();
			// The two arrays are matched by index, so the family name at position i belongs to the
			// asset file "fonts/" + fileNameList[i] + ".ttf". Adding a font means adding to both
			// arrays at the same position.
			String[] familyList = {"KFひま字","ふい字","まきばフォント"};
			String[] fileNameList = {"KFhimaji","HuiFont","MakibaFont"};
			for(int i = 0; i < familyList.length; i++){
				try{
					jaFontList.add(new MyFont(familyList[i] ,Typeface.createFromAsset(am,"fonts/"+fileNameList[i]+".ttf"),CUSTOM_FONT,"fonts/"+fileNameList[i]+".ttf"));
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			// One FontLicense instance is shared by every entry given licenseIPA.
			FontLicense licenseIPA = new FontLicense(1);

			// Download entries are added whether or not their files exist yet; an entry whose file
			// is absent has a null Typeface.
			jaFontList.add(MyFont.createDownloadFont("おひさまフォント","OhisamaFont.ttf",R.drawable.font_ohisama,null));
			jaFontList.add(MyFont.createDownloadFont("たぬき油性マジック","TanukiMagic.ttf",R.drawable.font_tanukipermanentmarker,null));
			jaFontList.add(MyFont.createDownloadFont("しねきゃぷしょん","Cinecaption.ttf",R.drawable.font_cinecaption,null));
			jaFontList.add(MyFont.createDownloadFont("07やさしさアンチック","07YasashisaAntique.otf",R.drawable.font_yasashisaantique,licenseIPA));
			jaFontList.add(MyFont.createDownloadFont("07やさしさゴシック","YasashisaGothic.ttf",R.drawable.font_yasashisagothic,licenseIPA));
			jaFontList.add(MyFont.createDownloadFont("07やさしさゴシック ボールド","YasashisaGothic-Bold.ttf",R.drawable.font_yasashisagothicbold,licenseIPA));
			jaFontList.add(MyFont.createDownloadFont("じゃっきーふぉんと","jackeyfont.ttf",R.drawable.font_jackeyfont,null));
			jaFontList.add(MyFont.createDownloadFont("うずらフォント","uzura.ttf",R.drawable.font_uzura,null));
			jaFontList.add(MyFont.createDownloadFont("じゆうちょうフォント","Jiyucho.ttf",R.drawable.font_jiyucho,null));
			jaFontList.add(MyFont.createDownloadFont("ぎゃーてーるみねっせんす","Gyate-Luminescence.ttf",R.drawable.font_gyateluminescence,null));

			jaFontList.add(MyFont.createDownloadFont("フォントポにほんご","FontopoNIHONGO.otf", R.drawable.font_fontoponihongo, licenseIPA));
			jaFontList.add(MyFont.createDownloadFont("ぼくたちのゴシック","bokutachi.otf", R.drawable.font_bokutachinogothic, licenseIPA));
			jaFontList.add(MyFont.createDownloadFont("こども丸ゴシック","KodomoRounded.otf", R.drawable.font_kodomorounded, null));
			jaFontList.add(MyFont.createDownloadFont("こども丸ゴシック 細め","KodomoRounded-Light.otf", R.drawable.font_kodomoroundedlight, null));
			jaFontList.add(MyFont.createDownloadFont("はんなり明朝","Hannari.otf", R.drawable.font_hannarimincho, licenseIPA));
			jaFontList.add(MyFont.createDownloadFont("出島明朝","dejima-mincho-r227.ttf", R.drawable.font_dejima, licenseIPA));
			jaFontList.add(MyFont.createDownloadFont("あおぞら明朝 Heavy","AozoraMinchoHeavy.ttf", R.drawable.font_aozoraminchoheavy, licenseIPA));
			jaFontList.add(MyFont.createDownloadFont("青柳衡山フォント","AoyagiKouzanTOTF.otf", R.drawable.font_aoyagikouzanfont, licenseIPA));
			jaFontList.add(MyFont.createDownloadFont("01フロップデザイン","FlopDesignFONT.otf", R.drawable.font_flopdesign, licenseIPA));

			jaFontList.add(MyFont.createDownloadFont("モフ字","mofuji.ttf",R.drawable.font_mofuji,null));
			jaFontList.add(MyFont.createDownloadFont("吐き溜","hakidame.ttf",R.drawable.font_hakidame,null));
			jaFontList.add(MyFont.createDownloadFont("水面字","minamoji.ttf",R.drawable.font_minamoji,null));
			jaFontList.add(MyFont.createDownloadFont("オバケ","obake.ttf",R.drawable.font_obake,null));
			jaFontList.add(MyFont.createDownloadFont("自由の翼フォント","JiyunoTsubasa.ttf",R.drawable.font_jiyunotsubasa,null));
			jaFontList.add(MyFont.createDownloadFont("JoJo Mix","jojomix.ttf",R.drawable.font_jojomix,null));
			jaFontList.add(MyFont.createDownloadFont("アストロ","AstroN.ttf",R.drawable.font_astron,null));
			jaFontList.add(MyFont.createDownloadFont("ドラゴンバード","DragonBird.ttf",R.drawable.font_dragonbird,null));
			jaFontList.add(MyFont.createDownloadFont("ハッピーチキン","HappyChicken.ttf",R.drawable.font_happychicken,null));
			jaFontList.add(MyFont.createDownloadFont("ロボダッチ","Robodatch.ttf",R.drawable.font_robodatch,null));
			jaFontList.add(MyFont.createDownloadFont("ビタミンタブレット","VitaminTabletJ.ttf",R.drawable.font_vitamintabletj,null));
			jaFontList.add(MyFont.createDownloadFont("Potted","Potted.ttf",R.drawable.font_potted,null));

			//GAUFont
			jaFontList.add(MyFont.createDownloadFont("アトミック","GauFontAtomic.ttf",R.drawable.font_gaufontatomic,null));
			jaFontList.add(MyFont.createDownloadFont("ドーナツショップ","GauFontDonutShop.ttf",R.drawable.font_gaufontdonutshop,null));
			jaFontList.add(MyFont.createDownloadFont("しろうさぎ","GauFontShirousagi.ttf",R.drawable.font_gaufontshirousagi,null));
			jaFontList.add(MyFont.createDownloadFont("たんぽぽ","GauFontTampopo.ttf",R.drawable.font_gaufonttampopo,null));
		}
		return jaFontList;
	}

	/**
	 * The Typeface is loaded only when the file already exists under the download folder;
	 * otherwise it stays null, and a load error is printed and also leaves it null. The entry is
	 * typed USER_FONT with a component holding the file name and preview drawable. The license is
	 * assigned directly because no constructor takes it.
	 */
	private static MyFont createDownloadFont(String newFamilyName, String fileName, int drawableResource, FontLicense license) {
		File newTypefaceFile = new File(FontDownloadManager.PHONTO_FONT_DOWNLOADED_FILE, fileName);
		Typeface typeface = null;
		try {
			if(newTypefaceFile.exists()){
				typeface = Typeface.createFromFile(newTypefaceFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		FontDownloadComponent component = new FontDownloadComponent(fileName, drawableResource);
		MyFont newFont = new MyFont(newFamilyName, typeface, MyFont.USER_FONT, newTypefaceFile.getPath(), component);
		newFont.license = license;
		return newFont;
	}
}
