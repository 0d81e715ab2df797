/*
 * Passes touches to normal TextView handling only away from the side edges, and only when the view
 * is wider than the screen's shorter side. Touches within about 93 dp of the left or right edge
 * are consumed and clear the pressed state.
 */
package support.mitara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;

public class MenuDialogTextView extends TextView {

    private int screenMinSize;
    private float edge;

    public MenuDialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Edge band width in pixels; for example, density 2 gives 186.5.
        edge = 93 * metrics.density + 0.5f;
        screenMinSize = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        boolean handled = true;
        if (width <= screenMinSize) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            // A down inside the edge band is consumed. Otherwise it falls through to the same
            // check, fails it, and is passed on.
            case MotionEvent.ACTION_DOWN:
                if (x < edge || x > (width - edge)) {
                    return handled;
                }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (x < edge || x > (width - edge)) {
                    setPressed(false);
                    return handled;
                }
        }
        return super.onTouchEvent(event);
    }
}
