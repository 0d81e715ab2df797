/*
 * Exercises MenuDialog. Which of its two titles is visible depends on the one_hand_mode global
 * setting, reread when the window gains focus. The list rows, the bottom button and second_item
 * each dismiss the dialog. One listener records each clicked text together with whether the dialog
 * was still showing, so the events list shows that dismissal happens before listeners run.
 */
package mitara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mitara.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {
    /**
     * Filled by the record listener with the clicked text plus ":showing" or ":dismissed".
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void bottomMenuPicksItsTitleByOneHandModeAndDismissesBeforeListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MenuDialog dialog = new MenuDialog(activity);
        dialog.setTitle("Reply to all?");
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView oneHandTitle = (TextView) dialog.findViewById(R.id.title_one_hand);

        // The setting is written before each onWindowFocusChanged call, because that call is where
        // the dialog rereads it.
        Settings.Global.putInt(activity.getContentResolver(), "one_hand_mode", 0);
        dialog.show();
        dialog.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.INVISIBLE, oneHandTitle.getVisibility());
        Settings.Global.putInt(activity.getContentResolver(), "one_hand_mode", 1);
        dialog.onWindowFocusChanged(true);
        assertEquals(View.INVISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, oneHandTitle.getVisibility());
        // In one-hand mode, the title set earlier appears in title_one_hand.
        assertEquals("Reply to all?", oneHandTitle.getText().toString());

        View.OnClickListener record = new View.OnClickListener() {
            public void onClick(View v) {
                // isShowing is read at click time, so ":dismissed" proves the dialog closed before
                // this listener ran.
                events.add(((TextView) v).getText() + (dialog.isShowing() ? ":showing" : ":dismissed"));
            }
        };
        MenuDialogListAdapter adapter = new MenuDialogListAdapter(activity,
                Arrays.asList("Reply", "Reply all"), Arrays.asList(record, record));
        dialog.setListAdapter(adapter);
        dialog.setBottomButton(com.draberen.email.R.string.cancel, record);
        // Lets the list take the adapter before getView is called directly.
        ShadowLooper.idleMainLooper();
        // Clicking row 1 fires the listener with the text "Reply all".
        adapter.getView(1, null, (ListView) dialog.findViewById(R.id.list)).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        // The bottom button carries the cancel string, which is recorded as "Cancel".
        dialog.findViewById(R.id.bottom_button).performClick();
        assertEquals(Arrays.asList("Reply all:dismissed", "Cancel:dismissed"), events);
        dialog.show();
        // No listener is attached to second_item here; the only check is that tapping it dismisses
        // the dialog.
        dialog.findViewById(R.id.second_item).performClick();
        assertFalse(dialog.isShowing());

        MenuDialogMultiAdapter multi = new MenuDialogMultiAdapter(activity, Arrays.asList("Inbox", "Sent"));
        assertEquals("Sent", ((TextView) multi.getView(1, null, null)).getText().toString());
    }
}
