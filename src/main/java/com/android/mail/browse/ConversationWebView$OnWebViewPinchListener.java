/*
 * Empty listener type that ConversationWebView stores for pinch notifications.
 */
package com.android.mail.browse;

public interface ConversationWebView$OnWebViewPinchListener {
}
