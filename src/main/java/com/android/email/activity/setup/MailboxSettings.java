/*
 * Shows and edits two sync settings for one mailbox: whether it syncs, and how far back its mail
 * is synced. onCreate reads the mailbox id from the intent and inflates the preferences. It then
 * either restores the mailbox and inputs from saved state, or starts LoadMailboxTask, which reads
 * the Mailbox row and, through the account's policyKey, the policy's maxEmailLookback, then fills
 * the preferences and calls refreshDisplay. The preferences stay disabled until that load
 * finishes. onDestroy cancels tracked tasks and, unless the activity is being recreated for a
 * configuration change, writes back only the columns whose inputs differ from the loaded mailbox.
 */
package com.android.email.activity.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.android.email.R;
import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.Policy;
import com.android.emailcommon.utility.EmailAsyncTask;
import com.android.emailcommon.utility.Utility;
import com.android.mail.utils.LogUtils;
import com.google.common.base.Preconditions;
import com.draberen.email.statistics.TCAgentUtils;

import java.util.Arrays;
import java.util.LinkedList;

public class MailboxSettings extends PreferenceActivity {
    
    // Intent extras (internal to this class)
    static final String EXTRA_MAILBOX_ID = "MAILBOX_ID";
    
    // Saved instance state keys
    private static final String STATE_MAILBOX_SETTINGS_MAILBOX = "MailboxSettings.mailbox";
    private static final String STATE_MAILBOX_SETTINGS_SYNC_ENABLED =
            "MailboxSettings.syncEnabled";
    private static final String STATE_MAILBOX_SETTINGS_SYNC_WINDOW =
            "MailboxSettings.syncWindow";
    private static final String STATE_MAILBOX_SETTINGS_MAX_LOOKBACK =
            "MailboxSettings.maxLookback";

    /**
     * Single-column projection for the account row; the value read with it becomes the row id for
     * the Policy lookup.
     */
    static final String[] MAILBOX_POLICY_KEY_PROJECTION =
        new String[] { "policyKey" };
    /**
     * Single-column projection for the policy row; LoadMailboxTask stores the result in
     * mMaxLookback.
     */
    static final String[] POLICY_MAX_EMAIL_LOOKBACK_PROJECTION =
        new String[] { "maxEmailLookback" };

    /**
     * LoadMailboxTask registers here so onDestroy can cancel it; the save task built in onDestroy
     * is created without this tracker.
     */
    final EmailAsyncTask.Tracker mTaskTracker = new EmailAsyncTask.Tracker();

    // The mailbox we're viewing
    Mailbox mMailbox;

    // UI support
    CheckBoxPreference mSyncEnabledPref;
    ListPreference mSyncWindowPref;
    
    /**
     * Policy's maximum lookback, or 0 when no mailbox, policy key or value was found;
     * refreshDisplay clips the sync window choices only when it is positive.
     */
    int mMaxLookback;

    /**
     * Display (and edit) settings for the specified mailbox
     */
    public static final void startForMailbox(Activity fromActivity, long mailboxId) {
        Intent i = new Intent(fromActivity, MailboxSettings.class);
        // onCreate treats a missing extra or an id of -1 as no mailbox and finishes at once.
        i.putExtra(MailboxSettings.EXTRA_MAILBOX_ID, mailboxId);
        fromActivity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // Drop the fragment extras so that no preference fragment is shown
      if (getIntent() != null) {
          // Removed before super.onCreate because PreferenceActivity reads these extras there when
          // choosing a fragment to show.
          getIntent().removeExtra(EXTRA_SHOW_FRAGMENT);
          getIntent().removeExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS);
      }
        super.onCreate(savedInstanceState);
        
        long mailboxId = -1;

