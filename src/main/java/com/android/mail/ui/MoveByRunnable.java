/*
 * Replays moveBy with the stored deltas; the view queues it until it has been measured.
 */
package com.android.mail.ui;

class MoveByRunnable implements Runnable {
    private FloatMinimizeComposeView view;
    private int dx, dy;
    MoveByRunnable(FloatMinimizeComposeView view, int dx , int dy) {
        this.view = view;
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void run() {
        view.moveBy(dx, dy);
    }
}
