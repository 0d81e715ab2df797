/*
 * Callback given the grid position under the press, or -1 when none.
 */
package mitara.widget;

/**
 * @description SurnameGridView按下位置变化的监听
 */
public interface SurnameGridView$OnPressChangeListener {
    void onPressChanged(int position);
}
