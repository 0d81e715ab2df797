/*
 * Click listener that only dismisses the dialog passed to its constructor.
 */
package mitara.app;

import android.view.View;

class MenuDialog$1 implements View.OnClickListener {
    private MenuDialog dialog;

    MenuDialog$1(MenuDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
