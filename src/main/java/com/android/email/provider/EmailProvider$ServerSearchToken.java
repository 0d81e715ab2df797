/*
 * One-shot gate for a server search: start() may run only once and marks it pending. finish()
 * clears the pending flag and wakes waiters. await() first runs any stored callback once, then
 * blocks until finish().
 */
package com.android.email.provider;

class EmailProvider$ServerSearchToken {
    private boolean used;
    Runnable callback;
    boolean pending;

    EmailProvider$ServerSearchToken(EmailProvider emailProvider) {
    }

    public final synchronized void await() {
        if (this.pending && this.callback != null) {
            this.callback.run();
            this.callback = null;
        }
        // Block until finish() clears the pending flag
        while (this.pending) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public final synchronized void start() {
        if (this.used) {
            throw new IllegalStateException("ServerSearchToken has already been used.");
        }
        this.used = true;
        this.pending = true;
    }

    public final synchronized void finish() {
        this.pending = false;
        notifyAll();
    }
}
