/*
 * Click listener that dismisses its dialog first, then passes the same clicked view to the wrapped
 * listener.
 */
package mitara.app;

import android.view.View;

class MenuDialog$2 implements View.OnClickListener {
  private MenuDialog dialog;
  private View.OnClickListener listener;

  MenuDialog$2(MenuDialog dialog, View.OnClickListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  public void onClick(View paramView) {
    dialog.dismiss();
    listener.onClick(paramView);
  }
}
