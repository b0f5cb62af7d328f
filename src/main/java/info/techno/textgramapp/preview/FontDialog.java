/*
 * Builds a font picker dialog with three parts: a radio row that filters the list (all, Japanese,
 * user fonts), a list backed by FontListAdapter, and a button row shown only in user mode (help
 * page and reload). Font lists come from MyFont's shared caches. When a cache is not yet filled,
 * an AsyncTask loads it off the UI thread behind a spinner, then refills the adapter on the UI
 * thread. Picking a ready font sets it as the default, calls the listener, stores the chosen
 * filter in preferences and closes the dialog. setOnSelectListener must be called before the user
 * picks a font, because the click handler calls the listener without a null check.
 */
package info.techno.textgramapp.preview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.techno.textgramapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.EventListener;

/**
 * フォント選択用ダイアログ
 * 
 */
public class FontDialog {
    /**
     * These ids serve both as the radio buttons' view ids and as the value persisted under the
     * fontRadioId preference, so they must stay stable resource ids.
     */
    public final static int RADIO_BUTTON_ALL = R.id.radioAll;
    public final static int RADIO_BUTTON_JA = R.id.radioJa;
    public final static int RADIO_BUTTON_USER = R.id.radioUser;

    /**
     * Created on demand and set back to null when hidden, so each load builds a new spinner; two
     * overlapping loads share one spinner, and the first to finish dismisses it.
     */
    private ProgressDialog progressDialog;
    private FontDialogSelectListener listener;
    private FontListAdapter fontListAdapter;
    private AlertDialog dialog;
    private LinearLayout layout;
    private RadioGroup radioGroup;
    /**
     * Family name of the current font, which the show listener uses to scroll the list to that
     * entry. It is updated on every successful selection.
     */
    private String selectedFontFamilyName;

    public interface FontDialogSelectListener extends EventListener {
        void onFontSelect(MyFont font);
    }

    /**
     * フォント選択ダイアログのコンストラクタ
     * 
     * @param context
     * @param fontFamilyName 選択されているフォントのファミリー名
     */
    public FontDialog(final Context context, String fontFamilyName) {
        // 使ったフォントのラジオボタンを元に戻す
        SharedPreferences pref = context.getSharedPreferences("phonto_pref", Context.MODE_PRIVATE);
        // Restores the filter used at the last selection; RADIO_BUTTON_ALL is used when nothing
        // has been stored yet.
        int fontRadioId = pref.getInt("fontRadioId", RADIO_BUTTON_ALL);
        selectedFontFamilyName = fontFamilyName;

        // ダイアログを作る
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.font);

