package com.android.mail.ui;

import android.app.Fragment;
import android.os.Parcelable;

import com.android.mail.providers.Contact;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Folder;

import java.util.Collection;

/**
 * What the screens of one controller frame ask of its controller: the list it shows, edit mode,
 * quick search, refresh, and the account and folder it is on.
 */
public interface ActivityController extends ConversationListCallbacks, ErrorListener,
        AccountController, FolderChangeListener,
        EmptyFolderDialogFragment.EmptyFolderDialogFragmentListener {
    ViewMode getViewMode();

    /** The ControllerFragment that hosts the lists. */
    Fragment getParentFragment();

    /** The tag of the list fragment shown now. */
    String getListFragmentTag();

    Folder getFolder();

    /** A list animation runs. */
    boolean isAnimating();

    void setEditMode(boolean editMode);

    boolean isSelectionMode();

    /** Rows come from several folders, so their swipe actions are limited. */
    boolean isFastDeleteMode();

    void setQuickSearchKeyWord(String keyWord);

    String getQuickSearchKeyWord();

    /** Searches the local mail for the keyword; an empty keyword shows the folder again. */
    void startQuickSearch();

    void exitQuickSearch();

    void setQuickSearchMode(boolean quickSearchMode);

    boolean isQuickSearchMode();

    /** The account to search; the combined account searches them all. */
    void setSearchAccount(Long accountId);

    /** Where the keyword is looked for: 0 everywhere, 1 senders, 2 recipients, 3 subjects. */
    void setSearchScope(int scope);

    Contact getSearchContact();

    boolean isServerSearchLoading();

    boolean isLocalSearchLoading();

    /** In a sent folder, mode 2 shows the sent mail and mode 4 the mail not sent yet. */
    void setSentFilterMode(int mode, boolean refresh);

    Folder getFolderForMove();

    /** Picks a search result's own folder as the one to move it from. */
    void handleSearchConversation(Conversation conversation);

    /** The list ran empty in a mode that closes it. */
    void handleEmptyList();

    /** Change 9: a thread's message list closed. */
    void notifyListChanged(Conversation conversation, int change);

    /** Asks the provider to refresh the folder. */
    void requestRefresh();

    void saveListState(String key, Parcelable state);

    Parcelable getListState(String key);

    /** The selected conversation was opened: it is read now. */
    void onConversationViewed();

    DestructiveAction getDestructiveAction(int actionId, Collection target);
}
