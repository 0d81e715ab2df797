package com.android.mail.ui;

/**
 * The gathered selection's move: when it has reached the folder the overlay goes and the move
 * dialog's folder animation, which applies the move, starts; a cancelled gather just goes.
 */
class ConversationListFragment$41 implements ConversationListMoveAnimView.ConversationListMoveAnimListener {
    final ConversationListFragment fragment;

    ConversationListFragment$41(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGatherStart() {
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd() {
    }

    @Override
    public void onAnimationFinished() {
        removeMoveAnimView();
        SingleFolderSelectionDialog$MailMoveAnimListener listener = fragment.mMailMoveAnimListener;
        fragment.mMailMoveAnimListener = null;
        if (listener != null) {
            listener.startFolderAnimations();
        }
    }

    @Override
    public void onCancelFinished() {
        removeMoveAnimView();
    }

    void removeMoveAnimView() {
        ConversationListMoveAnimView view = fragment.mMoveAnimView;
        fragment.mMoveAnimView = null;
        if (view != null) {
            if (view.isAttachedToWindow()) {
                fragment.mWindowManager.removeView(view);
            }
            view.release();
        }
    }
}
