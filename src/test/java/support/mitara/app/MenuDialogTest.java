/*
 * Checks how MenuDialog, its two list adapters and SmartisanProgressDialog behave under
 * Robolectric when shown over a freshly set-up activity. Each test clicks the dialog's parts
 * directly, then asserts dismissal, the text shown or the order of listener calls kept in events.
 * Listeners built by record note whether the dialog was still showing when they ran. From that,
 * the list test can tell that the dialog closes before it hands a click on.
 */
package support.mitara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {
    private Activity activity;
    private MenuDialog dialog;
    /**
     * Log of listener calls, one entry per click. JUnit makes a new test instance for each method,
     * so it starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new MenuDialog(activity);
    }

    /**
     * Logs the name plus ":showing" or ":dismissed", so the entry shows the order of steps. For
     * example, clicking the second row gives "vip:dismissed" only if the dialog closed before
     * calling the listener.
     */
    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                events.add(name + (dialog.isShowing() ? ":showing" : ":dismissed"));
            }
        };
    }

    @Test
    public void titleAndFixedItemsDismiss() {
        dialog.setTitle("Delete this message?");
        dialog.show();
        assertEquals("Delete this message?",
                ((TextView) dialog.findViewById(com.draberen.email.R.id.title)).getText().toString());
        dialog.firstItem.performClick();
        assertFalse(dialog.isShowing());
        // Shown again because the first click dismissed it; without this, the next assertFalse
        // would pass even if secondItem did nothing.
        dialog.show();
        dialog.secondItem.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listRowsAndBottomButtonDismissBeforeTheirListener() {
        MenuDialogListAdapter adapter = new MenuDialogListAdapter(activity,
                Arrays.asList("Copy", "Add to VIP"), Arrays.asList(record("copy"), record("vip")));
        dialog.setListAdapter(adapter);
        dialog.setBottomButton(com.draberen.email.R.string.cancel, record("bottom"));
        dialog.show();
        ListView list = (ListView) dialog.findViewById(com.draberen.email.R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The row comes straight from the adapter, not from the ListView's laid-out children. Its
        // click can reach record("vip") only if the adapter wires the listener into the view it
        // returns.
        TextView row = (TextView) adapter.getView(1, null, list);
        assertEquals("Add to VIP", row.getText().toString());
        row.performClick();
        assertEquals(Arrays.asList("vip:dismissed"), events);

        // Reopened because the row dismissed it. events keeps the earlier entry, which the next
        // assertion expects to come first.
        dialog.show();
        // The label comes from the cancel string resource given to setBottomButton; the test
        // expects it to read "Cancel".
        assertEquals("Cancel", dialog.bottomButton.getText().toString());
        dialog.bottomButton.performClick();
        assertEquals(Arrays.asList("vip:dismissed", "bottom:dismissed"), events);
    }

    @Test(expected = IllegalArgumentException.class)
    public void listAdapterRejectsLabelsWithoutListeners() {
        // One label with an empty listener list must be rejected at construction. The untyped
        // ArrayList only has to satisfy the parameter type.
        new MenuDialogListAdapter(activity, Arrays.asList("Copy"), new ArrayList());
    }

    @Test
    public void multiAdapterShowsEachEntry() {
        MenuDialogMultiAdapter adapter = new MenuDialogMultiAdapter(activity, Arrays.asList("Inbox", "Sent"));
        assertEquals(2, adapter.getCount());
        // A null parent is passed, so getView must not need one to build a row.
        TextView row = (TextView) adapter.getView(1, null, null);
        assertEquals("Sent", row.getText().toString());
        // Passing the view made for row 1 as convertView for row 0 checks that a reused row gets
        // the new entry's text.
        assertEquals("Inbox", ((TextView) adapter.getView(0, row, null)).getText().toString());
    }

    @Test
    public void progressDialogShowsTitleAndMessageOnceCreated() {
        SmartisanProgressDialog progress = new SmartisanProgressDialog(activity);
        progress.setTitle("Deleting account");
        progress.setMessage("Please wait");
        progress.show();
        // Runs the work that show queued on the main looper, so the views exist before they are
        // looked up. Title and message were set before show, so they must be applied when those
        // views are created.
        ShadowLooper.idleMainLooper();
        TextView title = (TextView) progress.findViewById(com.draberen.email.R.id.progress_title);
        TextView message = (TextView) progress.findViewById(com.draberen.email.R.id.progress_message);
        assertEquals("Deleting account", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Please wait", message.getText().toString());
        assertTrue(((ProgressBar) progress.findViewById(com.draberen.email.R.id.progress)).isIndeterminate());
        // A message set after creation must update the existing TextView at once, with no further
        // idling.
        progress.setMessage("Almost done");
        assertEquals("Almost done", message.getText().toString());
    }
}