        // アダプターを作る
        fontListAdapter = new FontListAdapter(context, R.layout.font_list, new ArrayList<MyFont>());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout = new LinearLayout(context);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);

        // リスト部分を作成
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        // Declared final so the reload task, the radio handler and the show listener can hide,
        // show and scroll the same list.
        final ListView listView = new ListView(context);

        // ユーザーフォントダウンロードボタンレイアウト部分を作成
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Row holding the help and reload buttons. It is attached to the layout only while the
        // user filter is active, and detached for the other two filters.
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(6, 6, 6, 6);

        // ユーザーフォントダウンロードボタン部分を作成
        Button button = new Button(context);
        button.setText(R.string.how_to_install_fonts);

        // With wrap-content widths, any spare width in the row is shared 10 to 1, so the help
        // button grows far more than the reload icon.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 10.0f);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showUserFontIntroDialog(context);
            }
        });
        linearLayout.addView(button);

        // ユーザーフォント更新ボタン部分を作成
        final ImageButton imageButton = new ImageButton(context);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageResource(R.drawable.reload);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the shared user-font cache also makes the radio handler treat user
                // fonts as not loaded, so its next switch to the user filter goes through the
                // background load.
                MyFont.userFontList = null;

                new AsyncTask<Void, Void, ArrayList<MyFont>>() {
                    @Override
                    protected void onPreExecute() {
                        showProgressDialog(context);
                        // The list is hidden while loading, so old rows cannot be tapped while the
                        // adapter is being refilled.
                        listView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<MyFont> userFonts) {
                        // This runs on the UI thread. A null result leaves the list empty rather
                        // than keeping the old entries.
                        fontListAdapter.fonts.clear();
                        if (userFonts != null) {
                            for (MyFont font : userFonts) {
                                fontListAdapter.fonts.add(font);
                            }
                        }
                        fontListAdapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        hideProgressDialog();
                    }

                    @Override
                    protected ArrayList<MyFont> doInBackground(Void... params) {
                        return MyFont.getUserFonts(context);
                    }
                }.execute();
            }
        });
        linearLayout.addView(imageButton);

        // ラジオボタン部分を作成
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(layoutParams);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setGravity(Gravity.CENTER);
        int[] radioIds = {RADIO_BUTTON_ALL, RADIO_BUTTON_JA, RADIO_BUTTON_USER};
        int[] radioLabels = {R.string.all, R.string.japanese, R.string.user};
        for (int i = 0; i < radioIds.length; i++) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(radioIds[i]);
            radioButton.setText(radioLabels[i]);
            radioGroup.addView(radioButton);
        }
        // The saved filter is checked before the change listener is attached, so restoring it
        // starts no load; show() loads the first list instead.
        radioGroup.check(fontRadioId);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // The dialog field is assigned only at the end of the constructor, so any change
                // arriving before then is ignored.
                if (dialog != null) {
                    switch (checkedId) {
                        case RADIO_BUTTON_ALL:
                            // Cached path: when MyFont's list is already filled, the adapter is
                            // refilled synchronously and the method returns. If the list is null,
                            // control breaks out to the background load below. For example, the
                            // first switch to the user filter, while userFontList is null, takes
                            // the async path.
                            if (MyFont.fontList != null) {
                                fontListAdapter.fonts.clear();
                                for (MyFont font : MyFont.getFonts(context)) {
                                    fontListAdapter.fonts.add(font);
                                }
                                // Removing a view that is not currently a child is a no-op, so
                                // leaving any non-user filter is handled the same way.
                                layout.removeView(linearLayout);
                                fontListAdapter.notifyDataSetChanged();
                                return;
                            }
                            break;
                        case RADIO_BUTTON_JA:
                            if (MyFont.fontList != null) {
                                fontListAdapter.fonts.clear();
                                for (MyFont font : MyFont.getJapaneseFonts(context)) {
                                    fontListAdapter.fonts.add(font);
                                }
                                layout.removeView(linearLayout);
                                fontListAdapter.notifyDataSetChanged();
                                return;
                            }
                            break;
                        case RADIO_BUTTON_USER:
                            if (MyFont.userFontList != null) {
                                fontListAdapter.fonts.clear();
                                for (MyFont font : MyFont.getUserFonts(context)) {
                                    fontListAdapter.fonts.add(font);
                                }
                                layout.addView(linearLayout);
                                fontListAdapter.notifyDataSetChanged();
                                return;
                            }
                            break;
                    }

                    // Fallback load. doInBackground picks the source from checkedId off the UI
                    // thread, and onPostExecute toggles the button row and refills the list on the
                    // UI thread.
                    new AsyncTask<Void, Void, ArrayList<MyFont>>() {
                        @Override
                        protected void onPreExecute() {
                            showProgressDialog(context);
                            listView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        protected void onPostExecute(ArrayList<MyFont> fonts) {
                            fontListAdapter.fonts.clear();
                            // The button row is changed here rather than before the load, because
                            // view changes must happen on the UI thread.
                            switch (checkedId) {
                                case RADIO_BUTTON_USER:
                                    layout.addView(linearLayout);
                                    break;
                                default:
                                    layout.removeView(linearLayout);
                                    break;
                            }
                            if (fonts != null) {
                                for (MyFont font : fonts) {
                                    fontListAdapter.fonts.add(font);
                                }
                            }
                            fontListAdapter.notifyDataSetChanged();
                            listView.setVisibility(View.VISIBLE);
                            hideProgressDialog();
                        }

                        @Override
                        protected ArrayList<MyFont> doInBackground(Void... params) {
                            ArrayList<MyFont> fonts = null;
                            switch (checkedId) {
                                case RADIO_BUTTON_JA:
                                    fonts = MyFont.getJapaneseFonts(context);
                                    break;
                                case RADIO_BUTTON_USER:
                                    fonts = MyFont.getUserFonts(context);
                                    break;
                                default:
                                    fonts = MyFont.getFonts(context);
                                    break;
                            }
                            return fonts;
                        }
                    }.execute();
                }
            }
        });
        layout.addView(radioGroup);

        // リスト部分を作成
        listView.setLayoutParams(listParams);
        listView.setAdapter(fontListAdapter);
        listView.setScrollingCacheEnabled(false);

        // リスト部分のクリックリスナー
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same fonts list that the adapter displays, so the row
                // tapped and the font used always match.
                MyFont font = fontListAdapter.fonts.get(position);
                // A downloadable font without a loaded typeface is downloaded instead of selected.
                // On completion its typeface is loaded from the file and the row is redrawn, and
                // the user must tap again to pick it.
                if (font.isDownloadFont() && font.getTypeface() == null) {
                    // ダウンロード
                    new FontDownloadDialog(context, font, new FontDownloadDialog.OnFontDownloadListener() {
                        public void onComplete(MyFont myFont) {
                            if (myFont != null) {
                                myFont.setTypefaceFromFontFile();
                                fontListAdapter.notifyDataSetChanged();
                            }
                        }
                    }).show();

                }
                else {
                    // 登録して更新
                    MyFont.setDefaultTypefaceFromMyFont(context, font);
                    // The listener is called before the dialog closes; it must have been set
                    // through setOnSelectListener, or this call fails.
                    listener.onFontSelect(font);

                    // フォントファミリー名を記録(ダイアログ表示時に選択肢位置を合わせるため)
                    selectedFontFamilyName = font.getFamilyName();

                    // 使ったフォント選択を保存
                    SharedPreferences.Editor editor = context.getSharedPreferences("phonto_pref", Context.MODE_PRIVATE).edit();
                    // Stores the active filter so the next FontDialog opens on it. commit() writes
                    // synchronously on the UI thread.
                    editor.putInt("fontRadioId", radioGroup.getCheckedRadioButtonId());
                    editor.commit();

                    // ダイアログを閉じる
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Deletion is offered only under the user filter. The handler returns true in every
            // mode, so a long press never also fires the normal click.
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // ユーザーフォント設定の場合のみ削除可能
                if (radioGroup.getCheckedRadioButtonId() == RADIO_BUTTON_USER) {
                    // 削除確認ダイアログ出して実行
                    final MyFont font = fontListAdapter.fonts.get(position);
                    // This local builder shadows the dialog field, so dismissing the font dialog
                    // elsewhere is unaffected by this confirmation.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle(R.string.font);
                    dialog.setMessage(String.format(context.getString(R.string.delete_confirm), font.getFamilyName()));
                    dialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String filePath = font.getFontFilePath();
                            if (filePath != null) {
                                File file = new File(filePath);
                                // The font leaves the shared cache and the adapter only when its
                                // file was actually deleted. A font with no file path, or a failed
                                // delete, leaves everything unchanged.
                                if (file.delete()) {
                                    MyFont.userFontList.remove(font);
                                    fontListAdapter.remove(font);
                                    fontListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    dialog.setNegativeButton(R.string.cancel, null);

                    dialog.create().show();
                }
                return true;
            }
        });
        layout.addView(listView);

        // Makes the initial presence of the button row match the restored filter, since the radio
        // listener did not run for it.
        if (fontRadioId == RADIO_BUTTON_USER) {
            layout.addView(linearLayout);
        }

        // リスト部分を登録
        alertDialogBuilder.setView(layout);
        // Assigning the field here is what enables the radio handler's dialog != null check from
        // now on.
        dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                // 必ずUIスレッドで動作する
                if (selectedFontFamilyName != null && selectedFontFamilyName.length() > 0) {
                    int pos = 0;
                    for (MyFont font : fontListAdapter.fonts) {
                        if (font.getFamilyName().equals(selectedFontFamilyName)) {
                            listView.setSelectionFromTop(pos, 0);
                            return;
                        }
                        pos++;
                    }
                }
            }
        });

    }

    /**
     * フォント選択ダイアログの表示
     */
    public void show() {
        // When the adapter already holds fonts, the dialog opens at once. Otherwise the list for
        // the checked filter is loaded first, and the dialog is shown when loading ends, even if
        // the result was null.
        if (dialog != null) {
            if (fontListAdapter.fonts.size() > 0) {
                dialog.show();
            }
            else {
                new AsyncTask<Void, Void, ArrayList<MyFont>>() {
                    @Override
                    protected void onPreExecute() {
                        // The dialog's own context is used because show() receives none.
                        showProgressDialog(dialog.getContext());
                    }

                    @Override
                    protected void onPostExecute(ArrayList<MyFont> userFonts) {
                        hideProgressDialog();
                        if (userFonts != null) {
                            for (MyFont font : userFonts) {
                                fontListAdapter.fonts.add(font);
                            }
                        }
                        dialog.show();
                    }

                    @Override
                    protected ArrayList<MyFont> doInBackground(Void... params) {
                        ArrayList<MyFont> fonts = null;
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case RADIO_BUTTON_JA:
                                fonts = MyFont.getJapaneseFonts(dialog.getContext());
                                break;
                            case RADIO_BUTTON_USER:
                                fonts = MyFont.getUserFonts(dialog.getContext());
                                break;
                            default:
                                fonts = MyFont.getFonts(dialog.getContext());
                                break;
                        }
                        return fonts;
                    }
                }.execute();
            }
        }
    }

    /**
     * フォント選択ダイアログを閉じる
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * フォント選択時のコールバック
     * 
     * @param aListener
     */
    public void setOnSelectListener(FontDialogSelectListener aListener) {
        listener = aListener;
    }

    /**
     * ユーザーフォントの説明ダイアログを表示
     * @param context コンテキスト
     */
    private void showUserFontIntroDialog(final Context context) {
        // Opens the font install help page in a browser or any app that handles the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.textapp.example/android/install_fonts"));
        // アプリケーションコンテキストから起動するため新しいタスクで開く
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Because the activity is started from the application context rather than an activity,
        // FLAG_ACTIVITY_NEW_TASK is required.
        context.getApplicationContext().startActivity(intent);
    }

    private void showProgressDialog(Context context) {
        // A spinner that is still open is shown again instead of a second one being created. It
        // cannot be cancelled, so it stays until hideProgressDialog runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getText(R.string.loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
