/*
 * Runnable posted after a tap so the switch's click runs in a later message.
 */
package mitara.widget;

/** 在消息队列中执行开关的点击 */
final class SwitchEx$PerformClick implements Runnable {

	private SwitchEx switchEx;

	SwitchEx$PerformClick(SwitchEx switchEx) {
		this.switchEx = switchEx;
	}

    @Override
    public final void run() {
        switchEx.performClick();
    }
}
