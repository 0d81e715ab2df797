package com.android.mail.browse;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mail.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A calendar invite's details under the message header: where, when and who. The header fills
 * the fields from the message's meeting info; times in it are UTC.
 */
public class MessageInviteView extends LinearLayout {
    public ConversationMessage message;
    public String meetingInfo;
    public String location;
    public TextView locationView;
    public String startText;
    public String endText;
    public long startMillis;
    public long endMillis;
    public TextView timeView;
    public StringBuilder attendees;
    public TextView attendeesView;
    public String[] recipients;
    public String[] ccRecipients;
    public String[] bccRecipients;

    public MessageInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        locationView = (TextView) findViewById(R.id.invite_location);
        timeView = (TextView) findViewById(R.id.invite_time);
        attendeesView = (TextView) findViewById(R.id.invite_attendees);
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC as milliseconds, written out; "0" when it does not parse. */
    public static String toMillisText(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return Long.toString(format.parse(text).getTime());
        } catch (ParseException e) {
            return "0";
        }
    }

    /** The day of the milliseconds written out, in this device's time zone. */
    public static String formatDate(String millisText) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(Long.parseLong(millisText));
    }

    public static boolean isSameDate(String date, String other) {
        return date.equals(other);
    }

    public String formatDayOfWeek(long millis) {
        return DateUtils.formatDateTime(getContext(), millis, DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    public String formatTime(long millis) {
        return DateUtils.formatDateTime(getContext(), millis, DateUtils.FORMAT_SHOW_TIME);
    }
}
