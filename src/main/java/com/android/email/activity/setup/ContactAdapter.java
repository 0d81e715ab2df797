/*
 * Binds contact rows from a cursor and removes one contact through a chain of animations.
 * doSlideOutAnim slides the row out. The end of that animation starts doListGatherAnim, which
 * collapses the views in items. The end of the collapse runs itemsRemovedListener, which clears
 * the contact's flag in the provider and on its messages. All steps share the animating flag:
 * while it is true, getView keeps a slid-out row marked dirty instead of resetting it, and
 * setAnimating sends a held-back data-set change once it turns false.
 */
package com.android.email.activity.setup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.android.email.R;
import com.android.email.view.ContactEditItemView;
import com.android.email.view.ContactItemView;
import com.android.email.view.ContactLeaveBehindItem;
import com.android.email.view.ContactSwipeableListView;
import com.android.emailcommon.provider.EmailContent$Contact;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.providers.Contact;
import com.android.mail.providers.SpecialContactsHelper;
import com.android.mail.ui.CubicInterpolator;
import com.android.mail.ui.DeleteItemAnimView;
import com.android.mail.ui.ListViewCollapseRunner;
import com.android.mail.utils.ClickUtil;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;

import java.util.List;

public class ContactAdapter extends SimpleCursorAdapter {
    private static final String LOG_TAG = LogTag.getTag();
    /**
     * Set true when either animation starts and false when the collapse ends; getView checks it to
     * decide whether a dirty row may be reset yet.
     */
    public boolean animating = false;
    /**
     * Handed to ListViewCollapseRunner as the views to collapse; it is only read when the
     * slide-out ends, so it must be filled by then.
     */
    public List items;

    public ContactEditItemView editItemView;
    private ContactSwipeableListView listView;
    /**
     * Starts true and is only cleared in setAnimating, so the held-back notifyDataSetChanged there
     * fires at most once per adapter.
     */
    private boolean pendingNotify = true;
    
    public Contact contact;
    Context mContext;
    public String address;
    public long contactId;
    /**
     * Copied into every row's leave-behind as markedAsRead on each bind.
     */
    private final boolean leaveBehindEnabled;
    /**
     * Its start marks the adapter animating and blocks clicks for ANIMATION_BLOCK_TIME; its end
     * goes straight into the list collapse, so both animations run as one sequence.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            setAnimating(true);
            ClickUtil.blockClicks(ClickUtil.ANIMATION_BLOCK_TIME);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            doListGatherAnim();
        }
    };
    
    String flagType;
    
    /**
     * A flag of "flagBlocked" makes removal clear the blocked flag; any other value clears the VIP
     * flag. b picks the title of each row's remove dialog (true: the VIP list's).
     */
    public ContactAdapter(final Context context, final int layout, final Cursor c,
            final String[] from, final int[] to, final int flags,
            final ContactSwipeableListView listView, String flag, boolean b) {
        // The superclass gets no layout, cursor or target ids, so its own binding does nothing;
        // getView builds every row and reads rows through getItem, so a cursor must be set on the
        // adapter before the list binds.
        super(context, -1, null, from, null, 0);
        mContext = context;
        this.listView = listView;
        flagType = flag;
        leaveBehindEnabled = b;
    }

