package info.techno.textgramapp.preview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.techno.textgramapp.R;

import java.util.EventListener;

/**
 * Text entry dialog: a multi-line field set in the font's typeface and a left / centre / right
 * choice. Done hands back the text, the font and the chosen alignment; Cancel hands back a null
 * text.
 */
public class TextInputDialog {
    private static final Paint.Align[] ALIGNS = {Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT};
    private static final int[] ALIGN_LABELS = {R.string.align_left, R.string.align_center, R.string.align_right};

    private AlertDialog dialog;
    private OnCompletionEventListener listener;

    public interface OnCompletionEventListener extends EventListener {
        void onComplete(TextInputDialog dialog, String text, MyFont font, Paint.Align textAlign);
    }

    public TextInputDialog(Context context, String text, final MyFont font, final Paint.Align textAlign) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setText(text);
        editText.setTypeface(font.getTypeface());
        layout.addView(editText);

        RadioGroup alignGroup = new RadioGroup(context);
        alignGroup.setOrientation(RadioGroup.HORIZONTAL);
        final RadioButton[] alignButtons = new RadioButton[ALIGNS.length];
        for (int i = 0; i < ALIGNS.length; i++) {
            alignButtons[i] = new RadioButton(context);
            alignButtons[i].setText(ALIGN_LABELS[i]);
            alignGroup.addView(alignButtons[i]);
            if (ALIGNS[i] == textAlign) {
                alignGroup.check(alignButtons[i].getId());
            }
        }
        layout.addView(alignGroup);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Paint.Align align = textAlign;
                for (int i = 0; i < ALIGNS.length; i++) {
                    if (alignButtons[i].isChecked()) {
                        align = ALIGNS[i];
                    }
                }
                complete(editText.getText().toString(), font, align);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                complete(null, font, textAlign);
            }
        });
        dialog = builder.create();
    }

    private void complete(String text, MyFont font, Paint.Align align) {
        if (listener != null) {
            listener.onComplete(this, text, font, align);
        }
    }

    public void setOnCompletionListener(OnCompletionEventListener aListener) {
        listener = aListener;
    }

    public void show() {
        dialog.show();
    }
}
