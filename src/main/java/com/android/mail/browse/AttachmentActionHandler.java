package com.android.mail.browse;

import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.android.mail.R;
import com.android.mail.providers.Attachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the work of an attachment bar's buttons: download, cancel and open. It keeps, per
 * message, the attachments asked for by "download all" and the pictures queued to be saved.
 */
public class AttachmentActionHandler {
    /** Per message uri, the uris of the attachments a "download all" asked for. */
    static final Map<Uri, ArrayList<String>> downloadingUris = new HashMap<Uri, ArrayList<String>>();
    /** Per message uri, the uris of the pictures queued to be saved to the gallery. */
    static final Map<Uri, ArrayList<String>> pendingImageDownloads =
            new HashMap<Uri, ArrayList<String>>();

    private final Context context;
    private final AttachmentViewInterface view;
    final AttachmentCommandHandler commandHandler;

    FragmentManager fragmentManager;
    /** The attachments of a "download all" bar, or null for a bar of one attachment. */
    List<Attachment> attachments;
    Uri conversationUri;
    Attachment attachment;

    public AttachmentActionHandler(Context context, AttachmentViewInterface view) {
        this.context = context;
        this.view = view;
        commandHandler = new AttachmentCommandHandler(context);
    }

    /** Makes the message's lists, empty, when it has none yet. */
    static void initDownloadState(Uri conversationUri, List<Attachment> attachments) {
        if (!downloadingUris.containsKey(conversationUri)) {
            downloadingUris.put(conversationUri, new ArrayList<String>());
        }
        if (!pendingImageDownloads.containsKey(conversationUri)) {
            pendingImageDownloads.put(conversationUri, new ArrayList<String>());
        }
    }

    /** Nothing is left to start while every attachment is downloading already. */
    static boolean isDownloadBlocked(List<Attachment> attachments) {
        for (Attachment attachment : attachments) {
            if (!attachment.isDownloading()) {
                return false;
            }
        }
        return true;
    }

    ArrayList<String> getDownloadingUris() {
        return downloadingUris.get(conversationUri);
    }

    public void startDownloadingAttachment(int destination) {
        downloadAttachment(attachment, destination, 0, 0, false);
    }

    /** Asks the provider to fetch the attachment to the destination. */
    void downloadAttachment(Attachment attachment, int destination, int rendition,
            int additionalPriority, boolean delayDownload) {
        if (attachment == null || attachment.uri == null) {
            return;
        }
        ArrayList<String> uris = getDownloadingUris();
        if (uris != null && !uris.contains(attachment.uri.toString())) {
            uris.add(attachment.uri.toString());
        }
        ContentValues values = new ContentValues();
        values.put("state", Attachment.STATE_DOWNLOADING);
        values.put("destination", destination);
        values.put("rendition", rendition);
        values.put("additionalPriority", additionalPriority);
        values.put("delayDownload", delayDownload);
        commandHandler.sendCommand(attachment.uri, values);
    }

    /**
     * The attachment is marked saved but its content is gone: it is offered for download again.
     */
    void handleMissingContent() {
        if (attachment != null && attachment.uri != null) {
            ContentValues values = new ContentValues(1);
            values.put("state", Attachment.STATE_NOT_SAVED);
            commandHandler.sendCommand(attachment.uri, values);
        }
    }

    void showDownloadingDialog() {
        Toast.makeText(context, R.string.downloading_message, Toast.LENGTH_SHORT).show();
    }

    /** Cancels the bar's download, or those of all its attachments. */
    void cancelAttachment() {
        List<Attachment> list = new ArrayList<Attachment>();
        if (attachment != null) {
            list.add(attachment);
        } else if (attachments != null) {
            list.addAll(attachments);
        }
        for (Attachment a : list) {
            if (a.isDownloading()) {
                ContentValues values = new ContentValues(1);
                values.put("state", Attachment.STATE_CANCELLED);
                commandHandler.sendCommand(a.uri, values);
            }
        }
    }

    /** Opens the attachment when it is on the device, else downloads it first. */
    void showAttachment(int destination) {
        if (attachment.isPresentLocally()) {
            view.viewAttachment();
        } else {
            showDownloadingDialog();
            startDownloadingAttachment(destination);
        }
    }
}
