package mitara.app;

import android.view.View;

class MenuDialog$2 implements View.OnClickListener {
  private MenuDialog dialog;
  private View.OnClickListener listener;

  /**
   * The dialog is dismissed before the wrapped listener runs.
   */
  public void onClick(View paramView) {
    dialog.dismiss();
    listener.onClick(paramView);
  }
}
