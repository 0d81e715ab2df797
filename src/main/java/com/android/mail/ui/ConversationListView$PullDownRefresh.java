/*
 * Pull-to-refresh gesture: as the finger drags down, the header above the list grows, and the
 * arrow frames and hint text follow the pull. Releasing past the refresh point starts a refresh. A
 * press is accepted only when the list sits at its top, is not swiping, is not in selection mode
 * and is not already refreshing. After that, pullDownActive, which onInterceptTouchEvent sets once
 * the drag passes the touch slop, decides whether later events are handled here. The move delta,
 * thresholds and refresh state are read from and written to the owning ConversationListView, whose
 * dispatchTouchEvent computes pullDeltaY before calling in.
 */
package com.android.mail.ui;

import android.view.MotionEvent;
import android.widget.TextView;

import com.android.mail.utils.LogUtils;

class ConversationListView$PullDownRefresh implements ConversationListView$Gesture
{
    private ConversationListView listView;
    /**
     * Set only by ConversationListView.onInterceptTouchEvent; it decides whether non-press events
     * are handled here.
     */
    boolean pullDownActive;

    ConversationListView$PullDownRefresh(ConversationListView cl)
    {
        listView = cl;
        pullDownActive = false;
    }

    public final boolean handleTouch(MotionEvent ev)
    {
        boolean flag = false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // No children, or a first visible child flush with the top, means the list is at its
            // top, the only place a pull can begin.
            flag = (listView.listView2.getChildCount() == 0 || listView.listView2.getChildAt(0).getTop() == 0) &&
                !listView.listView2.isSwiping() && !listView.activityController.isSelectionMode() && !(listView.refreshing || listView.refreshState == 2);
        } else {
            // A row swipe that begins mid-gesture ends tracking, so onInterceptTouchEvent stops
            // marking the pull active.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE &&
                    listView.listView2.isSwiping() &&
                    listView.pullRefreshTracking) {
                listView.pullRefreshTracking = false;
            }
            flag = pullDownActive;
        }
        if (flag) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Header padding above zero means the pull has gone past the header's full
                    // height, so a release now (state 1) refreshes. Otherwise (state 0), a release
                    // hides the header.
                    if (listView.listView2.headerView.getPaddingTop() <= 0)
                        listView.refreshState = 0;
                    else
                        listView.refreshState = 1;

                    // Listeners hear the state on every move, even when it has not changed.
                    listView.notifyStatusChanged(listView.refreshState);

                    if (listView.refreshState == 0 ||
                            listView.refreshState == 1) {

                        // Resistance grows with the header's padding: below 25 the full delta
                        // applies, then the delta is divided by 1.5, 2, 2.5 and 3. For example, a
                        // 30 px move at padding 80 adds 15. A negative delta (pullingDown true) is
                        // applied undamped, so the header shrinks at finger speed.
                        int i1 = (int) listView.pullDeltaY;
                        if (listView.pullingDown) {
                            // no damping while the finger moves up
                        } else if (listView.listView2.headerView.getPaddingTop() < 25) {
                            i1 = (int) listView.pullDeltaY;
                        } else if (listView.listView2.headerView.getPaddingTop() < 70) {
                            i1 = (int) (listView.pullDeltaY / 1.5F);
                        } else if (listView.listView2.headerView.getPaddingTop() < 100) {
                            i1 = (int) (listView.pullDeltaY / 2.0F);
                        } else if (listView.listView2.headerView.getPaddingTop() < 150) {
                            i1 = (int) (listView.pullDeltaY / 2.5F);
                        } else {
                            i1 = (int) (listView.pullDeltaY / 3.0F);
                        }
                        listView.listView2.setHeaderPadding(i1 + listView.listView2.headerView.getPaddingTop());
                        // While a refresh is already showing, the padding still follows the
                        // finger, but the translation, text and arrow stay put.
                        if (!listView.refreshing) {

                            // The header moves at half the padding's rate.
                            listView.refreshHeader.setTranslationY(listView.listView2.headerView.getPaddingTop() / 2);
                            TextView refreshtextview = listView.refreshText;
                            float i2;
                            // Text alpha is 0 when the translation is at or below -95, rises
                            // linearly to 1 at 0, and stays 1 above that. For example, a
                            // translation of -47.5 gives (190-95)/190 = 0.5.
                            if ((float)2 * listView.refreshHeader.getTranslationY() < -190F)
                                i2 = 0.0F;
                            else
                            if ((float)2 * listView.refreshHeader.getTranslationY() < 0.0F)
                                i2 = Math.abs((190F - Math.abs(2.0F * listView.refreshHeader.getTranslationY())) / 190F);
                            else
                                i2 = 1.0F;
                            refreshtextview.setAlpha(i2);

                            // Map the visible header height to an arrow frame at about one frame
                            // per 5.3 units, clamped to at least 1. For example, padding 100 with
                            // a header height of 139 gives 239/5.3, which is frame 45.
                            int j2 = (int) ((float) (listView.listView2.headerView.getPaddingTop() + listView.listView2.headerHeight)/5.3F);
                            if (j2 <= 0)
                                j2 = 1;
                            // Tells a running hide animation's arrow updates to stand down while
                            // the finger drives the arrow.
                            listView.suppressArrowUpdates = true;
                            // Below frame 45 the arrow steps through its drawables; the rotation
                            // is reset once when coming back from the rotating range.
                            if (j2 < 45) {
                                if (!listView.arrowAtStart) {
                                    listView.refreshArrow.setRotation(0f);
                                    listView.arrowAtStart = true;
                                }
                                try {
                                    if (j2 != listView.arrowFrame) {
                                        listView.setArrowFrame(j2);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // From frame 45 on, the drawable stays at frame 45 and further
                                // pull rotates the arrow 5 degrees per step, so j2 = 50 gives 25
                                // degrees. arrowFrame is stored directly so later moves compare
                                // against it without changing the drawable.
                                if (listView.arrowAtStart) {
                                    listView.setArrowFrame(45);
                                    listView.arrowAtStart = false;
                                }
                                if (listView.arrowFrame != 45) {
                                    listView.setArrowFrame(45);
                                }
                                if (j2 != listView.arrowFrame) {
                                    listView.refreshArrow.setRotation(5 * (j2 - 45));
                                    listView.arrowFrame = j2;
                                }

                            }
                        }
                    }
                    // The text changes only if the state differs from the last call.
                    listView.updateRefreshText();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    if (listView.pullRefreshTracking) {
                        listView.pullRefreshTracking = false;
                    }
                    // Released past the refresh point: show the refreshing header and ask the
                    // controller to refresh. State 0 instead animates the header away, and other
                    // states leave it as it is.
                    if (listView.refreshState == 1) {
                        listView.showRefreshing(true);
                        listView.activityController.requestRefresh();
                        break;
                    }
                    if (listView.refreshState == 0) {
                        listView.hideRefreshHeader();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    LogUtils.info("ConversationListView", "Start swipe to refresh tracking");
                    // Tracking lets onInterceptTouchEvent take over once the drag passes the slop.
                    listView.pullRefreshTracking = true;
                    break;
            }
            // While the gesture is active it reports consumed. The result is OR-ed with the list's
            // own dispatch, which still runs.
            return true;
        }
        return false;
    }
}
