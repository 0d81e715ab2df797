package com.android.mail.utils.view;

import android.view.ViewTreeObserver;

/**
 * Pre-draw listener of a DrawRelay: at the target's first draw after DrawRelay$1 ran, it removes
 * itself and runs onSwitched.
 */
public class DrawRelay$2 implements ViewTreeObserver.OnPreDrawListener {
    private final DrawRelay relay;

    public DrawRelay$2(DrawRelay relay) {
        this.relay = relay;
    }

    @Override
    public boolean onPreDraw() {
        if (relay.targetEnabled) {
            relay.targetView.getViewTreeObserver().removeOnPreDrawListener(this);
            if (relay.onSwitched != null) {
                relay.onSwitched.run();
            }
        }
        return true;
    }
}