    /**
     * Empty because getView never calls the superclass's binding and fills each row itself.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // getItem moves the cursor to this position; its "_id" becomes the leave-behind's itemId
        // below.
        Cursor cursor = (Cursor) getItem(position);
        long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
        ContactEditItemView itemView = (ContactEditItemView) view;
        Context context = mContext;
        // Views that were animated away are reset before they are reused
        if (itemView == null || ((ContactAdapter$ViewHolder) itemView.getTag()).dirty) {
            // A dirty row is only restored while no animation runs, since clearing animations
            // mid-run would stop a slide-out or collapse still using this view. Animations are
            // cleared on the row, its item view and its leave-behind, and alpha goes back to 1.
            if (itemView != null && ((ContactAdapter$ViewHolder) itemView.getTag()).dirty && !animating) {
                itemView.clearAnimation();
                itemView.itemView.clearAnimation();
                itemView.leaveBehindItem.clearAnimation();
                itemView.setAlpha(1.0F);
                itemView.reset();
            }
            if (itemView == null) {
                itemView = (ContactEditItemView) ContactEditItemView.inflate(context, R.layout.contact_item, null);
            }
            itemView.itemView.init(context);
        }
        // Each bind replaces the tag with a fresh holder. The dirty mark set by doSlideOutAnim is
        // carried over while the reset was skipped, so the row is reset on a later bind.
        ContactAdapter$ViewHolder holder = new ContactAdapter$ViewHolder(this);
        // Example: a row bound during the collapse with a dirty old tag keeps dirty=true; bound
        // after setAnimating(false) it gets dirty=false, having just been reset above. A freshly
        // inflated view has no holder tag, so the instanceof test gives false.
        holder.dirty = animating && itemView.getTag() instanceof ContactAdapter$ViewHolder
                && ((ContactAdapter$ViewHolder) itemView.getTag()).dirty;
        itemView.setTag(holder);
        
        Cursor conversation = (Cursor) getItem(position);
        itemView.adapter = this;
        ContactItemView contactView = itemView.itemView;
        // The cursor must contain both "displayName" and "address" columns; an absent one makes
        // getColumnIndex return -1 and getString fail.
        String displayName = conversation.getString(conversation.getColumnIndex("displayName"));
        String emailAddress = conversation.getString(conversation.getColumnIndex("address"));
        contactView.titleView.setText(displayName);
        contactView.subtitleView.setText(emailAddress);
        
        itemView.getHeight();
        ContactLeaveBehindItem leaveBehind = itemView.leaveBehindItem;
        // Recycled views carry the previous row's leave-behind values, so position, adapter, id,
        // markedAsRead, listeners and the action area's alpha are all rewritten on every bind.
        leaveBehind.position = position;
        leaveBehind.adapter = this;
        leaveBehind.itemId = itemId;
        leaveBehind.markedAsRead = leaveBehindEnabled;
        leaveBehind.contentView = leaveBehind.findViewById(R.id.contact_leave_behind_action);
        leaveBehind.contentView.setOnClickListener(leaveBehind);
        leaveBehind.contentView.setAlpha(1.0F);
        leaveBehind.iconView = (ImageView) leaveBehind.findViewById(R.id.contact_leave_behind_icon);
        leaveBehind.iconView.setOnClickListener(leaveBehind);
        return itemView;
    }

    /**
     * Only sends the held-back notify when one is pending and animation has just stopped; while
     * animating it only logs.
     */
    public final void setAnimating(boolean a) {
        animating = a;
        LogUtils.info(LOG_TAG, "onReadyToNotifyDataSetChanged aboutNotify %b isAnimating %b", pendingNotify, animating);
        if (pendingNotify && !animating) {
            notifyDataSetChanged();
            pendingNotify = false;
        }
    }

