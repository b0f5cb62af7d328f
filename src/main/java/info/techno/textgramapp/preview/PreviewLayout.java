/*
 * Shows one image with any number of draggable text overlays on top, and owns the floating editing
 * interface for whichever overlay is selected. Setting a bitmap through updateImageView discards
 * all overlays. addTextView then creates overlays, and each one reports clicks and moves back to
 * this layout. The selection is held in selectedTextImageView, and addTextToolbar and
 * removeTextToolbar build or tear down the toolbar, slider panel and move pad around it. onLayout
 * centres the image, places overlays at their stored coordinates and repositions the editing
 * interface, and getRenderedBitmap paints the overlays onto a full-size bitmap by scaling from
 * on-screen pixels.
 */
package info.techno.textgramapp.preview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import info.techno.textgramapp.R;
import info.techno.textgramapp.util.GraphicSize;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * Receives click and move callbacks from each overlay it creates, because addTextView registers
 * this layout as every overlay's listener.
 */
public class PreviewLayout extends RelativeLayout implements TextImageView.TextImageViewEventListener {

    public final static String TAG = "PreviewLayout";
    public ImageView imageView; // 画像
    /**
     * Overlays in stacking order: the last element is the topmost. onTextImageViewClick keeps this
     * list in step with the child order, and getRenderedBitmap paints in this order, so later
     * entries cover earlier ones.
     */
    public ArrayList<TextImageView> textImageViews = new ArrayList<TextImageView>(); // 文字
    /**
     * Null when nothing is selected. The toolbar handlers read this field when they run, so they
     * act on the current selection and not on the overlay that was selected when the toolbar was
     * built.
     */
    private TextImageView selectedTextImageView; // 選択された

    // Toolbar stuff
    private TextToolbar textToolbar;
    /**
     * Slider panel for size or tilt. At most one exists at a time, because both handlers remove
     * the old panel before creating a new one.
     */
    private SeekBarLayout seekBarLayout;
    /**
     * Panel that onLayout centres along the bottom edge; in this code only the move button sets
     * it.
     */
    private View additionalView;
    /**
     * Created on the first press of the font button and reused on later presses; its listener
     * applies the chosen font to whichever overlay is selected at that moment.
     */
    public FontDialog fontDialog;

    /**
     * Layout size recorded each time a new bitmap is set.
     */
    private int baseWidth;
    private int baseHeight;

    /**
     * Bitmap passed to updateImageView. While it is null, addTextView does nothing and onLayout
     * keeps the image view's own measured size.
     */
    public Bitmap previewImageBitmap; //プレビューの画像のBitmap

    //イベントリスナー系
    public interface OnTouchImageListener extends EventListener{
        /**
         * Receives this layout when a touch on the layout itself ends.
         */
        public void onTouch(PreviewLayout previewLayout);
    }
    private OnTouchImageListener touchImageListener;


