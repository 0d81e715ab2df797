/*
 * Reacts to press changes in the surname grid. A pressed cell is tagged with its surname and gets
 * the second popup above it. A release (-1) dismisses that popup after 100 ms on the main thread.
 */
package mitara.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

class RQuickBar$4 implements SurnameGridView$OnPressChangeListener {
    final RQuickBar owner;

    RQuickBar$4(RQuickBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onPressChanged(int position) {
        if (position == -1) {
            new Handler(Looper.getMainLooper()).
                    postDelayed(new RQuickBar$4$1(this), 100);
        } else {
            // getChildAt takes a visible-child index, hence the first visible position is
            // subtracted.
            View child = owner.surnameGrid.
                    getChildAt(position - owner.surnameGrid.getFirstVisiblePosition());
            if (child != null) {
                child.setTag((String) owner.surnameGrid.getAdapter().
                        getItem(position));
                owner.showSecondPopup(child);
            }
        }
    }
}
