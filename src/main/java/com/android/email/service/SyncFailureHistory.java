/*
 * Keeps a time-limited history of mailbox sync failures in a JSON file in app-private storage, and
 * decides whether a mailbox should back off before syncing again. Failures live in a FailuresQueue
 * in insertion order; every add drops entries older than 18 hours from its head. The constructor
 * loads the file once. recordFailure and removeFailures change the queue and then rewrite the
 * whole file. shouldBackOff counts a mailbox's failures and compares the time since the newest one
 * against a delay that grows with that count. The public methods are synchronized on the instance.
 */
package com.android.email.service;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.mail.utils.LogUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncFailureHistory {

    private static final String SYNC_FAILURE_HISTORY_JSON_FILE = "sync-failure-history.json";

    private static final String TAG_SYNC_FAILURE = "SyncFailure";
    /**
     * A mailbox with this many failures or fewer gets a back-off of zero, so it is never held
     * back.
     */
    private static final int SMALLEST_BACKOFF_COUNT = 5;
    /**
     * Each failure beyond the fifth adds 5 minutes (300000 ms) of wait, up to a ceiling of one
     * hour (3600000 ms).
     */
    private static final long BACKOFF_TIME_DELTA_MILLIS = 300000;
    private static final long BACKOFF_TIME_MAX_MILLIS = 3600000;

    private FailuresQueue failures;

    public SyncFailureHistory(Context context) {
        // 64800000 ms is 18 hours. Loading goes through addFailure, so expired entries at the head
        // are dropped as the file is read.
        failures = new FailuresQueue(64800000);
        loadFromFile(context);
    }

    private synchronized void saveToFile(Context context) {
        // Entries whose toJson returns null are left out. openFileOutput with MODE_PRIVATE
        // replaces the previous contents, and write errors are only logged, so the file can fall
        // behind memory.
        JSONArray failuresJSON = new JSONArray();
        for (SyncFailure syncFailure : this.failures) {
            JSONObject failureJSON = SyncFailure.toJson(syncFailure);
            if (failureJSON != null) {
                failuresJSON.put(failureJSON);
            }
        }
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(SYNC_FAILURE_HISTORY_JSON_FILE, Context.MODE_PRIVATE);
            IOUtils.write(failuresJSON.toString(), fos);
        } catch (FileNotFoundException e) {
            LogUtils.debug(TAG_SYNC_FAILURE, e, "Can not find json file.");
        } catch (IOException e) {
            LogUtils.debug(TAG_SYNC_FAILURE, e, "Write json file failed.");
        } finally {
            if (fos != null) {
                IOUtils.closeQuietly(fos);
            }
        }
    }

    private synchronized void loadFromFile(Context context) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput(SYNC_FAILURE_HISTORY_JSON_FILE);
            // A missing file, unreadable data or bad JSON is only logged; the queue keeps whatever
            // entries were added before the error, and construction still succeeds.
            String failureContent = IOUtils.toString(fileInputStream);
            JSONArray failuresJSON = new JSONArray(failureContent);
            for (int i = 0; i < failuresJSON.length(); i++) {
                SyncFailure failure = SyncFailure.fromJson(failuresJSON.getJSONObject(i));
                if (failure != null) {
                    addFailure(failure);
                }
            }
        } catch (JSONException e) {
            LogUtils.error(TAG_SYNC_FAILURE, "Parse from json failed.");
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG_SYNC_FAILURE, "Can not find sync failure history file.");
        } catch (IOException e) {
            LogUtils.error(TAG_SYNC_FAILURE, "Open sync failure history failed.");
        } finally {
            if (fileInputStream != null) {
                IOUtils.closeQuietly(fileInputStream);
            }
        }
    }

    private synchronized void addFailure(SyncFailure failure) {
        this.failures.addAndExpire(failure);
    }

    public final synchronized void removeFailures(Context context, long mailboxId) {
        // Drops every failure of the mailbox, for example after a successful sync, so its back-off
        // starts from zero again.
        List<SyncFailure> failuresForMailbox = this.failures.getFailuresForMailbox(mailboxId);
        this.failures.removeAll(failuresForMailbox);
        saveToFile(context);
        LogUtils.debug(TAG_SYNC_FAILURE, "#%d sync succeeded.", mailboxId);
    }

    public final synchronized void recordFailure(Context context, long accountId, long mailboxId) {
        // Stamped with the wall clock, which is the same clock the expiry check and shouldBackOff
        // compare against.
        addFailure(new SyncFailure(accountId, mailboxId, System.currentTimeMillis()));
        saveToFile(context);
        LogUtils.debug(TAG_SYNC_FAILURE, "#%d sync failed.", mailboxId);
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            LogUtils.verbose(TAG_SYNC_FAILURE, "-----------------------");
            LogUtils.verbose(TAG_SYNC_FAILURE, "Sync Failure History:");
            for (SyncFailure failure : this.failures) {
                LogUtils.verbose(TAG_SYNC_FAILURE, SyncFailure.toJson(failure).toString());
            }
            LogUtils.verbose(TAG_SYNC_FAILURE, "-----------------------");
        }
    }

    public final synchronized boolean shouldBackOff(long mailboxId) {
        List<SyncFailure> mailboxFailure = this.failures.getFailuresForMailbox(mailboxId);
        if (mailboxFailure.size() == 0) {
            return false;
        }

        // The last matching entry is the newest, because the queue only ever appends.
        long timeMillis = mailboxFailure.get(mailboxFailure.size() - 1).timeMillis;
        long timeDiffMillis = System.currentTimeMillis() - timeMillis;

        // Example: 7 failures give backOffCount 2 and a 600000 ms delay. If the newest failure was
        // 240000 ms ago, then 240000 < 600000, so the caller backs off for 360000 ms more. At 17
        // or more failures the delay reaches the one-hour cap.
        int backOffCount = mailboxFailure.size() - SMALLEST_BACKOFF_COUNT;
        if (backOffCount < 0) {
            backOffCount = 0;
        }

        // Back off time will keep growing for every failure, but no longer than a certain time.
        long backOffTimeMillis = backOffCount * BACKOFF_TIME_DELTA_MILLIS;
        backOffTimeMillis = Math.min(BACKOFF_TIME_MAX_MILLIS, backOffTimeMillis);

        boolean shouldBackOff = timeDiffMillis < backOffTimeMillis;
        if (shouldBackOff) {
            LogUtils.debug(TAG_SYNC_FAILURE, "Has too many failures of mailbox #%d", mailboxId);
            LogUtils.debug(TAG_SYNC_FAILURE, "Still has to wait %d millis.",
                    backOffTimeMillis - timeDiffMillis);
        }
        return shouldBackOff;
    }

    /**
     * ArrayList whose add(E) always appends and then trims expired entries from the front. This
     * relies on entries being kept in roughly chronological order.
     */
    static class FailuresQueue extends ArrayList<SyncFailure> {
        long mTimeOutMillis;

        public FailuresQueue(long timeOutMillis) {
            this.mTimeOutMillis = timeOutMillis;
        }

        @Override
        public boolean add(SyncFailure t) {
            return this.addAndExpire(t);
        }

        public final boolean addAndExpire(SyncFailure failure) {
            // Uses the index form of add rather than the overridden add(E), which would call back
            // into this method and recurse without end.
            add(size(), failure);
            // Example: with the 18-hour timeout, any head entry stamped more than 64800000 ms
            // before now is removed. The loop stops at the first entry that is still fresh.
            while (size() > 0 && get(0).timeMillis < System.currentTimeMillis() -
                    this.mTimeOutMillis) {
                remove(0);
            }
            return true;
        }

        /**
         * Returns a new list in queue order that holds the queue's own instances. removeAll
         * therefore matches them by identity, since SyncFailure does not override equals.
         */
        public final List<SyncFailure> getFailuresForMailbox(long mailboxId) {
            ArrayList<SyncFailure> failuresForMailbox = new ArrayList<SyncFailure>();
            for (int i = 0; i < size(); ++i) {
                SyncFailure failure = get(i);
                if (mailboxId == failure.mailboxId) {
                    failuresForMailbox.add(failure);
                }
            }
            return failuresForMailbox;
        }
    }

    /**
     * One failure event. mailboxId and timeMillis drive matching and expiry, while accountId is
     * only carried through JSON and Parcel serialization.
     */
    static class SyncFailure implements Parcelable {

        public static final Creator CREATOR = new Creator<SyncFailure>() {
            @Override
            public final SyncFailure createFromParcel(Parcel in) {
                return new SyncFailure(in);
            }

            @Override
            public final SyncFailure[] newArray(int size) {
                return new SyncFailure[size];
            }
        };

        private long accountId;
        public final long mailboxId;
        public final long timeMillis;

        public SyncFailure(long accountId, long mailboxId, long timeMillis) {
            this.accountId = accountId;
            this.mailboxId = mailboxId;
            this.timeMillis = timeMillis;
        }

        /**
         * Returns null if any of the three keys is missing or not a number; loadFromFile skips
         * such entries.
         */
        public static SyncFailure fromJson(JSONObject json) {
            SyncFailure failure = null;
            try {
                long accountId = json.getLong("accountId");
                long mailboxId = json.getLong("mailboxId");
                long timeMillis = json.getLong("timeMillis");
                failure = new SyncFailure(accountId, mailboxId, timeMillis);
            } catch (JSONException e) {
                LogUtils.debug(TAG_SYNC_FAILURE, e, "Parse from json failed");
            }
            return failure;
        }

        /**
         * Returns null if a put fails; saveToFile skips null results.
         */
        public static JSONObject toJson(SyncFailure failure) {
            JSONObject failureJSON = null;
            try {
                failureJSON = new JSONObject();
                failureJSON.put("accountId", failure.accountId);
                failureJSON.put("mailboxId", failure.mailboxId);
                failureJSON.put("timeMillis", failure.timeMillis);
            } catch (JSONException e) {
                LogUtils.debug(TAG_SYNC_FAILURE, e, "Serialize to json failed");
                failureJSON = null;
            }
            return failureJSON;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; the two orders must stay
         * identical.
         */
        protected SyncFailure(Parcel in) {
            accountId = in.readLong();
            mailboxId = in.readLong();
            timeMillis = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeLong(accountId);
            out.writeLong(mailboxId);
            out.writeLong(timeMillis);
        }
    }
}