    public PreviewLayout(Context context) {
        super(context);
        //画像の大きさを決める
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Starts out filling the layout; onLayout then replaces these bounds with the bitmap's
        // aspect-fitted rectangle.
        imageView = new ImageView(context);
        imageView.setLayoutParams(imageViewParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);

        // A touch on the layout itself deselects: on down the toolbar is torn down and the
        // selection cleared, and on up the host listener is notified. Returning true consumes the
        // gesture, so the up event is still delivered here.
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Runs before the selection is cleared so the old selection's border and
                        // editing flag are reset while it is still referenced.
                        removeTextToolbar();
                        selectedTextImageView = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchImageListener.onTouch(PreviewLayout.this);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The RelativeLayout pass runs first; every placement below then overrides where it put
        // the children.
        super.onLayout(changed, l, t, r, b);

        int x, y;
        // image view
        if (previewImageBitmap != null) {
            // Fits the bitmap's aspect ratio into the layout and centres the result. For example,
            // if the scaled size is 400x200 in a 400x600 layout, x is 0 and y is (600-200)*0.5 =
            // 200, so the image spans 0,200 to 400,400.
            GraphicSize previewSize = GraphicSize.getScaledSize(getWidth(), getHeight(),
                    GraphicSize.getAspect(previewImageBitmap.getWidth(), previewImageBitmap.getHeight()));
            x = (int) ((getWidth() - previewSize.getWidth()) * 0.5);
            y = (int) ((getHeight() - previewSize.getHeight()) * 0.5);
            imageView.layout(x, y, (int) (x + previewSize.getWidth()), (int) (y + previewSize.getHeight()));
        } else {
            // Without a bitmap the image view keeps its measured size and is only centred.
            x = (int) ((getWidth() - imageView.getWidth()) * 0.5);
            y = (int) ((getHeight() - imageView.getHeight()) * 0.5);
            imageView.layout(x, y, x + imageView.getWidth(), y + imageView.getHeight());
        }

        // text image views
        if (textImageViews != null) {
            for (TextImageView iv : textImageViews) {
                // Overlays go to their stored coordinates, measured in layout space and not
                // relative to the image, so a relayout leaves them where they were dragged or
                // moved.
                iv.layout(iv.currentX, iv.currentY, iv.currentX + iv.getWidth(), iv.currentY + iv.getHeight());
            }
        }

        // additional view
        if (additionalView != null) {
            // Centred horizontally and flush with the bottom edge; for example, a 300 px panel in
            // a 400 px layout starts at x = 50.
            x = (int) ((getWidth() - additionalView.getWidth()) * 0.5f);
            y = getHeight() - additionalView.getHeight();
            additionalView.layout(x, y, x + additionalView.getWidth(), y + additionalView.getHeight());
        }

        // Runs last so the toolbar is placed against the overlays' final bounds.
        layoutTextToolbar();
    }

    //移動したときに呼び出される
    protected void layoutTextToolbar() {
        // Puts the slider panel 12 px above the selection and the toolbar 12 px below it, both
        // clamped to the layout. It runs on every layout pass and on every overlay move, and does
        // nothing unless a toolbar and a selection both exist.
        if (textToolbar != null && selectedTextImageView != null) {
            if (seekBarLayout != null) {
                // The panel is pinned to the left edge at its own width; y is clamped to 0 when
                // the overlay is near the top.
                int y = selectedTextImageView.getTop() - seekBarLayout.getHeight() - 12;
                if (y < 0) y = 0;
                seekBarLayout.layout(0, y, seekBarLayout.getWidth(), y + seekBarLayout.getHeight());
            }
            int x = selectedTextImageView.getLeft();
            int y = selectedTextImageView.getBottom() + 12;
            // Horizontal clamp. For example, with a 400 px layout, a 300 px toolbar and an overlay
            // at left 150, 150 + 300 overflows 400, so x becomes 100.
            if (x < 0) {
                x = 0;
            } else if (x + textToolbar.getWidth() > getWidth()) {
                x = getWidth() - textToolbar.getWidth();
            }
            // If the toolbar would overflow the bottom, it flips above the selection, or above the
            // slider panel when one is shown, so the two do not overlap.
            if (y + textToolbar.getHeight() > getHeight()) {
                if (seekBarLayout != null) {
                    y = seekBarLayout.getTop() - textToolbar.getHeight() - 12;
                } else {
                    y = selectedTextImageView.getTop() - textToolbar.getHeight() - 12;
                }
                // If flipping pushes it above the top edge, y falls back to the panel's height, or
                // to 0 when there is no panel.
                if (y < 0) {
                    y = seekBarLayout != null ? seekBarLayout.getHeight() : 0;
                }
            }
            textToolbar.layout(x, y, x + textToolbar.getWidth(), y + textToolbar.getHeight());
        }
    }

    //レンダリングした画像をBitmapで返す
    public Bitmap getRenderedBitmap(Bitmap image) {
        // Returns null when image is null. Otherwise it returns a bitmap with every non-empty
        // overlay painted on it. An immutable input is first copied into a mutable bitmap, because
        // a Canvas needs one; a mutable input is drawn on in place and returned.
        if (image != null && textImageViews != null) {
            if (!image.isMutable()) {
                Bitmap.Config type = image.getConfig();
                // getConfig can return null, so ARGB_8888 is the fallback config for the copy.
                if (type == null) type = Bitmap.Config.ARGB_8888;
                image = image.copy(type, true);
            }

            Canvas canvas = new Canvas(image);
            // Ratio of full-resolution pixels to displayed pixels; for example, a 2000 px wide
            // image shown 500 px wide gives 4.0. Each overlay gets this scale plus its offset from
            // the image view's top-left, so positions are measured relative to the displayed
            // image.
            float scale = image.getWidth() * 1.0f / imageView.getWidth();
            for (int i = 0; i < textImageViews.size(); i++) {
                TextImageView view = textImageViews.get(i);
                // Overlays whose text array is empty are skipped.
                if (view.text.length != 0) {
                    view.drawOnCanvas(canvas, scale,
                            view.getLeft() - imageView.getLeft(), view.getTop() - imageView.getTop());
                }
            }
            return image;
        }
        return null;
    }

