/*
 * Checks ExperiencePlanContentActivity when it is opened from a dialog: the done button is shown
 * and the back text is hidden, the web view is loaded with the plan's text, and done finishes the
 * activity with the exit animation passed in the intent.
 */
package com.android.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.email.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExperiencePlanContentActivityTest {

    @Test
    public void openedFromTheDialogItShowsThePlanTextAndItsDoneButtonCloses() {
        // IS_FROM_DIALOG selects the done-button layout; the animation array is {enter, exit}, and
        // only its second element, the exit animation, is checked at the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExperiencePlanContentActivity.class)
                .putExtra("IS_FROM_DIALOG", true)
                .putExtra("mitara.intent.extra.ANIM_RESOURCE_ID", new int[] {0, R.anim.exit_activity_no_feedback});
        ExperiencePlanContentActivity activity =
                Robolectric.buildActivity(ExperiencePlanContentActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionbar_done_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.actionbar_back_text).getVisibility());
        // The page is read from the last loadDataWithBaseURL call that the shadow recorded, so the
        // content must be loaded as data rather than from a URL.
        String page = shadowOf((WebView) activity.findViewById(R.id.experience_content_webview))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("User experience plan"));

        activity.findViewById(R.id.actionbar_done).performClick();
        assertTrue(activity.isFinishing());
        // The pending exit transition has to equal the second element of the animation extra,
        // which shows that the activity applies it when it finishes.
        assertEquals(R.anim.exit_activity_no_feedback,
                shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
