/*
 * Draws the layer under a sliding contact row, showing only the strip the row has uncovered, and
 * offers a remove action. ContactEditItemView passes the strip's edges, in parent coordinates,
 * through setVisibleLeft and setVisibleRight, and draw clips to them. A click on the icon opens a
 * MenuDialog whose remove button hands this item to DeleteConfirmListener, which reads its
 * adapter, position and itemId.
 */
package com.android.email.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.email.R;
import com.android.email.activity.setup.ContactAdapter;
import com.android.mail.ui.SwipeableItemView;
import com.android.mail.utils.ClickUtil;

import support.mitara.app.MenuDialog;

public class ContactLeaveBehindItem extends FrameLayout implements View.OnClickListener, SwipeableItemView {
    public ContactAdapter adapter;
    public View contentView;
    public ImageView iconView;
    public boolean markedAsRead;
    public int position;
    public long itemId;
    private int visibleRight;
    private int visibleLeft;
    private Context mContext;
    /**
     * Read once, by the first instance constructed; -1 means it has not been read yet.
     */
    private static int sMaxDuration = -1;

    public ContactLeaveBehindItem(Context context) {
        this(context, (AttributeSet)null);
    }

    public ContactLeaveBehindItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ContactLeaveBehindItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.visibleRight = 0;
        this.visibleLeft = 0;
        if(sMaxDuration == -1) {
            Resources res = context.getResources();
            sMaxDuration = res.getInteger(R.integer.shrink_animation_duration);
            int minDuration = res.getInteger(R.integer.leaveBehindSwipeScrollSlop);
        }

        this.mContext = context;
    }

    public void onClick(View v) {
        int id = v.getId();
        // Clicks for which ClickUtil.isFastClick(CLICK_INTERVAL) returns true are dropped.
        if(!ClickUtil.isFastClick(ClickUtil.CLICK_INTERVAL)) {
            if(id == R.id.contact_leave_behind_action) {
                this.clearFocus();
            } else if(id == R.id.contact_leave_behind_icon) {
                MenuDialog menuDialog = new MenuDialog(this.mContext);
                // markedAsRead decides which of the two dialog titles is shown.
                if(this.markedAsRead) {
                    menuDialog.setTitle(this.mContext.getResources().getString(R.string.contact_remove_vip_title));
                } else {
                    menuDialog.setTitle(this.mContext.getResources().getString(R.string.contact_remove_blocked_title));
                }

                menuDialog.setBottomButton(R.string.contact_remove, new DeleteConfirmListener(this));
                menuDialog.show();
            }
        }

    }

    @Override
    public final SwipeableItemView.SwipeableView getSwipeableView() {
        return SwipeableItemView.SwipeableView.from(this.contentView);
    }

    public void draw(Canvas canvas) {
        // save and restore keep this clip from affecting later drawing on the same canvas.
        canvas.save();
        // The edges are in parent coordinates, so subtracting getLeft maps them into this view:
        // with getLeft 0 and edges 0 and 300, only the leftmost 300 px are drawn.
        canvas.clipRect(this.visibleLeft - this.getLeft(), 0, this.visibleRight - this.getLeft(), this.getHeight());
        super.draw(canvas);
        canvas.restore();
    }

    public void setVisibleRight(int visibleRight) {
        // Redraws only when the edge actually changes, since updatePosition sets it on each frame
        // while the row is away from rest.
        if(this.visibleRight != visibleRight) {
            this.visibleRight = visibleRight;
            this.invalidate();
        }

    }

    public void setVisibleLeft(int visibleLeft) {
        if(this.visibleLeft != visibleLeft) {
            this.visibleLeft = visibleLeft;
            this.invalidate();
        }

    }
}
