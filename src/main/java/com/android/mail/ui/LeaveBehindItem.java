/*
 * A swipeable list row that shows action buttons behind a swiped conversation and sends taps on
 * them to the conversation list fragment and the adapter. Callers fill the public fields
 * (conversation, listFragment, adapter, folder, selectedConversations, activity and the buttons)
 * before any click arrives. onClick picks an action by the tapped view's id, toggles the local
 * flags and refreshes the button backgrounds. Drawing is clipped to the horizontal extents given
 * through setVisibleLeft and setVisibleRight. Selection is reported to an optional listener
 * through a runnable posted on the view, sometimes after a delay.
 */
package com.android.mail.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.mail.R;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Folder;
import com.android.mail.utils.ClickUtil;
import com.android.mail.utils.view.TextViewWrapper;

import java.util.Collection;

public class LeaveBehindItem extends FrameLayout implements View.OnClickListener, SwipeableItemView {

    /**
     * Shared by all instances; -1 means the resources have not been read yet, so only the first
     * item constructed does the lookup.
     */
    private static int defaultAnimDuration = -1;

    public Conversation conversation;
    public ControllableActivity activity;
    public ConversationListFragment listFragment;
    public Folder folder;
    public boolean isDismissed;
    public boolean isStarred;
    public boolean isPending;
    public boolean isRead;
    public View contentView;
    public Collection selectedConversations;
    // Horizontal extents of the visible part of this view; drawing is clipped to them.
    private int visibleRight;
    private int visibleLeft;
    public TextViewWrapper archiveText;
    public TextViewWrapper deleteText;
    public TextViewWrapper moveText;
    public TextViewWrapper readButton;
    public TextViewWrapper starButton;
    public FragmentManager fragmentManager;
    public AnimatedAdapter adapter;

    public LeaveBehindItem(Context context) {
        this(context, null);
    }

    public LeaveBehindItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LeaveBehindItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        visibleRight = 0;
        visibleLeft = 0;
        // Only the shrink duration is stored; the other two integers are read and their values
        // discarded.
        if (defaultAnimDuration == -1) {
            Resources res = context.getResources();
            defaultAnimDuration = res.getInteger(R.integer.shrink_animation_duration);
            res.getInteger(R.integer.fade_in_animation_duration);
            res.getInteger(R.integer.leaveBehindSwipeScrollSlop);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // When ClickUtil reports a fast click, the whole tap is ignored and no flag changes.
        if (!ClickUtil.isFastClick(ClickUtil.DOUBLE_CLICK_INTERVAL)) {
            if (id == R.id.leavebehind_item_content) {
                // A tap on the content notifies the listener at once (0 ms delay), while the
                // action buttons notify after 150 ms.
                clearFocus();
                notifyItemSelected(false);
            } else if (id == R.id.leavebehind_delete_text) {
                notifyItemSelected(true);
                isDismissed = true;
            } else if (id == R.id.leavebehind_star_text) {
                // The fragment gets the negation of the current flag before the flag flips, so
                // isStarred must match the real state when the tap arrives.
                listFragment.updateConversationsFlag(!isStarred, selectedConversations);
                notifyItemSelected(true);
                isStarred = !isStarred;
                updateButtonBackgrounds();
            } else if (id == R.id.leavebehind_mark_read_text) {
                // isRead holds the starred state: in folders with capability 128, outside
                // conversation mode, unstarring removes the item.
                if (folder.supportsCapability(128) && isRead
                        && !ViewMode.isConversationMode(adapter.getViewMode())) {
                    listFragment.deleteConversations(R.id.delete_button, selectedConversations);
                    adapter.removePendingRemoval(getConversationId());
                } else {
                    notifyItemSelected(true);
                    listFragment.starConversations(!isRead, selectedConversations);
                }
                // The flag toggles in both branches, after the fragment or adapter has been told.
                isRead = !isRead;
                updateButtonBackgrounds();
            } else if (id == R.id.leavebehind_delete_always_text) {
                // The destructive action comes from the activity's action provider for the delete
                // button id and runs on the selected conversations; afterwards the row leaves the
                // adapter's pending removals, and no selection is reported.
                listFragment.performDestructiveAction(
                        R.id.delete_button,
                        selectedConversations,
                        activity.getActionProvider(listFragment)
                                .getDestructiveAction(
                                        R.id.delete_button,
                                        selectedConversations));
                adapter.removePendingRemoval(getConversationId());
            } else if (id == R.id.leavebehind_change_folders_text) {
                listFragment.showFolderSelectionDialog(selectedConversations, true);
                isPending = false;
            }
        }
    }

    /**
     * Backgrounds are derived only from the two flags, so call this after either flag changes.
     */
    public void updateButtonBackgrounds() {
        starButton.setBackgroundResource(isStarred ? R.drawable.ic_mark_as_unread
                : R.drawable.ic_mark_as_read);
        readButton.setBackgroundResource(isRead ? R.drawable.ic_favorite
                : R.drawable.ic_unfavorite);
    }

    /**
     * conversation must have been set through setData or the field; if it is null, the field
     * access throws NullPointerException.
     */
    private long getConversationId() {
        return conversation.id;
    }

    @Override
    public final SwipeableView getSwipeableView() {
        return SwipeableView.from(contentView);
    }

    /**
     * Alpha only changes while the content is at least partly visible, so content faded to 0 stays
     * hidden.
     */
    public void setTextAlpha(float alpha) {
        if (contentView.getAlpha() > 0) {
            contentView.setAlpha(alpha);
        }
    }

    public void setData(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAnimatedHeight(int height) {
        requestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // visibleLeft and visibleRight are in the parent's coordinates, so getLeft() is
        // subtracted; for example, left 100 with extents 150 and 400 clips to x 50 to 300. While
        // both extents are 0 the clip has zero width and nothing is drawn.
        canvas.clipRect(visibleLeft - getLeft(), 0, visibleRight - getLeft(), getHeight());
        super.draw(canvas);
        canvas.restore();
    }

    public void setVisibleRight(int visibleRight) {
        // Redraws only on a real change, so repeated calls with the same value cost nothing.
        if (this.visibleRight != visibleRight) {
            this.visibleRight = visibleRight;
            invalidate();
        }
    }

    public void setVisibleLeft(int visibleLeft) {
        if (this.visibleLeft != visibleLeft) {
            this.visibleLeft = visibleLeft;
            invalidate();
        }
    }

    OnItemSelectListener itemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * The listener is checked when the runnable is posted, but the runnable reads the field again
     * when it runs.
     */
    private void notifyItemSelected(boolean isDelayed) {
        if (itemSelectListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemSelectListener.onItemSelected();
                }
            }, isDelayed ? 150 : 0);
        }
    }

    public interface OnItemSelectListener {
        public abstract void onItemSelected();
    }
}
