/*
 * Auto-scroll for drag selection: once started, it reposts itself on each animation frame. Each
 * frame selects the row under the last touch point and scrolls by an amount proportional to the
 * elapsed time and to how far the finger is past the top or bottom threshold. It ends on stop(),
 * or on its own when it reaches the list's edge or finds no child. Direction 1 scrolls toward the
 * top; any other value scrolls toward the bottom.
 */
package com.android.mail.ui;

import android.os.SystemClock;
import android.view.View;

public final class ConversationListView$SelectScroller implements Runnable
{
    private long currentTime;
    private int direction;
    private long lastScrollTime;
    private ConversationListView listView;
    private float scrollSpeed;
    boolean scrolling;
    /**
     * Checked first in run, so a frame already posted does nothing after stop().
     */
    private boolean stopped;

    public ConversationListView$SelectScroller(ConversationListView cl)
    {
        listView = cl;
        scrolling = false;
    }

    /**
     * Calls made while scrolling are ignored, so the direction changes only after scrolling has
     * ended.
     */
    public final void start(int direction)
    {
        if (!scrolling)
        {
            scrolling = true;
            stopped = false;
            this.direction = direction;
            lastScrollTime = SystemClock.uptimeMillis();
            listView.postOnAnimation(this);
        }

    }

    public final void stop()
    {
        stopped = true;
        listView.listView2.removeCallbacks(this);
        scrolling = false;
    }

    public final void run()
    {
        if (stopped)
        {
            return;
        }
        else
        {
            int i = listView.listView2.getFirstVisiblePosition();
            int j = listView.listView2.getLastVisiblePosition();
            int k = listView.listView2.getCount() - 1;
            int l = listView.listView2.getPaddingTop();
            int i1 = (listView.listView2.getHeight() - l) - listView.listView2.getPaddingBottom();
            int position;

            // A touch point above or below the padded area selects the first or last visible row,
            // because no row lies under the point there.
            if(listView.currentTouchPoint.y < listView.listView2.getPaddingTop())
            {
                listView.selectPosition(listView.listView2.getFirstVisiblePosition());
            } else if(listView.currentTouchPoint.y > listView.listView2.getHeight() - listView.listView2.getPaddingBottom()) {
                listView.selectPosition(listView.listView2.getLastVisiblePosition());
            } else {
                position = listView.listView2.pointToPosition(listView.currentTouchPoint.x, listView.currentTouchPoint.y);
                listView.selectPosition(position);
            }

            int j1;

            if (direction == 1)
            {
                Object obj = listView.listView2.getChildAt(0);

                if (obj == null)
                {
                    scrolling = false;
                    return;
                }

                // Stop once the first row is at the top and fully shown.
                if (i == 0 && ((View) (obj)).getTop() >= l)
                {
                    scrolling = false;
                    return;
                }

                // Clamp to the top padding so the speed stays bounded. For example, y 40 with
                // topThreshold 200 gives 0.005 × -160 = -0.8 px per ms.
                if (listView.currentTouchPoint.y >= l)
                {
                    j1 = listView.currentTouchPoint.y;
                }
                else
                {
                    j1 = l;
                }

                scrollSpeed = 0.005F * (j1 - listView.topThreshold);
            }
            else
            {
                // The last visible row's child index is its position minus the first visible
                // position.
                View obj = listView.listView2.getChildAt(j - i);
                if(obj == null) {
                    scrolling = false;
                    return;
                }

                // Keep scrolling unless the adapter's last row is visible with its bottom inside
                // the padded area.
                if (j != k || ((View)obj).getBottom() > l + i1)
                {
                    scrollSpeed = 0.005F * (listView.currentTouchPoint.y - listView.bottomThreshold);
                }
                else
                {
                    scrolling = false;
                    return;
                }
            }

            currentTime = SystemClock.uptimeMillis();
            // Distance is speed times the milliseconds since the previous frame. For example, -0.8
            // over 16 ms rounds to 13 px upward, animated over those 16 ms.
            float f = currentTime - lastScrollTime;
            j1 = Math.round(scrollSpeed * f);
            listView.listView2.smoothScrollBy(j1, (int)f);
            listView.invalidate();
            lastScrollTime = currentTime;
            listView.postOnAnimation(this);
        }
    }
}
