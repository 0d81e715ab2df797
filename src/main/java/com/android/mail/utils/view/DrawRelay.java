package com.android.mail.utils.view;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hands drawing over from one view to another without a blank frame. The owner disables the
 * target's drawing, posts DrawRelay$1 to the Choreographer and adds preDrawListener (a
 * DrawRelay$2) to the target. On the next frame the target draws again; when it is about to draw,
 * the listener removes itself and runs onSwitched, which takes the source away.
 */
public class DrawRelay {
    public View sourceView;
    public View targetView;
    public Runnable onSwitched;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;
    /** Set by DrawRelay$1 once the target draws again. */
    boolean targetEnabled;

    /**
     * A view whose drawing can be switched off.
     */
    public interface DrawSwitcher {
        void setDrawEnabled(boolean enabled);
    }
}
