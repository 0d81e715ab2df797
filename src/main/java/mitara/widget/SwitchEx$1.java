/*
 * Handler that applies the checked state carried by message 1 to its switch without redrawing,
 * which also notifies the listener.
 */
package mitara.widget;

import android.os.Handler;
import android.os.Message;

/** 处理延迟发送的开关状态消息 */
class SwitchEx$1 extends Handler {

	private SwitchEx switchEx;

	SwitchEx$1(SwitchEx switchEx) {
		this.switchEx = switchEx;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 1) {
			boolean checked = (Boolean) msg.obj;
			switchEx.applyChecked(checked, false);
		}
	}
}
