package com.android.mail.ui;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

/**
 * The activity that hosts controllers. A fragment reaches its own controller through the routers
 * that take the fragment; the activity also handles the list footer's clicks (load more, search
 * the server) and shows the undo bar.
 */
public interface ControllableActivity extends FeedbackEnabledActivity, View.OnClickListener {
    Context getActivityContext();

    Context getApplicationContext();

    Resources getResources();

    boolean isFinishing();

    boolean hasWindowFocus();

    View getCurrentFocus();

    LoaderManager getLoaderManager();

    void overridePendingTransition(int enterAnim, int exitAnim);

    ConversationSelectionSet getSelectedSet(Fragment fragment);

    FolderController getFolderController(Fragment fragment);

    ConversationUpdater getConversationUpdater(Fragment fragment);

    AccountController getAccountController(Fragment fragment);

    /** Keeps each folder's list scroll state. */
    ActivityController getListStateStore(Fragment fragment);

    ActivityController getConversationViewListener(Fragment fragment);

    ActivityController getActionProvider(Fragment fragment);

    ToastBarOperation getPendingToastOperation();

    void setPendingToastOperation(ToastBarOperation operation);

    void showToastBarOperation(Fragment fragment, ToastBarOperation operation);

    /** A list's row animations are over. */
    void onAnimatedView(SwipeableListView listView, AnimatedAdapter adapter);

    /** No row of the list is swiped open any more. */
    void onAllEditItemsClosed(ListView listView, AnimatedAdapter adapter);
}
