package com.android.mail.compose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.mail.R;

/**
 * Holds the Cc and Bcc rows of the compose screen, hidden until asked for.
 */
public class CcBccView extends LinearLayout {
    private View ccRow;
    private View bccRow;

    public CcBccView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ccRow = findViewById(R.id.cc_row);
        bccRow = findViewById(R.id.bcc_row);
    }

    /** Shows the rows asked for, fading them in when animate is set; a row shown stays. */
    public void show(boolean animate, boolean showCc, boolean showBcc) {
        showRow(ccRow, animate, showCc);
        showRow(bccRow, animate, showBcc);
    }

    private static void showRow(View row, boolean animate, boolean show) {
        if (show && row.getVisibility() != VISIBLE) {
            row.setVisibility(VISIBLE);
            if (animate) {
                row.setAlpha(0f);
                row.animate().alpha(1f);
            }
        }
    }

    public boolean isCcVisible() {
        return ccRow.getVisibility() == VISIBLE;
    }

    public boolean isBccVisible() {
        return bccRow.getVisibility() == VISIBLE;
    }
}
