/*
 * Listens to the hide animation: when it ends, the owner returns to the hidden state 3 at hiddenX,
 * its touch, drag and selection flags are cleared, and the requested visibility is applied.
 */
package mitara.widget;

import android.animation.Animator;
import android.view.View;

class RQuickBar$2 implements Animator.AnimatorListener {
    private RQuickBar owner;
    private int finalVisibility;
    RQuickBar$2(RQuickBar owner, int finalVisibility) {
        this.owner = owner;
        this.finalVisibility = finalVisibility;
    }

    public void onAnimationStart(Animator animation) {
        owner.hideAnimating = true;
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        owner.hideAnimating = false;
        owner.touchCancelled = false;
        owner.touching = false;
        owner.dragging = false;
        owner.selectedIndex = -1;
        owner.state = 3;
        owner.setX(owner.hiddenX);
        // 0 leaves visibility unchanged, 1 makes the bar VISIBLE and 2 makes it GONE; any other
        // value also leaves it unchanged.
        switch (finalVisibility) {
            case 0:
                break;
            case 1:
                owner.setVisibility(View.VISIBLE);
                break;
            case 2:
                owner.setVisibility(View.GONE);
                break;
        }
        owner.invalidate();
    }

    public void onAnimationCancel(Animator animation) {
    }
}
