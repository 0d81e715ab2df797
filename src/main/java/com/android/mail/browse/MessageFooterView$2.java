/*
 * Click handler for the "save pictures" button, bound to the attachment list that was shown when
 * the button was set up. It walks the image attachments one by one. An image that can still be
 * downloaded gets a download command, and its uri is recorded in the pending-download list for
 * this message. An image that is already local and can go to the gallery is copied there,
 * media-scanned, and a change is signalled on the message notifier uri.
 */
package com.android.mail.browse;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.android.email.provider.EmailProvider;
import com.android.ex.photo.util.ImageUtils;
import com.android.mail.R;
import com.android.mail.providers.Attachment;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class MessageFooterView$2
    implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        MessageFooterView footerview = footerView;
        List list = attachments;
        if (list != null)
        {
            // The pending list for this message is cleared on each click, so afterwards it holds
            // only the uris requested by this click.
            ArrayList arraylist = (ArrayList) AttachmentActionHandler.pendingImageDownloads.get(
                    footerview.messageHeaderItem.message.uri);
            arraylist.clear();
            // Ensures only one offline toast is shown per click, however many images fail the
            // network check.
            boolean networkToastShown = false;
            for (Attachment attachment : (List<Attachment>) list)
            {
                if (!ImageUtils.isImageMimeType(attachment.getContentType()))
                {
                    continue;
                }
                // Images whose state is 6, or that cannot be downloaded, skip this branch and fall
                // through to the local copy check below.
                if (attachment.state != 6 && attachment.isDownloadable())
                {
                    if (!Utils.isNetworkConnected(footerview.getContext()))
                    {
                        if (!networkToastShown)
                        {
                            Toast.makeText(footerview.getContext(),
                                    footerview.getContext().getResources().getString(R.string.network_not_avaliale),
                                    Toast.LENGTH_LONG).show();
                            networkToastShown = true;
                        }
                        continue;
                    }
                    // Uri strings are stored at most once, so clicking again does not add
                    // duplicates.
                    if (!arraylist.contains(attachment.uri.toString()))
                    {
                        arraylist.add(attachment.uri.toString());
                    }
                    AttachmentCommandHandler handler = new AttachmentCommandHandler(footerview.getContext());
                    ContentValues values = new ContentValues();
                    // Sets bit 0x800 on top of the existing flags. hasSavableImage in
                    // MessageFooterView later looks for this bit on finished images to show the
                    // "pictures saved" text.
                    values.put("flags", Integer.valueOf(attachment.flags | 0x800));
                    values.put("state", Integer.valueOf(2));
                    values.put("destination", Integer.valueOf(1));
                    values.put("rendition", Integer.valueOf(1));
                    values.put("additionalPriority", Integer.valueOf(0));
                    values.put("delayDownload", Boolean.valueOf(false));
                    handler.sendCommand(attachment.uri, values);
                    continue;
                }
                // Images that are neither downloadable nor both local and savable are skipped
                // without any message.
                if (attachment.isPresentLocally() && attachment.canSaveToGallery())
                {
                    // copyImageToGallery returns null for a missing or non-file content uri, a
                    // missing source file or a failed copy, and each of those ends in the error
                    // log below.
                    String gallery = MessageFooterView.copyImageToGallery(attachment);
                    if (gallery != null && attachment.contentUri != null
                            && "file".equals(attachment.contentUri.getScheme()))
                    {
                        MediaScannerConnection.scanFile(footerview.getContext(), new String[] {
                            gallery
                        }, null, null);
                        LogUtils.d(MessageFooterView.logTag, "copy downloaded attachment:" + attachment.name
                                + " to gallery directory done, and scan " + gallery);
                        // notify media database changed
                        long messageId = footerview.messageHeaderItem.message.id;
                        Uri notifierUri = EmailProvider.MESSAGE_NOTIFIER_URI;
                        // The change is signalled only when the provider exposes a notifier uri
                        // and the message id is positive. For id 42 the uri is the notifier uri
                        // with "42" appended as a path segment.
                        if (notifierUri != null && messageId > 0L)
                        {
                            Uri uri = notifierUri.buildUpon().appendPath(String.valueOf(messageId)).build();
                            footerview.getContext().getContentResolver().notifyChange(uri, null);
                        }
                        continue;
                    }
                    LogUtils.e(MessageFooterView.logTag, "copyImageToGalleryPath error,its uri:"
                            + attachment.contentUri);
                }
            }
        }
    }

    private MessageFooterView footerView;
    private List attachments;

    MessageFooterView$2(MessageFooterView messagefooterview, List list)
    {
        footerView = messagefooterview;
        attachments = list;
    }
}
