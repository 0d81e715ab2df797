package com.android.mail.utils.view;

import android.view.Choreographer;

/**
 * Frame callback of a DrawRelay: waits until the target is attached, then lets it draw.
 */
public class DrawRelay$1 implements Choreographer.FrameCallback {
    private final DrawRelay relay;
    private final Choreographer choreographer;

    public DrawRelay$1(DrawRelay relay, Choreographer choreographer) {
        this.relay = relay;
        this.choreographer = choreographer;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!relay.targetView.isAttachedToWindow()) {
            choreographer.postFrameCallback(this);
            return;
        }
        ((DrawRelay.DrawSwitcher) relay.targetView).setDrawEnabled(true);
        relay.targetEnabled = true;
        relay.targetView.invalidate();
    }
}
