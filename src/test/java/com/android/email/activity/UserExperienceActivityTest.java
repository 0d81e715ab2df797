/*
 * Robolectric test of the user experience screen. Its switch starts off, and turning it on must be
 * stored through UserExpUtil. The web view must show the plan text. The back control must finish
 * the activity with the exit animation that the starting intent passed in.
 */
package com.android.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.android.email.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import src.com.android.email.activity.setup.UserExpUtil;
import support.mitara.widget.SwitchEx;

@RunWith(RobolectricTestRunner.class)
public class UserExperienceActivityTest {

    @Test
    public void switchKeepsThePlanChoiceBesideThePlanText() {
        // The extra carries an enter and an exit animation in that order, and the test later
        // expects the second one as the pending exit transition.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserExperienceActivity.class)
                .putExtra("mitara.intent.extra.ANIM_RESOURCE_ID", new int[] {R.anim.app_enter, R.anim.app_exit});
        UserExperienceActivity activity =
                Robolectric.buildActivity(UserExperienceActivity.class, intent).setup().get();
        SwitchEx planSwitch = (SwitchEx) activity.findViewById(R.id.switch_button);
        assertFalse(planSwitch.isChecked());
        planSwitch.setChecked(true);
        // No looper idle runs in between, so the choice must already be stored by the time
        // setChecked returns.
        assertTrue(UserExpUtil.loadPlanEnabled(activity));
        String page = shadowOf((WebView) activity.findViewById(R.id.article_region))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("User experience plan"));

        activity.findViewById(R.id.back_view).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.app_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
