/*
 * Touch handler contract; true means the helper consumed the event.
 */
package com.android.mail.ui;

import android.view.MotionEvent;

interface ConversationListView$Gesture
{
    public abstract boolean handleTouch(MotionEvent ev);
}
