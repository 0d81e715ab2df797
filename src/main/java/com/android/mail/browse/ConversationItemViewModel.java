package com.android.mail.browse;

import android.text.TextUtils;
import android.util.LruCache;

import com.android.mail.providers.Address;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;

/**
 * What a conversation row shows beyond the conversation's own fields: the names of its senders,
 * or of its recipients in the folders of mail the user sends. Models are kept per conversation id
 * until the list's folder changes.
 */
public class ConversationItemViewModel {
    private static final LruCache<Long, ConversationItemViewModel> sModels = new LruCache<>(100);

    public Conversation conversation;
    String sendersText;
    private String[] addresses;

    static ConversationItemViewModel forConversation(Conversation conversation, Folder folder) {
        ConversationItemViewModel model = sModels.get(conversation.id);
        if (model == null) {
            model = new ConversationItemViewModel();
            sModels.put(conversation.id, model);
        }
        model.conversation = conversation;
        boolean toRecipients = folder != null && folder.isType(UIProvider.FOLDER_TYPE_SENT
                | UIProvider.FOLDER_TYPE_OUTBOX | UIProvider.FOLDER_TYPE_DRAFT);
        String[] current = toRecipients ? conversation.getParsedRecipients() : conversation.getParsedSenders();
        // A conversation read anew parses its addresses anew, and only then are names rebuilt.
        if (model.addresses != current) {
            model.addresses = current;
            String[] names = new String[current.length];
            for (int i = 0; i < current.length; i++) {
                names[i] = Address.getEmailAddress(current[i]).getDisplayName();
            }
            model.sendersText = TextUtils.join(", ", names);
        }
        return model;
    }

    /**
     * Drops every model: the new folder may show recipients where the old one showed senders.
     */
    public static void onFolderUpdated(Folder folder) {
        sModels.evictAll();
    }
}
