/*
 * Overlay panel that sends move requests through MoveEventListener. Four StepperButton arrows send
 * steps of 2 on one axis, two toolbar buttons ask for horizontal or vertical centering, and
 * dragging the panel moves the panel itself by the finger's screen delta. The constructor sizes
 * every part from one button width of 58 dp. onLayout then places the children by hand rather than
 * through RelativeLayout rules, and onTouchEvent keeps the drag state in four int fields.
 */
package info.techno.textgramapp.preview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import info.techno.textgramapp.R;
import info.techno.textgramapp.util.StepperButton;

import java.util.EventListener;

public class MoveLayout extends RelativeLayout {
    public static String TAG = "MoveLayout";

    public interface MoveEventListener extends EventListener {
        public void onMove(int deltaX, int deltaY);
        public void onCenterizeHorizontal();
        public void onCenterizeVertical();
    }

    /**
     * Set through setMoveEventListener; while it is null, button presses do nothing.
     */
    private transient MoveEventListener listener;

    private StepperButton leftButton;
    private StepperButton topButton;
    private StepperButton rightButton;
    private StepperButton bottomButton;

    /**
     * Drag state: offsetX/offsetY hold the last raw touch point, and currentX/currentY hold the
     * panel's left and top as it moves.
     */
    private int offsetX, offsetY, currentX, currentY;

    private LinearLayout toolbarLayout;

    public MoveLayout(Context context) {
        super(context);

        this.setBackgroundColor(0x33000000);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // 58 dp converted to pixels and rounded; at density 2.0 this is (int) 116.5 = 116.
        int movableViewWidth = (int)(58 * metrics.density + 0.5f);

        // The panel is 4 by 3.5 button widths, for example 464 by 406 px at density 2.0.
        this.setLayoutParams(new RelativeLayout.LayoutParams((int) (4.0f * movableViewWidth), (int) (3.5f * movableViewWidth)));

        ///////////////////////////////////////////////
        // Add buttons

        RelativeLayout.LayoutParams buttonLayoutParams =
                new RelativeLayout.LayoutParams(movableViewWidth, movableViewWidth);

        // Move buttons
        leftButton = createMoveButton(context, R.drawable.move_left, buttonLayoutParams);
        // All four arrows share one LayoutParams object for their size only; their positions are
        // set in onLayout.
        topButton = createMoveButton(context, R.drawable.move_top, buttonLayoutParams);
        rightButton = createMoveButton(context, R.drawable.move_right, buttonLayoutParams);
        bottomButton = createMoveButton(context, R.drawable.move_bottom, buttonLayoutParams);

        this.addView(leftButton);
        this.addView(topButton);
        this.addView(rightButton);
        this.addView(bottomButton);

        ///////////////////////////////////////////////
        // Add toolbar

        RelativeLayout.LayoutParams toolbarLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        toolbarLayout = new LinearLayout(context);
        toolbarLayout.setLayoutParams(toolbarLayoutParams);
        toolbarLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolbarLayout.setBackgroundColor(0xBB000000);

        // 18% of the button width, for example (int) 20.88 = 20 at a width of 116.
        int toolbarButtonPadding = (int)(movableViewWidth * 0.18f);

        // Reuses the arrows' params, so each toolbar button is one button width square.
        ImageButton centerHorizontal = createToolbarButton(context, R.drawable.move_center_horizontal, toolbarButtonPadding, buttonLayoutParams);
        centerHorizontal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCenterizeHorizontal();
                }
            }
        });
        toolbarLayout.addView(centerHorizontal);

        ImageButton centerVertical = createToolbarButton(context, R.drawable.move_center_vertical, toolbarButtonPadding, buttonLayoutParams);
        centerVertical.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCenterizeVertical();
                }
            }
        });
        toolbarLayout.addView(centerVertical);

        this.addView(toolbarLayout);
    }

    private StepperButton createMoveButton(Context context, int resourceId, RelativeLayout.LayoutParams layoutParams) {
        StepperButton button = new StepperButton(context);
        button.setBackgroundResource(0);
        button.setImageResource(resourceId);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // One listener serves all four arrows and tells them apart by comparing the
                    // clicked view with the fields.
                    if (v.equals(leftButton)) {
                        listener.onMove(-2, 0);
                    } else if (v.equals(topButton)) {
                        listener.onMove(0, -2);
                    } else if (v.equals(rightButton)) {
                        listener.onMove(2, 0);
                    } else if (v.equals(bottomButton)) {
                        listener.onMove(0, 2);
                    }
                }
            }
        });

        return button;
    }

    private ImageButton createToolbarButton(Context context, int resourceId, int padding, LayoutParams layoutParams) {
        ImageButton button = new ImageButton(context);
        button.setBackgroundResource(0);
        button.setLayoutParams(layoutParams);
        button.setImageResource(resourceId);
        button.setScaleType(ImageView.ScaleType.CENTER_CROP);
        button.setAdjustViewBounds(true);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // leftButton's measured size stands for all four arrows, which is correct because they
        // share one LayoutParams. The margin is 10% of the width, so 11 at a width of 116.
        final int buttonWidth = leftButton.getMeasuredWidth();
        final int buttonHeight = leftButton.getMeasuredHeight();
        final int buttonMargin = (int)(buttonWidth * 0.1f);

        // Top arrow centred horizontally; with a 464-px width this is (464 - 116) / 2 = 174.
        int x = (int)((getWidth() - buttonWidth) * 0.5f);
        int y = 0 + buttonMargin;
        topButton.layout(x, y, x + buttonWidth, y + buttonHeight);

        // The bottom arrow sits one button height above the toolbar; with a height of 406 this is
        // 406 - 232 - 11 = 163.
        y = getHeight() - buttonHeight * 2 - buttonMargin;
        bottomButton.layout(x, y, x + buttonWidth, y + buttonHeight);

        x = buttonMargin;
        // Left and right arrows are centred vertically in the space above the toolbar, for example
        // (406 - 232) / 2 = 87.
        y = (int)((getHeight() - buttonHeight * 2) * 0.5f);
        leftButton.layout(x, y, x + buttonWidth, y + buttonHeight);

        rightButton.layout(getWidth() - buttonWidth - buttonMargin, y, getWidth() - buttonMargin, y + buttonHeight);

        final int toolbarHeight = buttonHeight;
        // This always evaluates to 0, so the toolbar spans the full width along the bottom and is
        // one button height tall.
        x = (int)((getWidth() - getWidth()) * 0.5f);
        y = getHeight() - toolbarHeight;
        toolbarLayout.layout(x, y, x + getWidth(), y + toolbarHeight);
    }

    /**
     * Uses raw screen coordinates, so the delta doesn't shift as the view moves under the finger.
     * ACTION_DOWN records the panel's left and top and the touch point. Each ACTION_MOVE then
     * shifts the panel by the change since the last event; for example, a finger moving from 300
     * to 310 moves the left edge from 50 to 60. It places the panel with layout() directly,
     * without changing its LayoutParams. Returning true for every event keeps the whole gesture
     * with this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int X = (int) ev.getRawX();
        final int Y = (int) ev.getRawY();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                currentX = this.getLeft();
                currentY = this.getTop();

                offsetX = X;
                offsetY = Y;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX -= offsetX - X;
                currentY -= offsetY - Y;

                this.layout(currentX, currentY, currentX + getWidth(), currentY
                        + getHeight());
                offsetX = X;
                offsetY = Y;
                break;
        }

        return true;
    }

    public void setMoveEventListener(MoveEventListener listener) {
        this.listener = listener;
    }
}
