/*
 * TextView that centres its text when it fits within the tips_max_width dimension and left-aligns
 * it when wider, rechecking whenever the text, appearance or size changes.
 */
package mitara.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 自适应Textview居中或居左
 * */
public class TipsView extends TextView {
    public TipsView(Context context) {
        super(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The three-argument constructor recomputes gravity once the style has been applied.
        updateGravity();
    }

    private void updateGravity() {
        // Width is measured with a new Paint carrying only the text size, so the view's typeface
        // is not taken into account.
        float maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.tips_max_width);
        Paint painter = new Paint();
        painter.setTextSize(getTextSize());
        float textWidth = 0;
        if (null != getText()) {
            textWidth = painter.measureText(getText().toString());
        }
        // Equal widths count as fitting, so text exactly maxWidth wide is centred.
        if (textWidth > maxWidth) {
            setGravity(Gravity.LEFT);
        } else {
            setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        updateGravity();
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        updateGravity();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        updateGravity();
    }


}
