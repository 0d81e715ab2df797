/*
 * Marker type with no members, implemented by AttachmentComposeView.
 */
package com.android.mail.compose;

interface AttachmentInterface {}
