/*
 * Builds the general mail settings screen: a preference fragment that reads and writes global mail
 * options through MailPrefs, lists each stored account plus an entry for adding one, and shows VIP
 * and blocked contact counts. onCreate registers content observers on the account and contact
 * URIs, and onCreateView wires the preferences once and starts three background tasks. Their
 * results fill the account category, the default-account list and the two count summaries. Changes
 * to the default account or the check frequency are saved by hand, and a new frequency is also
 * written to each loaded account row and its system sync setting. When anything changed, onPause
 * notifies the accounts URI, and onDestroy unregisters the observers and cancels any running
 * tasks.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.email.Preferences;
import com.android.email.R;
import com.android.email.activity.MoreInfoActivity;
import com.android.email.provider.EmailProvider;
import com.android.email.service.AttachmentDownloadService;
import com.android.email.service.EmailServiceUtils;
import com.android.email.service.EmailServiceUtils$EmailServiceInfo;
import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent$Contact;
import com.android.emailcommon.utility.Utility;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import support.mitara.app.SmartisanProgressDialog;

/**
 * Acts as the change listener for the two list preferences and as the listener for the two custom
 * switches, whose callbacks arrive with the preference key.
 */
public class GeneralPreferences extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        ShowPictureSwitchExPreference$ShowPictureSwitchPreferenceChangeListener,
        SwitchExPreference$SwitchPreferenceChangeListener {

    private ShowPictureSwitchExPreference showPicturesPref;
    private SwitchExPreference backgroundAttachmentsPref;
    private ListPreference checkFrequencyPref;
    private Preference vipPref;
    private Preference blockedPref;
    MailPrefs mailPrefs;
    Context mContext;
    private LoadVipCountTask vipCountTask;
    private LoadBlockedCountTask blockedCountTask;
    private ContentObserver contactObserver;
    /**
     * Set by any preference change or tree click and reset each time the view is created; onPause
     * notifies the accounts URI only when it is true.
     */
    private boolean accountsChanged = false;
    /**
     * True from onCreate until onCreateView has wired up the preferences, so the first view
     * creation always does the setup.
     */
    private boolean initPending = false;
    private ContentObserver accountObserver;

    public interface Callback {
    }

    private static class EmptyCallback implements Callback {
        public static final Callback EMPTY = new EmptyCallback();

        private EmptyCallback() {
        }
    }

    /**
     * Starts as the shared no-op instance, so the field is not null before anything else is
     * assigned.
     */
    private Callback mCallback = EmptyCallback.EMPTY;
    private String title;
    ListPreference defaultAccountPref;
    /**
     * Parallel arrays filled by LoadAccountListTask: index i holds the display name and email of
     * the same account, and they become the entries and entry values of the default-account list.
     */
    String[] accountNames;
    String[] accountEmails;
    SmartisanProgressDialog progressDialog;
    /**
     * Maps each account's email, which is also its preference key, to the arguments bundle for its
     * AccountSettingsFragment; the click listener looks keys up here.
     */
    HashMap accountArgsMap = new HashMap();
    /**
     * Account objects restored by LoadAccountListTask; the check-frequency handler walks this
     * list, so it only reaches accounts that finished loading.
     */
    ArrayList accounts = new ArrayList<>();
    private LoadAccountListTask accountListTask;

    public GeneralPreferences() {
    }

    /**
     * A non-null title replaces the default setting string in the header; the no-argument
     * constructor leaves it null.
     */
    public GeneralPreferences(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the saved preference hierarchy state before the superclass sees it, so the screen
        // rebuilt from XML below is not overwritten with restored values.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:preferences", null);
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mailPrefs = MailPrefs.get(getActivity());
        // The preferences inflated from XML read and write this shared preferences file instead of
        // the default one.
        getPreferenceManager().setSharedPreferencesName("AndroidMail.Main");
        addPreferencesFromResource(R.xml.general_preferences);
        getPreferenceScreen();
        // Any change at the account URI reloads the account list on the main thread; the observer
        // is unregistered in onDestroy.
        accountObserver = new ContentObserver(Utility.getMainThreadHandler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                LogUtils.d(Logging.TAG, "GeneralPreferences mAccountObserver!!!! " + uri);
                loadAccounts();
            }
        };
        getActivity().getContentResolver().registerContentObserver(EmailProvider.ACCOUNT_URI, false, accountObserver);
        // A change to contacts can alter both VIP and blocked flags, so both counts are reloaded.
        contactObserver = new ContentObserver(Utility.getMainThreadHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                loadBlockedCount();
                loadVipCount();
            }
        };

        getActivity().getContentResolver().registerContentObserver(EmailProvider.CONTACT_URI, false, contactObserver);
        initPending = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preference_list_content, container, false);
        if (view != null) {
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            lv.setPadding(0, 0, 0, 0);
            lv.setSelector(R.color.transparent);
            lv.setDivider(null);
            lv.setBackgroundResource(R.drawable.content_background);
            // The header row gets a back button that acts like the system back key, a more-info
            // button opening MoreInfoActivity, and the title.
            View headerView = view.findViewById(R.id.header_view);
            TextView backView = (TextView) headerView.findViewById(R.id.left_button);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            TextView rightButton = (TextView) headerView.findViewById(R.id.right_button);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.setting_more_icon_width), -2);
            rightButton.setLayoutParams(params);
            rightButton.setText(null);
            rightButton.setBackgroundResource(R.drawable.setting_more_icon);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MoreInfoActivity.class);
                    // Passes the entry and exit animation resource ids to the started activity as
                    // a two-element int array.
                    intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID", new int[]{R.anim.back_in, R.anim.back_out});
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.back_in);
                }
            });
            TextView textTitle = (TextView) headerView.findViewById(R.id.title);
            textTitle.setText(title == null ? getResources().getString(R.string.setting) : title);

        }
        // Setup runs on the first view creation or when the host activity asks for a reload;
        // otherwise a recreated view keeps the existing wiring. The host must be an
        // AccountSettings activity for these casts to succeed.
        if (((AccountSettings) getActivity()).reloadAccounts || initPending) {
            Preferences.init(getActivity());
            defaultAccountPref = (ListPreference) findPreference("default_account");
            defaultAccountPref.setOnPreferenceChangeListener(this);
            backgroundAttachmentsPref = (SwitchExPreference) findPreference("account_background_attachments");
            backgroundAttachmentsPref.backgroundStyle = 2;
            backgroundAttachmentsPref.listener = this;
            // The switch state is taken from MailPrefs each time setup runs, and changes return
            // through onSwitchChanged.
            backgroundAttachmentsPref.checked = mailPrefs.getBackgroundAttachments();
            checkFrequencyPref = (ListPreference) findPreference("account_check_frequency");
            checkFrequencyPref.setOnPreferenceChangeListener(this);
            checkFrequencyPref.setDefaultValue(mailPrefs.getCheckFrequency());
            // Finds the stored frequency among the entry values to pick its label; for example,
            // with values "-1","5","15" and a stored "15", the index is 2 and the summary is the
            // third entry.
            int frequencyIndex = indexOfEntry(checkFrequencyPref.getEntryValues(), mailPrefs.getCheckFrequency());
            checkFrequencyPref.setSummary(checkFrequencyPref.getEntries()[frequencyIndex]);
            checkFrequencyPref.setValue(mailPrefs.getCheckFrequency());
            showPicturesPref = (ShowPictureSwitchExPreference) findPreference("auto_show_pictures");
            showPicturesPref.backgroundStyle = 2;
            showPicturesPref.listener = this;
            showPicturesPref.checked = mailPrefs.getShowPictures();
            // Any fragment arguments are copied into both list intents, so VipListActivity and
            // BlockedListActivity receive the same extras this fragment was given.
            Bundle bundle = getArguments();
            vipPref = findPreference("setting_vip");
            Intent intent = new Intent(getActivity(), VipListActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            vipPref.setIntent(intent);
            blockedPref = findPreference("setting_blocked");
            Intent intent2 = new Intent(getActivity(), BlockedListActivity.class);
            if (bundle != null) {
                intent2.putExtras(bundle);
            }
            blockedPref.setIntent(intent2);
            // The account list and both counts load on the thread pool; their results fill the
            // screen after this view is returned.
            loadAccounts();
            loadVipCount();
            loadBlockedCount();
            ((AccountSettings) getActivity()).reloadAccounts = false;
            initPending = false;
        }
        // Each new view starts with no pending changes, so onPause notifies only for changes made
        // since then.
        accountsChanged = false;
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets other screens that watch the accounts URI refresh after the user changed or clicked
        // something here.
        if (accountsChanged) {
            getActivity().getContentResolver().notifyChange(EmailProvider.ACCOUNTS_URI, null);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        accountsChanged = true;
        if ("default_account".equals(key)) {
            String value = newValue.toString();
            // Maps the chosen value to its label; for example, choosing the second account's email
            // gives index 1, and that account's name becomes the summary.
            int index = defaultAccountPref.findIndexOfValue(value);
            defaultAccountPref.setSummary(defaultAccountPref.getEntries()[index]);
            defaultAccountPref.setValue(value);
            mailPrefs.setDefaultAccount(value);
        } else if ("account_check_frequency".equals(key)) {
            String value = newValue.toString();
            int index = checkFrequencyPref.findIndexOfValue(value);
            checkFrequencyPref.setSummary(checkFrequencyPref.getEntries()[index]);
            checkFrequencyPref.setValue(value);
            mailPrefs.setCheckFrequency(value);
            // For each loaded account, looks up its protocol's service info to build the system
            // account used for sync settings and to choose the stored interval.
            for (Account account : (ArrayList<Account>) accounts) {
                String protocol = Account.getProtocol(mContext, account.id);
                EmailServiceUtils$EmailServiceInfo info = EmailServiceUtils.getServiceInfo(mContext, protocol);
                android.accounts.Account androidAcct =
                        new android.accounts.Account(account.emailAddress, info.accountType);
                // Parsed before the branches, so any non-numeric entry value throws here.
                int freq = Integer.parseInt(value);
                // The "-2" choice stores -2 only for the "eas" protocol and 5 for every other
                // protocol; services without sync adapter or calendar sync also get automatic sync
                // turned on.
                if (value.equals("-2")) {
                    if ("eas".equals(info.protocol)) {
                        account.syncInterval = -2;
                    } else {
                        account.syncInterval = 5;
                    }
                    if (!info.usesSyncAdapter && !info.usesCalendarSync) {
                        ContentResolver.setSyncAutomatically(androidAcct, EmailContent.AUTHORITY, true);
                    }
                } else if (info.usesSyncAdapter || info.usesCalendarSync) {
                    account.syncInterval = freq;
                } else {
                    // Other services have automatic sync turned off for -1 and on for any other
                    // value; for example, choosing "15" enables it and stores 15.
                    if (freq == -1) {
                        ContentResolver.setSyncAutomatically(androidAcct, EmailContent.AUTHORITY, false);
                    } else {
                        ContentResolver.setSyncAutomatically(androidAcct, EmailContent.AUTHORITY, true);
                    }
                    account.syncInterval = freq;
                }
                // Writes the whole account row back with the new interval.
                ContentValues cv = account.toContentValues();
                account.update(mContext, cv);
            }
        }
        // Returning false tells the framework not to store newValue itself; the values set above
        // and MailPrefs already hold it.
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        if (getActivity() == null) {
            return false;
        }
        accountsChanged = true;
        clickListener.onPreferenceClick(preference);
        return false;
    }

    /**
     * Returns the position of the first entry value equal to the given string, or -1 when none
     * matches.
     */
    private static int indexOfEntry(CharSequence[] entryValues, String currentEntryValue) {
        int index = 0;
        for (CharSequence entryValue : entryValues) {
            if (entryValue.toString().equals(currentEntryValue)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the context used by the background tasks and the frequency
        // handler.
        this.mContext = activity;
    }

    /**
     * Cancels any earlier account load so only the newest result fills the list; the dialog is
     * shown only while the fragment is visible and is reused between loads.
     */
    final void loadAccounts() {
        Utility.cancel(this.accountListTask, true);
        if (isVisible()) {
            if (progressDialog == null) {
                progressDialog = new SmartisanProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        }
        this.accountListTask = new LoadAccountListTask(this);
        // The single 0L argument is not read by doInBackground.
        this.accountListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Long[]{0L});
    }

    /**
     * Each call cancels the previous count task, so rapid contact changes leave only the last
     * query to update the summary.
     */
    final void loadVipCount() {
        Utility.cancel(this.vipCountTask, true);
        this.vipCountTask = new LoadVipCountTask();
        this.vipCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    final void loadBlockedCount() {
        Utility.cancel(this.blockedCountTask, true);
        this.blockedCountTask = new LoadBlockedCountTask();
        this.blockedCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final void onSwitchChanged(final String key) {
        if (key.equals("account_background_attachments")) {
            boolean isChecked = backgroundAttachmentsPref.checked;
            mailPrefs.setBackgroundAttachments(isChecked);
            if (isChecked) {
                final Intent intent = new Intent(mContext, AttachmentDownloadService.class);
                intent.setAction("com.mitara.email.ACTION_DOWNLOAD_IN_WLAN");
                mContext.startService(intent);
            }
        }
    }

    @Override
    public final void onSwitchChanged2(final String key) {
        if (key.equals("auto_show_pictures")) {
            boolean isChecked = showPicturesPref.checked;
            mailPrefs.setShowPictures(isChecked);
        }
    }


    private SingleClickPreferenceListener clickListener = new SingleClickPreferenceListener() {
        @Override
        final void onPreferenceSelected(final Preference preference) {
            if ("add_account".equals(preference.getKey())) {
                AccountSettingPreset.actionAddAccount(GeneralPreferences.this.getActivity());
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.back_in);
            } else if (accountArgsMap.containsKey(preference.getKey())) {
                AccountSettingsFragment fragment = new AccountSettingsFragment();
                fragment.setArguments((Bundle) accountArgsMap.get(preference.getKey()));
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.email_slide_from_left_in, R.anim.email_slide_to_right_out);
                fragmentTransaction.replace(android.R.id.content, fragment);
                fragmentTransaction.addToBackStack("back");
                // Commits even when state has already been saved, so the click does not throw
                // after onSaveInstanceState.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    };

    @Override
    public void onDestroy() {
        LogUtils.d(Logging.TAG, "GeneralPreferences onDestroy!!!!");
        super.onDestroy();
        getActivity().getContentResolver().unregisterContentObserver(accountObserver);
        getActivity().getContentResolver().unregisterContentObserver(contactObserver);
        if (accountListTask != null && accountListTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            Utility.cancel(accountListTask, true);
        }
        if (vipCountTask != null && vipCountTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            Utility.cancel(vipCountTask, true);
        }
        if (blockedCountTask != null && blockedCountTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            Utility.cancel(blockedCountTask, true);
        }
        // Dismisses a dialog still open from a load that had not finished.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Counts contacts whose blocked flag is 1 and puts the count in the blocked preference
     * summary.
     */
    private class LoadBlockedCountTask extends AsyncTask<Object, Void, Integer> {

        private LoadBlockedCountTask() {
            super();
        }

        @Override
        protected Integer doInBackground(Object... params) {
            Cursor cursor = mContext.getContentResolver().query(EmailContent$Contact.CONTENT_URI, EmailContent$Contact.PROJECTION, "flagBlocked=1", null, null);
            // A null cursor gives a null count, which onPostExecute shows as zero.
            Integer count = cursor != null ? Integer.valueOf(cursor.getCount()) : null;
            if (cursor != null) {
                cursor.close();
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer count) {
            int number = count != null ? count.intValue() : 0;
            blockedPref.setSummary(Utils.formatPlural(mContext, R.plurals.num_vips, number));
        }

    }

    /**
     * Counts contacts whose VIP flag is 1 and puts the count in the VIP preference summary.
     */
    private class LoadVipCountTask extends AsyncTask<Void, Void, Integer> {

        private LoadVipCountTask() {
            super();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return this.countVips();
        }

        @Override
        protected void onPostExecute(Integer count) {
            int number = count != null ? count.intValue() : 0;
            vipPref.setSummary(Utils.formatPlural(mContext, R.plurals.num_vips, number));
        }

        /**
         * The finally block closes the cursor even if getCount throws; a null cursor counts as
         * zero.
         */
        private Integer countVips() {
            Cursor cursor = null;
            int count;
            try {
                cursor = mContext.getContentResolver().query(EmailContent$Contact.CONTENT_URI, EmailContent$Contact.PROJECTION, "flagVIP=1", null, null);
                if (cursor != null) {
                    count = cursor.getCount();
                } else {
                    count = 0;
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }

            return count;
        }
    }

    /**
     * Queries all accounts off the main thread and rebuilds the account category, account arrays
     * and default-account list on the main thread.
     */
    private class LoadAccountListTask extends AsyncTask {
        private GeneralPreferences preferences;

        private LoadAccountListTask(GeneralPreferences preferences) {
            super();
            this.preferences = preferences;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Cursor cursor = preferences.mContext.getContentResolver().query(Account.CONTENT_URI, Account.PROJECTION, null, null, null);
            // The cursor is wrapped in an array so that onCancelled and onPostExecute can both
            // reach and close it.
            return new Object[]{cursor};
        }

        @Override
        protected void onCancelled(Object param) {
            Object[] params = (Object[]) param;
            if (params != null && params[0] != null) {
                ((Cursor) params[0]).close();
            }
        }

        @Override
        protected void onPostExecute(Object param) {
            Object[] params = (Object[]) param;
            // If the fragment is detached by the time the query returns, only the cursor is closed.
            if (preferences.getActivity() == null) {
                if (params[0] != null) {
                    ((Cursor) params[0]).close();
                }
                return;
            }
            Cursor cursor = null;
            try {
                cursor = (Cursor) params[0];
                // The category is emptied and the accounts list cleared before rows are added, so
                // a reload does not duplicate entries.
                PreferenceCategory category = (PreferenceCategory) preferences.findPreference("account_name_address");
                category.removeAll();
                preferences.accounts.clear();
                // The arrays are sized to the row count, so they hold exactly one name and email
                // per account.
                preferences.accountNames = new String[cursor.getCount()];
                preferences.accountEmails = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    // Columns 0, 1 and 2 are read as account id, display name and email; the full
                    // Account is restored from the id.
                    long id = cursor.getLong(0);
                    LogUtils.d(Logging.TAG, "GeneralPreferences LoadAccountListTask  accountId = " + id);
                    Account account = Account.restoreAccountWithId(preferences.mContext, id);
                    preferences.accounts.add(account);
                    String name = cursor.getString(1);
                    String email = cursor.getString(2);
                    LogUtils.d(Logging.TAG, "GeneralPreferences LoadAccountListTask  name/email = " + name + "/" + email);
                    preferences.accountNames[i] = name;
                    preferences.accountEmails[i] = email;
                    Preference preference = new Preference(preferences.mContext);
                    // The first account row gets the single-item layout and later rows the dotted
                    // layout.
                    if (i == 0) {
                        preference.setLayoutResource(R.layout.pref_item_single);
                    } else {
                        preference.setLayoutResource(R.layout.pref_item_right_dot);
                    }
                    preference.setTitle(name);
                    preference.setKey(email);
                    category.addItemFromInflater(preference);
                    // Stores the arguments that the click listener passes to
                    // AccountSettingsFragment when this email key is tapped.
                    preferences.accountArgsMap.put(email, AccountSettingsFragment.createArguments(id, email));
                    i++;
                }
                Preference addAccountPreference = new Preference(preferences.mContext);
                // With no accounts the add entry uses the standalone layout; otherwise it uses the
                // layout that follows a list.
                addAccountPreference.setLayoutResource(cursor.getCount() == 0 ? R.layout.setting_preference_preferencescreen_single : R.layout.pref_item_one_top);
                addAccountPreference.setTitle(preferences.mContext.getString(R.string.account_add_account));
                addAccountPreference.setKey("add_account");
                category.addItemFromInflater(addAccountPreference);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The dialog shown by loadAccounts closes only after the category is rebuilt.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (preferences.defaultAccountPref != null) {
                // With at least one account, the default-account list is enabled and filled from
                // the parallel arrays.
                if (preferences.accountNames.length > 0 && preferences.accountEmails.length > 0) {
                    preferences.defaultAccountPref.setEnabled(true);
                    preferences.defaultAccountPref.setSelectable(true);
                    preferences.defaultAccountPref.setEntries(preferences.accountNames);
                    preferences.defaultAccountPref.setEntryValues(preferences.accountEmails);

                    String defaultAccount = preferences.mailPrefs.getDefaultAccount();
                    int accountIndex = -1;
                    for (int i = 0; i < preferences.accountEmails.length; i++) {
                        if (preferences.accountEmails[i].equals(defaultAccount)) {
                            accountIndex = i;
                            break;
                        }
                    }
                    // A stored default that matches an account keeps it; an empty or unknown one
                    // falls back to the first account, which is also saved. For example, stored
                    // "b@x" at index 1 keeps "b@x" with the second name as summary.
                    if (defaultAccount != null && defaultAccount.length() != 0 && accountIndex != -1) {
                        preferences.defaultAccountPref.setValue(defaultAccount);
                        preferences.defaultAccountPref.setSummary(preferences.accountNames[accountIndex]);
                    } else {
                        preferences.defaultAccountPref.setValue(preferences.accountEmails[0]);
                        preferences.mailPrefs.setDefaultAccount(preferences.accountEmails[0]);
                        preferences.defaultAccountPref.setSummary(preferences.accountNames[0]);
                    }
                } else {
                    // With no accounts, the stored default is cleared and the list is disabled so
                    // it cannot be opened empty.
                    preferences.defaultAccountPref.setValue("");
                    preferences.mailPrefs.setDefaultAccount("");
                    preferences.defaultAccountPref.setSummary("");
                    preferences.defaultAccountPref.setEnabled(false);
                    preferences.defaultAccountPref.setSelectable(false);
                }
            }
        }
    }
}
