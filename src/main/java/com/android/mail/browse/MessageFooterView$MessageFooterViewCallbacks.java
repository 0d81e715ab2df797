/*
 * Receives the footer's message header item and its new height in pixels.
 */
package com.android.mail.browse;

public interface MessageFooterView$MessageFooterViewCallbacks
{

    public abstract void onFooterHeightChanged(ConversationViewAdapter$MessageHeaderItem messageheaderitem, int i);
}
