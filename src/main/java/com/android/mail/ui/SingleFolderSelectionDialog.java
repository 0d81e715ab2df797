/*
 * Folder picker that moves conversations to one chosen folder with an animated confirmation. A tap
 * on a folder row starts the opening animations on that row and asks the updater to start its move
 * animation, passing a callback that later plays the closing animations. The closing rotation's
 * listener applies the move and dismisses the dialog, and its end step restores the row. The
 * animationRunning flag, shared with those listeners, blocks further taps until then and keeps
 * onDismiss from reporting a plain dismissal to the updater.
 */
package com.android.mail.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.android.mail.adapter.DrawerItem;
import com.android.mail.providers.Account;
import com.android.mail.providers.Folder;
import com.android.mail.utils.LogUtils;
import com.draberen.email.R;

import java.util.Collection;

public class SingleFolderSelectionDialog extends FolderSelectionDialog implements AdapterView.OnItemClickListener {
    /**
     * Set by onItemClick and read by the listeners and callback, so they act on the last tapped
     * row.
     */
    DrawerItem selectedItem;
    FolderItemView selectedItemView;
    /**
     * Package-visible so the closing callback can start it; it and the other animations are built
     * once, on the first accepted tap.
     */
    Rotate3dAnimation rotateInAnimation;
    ScaleAnimation scaleDownAnimation;
    TranslateAnimation translateUpAnimation;
    AlphaAnimation fadeOutAnimation;
    Handler mHandler = new Handler();
    private Rotate3dAnimation rotateAwayAnimation;
    private TranslateAnimation translateDownAnimation;
    private ScaleAnimation scaleUpAnimation;
    private AlphaAnimation fadeInAnimation;
    /**
     * Attached to the closing rotation; it applies the move and restores the row.
     */
    private Animation.AnimationListener collapseAnimListener = new SingleFolderSelectionDialog$2(this);

    /**
     * Attached to the opening rotation; it reveals the row's extra icons.
     */
    private Animation.AnimationListener expandAnimListener = new SingleFolderSelectionDialog$3(this);

    /**
     * True from an accepted tap until the closing rotation ends or the dialog is dismissed.
     */
    boolean animationRunning = false;

    public SingleFolderSelectionDialog(Activity activity, Account account,
            ConversationUpdater helper, Collection conversations,
            boolean launchedByConversation, Folder initialFolder, boolean showAccounts, boolean forceHierarchialView) {
        super(activity, account, helper, conversations, launchedByConversation,
                initialFolder, showAccounts, activity, forceHierarchialView);
        // The activity must be a MailActivity, or this cast throws.
        mAdapter.activity = (MailActivity) activity;
        mAdapter.folder = initialFolder;
        mAdapter.account = account;

        mBuilder.setTitle(R.string.move_to_dialog_title);
        initDialog(activity);
    }