    /**
     * Only logs and never throws. Off the main looper it records a debug entry with a fresh
     * exception, so the caller's stack trace is captured; on the main thread it writes an info
     * line.
     */
    public static void checkThread(final String callerName) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            final Exception exception = new Exception(
                    "checkThread: " + Thread.currentThread().getName());
            LogUtils.d(LogUtils.TAG, exception, "Call %s from wrong thread",
                    callerName);
        } else {
            LogUtils.info(LogUtils.TAG, "checkThread: %s", callerName);
        }
    }
    
    /**
     * itemId is used as an adapter position and turned into a visible child index, e.g. position 7
     * with first visible position 5 gives child 2; for an off-screen row getChildAt gives null,
     * the instanceof test fails and nothing happens.
     */
    public void doSlideOutAnim(int itemId) {
        int firstVisible = itemId - listView.getFirstVisiblePosition();
        if(listView.getChildAt(firstVisible) instanceof ContactEditItemView) {
            ContactEditItemView view = (ContactEditItemView) listView.getChildAt(firstVisible);
            if(view != null) {
                // Distance left to slide from the row's current swipe position, e.g. width 720 and
                // currentPosition 200 give 520; it is only used when the row is open.
                int off = view.getMeasuredWidth() - view.currentPosition;
                // A closed row slides out whole. An open row fades its leave-behind and slides its
                // item view on from where the swipe left it, then records the row as closed.
                if(view.isClosed()) {
                    DeleteItemAnimView.slideOut(view, animationListener);
                }
                else {
                   ContactItemView itemView = view.itemView;
                    DeleteItemAnimView.fadeOut(view.leaveBehindItem);
                    DeleteItemAnimView.slideOutFromOffset(itemView, animationListener, off);
                    view.currentPosition = view.closedPosition;
                }
                // Marking the holder dirty makes getView reset this view before it is shown again.
                ContactAdapter$ViewHolder holder = (ContactAdapter$ViewHolder) view.getTag();
                holder.dirty = true;
            }
        }
    }
    
    /**
     * On end, the collapse clears animating and runs itemsRemovedListener, so setAnimating(false)
     * runs here and again at the start of onItemsRemoved.
     */
    final void doListGatherAnim() {
        ContactSwipeableListView listView = this.listView;
        List viewsToRemove = items;
        listView.collapseRunner = new ListViewCollapseRunner(listView,
                viewsToRemove, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                        setAnimating(true);
                    }

                    @Override
                    public void onAnimationRepeat(
                            final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        setAnimating(false);
                        itemsRemovedListener.onItemsRemoved();
                    }
                });
        final ListViewCollapseRunner runner = listView.collapseRunner;
        // The interpolator is set before start so the whole collapse uses it.
        runner.mInterpolator = CubicInterpolator.INSTANCE;
        runner.start();
        listView.invalidate();
    }
    
    @Override
    public void notifyDataSetChanged() {
        // checkThread only logs, so a call off the main thread is recorded but still reaches the
        // superclass.
        checkThread("notifyDataSetChanged");
        super.notifyDataSetChanged();
    }
    
    /**
     * Clears the flag for contactId, then the same flag on every message from address. contact,
     * contactId and address must already describe the removed row when the collapse ends.
     */
    final ContactSwipeableListView.ListItemsRemovedListener itemsRemovedListener = new ContactSwipeableListView.ListItemsRemovedListener() {
        @Override
        public final void onItemsRemoved() {
            setAnimating(false);
            final ContentResolver resolver = mContext.getContentResolver();
            final ContentValues values = new ContentValues();
            
            // The defaults target the VIP flag; "flagBlocked" switches both column and selection.
            // The helper's VIP state is cleared for either list, its blocked state only for the
            // blocked list.
            String column = "flagVIP";
            String where = "_id=? AND flagVIP=1";
            if("flagBlocked".equals(flagType)) {
                column = "flagBlocked";
                where = "_id=? AND flagBlocked=1";
                SpecialContactsHelper.getInstance(mContext).setBlocked(contact, false);
            }
            SpecialContactsHelper.getInstance(mContext).setVip(contact, false);
            
            values.put(column, 0);
            // The selection also requires the flag to be 1, so an already cleared row is left as
            // is. The cursor is then requeried and the list notified so the removed contact drops
            // out.
            resolver.update(EmailContent$Contact.CONTENT_URI.buildUpon().appendPath(String.valueOf(contactId)).build(), 
                    values, where, 
                    new String[]{String.valueOf(contactId)});
            getCursor().requery();
            notifyDataSetChanged();
            
            String email = address;
            final ContentResolver contentResolver = mContext.getContentResolver();
            final ContentValues values1 = new ContentValues();
            // The same flag is then cleared on messages, matched by SpecialContactsHelper's
            // FROM_ADDRESS selection with arguments built from address.
            values1.put("flagBlocked".equals(flagType) ? "flagBlocked" : "flagVIP", 0);
            contentResolver.update(EmailContent$Message.CONTENT_URI, values1,
                    SpecialContactsHelper.FROM_ADDRESS, SpecialContactsHelper.fromAddress(email));
        }
    };

}
