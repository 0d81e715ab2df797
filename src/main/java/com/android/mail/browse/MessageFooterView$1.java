/*
 * Click handler for the attachment expand button. It marks the footer as expanded and removes the
 * button it was built with from the attachment list. It then reloads the attachments with
 * animation and remeasures, so the footer reports any height change.
 */
package com.android.mail.browse;

import android.view.View;
import android.widget.TextView;

class MessageFooterView$1
    implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        footerView.attachmentsExpanded = true;
        footerView.attachmentContainer.removeView(expandButton);
        footerView.loadAttachments(true);
        footerView.notifyHeightChanged();
    }

    private TextView expandButton;
    private MessageFooterView footerView;

    MessageFooterView$1(MessageFooterView footerview, TextView textview)
    {
        footerView = footerview;
        expandButton = textview;
    }
}
