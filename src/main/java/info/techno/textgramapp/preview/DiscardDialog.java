/*
 * Wraps an AlertDialog that lists two choices, discarding the current image or closing the app,
 * and has a cancel button. Tapping a row calls the matching listener method and then dismisses the
 * dialog. The constructor is protected, so instances come from this package or a subclass, and
 * show() displays the prebuilt dialog.
 */
package info.techno.textgramapp.preview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import info.techno.textgramapp.R;

import java.util.EventListener;

public class DiscardDialog {
	private AlertDialog dialog;
	
 	public interface OnItemSelectListener extends EventListener{
		void onDiscardImage();
		void onAppFinish();
	}
	
	protected DiscardDialog(Context context, final OnItemSelectListener listener){
		// オプションメニュー(ダイアログ)
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(R.string.discard);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialogBuilder.setNegativeButton(R.string.cancel, null);
		dialog = alertDialogBuilder.create();
		
        // 選択肢の本体
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        adapter.add(context.getString(R.string.discard_image));
        adapter.add(context.getString(R.string.close_app));
		// リスト部分を作成
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		ListView listView = new ListView(context);
		listView.setLayoutParams(listParams);
		listView.setAdapter(adapter);
		
		// Row positions follow the order in which entries were added to the adapter: 0 is the
		// discard entry and 1 is the close entry. Any other position only dismisses the dialog.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					listener.onDiscardImage();
					break;
				case 1:
					listener.onAppFinish();
					break;
				}
				
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		// The list is set into the already created dialog as its content view, so it must be
		// attached here, before show() is ever called.
		dialog.setView(listView);
		
	}
	
	public void show(){
		dialog.show();
	}
	
}
