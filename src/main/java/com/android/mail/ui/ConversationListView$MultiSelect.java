/*
 * Drag-to-select gesture: while the activity is in selection mode, a press inside a strip along
 * the left edge over a swipeable row starts a drag, and the drag sets every row the finger
 * crosses. ACTION_DOWN decides whether the drag is active, and later events keep it only while
 * selection mode lasts. Rows are changed through the list view's selectPosition. Past the top or
 * bottom threshold, the shared SelectScroller auto-scrolls and keeps selecting. Apart from its own
 * flag, all the state it uses lives on the owning list view.
 */
package com.android.mail.ui;

import android.view.MotionEvent;

import com.android.mail.R;
import com.android.mail.browse.ConversationItemView;

class ConversationListView$MultiSelect implements ConversationListView$Gesture
{
    private ConversationListView listView;
    private boolean selecting;

    ConversationListView$MultiSelect(ConversationListView conversationlistview)
    {
        listView = conversationlistview;
        selecting = false;
    }

    /**
     * Width of the left strip, compared directly with the event's x position; it is read from
     * resources on each call.
     */
    private int XSLOP()
    {
        return listView.activity.getApplicationContext().getResources().getInteger(R.integer.select_area_width);
    }

    public final boolean handleTouch(MotionEvent ev)
    {
        boolean result = false;

        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN)
        {
            // After the press the flag can only drop: leaving selection mode mid-gesture ends the
            // drag, and a drag never starts on a move.
            selecting = selecting & listView.activityController.isSelectionMode();
        }
        else
        {
            // A drag starts only when all three conditions hold. For example, with a strip width
            // of 48, a press at x=10 over a row qualifies and a press at x=60 does not.
            selecting = listView.activityController.isSelectionMode() &&
                    (ev.getX() < XSLOP()) &&
                    (listView.listView2.getItemViewAt(ev) instanceof SwipeableItemView);
        }

        if (selecting)
        {
            switch (ev.getActionMasked())
            {
                case 0:
                {
                    // Remember the pressed row's current selection, so every row crossed in this
                    // drag is set to the opposite value rather than toggled one by one.
                    listView.touchedChild = listView.listView2.getItemViewAt(ev);

                    if (listView.touchedChild != null)
                    {
                        listView.touchedItemView =  (ConversationItemView)((SwipeableItemView)listView.touchedChild).getSwipeableView().itemView;
                        listView.wasTouchedItemSelected = listView.touchedItemView.isSelected();
                    }

                    // Mark the pressed row itself; selectPosition ignores negative positions, such
                    // as a press that lands on no row.
                    listView.selectPosition(listView.listView2.pointToPosition((int)ev.getX(), (int)ev.getY()));
                    break;
                }
                case 1:
                case 3:
                {
                    // On release, give the row under the finger the drag's target state. The hash
                    // check skips a row this branch already handled during the touch;
                    // dispatchTouchEvent clears lastTouchedItemHash on each press.
                    if ((listView.listView2.getItemViewAt(ev) instanceof SwipeableItemView))
                    {
                        listView.touchedChild = listView.listView2.getItemViewAt(ev);

                        if (listView.touchedChild != null && listView.lastTouchedItemHash != listView.touchedChild.hashCode())
                        {
                            listView.lastTouchedItemHash = listView.touchedChild.hashCode();
                            listView.touchedItemView =  (ConversationItemView)((SwipeableItemView)listView.touchedChild).getSwipeableView().itemView;
                            listView.touchedItemView.setSelectedState(!listView.wasTouchedItemSelected, null);
                        }
                    }

                    break;
                }
                case 2:
                {
                    listView.currentTouchPoint.set((int)ev.getX(), (int)ev.getY());
                    ev.getX();
                    float y = ev.getY();
                    // Offset from the press point, not from the last move, so auto-scroll starts
                    // only when the finger has passed the press point on the side of that edge.
                    float yDiff = y - listView.downPoint.y;

                    // Middle band: stop any auto-scroll and select directly under the finger.
                    if (y > listView.topThreshold && y < listView.bottomThreshold)
                    {
                        listView.selectScroller.stop();
                        listView.selectPosition(listView.listView2.pointToPosition((int)ev.getX(), (int)ev.getY()));
                    }
                    else if (y > listView.bottomThreshold && yDiff > 0.0F)
                    {
                        // Past the bottom threshold and below the press point, scroll down
                        // (direction 2). The scroller keeps selecting at currentTouchPoint, which
                        // is refreshed above on each move.
                        listView.selectScroller.start(2);
                    }
                    else if (y < listView.topThreshold && yDiff < 0.0F)
                    {
                        listView.selectScroller.start(1);
                    }
                    else
                    {
                        // Beyond a threshold but on the press side of it, as in a drag that began
                        // near an edge: select without scrolling.
                        listView.selectPosition(listView.listView2.pointToPosition((int)ev.getX(), (int)ev.getY()));
                    }
                    break;
                }
            }

            // Every event of an active drag is consumed, which makes dispatchTouchEvent skip the
            // other gestures and the list's own handling.
            result = true;
        }

        return result;
    }

}
