/*
 * Holds the download details for one downloadable font: its download type, the file name expected
 * on disk, and a resource id for its sample image. isFileExists checks for that file name inside
 * FontDownloadManager's downloaded-file directory. clone yields an independent object whose fields
 * hold the same values.
 */
package info.techno.textgramapp.preview;

import android.util.Log;

import java.io.File;

/**
 * フォントダウンロードを行うコンポーネント
 * 
 */
public class FontDownloadComponent implements Cloneable {
    static final int FONT_DOWNLOAD_TYPE_PHONTO = 1;
    /**
     * Only one type constant exists and no method changes this field, so every instance reports
     * that type.
     */
    private int downloadType = FONT_DOWNLOAD_TYPE_PHONTO;
    private String downloadFileName;
    private int sampleResource;
    
    public FontDownloadComponent(String aDownloadFileName, int aSampleResource) {
        downloadFileName = aDownloadFileName;
        sampleResource = aSampleResource;
    }
    
    @Override
    public Object clone() {
        FontDownloadComponent clone;
        try {
            // super.clone already copies all three fields; the assignments below repeat that copy.
            // Any failure is logged and null is returned, so callers must handle a null result.
            clone = (FontDownloadComponent) super.clone();
            clone.downloadType = downloadType;
            clone.downloadFileName = downloadFileName;
            clone.sampleResource = sampleResource;
        } catch (Exception e) {
            Log.e("MyFontDownloadComponent", "FontDownloadComponent clone error! " + e.getMessage());
            clone = null;
        }
        return clone;
    }
    
    /**
     * ダウンロードファイルが存在するかどうか
     * @return ダウンロードファイルが存在する場合はtrue
     */
    public boolean isFileExists(){
        // Builds the path from the shared download directory plus this file name on every call, so
        // it reflects files added or deleted since construction.
        return new File(FontDownloadManager.PHONTO_FONT_DOWNLOADED_FILE, downloadFileName).exists();
    }

    /**
     * ダウンロードタイプを取得します。
     * 
     * @return ダウンロードタイプ
     */
    public int getDownloadType() {
        return downloadType;
    }

    /**
     * ダウンロードするファイル名
     * @return ダウンロードするファイル名
     */
    public String getDownloadFileName() {
        return downloadFileName;
    }

    /**
     * サンプル表示のリソースID
     * @return サンプル表示のリソースID
     */
    public int getSampleResource() {
        return sampleResource;
    }
}
