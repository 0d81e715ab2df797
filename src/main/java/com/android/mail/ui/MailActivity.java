/*
 * Hosts the mail screen. onCreate checks for an account, inflates the layout, makes this activity
 * the undo button's listener and pushes the conversation-list controller onto a controller stack.
 * Every ControllableActivity getter resolves through controllerFor, which returns the fragment's
 * own controller or else the top of the stack. The undo bar is shared state: showToastBarOperation
 * records which controller the operation came from, so a later undo tap goes back to that
 * controller, and a delayed runnable hides the bar. Back goes first to the top controller, then
 * pops the stack, and finishes the activity when neither takes it.
 */
package com.android.mail.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.browse.ConversationListFooterView;
import com.android.mail.utils.AccountUtils;

/**
 * The mail screen: a stack of controller frames in the content pane, the surface that slides
 * between them, and the undo bar. Without an account it only finishes (see onNoAccount).
 */
public class MailActivity extends Activity implements ControllableActivity {
    /**
     * The top controller answers fragments that have no controller of their own and gets back
     * presses first.
     */
    public ActivityControllerStack controllerStack;
    /** The address of the account that compose last sent from. */
    static String sAccountAddress;
    private ToastBarOperation mPendingToastOperation;
    private View mToastBar;
    /**
     * Set on each showToastBarOperation so that undo acts on the frame whose operation is shown.
     */
    private AbstractActivityController mToastController;
    /**
     * Posted with a delay by showToastBarOperation and run directly on an undo tap.
     */
    private final Runnable mHideToastBar = new Runnable() {
        @Override
        public void run() {
            mToastBar.setVisibility(View.GONE);
        }
    };

    public static void setAccountAddress(String address) {
        sAccountAddress = address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The frames are built again from the accounts, not restored.
        super.onCreate(null);
        // With no account the layout is never set and the fields stay unset, so the method returns
        // right after onNoAccount.
        if (AccountUtils.getAccounts(this).length == 0) {
            onNoAccount();
            return;
        }
        setContentView(R.layout.mail_activity);
        findViewById(R.id.content_pane).bringToFront();
        mToastBar = findViewById(R.id.toast_bar);
        // The activity itself is the listener, so the undo tap arrives in onClick.
        findViewById(R.id.toast_bar_undo).setOnClickListener(this);
        controllerStack = new ActivityControllerStack(this);
        controllerStack.pushController(new ActivityControllerStack$ShowConversationList());
    }

    /** The last account may have been deleted while the screen was stopped. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AccountUtils.getAccounts(this).length == 0) {
            onNoAccount();
        }
    }

    /** There is no account to show. */
    protected void onNoAccount() {
        finish();
    }

    @Override
    public void onBackPressed() {
        AbstractActivityController top = (AbstractActivityController) controllerStack
                .getTopController();
        // The top controller may consume back first. Otherwise the stack pops a frame. When
        // popController reports nothing popped, the activity finishes.
        if ((top == null || !top.onBackPressed()) && !controllerStack.popController()) {
            finish();
        }
    }

    private AbstractActivityController controllerFor(Fragment fragment) {
        // Prefers the fragment's own controller, so a fragment in a lower frame talks to its
        // controller rather than the top one.
        AbstractActivityController controller = AbstractActivityController.fromFragment(fragment);
        return controller != null ? controller
                : (AbstractActivityController) controllerStack.getTopController();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public Context getFeedbackContext() {
        return this;
    }

    @Override
    public ConversationSelectionSet getSelectedSet(Fragment fragment) {
        return controllerFor(fragment).getSelectedSet();
    }

    /**
     * These getters all return the same controller, seen through different interfaces.
     */
    @Override
    public FolderController getFolderController(Fragment fragment) {
        return controllerFor(fragment);
    }

    @Override
    public ConversationUpdater getConversationUpdater(Fragment fragment) {
        return controllerFor(fragment);
    }

    @Override
    public AccountController getAccountController(Fragment fragment) {
        return controllerFor(fragment);
    }

    @Override
    public ActivityController getListStateStore(Fragment fragment) {
        return controllerFor(fragment);
    }

    @Override
    public ActivityController getConversationViewListener(Fragment fragment) {
        return controllerFor(fragment);
    }

    @Override
    public ActivityController getActionProvider(Fragment fragment) {
        return controllerFor(fragment);
    }

    @Override
    public ToastBarOperation getPendingToastOperation() {
        return mPendingToastOperation;
    }

    @Override
    public void setPendingToastOperation(ToastBarOperation operation) {
        mPendingToastOperation = operation;
    }

    /** Shows the operation on the undo bar for a few seconds. */
    @Override
    public void showToastBarOperation(Fragment fragment, ToastBarOperation operation) {
        mToastController = controllerFor(fragment);
        ((TextView) findViewById(R.id.toast_bar_description))
                .setText(operation.getDescription(this));
        findViewById(R.id.toast_bar_undo)
                .setVisibility(operation.isUndoable() ? View.VISIBLE : View.GONE);
        mToastBar.setVisibility(View.VISIBLE);
        mToastBar.bringToFront();
        // Removing the pending hide before posting restarts the 5000 ms timer. A second operation
        // shown within that window therefore stays up a full five seconds.
        mToastBar.removeCallbacks(mHideToastBar);
        mToastBar.postDelayed(mHideToastBar, 5000);
    }

    /** Undo on the undo bar, or a tap on a list footer: load more, or search the server. */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toast_bar_undo) {
            // The bar is hidden at once rather than waiting for the timer.
            mHideToastBar.run();
            mToastController.undoLastAction();
            return;
        }
        // Climbs from the clicked view through its View parents until a footer is found, and stops
        // at a parent that is not a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent()
                : null) {
            if (v instanceof ConversationListFooterView) {
                AbstractActivityController.getController(v)
                        .onFooterClick((ConversationListFooterView) v);
                return;
            }
        }
    }

    @Override
    public void onAnimatedView(SwipeableListView listView, AnimatedAdapter adapter) {
        // Both callbacks refresh the list of the controller that owns the given list view.
        AbstractActivityController.getController(listView).refreshConversationList();
    }

    @Override
    public void onAllEditItemsClosed(ListView listView, AnimatedAdapter adapter) {
        AbstractActivityController.getController(listView).refreshConversationList();
    }
}
