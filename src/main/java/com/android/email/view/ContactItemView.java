/*
 * Foreground row of a swipeable contact entry: a LinearLayout holding the title and subtitle
 * TextViews from contact_item_view, which ContactEditItemView slides sideways over its
 * leave-behind. Every constructor runs init, which inflates the layout, keeps references to both
 * text views and installs a click listener.
 */
package com.android.email.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.email.R;
import com.android.mail.ui.SwipeableItemView;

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
        // Inflated with attachToRoot set to false and then added at index 0, so the layout's root
        // becomes a nested child; both TextViews are looked up inside that root.
        LinearLayout v = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.contact_item_view, this, false);
        this.titleView = (TextView)v.findViewById(R.id.contact_item_title);
        this.subtitleView = (TextView)v.findViewById(R.id.contact_item_subtitle);
        this.addView(v, 0);
        Resources res = this.mContext.getResources();
        res.getInteger(R.integer.slide_animation_duration);
        res.getInteger(R.integer.shrink_animation_duration);
        res.getInteger(R.integer.swipeScrollSlop);
        this.setOnClickListener(new ContactItemView.ItemClickListener(this));
    }

    /**
     * Offers the whole row, not just its content, as the part that swipes.
     */
    @Override
    public final SwipeableItemView.SwipeableView getSwipeableView() {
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
