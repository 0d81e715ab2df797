/*
 * Pull-up-to-load-more gesture: while the last row is visible, moves arm or disarm the footer
 * according to how far the list is scrolled, and a release while armed clicks the footer's
 * load-more view. It returns false on every path, so the list's own scrolling still gets each
 * event.
 */
package com.android.mail.ui;

import android.view.MotionEvent;

import com.android.mail.browse.ConversationListFooterView;

class ConversationListView$PullUpLoadMore implements ConversationListView$Gesture
{
    private ConversationListView listView;

    ConversationListView$PullUpLoadMore(ConversationListView conversationlistview)
    {
        listView = conversationlistview;
    }

    public final boolean handleTouch(MotionEvent motionevent)
    {
        boolean status;
        status = false;
        switch (motionevent.getActionMasked())
        {
        case 3: // '\003'
        case 1: // '\001'
            // A release fires the load only if a move armed it and the footer is still in state 2
            // and showing.
            if (listView.loadingMore)
            {
                listView.loadingMore = false;
                if (listView.footerView.shouldShowFooter())
                {
                    ConversationListFooterView conversationlistfooterview1 = listView.footerView;
                    new StringBuilder("performLoading mCurrentState ").append(conversationlistfooterview1.currentState).append(" mShowFooter ").append(conversationlistfooterview1.shouldShowFooter());
                    if (conversationlistfooterview1.currentState == 2 && conversationlistfooterview1.shouldShowFooter())
                    {
                        conversationlistfooterview1.loadMoreView.performClick();
                    }
                }
            }
            break;
        case 2: // '\002'
            // Act only with the last row visible and a footer present; only a footer in state 1 or
            // 2 is switched.
            if (listView.listView2.getLastVisiblePosition() == -1 + listView.listView2.getCount() && listView.footerView != null)
            {
                int state = listView.footerView.currentState;
                if (state == 1 || state == 2)
                {
                    status = true;
                } else
                {
                    status = false;
                }
                if (listView.footerView.shouldShowFooter() && status)
                {
                    // A scroll offset above 100 arms loading (footer state 2); at or below 100 it
                    // disarms to state 1, so pulling back before release cancels the load.
                    if (listView.listView2.getScrollY() > 100)
                    {
                        listView.loadingMore = true;
                        listView.footerView.setState(2);
                    } else
                    {
                        listView.loadingMore = false;
                        listView.footerView.setState(1);
                    }
                }
                break;
            }
            break;
        }
        return false;
    }
}
