/*
 * A text view that, when wider than the screen's shorter side, swallows touches within about 93 dp
 * of either edge so they neither press nor click it; narrower views handle touches normally.
 */
package mitara.app;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;

public class MenuDialogTextView extends TextView {

    private float mEdgeThreshold;
    private int mScreenShortSide;

    public MenuDialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 93 dp in pixels: at density 3.0 this is 279.5, so x below 279.5 or above width minus
        // 279.5 counts as edge.
        mEdgeThreshold = (metrics.density * 93f) + 0.5f;
        // Minimum of width and height, so rotation does not change it.
        mScreenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        // 仅当宽度超过屏幕短边时，才忽略两侧边缘区域的触摸
        if (width > mScreenShortSide) {
            float x = event.getX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (x < mEdgeThreshold
                            || x > width - mEdgeThreshold) {
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (x < mEdgeThreshold
                            || x > width - mEdgeThreshold) {
                        // 取消pressed状态
                        setPressed(false);
                        // Consuming the edge event keeps the superclass from completing a click.
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }

    }
}
