package com.android.mail.browse;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.View;

import com.android.mail.R;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.UIProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationItemViewTest {
    /** Keeps the texts drawn on it. */
    static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        TextCanvas() {
            super(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.subSequence(start, end).toString());
        }
    }

    @Test
    public void rowShowsSendersSubjectDateAndItsUnreadAndStarredState() {
        Context context = RuntimeEnvironment.getApplication();
        long date = 1583064000000L; // 1 March 2020, shown as a date
        MatrixCursor cursor = new MatrixCursor(UIProvider.CONVERSATION_PROJECTION);
        cursor.addRow(new Object[] {7L, "content://com.android.email.provider/uiconversation/7", null,
                "Lunch on Friday", "See you there", null, date, 0, 0, 0, 1, null, 0, null, null, date, null,
                "Ann Lee <ann@example.com>", "me@example.com", null, null, null, 0, 0, 0, 1});
        cursor.moveToFirst();
        Conversation conversation = new Conversation(cursor);
        cursor.close();

        EditItemView row = (EditItemView) View.inflate(context, R.layout.edit_item_view, null);
        row.conversationItem.bind(conversation, null, null, null, null, null, 1, false, false, false,
                false, false, null);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        TextCanvas canvas = new TextCanvas();
        row.conversationItem.draw(canvas);

        assertTrue(canvas.texts.toString(), canvas.texts.contains("Ann Lee"));
        assertTrue(canvas.texts.toString(), canvas.texts.contains("Lunch on Friday"));
        assertTrue(canvas.texts.toString(), canvas.texts.contains("See you there"));
        assertTrue(canvas.texts.toString(), canvas.texts.contains(
                DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH)));
        String description = row.conversationItem.getContentDescription().toString();
        assertTrue(description, description.contains("unread") && description.contains("starred"));
    }
}