    /**
     * Replaces the image and discards every overlay, the selection and the toolbar, so the new
     * image starts with no text.
     */
    public void updateImageView(Bitmap bitmap) {
        if (previewImageBitmap != null) {
            // The old bitmap is detached from the view before the reference is dropped.
            imageView.setImageBitmap(null);
            previewImageBitmap = null;
        }
        previewImageBitmap = bitmap;
        if (textImageViews != null) {
            for (int i = 0; i < textImageViews.size(); i++) {
                removeView(textImageViews.get(i));
            }
            // The list is cleared only after every overlay has been removed as a child, which
            // keeps the list and the children in step.
            textImageViews.clear();
            // The selection is cleared before removeTextToolbar runs, so that call only drops the
            // toolbar and panels and does not touch an overlay that was just removed.
            selectedTextImageView = null;
        }
        removeTextToolbar();
        imageView.setImageBitmap(previewImageBitmap);
        // Recorded after the new bitmap is set, using the layout's current size.
        baseWidth = getWidth();
        baseHeight = getHeight();
    }

    /**
     * Ignored until a bitmap is set. Otherwise it unmarks every existing overlay, appends a new
     * one at the top of both the list and the child order, selects it and opens the toolbar for
     * it.
     */
    public void addTextView(String text, MyFont font, Paint.Align textAlign) {
        if (previewImageBitmap != null) {
            if (textImageViews == null) {
                textImageViews = new ArrayList<TextImageView>();
            } else {
                for (TextImageView ti : textImageViews) {
                    // Resource 0 clears the background, which removes the grey selection border.
                    ti.setBackgroundResource(0);
                    ti.isEditing = false;
                }
            }

            ViewGroup.LayoutParams textLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextImageView textImageView = new TextImageView(getContext(), text);
            textImageView.setLayoutParams(textLayoutParams);
            // Routes this overlay's click and move events to onTextImageViewClick and
            // onTextImageViewMove.
            textImageView.setTextImageViewEventListener(this);
            textImageView.setFont(font);
            textImageView.setTextAlign(textAlign);
            addView(textImageView);

            textImageViews.add(textImageView);
            selectedTextImageView = textImageView;
            addTextToolbar();
        }
    }

    //テキストが選択された時に呼び出される
    @Override
    public void onTextImageViewClick(TextImageView textImageView) {
        // Clicking the selected overlay again deselects it; clicking another overlay selects it
        // and raises it to the top. The toolbar is torn down first, so the previous selection
        // loses its border before the field changes.
        removeTextToolbar();
        if (selectedTextImageView == textImageView) {
            selectedTextImageView = null;
        } else {
            selectedTextImageView = textImageView;
            if (textImageViews.size() > 0) {
                // Removing and re-adding the view puts it last among the children so it draws
                // above the others. The list is reordered the same way so the rendered output
                // matches the screen.
                removeView(textImageView);
                addView(textImageView);

                textImageViews.remove(textImageView);
                textImageViews.add(textImageView);
            }
            addTextToolbar();
        }
    }

    @Override
    public void onTextImageViewMove(TextImageView view) {
        // Keeps the toolbar and slider panel following the overlay while it is dragged.
        layoutTextToolbar();
    }

