/*
 * Listens to the show animation of RQuickBar: while it runs the owner draws its background, and
 * when it ends the owner snaps to shownX and enters the shown state 4.
 */
package mitara.widget;

import android.animation.Animator;

class RQuickBar$1 implements Animator.AnimatorListener {
    private RQuickBar owner;

    RQuickBar$1(RQuickBar owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animator animation) {

        owner.showAnimating = true;
        owner.dragging = true;
        owner.invalidate();
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        owner.showAnimating = false;
        owner.setX(owner.shownX);
        owner.dragging = true;
        owner.state = 4;
        owner.invalidate();
    }

    public void onAnimationCancel(Animator animation) {
    }
}