        // Process intent extras
        final Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_MAILBOX_ID)) {
            mailboxId = intent.getLongExtra(EXTRA_MAILBOX_ID, -1);
        }
        
        // Without a mailbox id there is nothing to load, so the activity closes before any
        // preference is inflated.
        if (mailboxId == -1) {
            finish();
            return;
        }
        
        addPreferencesFromResource(R.xml.mailbox_preferences);
        mSyncEnabledPref = (CheckBoxPreference) findPreference("sync_enabled");
        mSyncWindowPref = (ListPreference) findPreference("sync_window");
        // Only the sync window gets a change listener; the checkbox state is simply read back in
        // onDestroy.
        mSyncWindowPref.setOnPreferenceChangeListener(mPreferenceChangeListener);


        // The restore path needs a saved mailbox; if the activity was recreated before the load
        // finished, a null mailbox was saved and a fresh load runs instead.
        if (savedInstanceState != null
                && savedInstanceState.getParcelable(STATE_MAILBOX_SETTINGS_MAILBOX) != null) {
          // If there is a saved instance, use it
          mMailbox = savedInstanceState.getParcelable(STATE_MAILBOX_SETTINGS_MAILBOX);
          // The policy isn't queried again on this path, so the lookback must come from the bundle
          // for refreshDisplay to clip the list the same way.
          mMaxLookback = savedInstanceState.getInt(STATE_MAILBOX_SETTINGS_MAX_LOOKBACK);
          mSyncEnabledPref.setChecked(
                  savedInstanceState.getBoolean(STATE_MAILBOX_SETTINGS_SYNC_ENABLED));
          mSyncWindowPref.setValue(
                  savedInstanceState.getString(STATE_MAILBOX_SETTINGS_SYNC_WINDOW));
          refreshDisplay();
          // Same enabling rule as LoadMailboxTask.onSuccess: preferences stay disabled for a
          // mailbox of type 3.
          setPreferencesEnabled(mMailbox.mType != 3);
        } else {
            // Start loading
            setPreferencesEnabled(false);
            // The preferences remain disabled until the task's onSuccess fills them in.
            new LoadMailboxTask(mailboxId).executeParallel((Void[]) null);
        }
        
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        TCAgentUtils.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        TCAgentUtils.onPause(this);
    }
    
    final void setPreferencesEnabled(boolean enabled) {
        // Enable or disable the mailbox preferences
        mSyncEnabledPref.setEnabled(enabled);
        mSyncWindowPref.setEnabled(enabled);
    }
 
    /**
     * Save the current mailbox and input values.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the current mailbox, if set
        outState.putParcelable(STATE_MAILBOX_SETTINGS_MAILBOX, mMailbox);
        // Saved because the restore path in onCreate doesn't reload the policy.
        outState.putInt(STATE_MAILBOX_SETTINGS_MAX_LOOKBACK, mMaxLookback);
        // Save the current input values
        outState.putBoolean(STATE_MAILBOX_SETTINGS_SYNC_ENABLED,
                mSyncEnabledPref.isChecked());
        outState.putString(STATE_MAILBOX_SETTINGS_SYNC_WINDOW,
                mSyncWindowPref.getValue());
    }
    
    /**
     * Cancel pending tasks and save changed settings.
     */
    @Override
    protected void onDestroy() {
        // Cancel all tasks still tracked for this activity
        EmailAsyncTask.Tracker tracker = mTaskTracker;
        // Cancelling the pending load here keeps it from touching this activity's preferences
        // after destruction; the list is then emptied under the same lock.
        synchronized (tracker.mTasks) {
            for (EmailAsyncTask task : (LinkedList<EmailAsyncTask>) tracker.mTasks) {
                task.cancel(true);
            }
            tracker.mTasks.clear();
        }

        // If we're not changing configuration, see if we need writing.  If it was changed, save it.
        if (!isChangingConfigurations() && mMailbox != null) {
            boolean syncEnabled = mSyncEnabledPref.isChecked();
            // The checkbox maps to 1 or 0, while loading treats any nonzero interval as checked; a
            // stored interval of 5 left checked gives 1 != 5, so it counts as changed and is
            // rewritten as 1.
            int syncInterval = syncEnabled ? 1 : 0;
            // List values are numeric strings, parsed so they can be compared with the stored
            // lookback.
            int syncLookback = Integer.valueOf(mSyncWindowPref.getValue());
            boolean changed = syncInterval != mMailbox.mSyncInterval;
            boolean changedLookback = syncLookback != mMailbox.mSyncLookback;
            if (changed || changedLookback) {
                LogUtils.d(Logging.LOG_TAG, "Saving mailbox settings...");
                setPreferencesEnabled(false);
                // Collect the pieces of information needed to make the updates
                final long mailboxId = mMailbox.mId;
                Context appContext = getApplicationContext();
                new EmailAsyncTask<Void, Void, Void>(null) {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Only the columns that differ are put, so an unchanged value is never
                        // rewritten.
                        ContentValues cv = new ContentValues(2);
                        if (changed) {
                            cv.put("syncInterval", syncInterval);
                        }
                        if (changedLookback) {
                            cv.put("syncLookback", syncLookback);
                        }
                        Uri uri = ContentUris
                                .withAppendedId(Mailbox.CONTENT_URI, mailboxId);
                        appContext.getContentResolver().update(uri, cv, null, null);
                        LogUtils.d(Logging.LOG_TAG, "Saved: " + uri);
                        return null;
                    }
                    
                    @Override
                    protected void onSuccess(Void result) {
                    }
                }.executeInternal(EmailAsyncTask.SERIAL_EXECUTOR, false, (Void[]) null);
            }
        }
        super.onDestroy();
    }
    
    @Override
    public boolean isValidFragment(String fragmentName) {
      // Accepts any fragment name; onCreate strips the fragment extras before the framework can
      // use them.
      return true;
  }

    /**
     * Refresh the title and the sync window choices from the loaded mailbox.
     */
    final void refreshDisplay() {
        // Callers must set mMailbox first, either from saved state or from LoadMailboxTask.
        Preconditions.checkNotNull(mMailbox);

        ActionBar actionBar = getActionBar();
        String mailboxName = mMailbox.mDisplayName;
        if (actionBar != null) {
            actionBar.setTitle(mailboxName);
            actionBar.setSubtitle(getString(R.string.mailbox_settings_subtitle));
        } else {
            // Without an action bar, the mailbox name goes into the window title instead.
            setTitle(getString(R.string.mailbox_settings_title, mailboxName));
        }

        ListPreference syncWindow = mSyncWindowPref;
        int maxLookback = mMaxLookback;
        Resources r = getResources();
        CharSequence[] entries = r.getTextArray(R.array.account_settings_mail_window_entries_with_default);
        CharSequence[] entryValues =
                r.getTextArray(R.array.account_settings_mail_window_values_with_default);
        // Worked example: a maxLookback of 3 becomes 4, so both arrays keep their first four
        // items, indexes 0 to 3; a value of 0 keeps the full lists.
        if (maxLookback > 0) {
            // Clip the list based on the policy's maximum lookback
            maxLookback++;
            entries = Arrays.copyOf(entries, maxLookback);
            entryValues = Arrays.copyOf(entryValues, maxLookback);
        }
        syncWindow.setEntries(entries);
        syncWindow.setEntryValues(entryValues);
        // The summary comes from the entry matching the current value, so both callers set the
        // value before calling this.
        syncWindow.setSummary(syncWindow.getEntry());
    }

    /**
     * Update the sync window value and summary when the user picks a new one
     */
    private final Preference.OnPreferenceChangeListener mPreferenceChangeListener =
            new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning false tells the framework not to apply the change itself, so the value is
            // set here and the summary is taken from the newly matching entry.
            mSyncWindowPref.setValue((String) newValue);
            mSyncWindowPref.setSummary(mSyncWindowPref.getEntry());
            return false;
        }
    };
    
    /**
     * Load the Mailbox object for the selected mailbox and the policy's maximum lookback
     */
    private class LoadMailboxTask extends EmailAsyncTask<Void, Void, Void> {
        private final long mailboxId;

        public LoadMailboxTask(long mailboxId) {
          // Registered with mTaskTracker so onDestroy can cancel it if the activity goes away
          // mid-load.
          super(mTaskTracker);
          this.mailboxId = mailboxId;
      }

       @Override
        protected Void doInBackground(Void... params) {
            Context context = MailboxSettings.this;
            // Runs off the UI thread; the fields set here are read by onSuccess once the task
            // completes.
            mMailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
            // Reset first so a missing mailbox, account row or policy leaves the sync window list
            // unclipped.
            mMaxLookback = 0;
            if (mMailbox != null) {
                Long policyKey = Utility.getFirstRowLong(context,
                        ContentUris.withAppendedId(Account.CONTENT_URI, mMailbox.mAccountKey),
                        MAILBOX_POLICY_KEY_PROJECTION, null, null, null, 0);
                // When no policy key comes back, the lookback stays 0.
                if (policyKey != null) {
                    mMaxLookback = Utility.getFirstRowInt(context,
                            ContentUris.withAppendedId(Policy.CONTENT_URI, policyKey),
                            POLICY_MAX_EMAIL_LOOKBACK_PROJECTION, null, null, null, 0, 0);
                }
            }
            return null;
        }

        @Override
        protected void onSuccess(Void result) {
            if (mMailbox == null) {
                // Mailbox went away before we could load it
                finish();
            } else {
                // Any nonzero stored interval shows as checked; onDestroy writes back 1 or 0.
                mSyncEnabledPref.setChecked(mMailbox.mSyncInterval != 0);
                mSyncWindowPref.setValue(String.valueOf(mMailbox.mSyncLookback));
                refreshDisplay();
                // A mailbox of type 3 keeps its preferences disabled, so they show the loaded
                // values but can't be edited.
                if (mMailbox.mType != 3) {
                    setPreferencesEnabled(true);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        boolean retValue = true;
        switch (itemId) {
            case android.R.id.home:
                // Behave as if the user pressed back.
                onBackPressed();
                break;
            default:
                // Items other than home go to the framework, whose return value is passed through.
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;        
    }
}