    /**
     * Builds a new toolbar for the current selection and wires each of its buttons. Any old
     * toolbar and panels are removed first, so only one set ever exists; with no selection, only
     * that teardown happens.
     */
    public void addTextToolbar() {
        removeTextToolbar();
        if (selectedTextImageView != null) {
            selectedTextImageView.isEditing = true;
            selectedTextImageView.setBackgroundResource(R.drawable.grey_border);
            // add toolbar
            textToolbar = new TextToolbar(getContext());
            // Delete: the toolbar is torn down while the overlay is still selected so its border
            // is reset, and then the overlay is removed from the children, the list and the
            // selection.
            textToolbar.deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeTextToolbar();
                    removeView(selectedTextImageView);
                    textImageViews.remove(selectedTextImageView);
                    selectedTextImageView = null;
                }
            });
            textToolbar.editButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Edit: opens a text dialog filled with the overlay's current text, font and
                    // alignment. On completion an empty string deletes the overlay the same way
                    // the delete button does. Any other text is applied with the chosen font and
                    // alignment, and a relayout is requested. A null text, or a selection that was
                    // cleared in the meantime, leaves everything unchanged.
                    removeToolbarTools();
                    TextInputDialog dialog = new TextInputDialog(getContext(), selectedTextImageView.getText(),
                            selectedTextImageView.getFont(), selectedTextImageView.getTextAlign());
                    dialog.setOnCompletionListener(new TextInputDialog.OnCompletionEventListener() {

                        @Override
                        public void onComplete(TextInputDialog dialog, String text, MyFont font, Paint.Align textAlign) {
                            if (text != null && selectedTextImageView != null) {
                                if (text.length() == 0) {
                                    removeTextToolbar();
                                    removeView(selectedTextImageView);
                                    textImageViews.remove(selectedTextImageView);
                                    selectedTextImageView = null;
                                } else {
                                    selectedTextImageView.setText(text);
                                    selectedTextImageView.setFont(font);
                                    selectedTextImageView.setTextAlign(textAlign);
                                    selectedTextImageView.requestLayout();
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            });
            textToolbar.fontButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeToolbarTools();
                    // The dialog's initial family name comes from the overlay selected when the
                    // dialog is first created; later presses show that same dialog.
                    if (fontDialog == null) {
                        fontDialog = new FontDialog(getContext(),
                                selectedTextImageView.getFont().getFamilyName());
                        fontDialog.setOnSelectListener(new FontDialog.FontDialogSelectListener() {

                            @Override
                            public void onFontSelect(MyFont font) {
                                if (selectedTextImageView != null) {
                                    selectedTextImageView.setFont(font);
                                    selectedTextImageView.requestLayout();
                                }
                            }
                        });
                    }
                    fontDialog.show();
                }
            });
            textToolbar.sizeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Size acts as a toggle. Any open slider panel is removed first. A press on an
                    // already selected size button then just unselects it; otherwise a new panel
                    // is shown.
                    if (seekBarLayout != null) {
                        removeView(seekBarLayout);
                        seekBarLayout = null;
                    }
                    if (textToolbar.sizeButton.isSelected()) {
                        textToolbar.sizeButton.setSelected(false);
                    } else {
                        textToolbar.setButtonSelected(textToolbar.sizeButton);
                        seekBarLayout = new SeekBarLayout(getContext(), R.string.size);
                        seekBarLayout.setBackgroundColor(0x88000000);
                        seekBarLayout.setStep(10);
                        // Slider units are chosen so 50 means a text size scale of 1.0; for
                        // example, a scale of 1.5 gives curSize 75.
                        int curSize = (int) (50 * selectedTextImageView.getCurrentTextSizeScale());
                        int maxSize = (int) (Math.max(imageView.getWidth(), imageView.getHeight()) * 1.2f);
                        // Estimates the progress at which the overlay's larger side reaches 1.2
                        // times the image's larger side. For example, curSize 50 with a 500x400
                        // image (maxSize 600) and a 200x100 overlay gives 50*600/200 = 150. The
                        // max is never below curSize, so the current value always fits.
                        int textSize = (int) (curSize * maxSize / Math.max(selectedTextImageView.getWidth(), selectedTextImageView.getHeight()));
                        if (curSize > textSize) {
                            seekBarLayout.seekBar.setMax(curSize);
                        } else {
                            seekBarLayout.seekBar.setMax(textSize);
                        }
                        seekBarLayout.seekBar.setProgress(curSize);
                        // %03d pads to three digits, so 75 is shown as 075.
                        seekBarLayout.previewTextView.setText(String.format("%03d", curSize));
                        seekBarLayout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (selectedTextImageView != null && seekBarLayout != null) {
                                    // Turns progress back into a scale; for example, progress 100
                                    // gives 2.0.
                                    selectedTextImageView.setTextSizeScale((float) (seekBar.getProgress() * 1.0 / 50));
                                    seekBarLayout.previewTextView.setText(String.format("%03d", seekBar.getProgress()));
                                }
                            }
                        });

                        addView(seekBarLayout);
                    }
                }
            });
            textToolbar.tiltButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (seekBarLayout != null) {
                        removeView(seekBarLayout);
                        seekBarLayout = null;
                    }
                    if (textToolbar.tiltButton.isSelected()) {
                        textToolbar.tiltButton.setSelected(false);
                    } else {
                        textToolbar.setButtonSelected(textToolbar.tiltButton);
                        seekBarLayout = new SeekBarLayout(getContext(), R.string.tilt);
                        seekBarLayout.setBackgroundColor(0x88000000);
                        // Progress 0..360 maps to angles -180..+180, with 180 as zero; an angle of
                        // -30 sets progress 150.
                        seekBarLayout.seekBar.setMax(360);
                        seekBarLayout.setStep(10);
                        seekBarLayout.seekBar.setProgress((int) (180 + selectedTextImageView.getAngle()));
                        float angle = selectedTextImageView.getAngle();
                        // The label shows the angle as a signed, zero-padded whole number of
                        // degrees, with the fraction truncated; -30.0 shows as -030°.
                        int a = (int) Math.abs(angle);
                        if (angle >= 0) {
                            seekBarLayout.previewTextView.setText(String.format("+%03d°", a));
                        } else {
                            seekBarLayout.previewTextView.setText(String.format("-%03d°", a));
                        }
                        seekBarLayout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (seekBar != null) {
                                    // Progress 210 gives +30 degrees. The label is then rebuilt
                                    // from the overlay's stored angle, not from the progress.
                                    selectedTextImageView.setAngle(seekBar.getProgress() - 180);
                                    selectedTextImageView.requestLayout();

                                    float angle = selectedTextImageView.getAngle();
                                    int a = (int) Math.abs(angle);
                                    if (angle >= 0) {
                                        seekBarLayout.previewTextView.setText(String.format("+%03d°", a));
                                    } else {
                                        seekBarLayout.previewTextView.setText(String.format("-%03d°", a));
                                    }
                                }
                            }
                        });

                        addView(seekBarLayout);
                    }
                }
            });
            textToolbar.styleButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Style: closes any open tool and opens the style dialog for the selection.
                    removeToolbarTools();
                    showTextStyleDialog();
                }
            });
            textToolbar.moveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeToolbarTools();

                    // The move pad replaces the toolbar while it is open. It is kept in
                    // additionalView so onLayout pins it to the bottom and removeToolbarTools
                    // removes it.
                    MoveLayout moveLayout = new MoveLayout(getContext());
                    // Each move updates the stored currentX and currentY before laying out the
                    // overlay directly, so the new position survives later onLayout passes.
                    moveLayout.setMoveEventListener(new MoveLayout.MoveEventListener() {

                        @Override
                        public void onMove(int moveX, int moveY) {
                            if (selectedTextImageView != null) {
                                selectedTextImageView.currentX += moveX;
                                selectedTextImageView.currentY += moveY;
                                updateTextImageViewLayout();
                            }
                        }

                        @Override
                        public void onCenterizeHorizontal() {
                            if (selectedTextImageView != null) {
                                // Centres across the whole layout and not the image; for example,
                                // a 400 px layout and a 100 px overlay give x = 150.
                                selectedTextImageView.currentX = (int) ((getWidth() - selectedTextImageView.getWidth()) * 0.5f);
                                updateTextImageViewLayout();
                            }
                        }

                        @Override
                        public void onCenterizeVertical() {
                            if (selectedTextImageView != null) {
                                selectedTextImageView.currentY = (int) ((getHeight() - selectedTextImageView.getHeight()) * 0.5f);
                                updateTextImageViewLayout();
                            }
                        }

                        private void updateTextImageViewLayout() {
                            selectedTextImageView.layout(selectedTextImageView.currentX, selectedTextImageView.currentY,
                                    selectedTextImageView.currentX + selectedTextImageView.getWidth(), selectedTextImageView.currentY
                                    + selectedTextImageView.getHeight());
                        }
                    });
                    addView(moveLayout);
                    additionalView = moveLayout;
                    // Only the view is removed here. The selection keeps its border and editing
                    // flag while the pad is open.
                    if (textToolbar != null) { // hide tool bar
                        removeView(textToolbar);
                        textToolbar = null;
                    }
                }
            });

            // add toolbar to layout
            addView(textToolbar);
        }
    }

    /**
     * Drops the toolbar and any open tool panel and resets the selected view's border and editing
     * flag. The selection itself is kept.
     */
    public void removeTextToolbar() {
        if (selectedTextImageView != null) {
            selectedTextImageView.isEditing = false;
            selectedTextImageView.setBackgroundResource(0);
        }
        if (textToolbar != null) {
            removeView(textToolbar);
            textToolbar = null;
        }
        // Because the toolbar is already null at this point, this call only drops the slider panel
        // and the bottom panel.
        removeToolbarTools();
    }

    /**
     * Closes the open tool (button highlight, slider panel and bottom panel) but keeps the toolbar
     * itself.
     */
    private void removeToolbarTools() {
        if (textToolbar != null) {
            textToolbar.unselectAllButtons();
        }
        if (seekBarLayout != null) {
            removeView(seekBarLayout);
            seekBarLayout = null;
        }
        if (additionalView != null) {
            removeView(additionalView);
            additionalView = null;
        }
    }

    /**
     * Builds a TextStyleLayout from the selected overlay, the preview bitmap and the overlay's
     * offset inside the image. Values are copied back only on Done; Cancel discards them.
     */
    private void showTextStyleDialog() {
        if (selectedTextImageView != null) {
            Context context = getContext();
            final TextStyleLayout textStyleLayout = new TextStyleLayout(context, selectedTextImageView, previewImageBitmap,
                    selectedTextImageView.getLeft() - imageView.getLeft(), selectedTextImageView.getTop() - imageView.getTop());
            textStyleLayout.setId(R.id.text_style_layout);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(textStyleLayout);
            dialogBuilder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateTextImageView(textStyleLayout.textImageView);
                }
            });
            dialogBuilder.setNegativeButton(R.string.cancel, null);
            dialogBuilder.create().show();
        }
    }

    /**
     * Copies each style property from the dialog's preview overlay onto the selected overlay, then
     * saves its state and requests both a relayout and a redraw so the new style shows.
     */
    private void updateTextImageView(TextImageView textPreview) {
        if (selectedTextImageView != null && textPreview != null) {
            selectedTextImageView.setTextColor(textPreview.getTextColor());
            selectedTextImageView.setThemeTextColor(textPreview.getThemeTextColor());
            selectedTextImageView.shadowRadius = textPreview.shadowRadius;
            selectedTextImageView.shadowX = textPreview.shadowX;
            selectedTextImageView.shadowY = textPreview.shadowY;
            selectedTextImageView.shadowColor = textPreview.shadowColor;
            selectedTextImageView.setStrokeWidthScale(textPreview.getStrokeWidthScale());
            selectedTextImageView.setStrokeColor(textPreview.getStrokeColor());
            selectedTextImageView.setBackgroundColor(textPreview.getBackgroundColor());
            selectedTextImageView.setBackgroundOffsetX(textPreview.getBackgroundOffsetX());
            selectedTextImageView.setBackgroundOffsetY(textPreview.getBackgroundOffsetY());
            selectedTextImageView.setBackgroundCornerRadius(textPreview.getBackgroundCornerRadius());
            selectedTextImageView.setLineSpacing(textPreview.getLineSpacing());
            selectedTextImageView.setKerning(textPreview.getKerning());
            selectedTextImageView.setCurvingAngle(textPreview.getCurvingAngle());
            selectedTextImageView.saveCurrentState(getContext());
            selectedTextImageView.requestLayout();
            selectedTextImageView.invalidate();
        }
    }

    /**
     * Must be set before the first touch on this layout ends, because the touch-up handler calls
     * the listener directly.
     */
    public void setOnTouchImageListener(OnTouchImageListener listener){
        touchImageListener = listener;
    }

}
