/*
 * Builds a rounded, padded panel with one horizontal row of seven transparent image buttons: edit,
 * font, style, size, tilt, move and delete. The buttons are public fields so the owner wires their
 * click handlers. The toolbar itself only tracks which of the size and tilt buttons shows as
 * selected, through setButtonSelected and unselectAllButtons.
 */
package info.techno.textgramapp.preview;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import info.techno.textgramapp.R;

public class TextToolbar extends LinearLayout{

    public ImageButton fontButton;
    public ImageButton editButton;
    public ImageButton styleButton;
    public ImageButton tiltButton;
    public ImageButton moveButton;
    public ImageButton deleteButton;
    public ImageButton sizeButton;

    public TextToolbar(Context context)
    {
        super(context);


        // Reads the default display's metrics to get the density that turns dp values into pixels
        // below.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager )context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        float density = metrics.density;

        int maxWidth = metrics.widthPixels;
        if(maxWidth > 400) maxWidth = (int) (400.0f * density + 0.5f);
        // Weight 10 only matters inside a LinearLayout parent that shares spare space among
        // weighted children.
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 10));
        this.setOrientation(LinearLayout.VERTICAL);

        // Four dp rounded to the nearest pixel: at density 2.625, 4 × 2.625 + 0.5 = 11.0, giving
        // 11 px; at density 1.5 it gives 6.5, truncated to 6.
        int padding = (int) (4.0f * density + 0.5f);
        this.setPadding(padding, padding, padding, padding);
        this.setBackground(getResources().getDrawable(R.drawable.rounded_shape));

        LayoutParams outerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 10);
        // One params object is shared by every button; weight 1 each splits the row's spare width
        // equally among the seven.
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setLayoutParams(outerParams);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);

        editButton = new ImageButton(context);
        // Button padding is in raw pixels, smaller at the bottom, and unlike the panel padding is
        // not scaled by density.
        editButton.setPadding(15, 15, 15, 5);
        editButton.setLayoutParams(buttonParams);
        editButton.setImageResource(R.drawable.font_edit);
        // A transparent background removes the default button frame so only the icon shows on the
        // rounded panel.
        editButton.setBackgroundColor(Color.TRANSPARENT);
        buttonRow.addView(editButton);

        fontButton = new ImageButton(context);
        fontButton.setPadding(15, 15, 15, 5);
        fontButton.setLayoutParams(buttonParams);
        fontButton.setImageResource(R.drawable.font_font);
        fontButton.setBackgroundColor(Color.TRANSPARENT);
        buttonRow.addView(fontButton);

        styleButton = new ImageButton(context);
        styleButton.setPadding(15, 15, 15, 5);
        styleButton.setLayoutParams(buttonParams);
        styleButton.setImageResource(R.drawable.font_style);
        styleButton.setBackgroundColor(Color.TRANSPARENT);
        buttonRow.addView(styleButton);

        sizeButton = new ImageButton(context);
        sizeButton.setPadding(15, 15, 15, 5);
        sizeButton.setLayoutParams(buttonParams);
        sizeButton.setImageResource(R.drawable.font_size);
        sizeButton.setBackgroundColor(Color.TRANSPARENT);
        buttonRow.addView(sizeButton);

        tiltButton = new ImageButton(context);
        tiltButton.setPadding(15, 15, 15, 5);
        tiltButton.setLayoutParams(buttonParams);
        tiltButton.setImageResource(R.drawable.font_tilt);
        tiltButton.setBackgroundColor(Color.TRANSPARENT);
        buttonRow.addView(tiltButton);

        moveButton = new ImageButton(context);
        moveButton.setPadding(15, 15, 15, 5);
        moveButton.setLayoutParams(buttonParams);
        moveButton.setImageResource(R.drawable.font_move);
        moveButton.setBackgroundColor(Color.TRANSPARENT);
        buttonRow.addView(moveButton);

        deleteButton = new ImageButton(context);
        deleteButton.setPadding(15, 15, 15, 5);
        deleteButton.setLayoutParams(buttonParams);
        deleteButton.setImageResource(R.drawable.font_delete);
        deleteButton.setBackgroundColor(Color.TRANSPARENT);
        buttonRow.addView(deleteButton);

        this.addView(buttonRow);
    }

    /**
     * Size and tilt are the only buttons given a selected state; both are cleared first so at most
     * one shows selected, and passing any other button, or null, just leaves both cleared.
     */
    public void setButtonSelected(ImageButton aButton){
        sizeButton.setSelected(false);
        tiltButton.setSelected(false);

        if (aButton == sizeButton) {
            sizeButton.setSelected(true);
        }
        else if (aButton == tiltButton) {
            tiltButton.setSelected(true);
        }
    }

    /**
     * Clears both selectable buttons without selecting another.
     */
    public void unselectAllButtons(){
        sizeButton.setSelected(false);
        tiltButton.setSelected(false);
    }

    /**
     * Builds a Button labelled from the string resource aTitle, with aTag stored as its tag and
     * aParams as its layout params.
     */
    private Button createButtonWithTitle(Context aContext, int aTitle, LayoutParams aParams, int aTag) {

        Button button = new Button(aContext);
        button.setTag(aTag);
        button.setText(aTitle);

        button.setLayoutParams(aParams);

        return button;
    }
}
