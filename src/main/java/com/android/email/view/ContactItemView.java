package com.android.email.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mail.ui.SwipeableItemView;

/**
 * Foreground row of a ContactEditItemView; it inflates its own content and exposes the title and
 * subtitle views.
 */
public class ContactItemView extends LinearLayout implements SwipeableItemView {
    public TextView titleView;
    public TextView subtitleView;
    private Context mContext;

    public ContactItemView(Context context) {
        super(context);
        this.init(context);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ContactItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public final void init(Context context) {
        this.mContext = context;
        LinearLayout v = (LinearLayout)LayoutInflater.from(context).inflate(2130968631, this, false);
        this.titleView = (TextView)v.findViewById(2131820782);
        this.subtitleView = (TextView)v.findViewById(2131820783);
        // Index 0 keeps the inflated content ahead of any children added from XML.
        this.addView(v, 0);
        Resources res = this.mContext.getResources();
        res.getInteger(2131623963);
        res.getInteger(2131623962);
        res.getInteger(2131624009);
        this.setOnClickListener(new ContactItemView.ItemClickListener(this));
    }

    @Override
    public final SwipeableItemView.SwipeableView getSwipeableView() {
        // The whole row is the swipeable view.
        return SwipeableItemView.SwipeableView.from(this);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    class ItemClickListener implements View.OnClickListener {
        ItemClickListener(ContactItemView view) {
        }

        public void onClick(View v) {
        }
    }
}
