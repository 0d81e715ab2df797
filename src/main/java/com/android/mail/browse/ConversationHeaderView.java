/*
 * Header row of a conversation view with back, add-to-calendar and delete buttons. setHeaderItem
 * binds the message, registers this view as the controller's calendar result listener and
 * refreshes which buttons are shown. clearMessage, which onDetach also calls, undoes the binding
 * and the registration. onCalendarResult refreshes the buttons when the controller reports back.
 * Delete opens a MenuDialog whose yes button starts the delete animation, and that animation uses
 * setChildrenViewClickable to block these buttons.
 */
package com.android.mail.browse;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.mail.R;
import com.android.mail.providers.Conversation;
import com.android.mail.ui.AbstractActivityController;
import com.android.mail.ui.AbstractActivityController$OnCalendarResultListener;
import com.android.mail.ui.ConversationViewFragment;
import com.android.mail.ui.MailActivity;
import com.android.mail.ui.ViewMode;
import com.android.mail.utils.ClickUtil;
import com.android.mail.utils.Utils;

import support.mitara.app.MenuDialog;

public class ConversationHeaderView extends RelativeLayout implements View.OnClickListener,
        ConversationContainer$DetachListener, EmailHeaderView, AbstractActivityController$OnCalendarResultListener {

    /**
     * setHeaderItem and onClick use activityController without a null check, so it must be set
     * before a message is bound or a button is tapped.
     */
    public MailActivity activity;
    public AbstractActivityController activityController;
    public ImageButton cancelButton;
    public ConversationViewFragment fragment;
    public MenuDialog menuDialog;

    private ConversationViewAdapter$MessageHeaderItem headerItem;
    private ConversationMessage message;
    private ImageButton calendarButton;
    /**
     * Set once in onFinishInflate from whether any activity can handle a calendar insert intent;
     * nothing sets it back to false.
     */
    private boolean calendarAvailable;

    /**
     * Package-visible so that ConversationHeaderView$1 can clear it after the delay.
     */
    boolean clickPending;

    public ConversationHeaderView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ConversationHeaderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationHeaderView(final Context c) {
        super(c);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.cancelButton = (ImageButton)this.findViewById(R.id.delete);
        this.calendarButton = (ImageButton) findViewById(R.id.calendar);
        // This probe only decides whether the calendar button is shown; the intent itself is never
        // started here.
        final Intent intent = new Intent("android.intent.action.INSERT");
        intent.setData(CalendarContract.Events.CONTENT_URI);
        intent.setType("vnd.android.cursor.item/event");
        if (Utils.isIntentAvailable(this.getContext(), intent)) {
            this.calendarAvailable = true;
        }
        final ImageButton calendarButton = this.calendarButton;
        int visibility;
        if (this.calendarAvailable) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        calendarButton.setVisibility(visibility);

        // These ids must stay in step with the arrays in setChildrenViewClickable.
        int []childIds = {R.id.back, R.id.calendar, R.id.delete};
        bindClickListeners(childIds);
    }

    /**
     * Ids with no matching view are skipped. This header restores clickability with setClickable,
     * where the footer uses setEnabled.
     */
    private void bindClickListeners(int []array) {
        final int length = array.length;
        for(int i = 0; i < length; i++) {
            View view = findViewById(array[i]);
            if(view != null) {
                view.setClickable(true);
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public final void onDetach() {
        clearMessage();
    }


    /**
     * true selects style_cmh_delete_yes and false the default btn_style_cmh_delete.
     */
    public void setCancelButtonBackground(boolean yes) {
        int drawable_id =  yes ? R.drawable.style_cmh_delete_yes : R.drawable.btn_style_cmh_delete;
        cancelButton.setBackgroundResource(drawable_id);
    }
    /**
     * Also removes this view as the calendar listener if it is the registered one.
     * activityController must be set before this runs, including when it runs from onDetach.
     */
    @Override
    public final void clearMessage() {
        headerItem = null;
        message = null;
        if (this.activityController.calendarResultListener == this) {
            this.activityController.calendarResultListener = null;
        }
    }

    @Override
    public final void setHeaderItem(ConversationViewAdapter$MessageHeaderItem item) {
        // Binding the identical item again does nothing. A null item on the first bind throws
        // NullPointerException when headerItem.message is read.
        if (this.headerItem != null && this.headerItem == item) {
            return;
        }

        this.headerItem = item;
        this.message = this.headerItem.message;
        // The header bound most recently receives onCalendarResult; clearMessage clears the
        // registration only while it still points at this view.
        this.activityController.calendarResultListener = this;
        this.setBtnSendCalendarAndDeleteView();
        return;
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        // Rapid repeat taps and taps made before a message is bound are ignored.
        if (ClickUtil.isFastClick(ClickUtil.DEFAULT_INTERVAL) || this.message == null) {
            return;
        }
        if (id == R.id.back) {
            // Back only acts while the controller is in conversation view mode and an activity is
            // set.
            if (this.activity != null
                    && ViewMode.isConversationMode(this.activityController.getViewMode().mode)) {
                this.activity.onBackPressed();
            }
        } else {
            if (id == R.id.calendar) {
                // Ignore further taps for 500 ms after adding to the calendar
                if (!this.clickPending && this.calendarButton.getVisibility() == View.VISIBLE) {
                    this.activityController.addEventToCalendar(this.message);
                    this.clickPending = true;
                    this.getHandler().postDelayed(new ConversationHeaderView$1(this), 500L);
                }

            } else {
                // Delete is offered only when the current conversation yields a non-empty
                // collection. A new dialog is built on every tap and kept in menuDialog, and its
                // yes button passes R.id.delete to the handler.
                if (id == R.id.delete && Conversation.toCollection(activityController.getCurrentConversation()).size() > 0) {
                    String confirmString = this.getResources().getString(R.string.delete_tips);
                    menuDialog = new MenuDialog(activity);
                    menuDialog.setTitle(confirmString);
                    menuDialog.setBottomButton(R.string.yes, new ConversationHeaderView$2(this, R.id.delete));
                    if(menuDialog != null && !menuDialog.isShowing()){
                        menuDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public final void onCalendarResult() {
        this.setBtnSendCalendarAndDeleteView();
        return;
    }

    /**
     * The calendar button follows calendarAvailable, and the delete button is always made visible
     * again, which reverses hideActionButtons.
     */
    public void setBtnSendCalendarAndDeleteView() {
        if (this.calendarAvailable) {
            this.calendarButton.setEnabled(true);
            this.calendarButton.setVisibility(View.VISIBLE);
        } else {
            this.calendarButton.setEnabled(false);
            this.calendarButton.setVisibility(View.GONE);
        }
        this.cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both actions and puts back the normal delete drawable; setBtnSendCalendarAndDeleteView
     * shows them again.
     */
    public final void hideActionButtons() {
        this.calendarButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);
        this.cancelButton.setBackgroundResource(R.drawable.cmh_delete_normal);
        this.calendarButton.setEnabled(true);
    }

    /**
     * Disabling removes each button's listener and clickability; enabling rebinds through
     * bindClickListeners.
     */
    public void setChildrenViewClickable(boolean clickEnable) {
        if (clickEnable) {
            int []childIds = {R.id.back, R.id.calendar, R.id.delete};
            bindClickListeners(childIds);
        } else {
            int [] childIds = {R.id.back, R.id.calendar, R.id.delete};
            int length = childIds.length;
            for(int i = 0; i < length; i++) {
                View view = findViewById(childIds[i]);
                if(view != null) {
                    view.setClickable(false);
                    view.setOnClickListener(null);
                }
            }
        }
    }
}
