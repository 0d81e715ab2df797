package com.android.emailcommon.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EmailAsyncTaskTest {
    private final List<String> results = new ArrayList<>();
    private final Executor direct = Runnable::run;

    private EmailAsyncTask<Void, Void, String> task(EmailAsyncTask.Tracker tracker, String name) {
        return new EmailAsyncTask<Void, Void, String>(tracker) {
            @Override
            protected String doInBackground(Void... params) {
                return name;
            }

            @Override
            protected void onSuccess(String result) {
                results.add(result);
            }
        };
    }

    @Test
    public void trackedTasksLeaveTheTrackerAndCancelledOnesNeverSucceed() {
        EmailAsyncTask.Tracker tracker = new EmailAsyncTask.Tracker();
        EmailAsyncTask<Void, Void, String> done = task(tracker, "done");
        EmailAsyncTask<Void, Void, String> cancelled = task(tracker, "cancelled");
        assertEquals(2, tracker.mTasks.size());
        cancelled.cancel(true);
        done.executeInternal(direct, false);
        cancelled.executeInternal(direct, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("done"), results);
        assertTrue(tracker.mTasks.isEmpty());
    }
}
