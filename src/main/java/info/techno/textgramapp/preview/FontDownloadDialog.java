/*
 * Offers one font for download in a confirmation dialog, then drives a progress dialog from the
 * callbacks of a FontDownloadManager, with this instance as the manager's listener. The
 * constructor builds the confirmation dialog, with a message and an optional license button, but
 * nothing appears until show() is called. Pressing the positive button creates the progress dialog
 * and starts the download. From then on onProgress updates that dialog, onComplete notifies the
 * caller's listener and closes it, and onError closes it and opens an error dialog. The progress
 * dialog and the manager are only created on that click, so the callbacks and the cancel handler
 * check them for null.
 */
package info.techno.textgramapp.preview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.techno.textgramapp.R;

import java.io.File;
import java.util.EventListener;

public class FontDownloadDialog implements FontDownloadManager.OnDownloadListener {
    static final String TAG = "FontDownloadDialog";

    private MyFont font;
    private AlertDialog dialog;
    private OnFontDownloadListener listener;
    /**
     * Created only when the user confirms the download, so it stays null until then.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so the progress dialog's cancel button can abort the running request; it stays null
     * when the font has no download component.
     */
    private FontDownloadManager downloadManager;

    public FontDownloadDialog(final Context context,
                              final MyFont font,
                              OnFontDownloadListener listener) {
        this.font = font;
        this.listener = listener;

        // Setup alert dialog
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(font.getFamilyName());
        alertDialogBuilder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setup progress dialog
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle(font.getFamilyName());
                progressDialog.setMessage("Processing...");
                progressDialog.setIndeterminate(false);
                // Determinate with a maximum of 100, matching the percentage that onProgress
                // computes.
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The back key can't close it, so it closes only through its cancel button or a
                // download callback.
                progressDialog.setCancelable(false);
                progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Null when no download was started because the download component was
                        // missing, so there is then no request to cancel.
                        if (downloadManager != null) {
                            downloadManager.cancel();
                        }
                        d.cancel();
                    }
                });

                progressDialog.show();

                // Without a download component no request starts, and the progress dialog stays
                // open until the user cancels it.
                if (font.getDownloadComponent() != null) {
                    downloadManager = new FontDownloadManager();
                    // Passes only the component's file name; the manager appends it to its base
                    // URL and calls back into this instance.
                    downloadManager.startDownload(context, font.getDownloadComponent().getDownloadFileName(), FontDownloadDialog.this);
                } else {
                    Log.w(TAG, "!!! DOWNLOAD COMPONENT IS MISSING !!!");
                }
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        // Only the two buttons close the confirmation dialog.
        alertDialogBuilder.setCancelable(false);

        dialog = alertDialogBuilder.create();

        String message = context.getString(R.string.to_download_fonts);

        if (font.getLicense() != null) {
            String licenseMessage = String.format(
                    context.getString(R.string.font_distributed_under),
                    context.getString(font.getLicense().getLicenseName()));
            message = String.format("", message, licenseMessage);
        }

        // Setup message layout
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        textView.setPadding(8, 8, 8, 8);
        layout.addView(textView);

        // A license adds a button under the message that opens a second dialog with the full
        // license text.
        if (font.getLicense() != null) {
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            buttonParams.setMargins(0, 8, 0, 8);

            Button licenseButton = new Button(context);
            licenseButton.setText(font.getLicense().getLicenseName());
            licenseButton.setLayoutParams(buttonParams);
            licenseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built on the confirmation dialog's context; getLicenseText returns null for
                    // an unknown license code or an unreadable asset.
                    AlertDialog.Builder alertDialogBuilder =
                            new AlertDialog.Builder(dialog.getContext());
                    alertDialogBuilder.setMessage(font.getLicense().getLicenseText(context));
                    alertDialogBuilder.setNegativeButton("", null);
                    alertDialogBuilder.setCancelable(true);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
            layout.addView(licenseButton);
        }

        dialog.setView(layout);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Hands the caller the MyFont that was offered rather than the copied file, then closes the
     * progress dialog.
     */
    @Override
    public void onComplete(File file) {
        if (listener != null) {
            listener.onComplete(font);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the progress dialog first, then shows the manager's message in a cancelable error
     * dialog built on the confirmation dialog's context.
     */
    @Override
    public void onError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(dialog.getContext());
        alertDialogBuilder.setTitle(R.string.error);
        alertDialogBuilder.setMessage(error);
        alertDialogBuilder.setNegativeButton("", null);
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sizes above 1024*1024 bytes are shown in MiB and sizes above 1024 bytes in KiB, each floored
     * to one decimal and shown without a unit. For example, 1,572,864 bytes gives 1.5, and 3000
     * bytes gives floor(29.296...) / 10 = 2.9.
     */
    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        if (progressDialog != null) {
            String downloaded, total;

            if (bytesWritten > 1024* 1024) downloaded = Math.floor(bytesWritten * 1.0f/(1024 * 1024) * 10) / 10.0 + "";
            else if (bytesWritten > 1024) downloaded = Math.floor(bytesWritten * 1.0f / 1024 * 10) / 10.0 + "";
            else downloaded = bytesWritten + "";

            if (totalSize > 1024* 1024) total = Math.floor(totalSize * 1.0f/(1024* 1024) * 10) / 10.0 + "";
            else if (totalSize > 1024) total = Math.floor(totalSize * 1.0f / 1024 * 10) / 10.0 + "";
            else total = totalSize + "";

            progressDialog.setMessage(downloaded + " / " + total);
            // The percentage is computed in long before the int cast, so 100 * bytesWritten can't
            // overflow an int; for example, 512 of 2048 bytes gives 25.
            progressDialog.setProgress((int)((100 * bytesWritten) / totalSize));
        }
    }

    /**
     * Receives the font from the dialog once its file has been downloaded and copied.
     */
    public interface OnFontDownloadListener extends EventListener {
        public void onComplete(MyFont font);
    }
}
