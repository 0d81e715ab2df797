/*
 * Click handler for the yes button of the delete confirmation dialog. It plays a shrink-and-fly-up
 * animation on the fragment's animatedView and disables the header and footer buttons while it
 * runs. The button id and the view's starting position are stored on the fragment. The AnimatorSet
 * is built once, kept in fragment.deleteAnimatorSet for reuse, and uses
 * ConversationViewFragment$10 as its listener. Nothing happens if the header has no fragment.
 */
package com.android.mail.browse;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.mail.R;
import com.android.mail.ui.ConversationViewFragment;
import com.android.mail.ui.ConversationViewFragment$10;

class ConversationHeaderView$2 implements View.OnClickListener {
    private ConversationHeaderView header;
    private int buttonId;

    ConversationHeaderView$2(ConversationHeaderView conversationHeaderView, int id) {
        this.header = conversationHeaderView;
        this.buttonId = id;
    }

    @Override
    public void onClick(View v) {
        if (header.fragment != null) {
            ConversationViewFragment fragment = header.fragment;
            // The pending action id and the starting X/Y stay on the fragment for code that runs
            // once the animation has finished.
            fragment.pendingActionId = buttonId;
            fragment.animatedViewX = fragment.animatedView.getX();
            fragment.animatedViewY = fragment.animatedView.getY();
            float width;
            float height;
            // The set is built only on the first click and later clicks restart it, so the target
            // width and height are those measured at first build.
            if (fragment.deleteAnimatorSet == null) {
                // Timeline: from 0 to 150 ms the view scales to 0.9; from 150 to 500 ms it scales
                // to 0.1 while moving; from 500 to 600 ms its Y scale collapses to 0 and it moves
                // to a final Y.
                ObjectAnimator objectAnimatorScaleX1 = ObjectAnimator.ofFloat(fragment.animatedView, View.SCALE_X, new float[]{0.9f}).setDuration(150);
                objectAnimatorScaleX1.setInterpolator(new AccelerateInterpolator());
                ObjectAnimator objectAnimatorScaleY1 = ObjectAnimator.ofFloat(fragment.animatedView, View.SCALE_Y, new float[]{0.9f}).setDuration(150);
                objectAnimatorScaleY1.setInterpolator(new AccelerateInterpolator());
                // Integer division happens before the cast. For example, a header 720 px wide with
                // a 96 px cancel button gives a target X of 312.
                width = (float) ((fragment.headerView.getWidth() - fragment.headerView.cancelButton.getWidth()) / 2);
                height = fragment.getResources().getDimension(R.dimen.cmh_header_height);

                ObjectAnimator objectAnimatorScaleX2 = ObjectAnimator.ofFloat(fragment.animatedView, View.SCALE_X, new float[]{0.1f}).setDuration(350);
                ObjectAnimator objectAnimatorScaleY2 = ObjectAnimator.ofFloat(fragment.animatedView, View.SCALE_Y, new float[]{0.1f}).setDuration(350);
                objectAnimatorScaleX2.setInterpolator(new LinearInterpolator());
                objectAnimatorScaleY2.setInterpolator(new LinearInterpolator());
                objectAnimatorScaleX2.setStartDelay(150);
                objectAnimatorScaleY2.setStartDelay(150);

                ObjectAnimator objectAnimatorTranslationX = ObjectAnimator.ofFloat(fragment.animatedView, View.X, new float[]{width}).setDuration(350);
                // A negative header height as the target Y moves the view upward by that distance.
                ObjectAnimator objectAnimatorTranslationY = ObjectAnimator.ofFloat(fragment.animatedView, View.Y, new float[]{-height}).setDuration(350);
                objectAnimatorTranslationX.setStartDelay(150);
                objectAnimatorTranslationY.setStartDelay(150);
                objectAnimatorTranslationX.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimatorTranslationY.setInterpolator(new AccelerateInterpolator(1.5f));

                ObjectAnimator objectAnimatorScaleY3 = ObjectAnimator.ofFloat(fragment.animatedView, View.SCALE_Y, new float[]{0.0f}).setDuration(100);
                objectAnimatorScaleY3.setInterpolator(new LinearInterpolator());
                objectAnimatorScaleY3.setStartDelay(500);
                // Final Y is minus 40% of the animated view's height plus 40% of the header's
                // height; heights of 200 and 100 give -120.
                ObjectAnimator objectAnimatorTranslationY2 = ObjectAnimator.ofFloat(fragment.animatedView, View.Y, new float[]{-((fragment.animatedView.getHeight()  * 0.4f) + (fragment.headerView.getHeight()  * 0.4f))}).setDuration(100);
                objectAnimatorTranslationY2.setStartDelay(500);
                fragment.deleteAnimatorSet = new AnimatorSet();
                // play().with() starts every animator together; the staggered order comes only
                // from their start delays.
                fragment.deleteAnimatorSet.play(objectAnimatorScaleX1).with(objectAnimatorScaleY1).with(objectAnimatorScaleX2).with(objectAnimatorScaleY2).with(objectAnimatorTranslationX).with(objectAnimatorTranslationY).with(objectAnimatorScaleY3).with(objectAnimatorTranslationY2);
                ConversationViewFragment$10 endListener = new ConversationViewFragment$10(fragment);
                fragment.deleteAnimatorSet.addListener(endListener);
            }
            fragment.animatedView.bringToFront();
            // Both rows of buttons are disabled before the animation starts, so no other action
            // can begin while it plays.
            fragment.headerView.setChildrenViewClickable(false);
            fragment.footerView.setChildrenViewClickable(false);
            fragment.deleteAnimatorSet.start();
            fragment.deleteAnimationRunning = true;
            // The cancel button switches to the rollback_delete frame animation and starts it at
            // once; the cast needs that resource to be an animation list.
            fragment.headerView.cancelButton.setBackgroundResource(R.anim.rollback_delete);
            ((AnimationDrawable) fragment.headerView.cancelButton.getBackground()).start();
        }
    }
}
