/*
 * Downloads a font file with the loopj AsyncHttpClient and copies the temporary file that the
 * response handler writes into a fixed directory under external storage. Progress, completion or
 * failure go to one OnDownloadListener. startDownload builds the handler and keeps the request's
 * RequestHandle, so a later cancel() can abort it. The request URL is the base URL, then "/", then
 * the file name.
 */
package info.techno.textgramapp.preview;

import android.content.Context;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.EventListener;

public class FontDownloadManager {
    static final String TAG = "FontDownloadManager";
    // The system property points a run at another server, such as the stand-in in stubs/.
    static final String PHONTO_FONT_DOWNLOAD_BASE_URL = System.getProperty("textgram.fontBaseUrl", "https://fonts.example/downloads");
    /**
     * Target directory for finished downloads; onSuccess creates it with mkdirs before each copy.
     */
    static final File PHONTO_FONT_DOWNLOADED_FILE = new File(Environment.getExternalStorageDirectory(), "Phonto" + File.separator + "fonts" + File.separator + ".downloaded");

    private AsyncHttpClient client;
    /**
     * Set by startDownload; cancel() returns false while it is still null.
     */
    private RequestHandle requestHandle;
    private FileAsyncHttpResponseHandler responseHandler;

    public void startDownload(Context context, final String fileName, final OnDownloadListener listener) {
            AsyncHttpClient client = new AsyncHttpClient();

            responseHandler = new FileAsyncHttpResponseHandler(context) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // If the directory can't be made, the FileOutputStream in copyFile throws, and
                    // onError receives the copy-failure message.
                    PHONTO_FONT_DOWNLOADED_FILE.mkdirs();
                    File downloadedFile = new File(PHONTO_FONT_DOWNLOADED_FILE, fileName);
                    // Any earlier file with the same name is deleted before the new copy is
                    // written.
                    if (downloadedFile.exists()) {
                        downloadedFile.delete();
                    }

                    if (copyFile(file, downloadedFile)) {
                        if (listener != null) {
                            listener.onComplete(downloadedFile);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError("Failed to copy file.");
                        }
                    }
                }

                // The status code and throwable are not passed on; the listener gets a fixed
                // message.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    if (listener != null) {
                        listener.onError("Failed to download file. Please try again later.");
                    }
                }

                // Byte counts go to the listener unchanged; FontDownloadDialog turns them into a
                // percentage.
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    if (listener != null) {
                        listener.onProgress(bytesWritten, totalSize);
                    }
                }
            };

            requestHandle = client.get(PHONTO_FONT_DOWNLOAD_BASE_URL + "/" + fileName, responseHandler);
    }

    /**
     * Returns the handle's own result, or false when no download was started; the true argument
     * allows interrupting a request that is already running.
     */
    public boolean cancel() {
        if (requestHandle != null) {
            return requestHandle.cancel(true);
        }

        return false;
    }

    /**
     * Copies the source through a single FileChannel.transferTo call and returns true when no
     * exception occurs. An IOException prints its stack trace and returns false, and any other
     * Throwable returns false with no output. Both channels are closed in finally either way, and
     * errors from closing are ignored.
     */
    private static boolean copyFile(File sourceFile, File destFile) {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            return false;
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ignored) { }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException ignored) { }
            }
        }

        return true;
    }

    /**
     * Callbacks fired from the response handler; onComplete receives the copied file, not the
     * handler's temporary one.
     */
    public interface OnDownloadListener extends EventListener {
        public void onComplete(File file);
        public void onError(String error);
        public void onProgress(long bytesWritten, long totalSize);
    }
}
