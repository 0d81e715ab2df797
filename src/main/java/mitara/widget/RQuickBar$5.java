/*
 * Handles a tap on a surname: unless the bar is disabled, hiding or hidden (state 3), it hides the
 * table and both popups without changing visibility.
 */
package mitara.widget;

import android.view.View;
import android.widget.AdapterView;

class RQuickBar$5 implements AdapterView.OnItemClickListener {
    private RQuickBar owner;

    RQuickBar$5(RQuickBar owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        parent.getItemAtPosition(position);
        boolean isClickable = owner.enabled &&
                !(owner.hideAnimating || owner.state == 3);
        if (isClickable) {
            owner.hideLetterGridWithAnim(0);
        }
    }
}
