package testing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mail.browse.ConversationCursor;
import com.android.mail.browse.ConversationItemView;
import com.android.mail.ui.DragLayer;
import com.android.mail.ui.FloatMinimizeComposeView;
import com.android.mail.utils.ClickUtil;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Finding views and tapping them as a user does. */
public final class Views {
    private Views() {
    }

    /** The view of type T in the view or inside it, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the view or one inside it shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the row of the list that shows the text. */
    public static void tapRow(ListView listView, String text) {
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            if (shows(row, text)) {
                listView.performItemClick(row, i, adapter.getItemId(i));
                MainLooper.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the row of the conversation with the subject, as it shows on screen. */
    public static void tapConversation(ListView listView, String subject) {
        resetClicks();
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object item = listView.getItemAtPosition(listView.getFirstVisiblePosition() + i);
            if (item instanceof ConversationCursor
                    && subject.equals(((ConversationCursor) item).getConversation().subject)) {
                find(listView.getChildAt(i), ConversationItemView.class).performClick();
                MainLooper.idle();
                return;
            }
        }
        throw new AssertionError("no conversation " + subject);
    }

    /** Drags a finger over the view from (x, fromY) to (x, toY) in steps of 10 px, and lifts it. */
    public static void drag(View view, float x, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        float step = Math.signum(toY - fromY) * 10;
        for (float y = fromY + step; Math.abs(toY - y) >= 10; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y, 0));
            MainLooper.idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Idles until the condition holds, drawing the screen as the display would: Robolectric does not. */
    public static void drawUntil(Activity activity, BooleanSupplier condition)
            throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888));
        MainLooper.idleUntil(() -> {
            screen.draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /**
     * Saves and minimizes the draft with the compose screen's button: it shrinks to an icon on the
     * mail screen, returned once the icon holds the draft's id.
     */
    public static FloatMinimizeComposeView minimize(Activity compose, Activity mail)
            throws InterruptedException {
        resetClicks();
        compose.findViewById(2131820739).performClick();
        DragLayer layer = (DragLayer) mail.findViewById(2131820965);
        MainLooper.idleUntil(() -> !layer.getDropTargets().isEmpty());
        FloatMinimizeComposeView icon = (FloatMinimizeComposeView) layer.getDropTargets().get(0);
        MainLooper.idleUntil(() -> (Long) ReflectionHelpers.getField(icon, "draftMessageId") > 0);
        return icon;
    }

    /** A user's taps are far enough apart for the fast-click guards. */
    public static void resetClicks() {
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(ClickUtil.class, "blockedUntil", 0L);
    }
}