    @Override
    protected final void setupListView() {
        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.color.transparent);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);

        final View headerView = ((Activity) mContext).getLayoutInflater()
                .inflate(R.layout.folder_list_header_title, mListView, false);

        // The header is not selectable, but it still takes the first list position, so onItemClick
        // subtracts the header count.
        mListView.addHeaderView(headerView, null, false);
   }

    /**
     * Moves happen through row taps, so dialog button clicks are ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int label) {
        return;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

      LogUtils.log(LOG_TAG, "SingleFolderSelectionDialog onItemClick. Is folder anim started ? %b. Is launched by conversation? %b",
            animationRunning, mLaunchedByConversation);

      // Taps during an animation are dropped so one move cannot start twice.
      if (animationRunning)
        return;

      animationRunning = true;

        // Converts the list position to an adapter index; with one header, a tap at position 3
        // reads adapter item 2.
        position = position - mListView.getHeaderViewsCount();
        selectedItem = mAdapter.getItemAt(position);
        // A missing item, or a row that is not a FolderItemView, ends the tap and clears the flag
        // so the next tap is accepted.
        if (!(selectedItem instanceof DrawerItem)
                || !(view instanceof FolderItemView)) {
            animationRunning = false;
            return;
        }

        // Back and outside taps cannot dismiss the dialog once a move animation has begun.
        mDialog.setCancelable(false);
        selectedItemView = (FolderItemView) view;
        SingleFolderSelectionDialog$MailMoveAnimListener animation = new SingleFolderSelectionDialog$4(this);
        if (mLaunchedByConversation) {
            Window w = mDialog.getWindow();
            w.setDimAmount(0.0f);
            if ("YQ601".equals(Build.MODEL)) {
                selectedItemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // Holds the row's top in window coordinates, which is handed to the updater together with
        // the closing callback.
        int[] startLocationOnScreen = { 0, 0 };
        view.getLocationInWindow(startLocationOnScreen);
        if (mLaunchedByConversation) {
            mUpdater.startMoveAnimation(startLocationOnScreen[1], animation);
        } else {
            mUpdater.startMoveAnimationForTarget(startLocationOnScreen[1], animation, mTarget, mContext);
        }

        selectedItemView.leftIconView.setVisibility(View.VISIBLE);
        View folderIconView = selectedItemView.folderIconView;
        // These hold the icon's full measured width and height; the rotations receive half the
        // width and the full height.
        final int iconCenterX = folderIconView.getMeasuredWidth();
        final int iconCenterY = folderIconView.getMeasuredHeight();
        // Built only on the first tap, so later taps reuse the sizes of the first tapped icon.
        if (rotateAwayAnimation == null) {
            // Build rotate animation away.
            rotateAwayAnimation = new Rotate3dAnimation(360, 320,
                    iconCenterX / 2.0f, iconCenterY, 0f, false);
            rotateAwayAnimation.initialize(iconCenterX, iconCenterY,
                    iconCenterX, iconCenterY);
            rotateAwayAnimation.setDuration(300);
            rotateAwayAnimation.setFillAfter(true);
            rotateAwayAnimation.setInterpolator(CubicInterpolator.INSTANCE);
            rotateAwayAnimation.setAnimationListener(expandAnimListener);
        }

        if (rotateInAnimation == null) {
            // Build rotate animation in.
            rotateInAnimation = new Rotate3dAnimation(320, 360,
                    iconCenterX / 2.0f, iconCenterY, 0f, false);
            rotateInAnimation.initialize(iconCenterX, iconCenterY, iconCenterX,
                    iconCenterY);
            rotateInAnimation.setDuration(300);
            rotateInAnimation.setFillAfter(true);
            rotateInAnimation.setInterpolator(CubicInterpolator.INSTANCE);
            rotateInAnimation.setAnimationListener(collapseAnimListener);
        }

        if (scaleUpAnimation == null) {
            // Keeps the width and grows the height from 0 to 5 times, pinned at the horizontal
            // centre of the bottom edge; scaleDownAnimation runs the same in reverse.
            scaleUpAnimation = new ScaleAnimation(1.0f, 1.0f, 0, 5.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            scaleUpAnimation.setFillAfter(true);
            scaleUpAnimation.setDuration(300);
            scaleUpAnimation.setInterpolator(CubicInterpolator.INSTANCE);
        }

        if (scaleDownAnimation == null) {
            scaleDownAnimation = new ScaleAnimation(1.0f, 1.0f, 5.0f, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            scaleDownAnimation.setFillAfter(true);
            scaleDownAnimation.setDuration(300);
            scaleDownAnimation.setInterpolator(CubicInterpolator.INSTANCE);
        }

        if (translateDownAnimation == null) {
            // Moves from 20 px above to 27 px below its place; translateUpAnimation reverses it.
            translateDownAnimation = new TranslateAnimation(0.0f, 0.0f, -20.0f, 27.0f);
            translateDownAnimation.setFillAfter(true);
            translateDownAnimation.setDuration(300);
            translateDownAnimation.setInterpolator(CubicInterpolator.INSTANCE);
        }

        if (translateUpAnimation == null) {
            translateUpAnimation = new TranslateAnimation(0.0f, 0.0f, 27.0f, -20.0f);
            translateUpAnimation.setFillAfter(true);
            translateUpAnimation.setDuration(300);
            translateUpAnimation.setInterpolator(CubicInterpolator.INSTANCE);
        }

        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setDuration(300);
            fadeInAnimation.setInterpolator(CubicInterpolator.INSTANCE);
        }

        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setDuration(300);
            fadeOutAnimation.setInterpolator(CubicInterpolator.INSTANCE);
        }

        // Opening animations, each 300 ms and held at their end state; the set is built with false
        // so each child keeps its own cubic interpolator.
        selectedItemView.folderIconView.startAnimation(rotateAwayAnimation);
        AnimationSet leftIconAnimation = new AnimationSet(false);
        leftIconAnimation.addAnimation(scaleUpAnimation);
        leftIconAnimation.addAnimation(translateDownAnimation);
        leftIconAnimation.setFillAfter(true);
        selectedItemView.leftIconView.startAnimation(leftIconAnimation);
        selectedItemView.accountIconView.startAnimation(fadeInAnimation);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The updater hears of a dismissal only when no move animation is running and the dialog
        // did not come from a conversation.
        if (!animationRunning && !mLaunchedByConversation) {
          mUpdater.onFolderDialogDismissed();
        }
      // Reset on every dismissal so a dismissed dialog is not left blocking taps.
      animationRunning = false;
    }
}
