/*
 * GridView that reports which cell is being pressed: the cell first touched while the finger stays
 * on it, and -1 otherwise.
 */
package mitara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * @description 按下位置变化时通知监听器的GridView
 */
public class SurnameGridView extends GridView {
    private int downPosition = -1;
    private int lastPosition = -1;
    private SurnameGridView$OnPressChangeListener pressListener;

    public SurnameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays -1 for up, cancel and other actions, so those report no pressed cell.
        int predictPosition = -1;
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int position = pointToPosition(x, y);
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downPosition = position;
                predictPosition = position;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Sliding off the touched cell reports -1 and returning reports it again: down on
                // 3 gives 3, moving onto 4 gives -1, back to 3 gives 3, and up gives -1.
                if (downPosition == position) {
                    predictPosition = downPosition;

                }
                break;

            }
        }
        // The listener hears only changes, and must be set before touches arrive because it is
        // called without a null check.
        if (lastPosition != predictPosition) {
            pressListener.onPressChanged(predictPosition);
            lastPosition = predictPosition;
        }
        return super.onTouchEvent(event);

    }

    public void setOnPressChangeListener(SurnameGridView$OnPressChangeListener l) {
        pressListener = l;
    }

}
