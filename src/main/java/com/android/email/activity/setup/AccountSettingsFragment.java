/*
 * Shows and edits one email account's settings: description, sender name, signature, sync window,
 * links to the incoming and outgoing server screens, and account deletion. onCreate starts a
 * LoadAccountTask that reads the account, its host auths and its policy off the main thread. Its
 * onPostExecute stores them and calls populateViews if the fragment is started; otherwise onStart
 * does it later. Text edits and sync window choices set the dirty flag, and onPause writes the
 * account back unless the screen is finishing. Deletion, or any change on the accounts notifier
 * URI, ends in a back press on the host activity, which must be an AccountSettings because it is
 * cast to one.
 */
package com.android.email.activity.setup;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.email.R;
import com.android.email.activity.UiUtilities;
import com.android.email.provider.AccountReconciler;
import com.android.email.provider.EmailProvider;
import com.android.email.service.EmailServiceUtils;
import com.android.email.service.EmailServiceUtils$EmailServiceInfo;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Policy;
import com.android.emailcommon.utility.EmailAsyncTask;
import com.android.emailcommon.utility.Utility;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Model;
import com.android.mail.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import support.mitara.app.MenuDialog;
import support.mitara.app.SmartisanProgressDialog;

/**
 * Serves as the TextWatcher for the three edit fields and as an observer registered in the
 * AccountSettings activity's accountObservers list, from which onAccountChanged removes it.
 */
public class AccountSettingsFragment extends Fragment implements TextWatcher, AccountSettings$EmailAccountObserver {
    /**
     * Until it is replaced, calls go to the no-op EMPTY instance, so callers never need a null
     * check.
     */
    AccountSettingsFragment.Callback callback = AccountSettingsFragment.EmptyCallback.EMPTY;
    Context mContext;
    private AsyncTask mLoadTask;
    /**
     * True between onStart and onStop; LoadAccountTask only populates views while this is set.
     */
    boolean started;
    /**
     * Set by populateViews; clickListener ignores clicks until then. It is cleared when the
     * incoming screen opens, so onStart fills the views again on return.
     */
    boolean loaded;
    private View syncWindowContainer;
    private EditText descriptionEdit;
    private EditText senderNameEdit;
    private EditText signatureEdit;
    TextView syncWindowView;
    CharSequence[] syncWindowLabels;
    CharSequence[] syncWindowValues;
    /**
     * Filled in by LoadAccountTask and null before that, so code reading it either checks for null
     * or runs only after loaded is set.
     */
    @Deprecated
    Account account;
    /**
     * Null when the account has no policy key; otherwise its maxSyncLookback can shorten the sync
     * window list.
     */
    Policy policy;
    /**
     * Set by text and sync window edits; onPause writes the account only while this is true.
     */
    boolean dirty;
    /**
     * Set when a server screen opens, so onResume reloads the host auths and flags on return.
     */
    boolean accountChanged;
    /**
     * Shown while an account is being deleted; onStop cancels it and drops the reference.
     */
    SmartisanProgressDialog progressDialog;
    MenuDialog menuDialog;
    AccountSettingsFragment.SyncWindowClickListener syncWindowListener;
    private ContentObserver mAccountObserver;
    /**
     * Once true, onPause no longer writes the account, so a deleted or removed account is not
     * saved again.
     */
    boolean finishing = false;
    /**
     * Shared by the delete, incoming, incoming error, outgoing and sync window rows; it does
     * nothing while detached or before populateViews has run.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (AccountSettingsFragment.this.getActivity() != null && AccountSettingsFragment.this.loaded) {
                int id = v.getId();
                if (id == R.id.account_delete) {
                    // The confirmation dialog is built on the first click and reused afterwards; a
                    // click while it is already showing is ignored.
                    if(AccountSettingsFragment.this.menuDialog != null) {
                        if(AccountSettingsFragment.this.menuDialog.isShowing()) {
                            return;
                        }
                    } else {
                        AccountSettingsFragment.this.menuDialog = new MenuDialog(AccountSettingsFragment.this.getActivity());
                        AccountSettingsFragment.this.menuDialog.setTitle(R.string.menu_list_confirm_text);
                        // Clears the reconciling flag before the removal, because the delayed step
                        // below deletes the provider row only while isReconciling returns false.
                        AccountReconciler.setReconciling(false);
                        AccountSettingsFragment.this.menuDialog.setBottomButton(R.string.finish_action ,new View.OnClickListener() {
                            public void onClick(View v) {
                                if (AccountSettingsFragment.this.account == null || AccountSettingsFragment.this.getActivity() == null) {
                                    return;
                                }
                                // This dialog cannot be cancelled by the user; it stays up until
                                // onStop cancels it when the screen goes away.
                                AccountSettingsFragment.this.progressDialog = new SmartisanProgressDialog(AccountSettingsFragment.this.getActivity());
                                AccountSettingsFragment.this.progressDialog.setCancelable(false);
                                AccountSettingsFragment.this.progressDialog.setMessage(AccountSettingsFragment.this.getString(R.string.deleting_title));
                                AccountSettingsFragment.this.progressDialog.show();
                                // The protocol lookup and the removal request run off the main
                                // thread.
                                EmailAsyncTask.runAsync(new Runnable() {
                                    public void run() {
                                        // The protocol, looked up by account id, selects the
                                        // service info whose accountType names the system account.
                                        String tempAccountManagerName = Account.getProtocol(AccountSettingsFragment.this.mContext, AccountSettingsFragment.this.account.id);
                                        EmailServiceUtils$EmailServiceInfo info = EmailServiceUtils.getServiceInfo(AccountSettingsFragment.this.mContext, tempAccountManagerName);
                                        if(info == null) {
                                            LogUtils.d(Logging.LOG_TAG, "AccountSettingsFragment delete account info == null");
                                        } else {
                                            // The system account is identified by the email
                                            // address together with the service's account type.
                                            final android.accounts.Account androidAccount = new android.accounts.Account(AccountSettingsFragment.this.account.emailAddress, info.accountType);
                                            LogUtils.d(Logging.LOG_TAG, "AccountSettingsFragment delete account in AccountManager " + AccountSettingsFragment.this.account.id);
                                            // With a null handler, AccountManager runs this
                                            // callback on the main thread, so the Handler created
                                            // inside it posts to the main looper.
                                            AccountManager.get(mContext).removeAccount(androidAccount, new AccountManagerCallback() {
                                                public void run(final AccountManagerFuture future) {
                                                    // Remove the account from the provider one second after the system account removal returns
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The provider row is deleted only if the removal
                                                            // future has finished and no reconciliation is
                                                            // running. Only then does onAccountChanged close the
                                                            // screen; otherwise the screen stays open.
                                                            if(future.isDone()) {
                                                                if(!AccountReconciler.isReconciling()) {
                                                                    Uri uri = EmailProvider.uiUri("uiaccount", AccountSettingsFragment.this.account.id);
                                                                    AccountSettingsFragment.this.mContext.getContentResolver().delete(uri, null, null);
                                                                    AccountSettingsFragment.this.onAccountChanged();
                                                                }
                                                            }
                                                        }
                                                    }, 1000);
                                                }
                                            }, null);
                                        }
                                    }
                                });
                            }});
                    }
                    AccountSettingsFragment.this.menuDialog.show();
                } else if (id == R.id.account_incoming || id == R.id.account_incoming_error) {
                    // Clearing loaded makes onStart run populateViews again when this screen comes
                    // back, and accountChanged makes onResume reload the server settings.
                    AccountSettingsFragment.this.accountChanged = true;
                    AccountSettingsFragment.this.loaded = false;
                    AccountSettingsFragment.this.callback.onIncomingSettings(AccountSettingsFragment.this.account);
                } else if (id == R.id.account_outgoing) {
                    // Only accountChanged is set here, so on return the host auths are reloaded
                    // but the views are not filled again.
                    AccountSettingsFragment.this.accountChanged = true;
                    AccountSettingsFragment.this.callback.onOutgoingSettings(AccountSettingsFragment.this.account);
                } else if (id == R.id.sync_window) {
                    // The checked item is syncLookback - 1, so lookback values count from 1; for
                    // example, a lookback of 3 checks the third label. The cancel button sends a
                    // negative item to the same listener, which then only dismisses the dialog.
                    AlertDialog.Builder dlg = new AlertDialog.Builder(AccountSettingsFragment.this.mContext);
                    dlg.setTitle(R.string.account_setup_options_mail_window_label)
                        .setSingleChoiceItems(AccountSettingsFragment.this.syncWindowLabels, AccountSettingsFragment.this.account.syncLookback - 1, AccountSettingsFragment.this.syncWindowListener)
                        .setNegativeButton(R.string.sync_window_cancel, AccountSettingsFragment.this.syncWindowListener)
                        .show();
                }
            }
        }
    };
    /**
     * Any message closes the screen, whatever its what value; onAccountChanged sends one after a
     * deletion.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Setting finishing before going back stops onPause from writing the account back
            // after it was deleted or removed. A screen already on its way out (the accounts
            // notifier went back first) takes no second back press.
            AccountSettingsFragment.this.finishing = true;
            if (AccountSettingsFragment.this.getActivity() != null && !AccountSettingsFragment.this.isRemoving()) {
                AccountSettingsFragment.this.getActivity().onBackPressed();
            }
        }
    };

    /**
     * These keys are read back by onCreate and getEmail. An id below zero makes onCreate skip
     * loading. The "launch_from_setting" flag read in onCreateView is not set here, so it takes
     * its default of true.
     */
    public static Bundle createArguments(long accountId, String email) {
        Bundle b = new Bundle();
        b.putLong("AccountSettingsFragment.AccountId", accountId);
        b.putString("AccountSettingsFragment.Email", email);
        return b;
    }

    /**
     * Returns null both for a null bundle and when the email key is absent.
     */
    public static String getEmail(Bundle b) {
        return b == null ? null : b.getString("AccountSettingsFragment.Email");
    }

    /**
     * Runs after the provider row is deleted. It takes the fragment out of the activity's observer
     * list and clears interceptBack so the back press goes through. It then sends the handler
     * message, so the screen closes in a later main loop turn instead of inside this call.
     */
    private void onAccountChanged() {
        LogUtils.d(Logging.LOG_TAG, "AccountSettingsFragment onAccountChanged!!!!");
        AccountSettings as = (AccountSettings) this.getActivity();
        if (as == null) {
            return;
        }
        if (as.accountObservers.contains(this)) {
            as.accountObservers.remove(this);
        }

        ((AccountSettings) this.getActivity()).interceptBack = false;
        this.handler.sendEmptyMessage(0);
    }

    /**
     * The observer runs on the main thread handler and is paired with the unregister in onDetach.
     * With notifyForDescendants false, it hears only notifications for the exact notifier URI.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        this.mAccountObserver = new ContentObserver(Utility.getMainThreadHandler()) {
            public void onChange(boolean selfChange, Uri changeUri) {
                LogUtils.d(Logging.LOG_TAG, "AccountSettingsFragment mAccountObserver!!!! " + changeUri);
                // Casts the activity saved from onAttach, so the host has to be an
                // AccountSettings.
                AccountSettings as = (AccountSettings) mContext;
                as.interceptBack = false;
                AccountSettingsFragment.this.finishing = true;
                // A fragment already being removed does not send a second back press.
                if (!AccountSettingsFragment.this.isRemoving()) {
                    ((AccountSettings) AccountSettingsFragment.this.mContext).onBackPressed();
                }
            }
        };
        activity.getContentResolver().registerContentObserver(EmailProvider.ACCOUNTS_NOTIFIER_URI, false, this.mAccountObserver);
    }

    public void onDetach() {
        super.onDetach();
        if (this.mAccountObserver != null) {
            this.mContext.getContentResolver().unregisterContentObserver(this.mAccountObserver);
        }
    }

    /**
     * The sync window listener is created before the load task starts, so onPostExecute can set
     * its index. Any earlier task is cancelled before a new one starts; a missing id defaults to
     * -1, and no load is started then.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.syncWindowListener = new AccountSettingsFragment.SyncWindowClickListener(this);
        Bundle args = this.getArguments();
        if (args != null) {
            long accountId = args.getLong("AccountSettingsFragment.AccountId", -1L);
            String email = args.getString("AccountSettingsFragment.Email");
            if (accountId >= 0L && !this.loaded) {
                Utility.cancel(this.mLoadTask, true);
                this.mLoadTask = (new AccountSettingsFragment.LoadAccountTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Long[]{Long.valueOf(accountId)});
            }
        }
        // Starts clean, so onResume does not reload host auths on the first show.
        this.accountChanged = false;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fills the description and sender name here only if loading has already finished; otherwise
     * populateViews fills them later. Either way the server rows get their titles and the shared
     * click listener.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smartisan_account_settings, container, false);
        if (view != null) {
            ScrollView out = (ScrollView)view.findViewById(R.id.account_settings_scroll);
            out.setBackgroundResource(R.drawable.account_setting_background_drawable);
            // Hide the soft keyboard while the settings are scrolled
            out.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        if(view != null) {
                            InputMethodManager imm = (InputMethodManager)AccountSettingsFragment.this.mContext.getSystemService("input_method");
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    // Returning false leaves the touch to the ScrollView, so scrolling still
                    // works.
                    return false;
                }
            });
            View headerContainer = view.findViewById(R.id.header_container);
            TextView cancelText = (TextView)headerContainer.findViewById(R.id.cancel_text);
            // When the flag is absent, the header shows the cancel label.
            boolean launchedFromSettings = this.getArguments().getBoolean("launch_from_setting", true);
            cancelText.setText(launchedFromSettings?R.string.cancel_action:R.string.emailsdk_action_finish);
            cancelText.setVisibility(View.VISIBLE);
            cancelText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AccountSettingsFragment.this.getActivity().onBackPressed();
                }
            });

            View title = headerContainer.findViewById(R.id.title_container);
            TextView actionTitle = (TextView)headerContainer.findViewById(R.id.action_title);
            Resources r = this.getResources();
            actionTitle.setText(r.getString(R.string.account_settings_action));
            float titleWidth = Utils.getTextWidth(actionTitle, true);
            int maxWidth = r.getDimensionPixelSize(R.dimen.cancel_text_cancel_width);
            // The value 1 is RelativeLayout.RIGHT_OF, so a title wider than the cancel width is
            // placed to the right of the back view rather than over it.
            if (titleWidth > (float) maxWidth) {
                ((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(1, R.id.actionbar_back);
            }
            View accountDetailsContainer = view.findViewById(R.id.account_details_container);
            this.descriptionEdit = (EditText)accountDetailsContainer.findViewById(R.id.account_description);
            this.senderNameEdit = (EditText)accountDetailsContainer.findViewById(R.id.account_name);
            this.signatureEdit = (EditText)accountDetailsContainer.findViewById(R.id.account_signature);
            // Registering this fragment as watcher means every edit, including text set by code,
            // runs afterTextChanged and sets dirty.
            this.descriptionEdit.addTextChangedListener(this);
            this.senderNameEdit.addTextChangedListener(this);
            this.signatureEdit.addTextChangedListener(this);
            if (this.account != null) {
                this.descriptionEdit.setText(this.account.displayName);
                this.senderNameEdit.setText(this.account.senderName);
            }

            TextView senderNameTitleTV = (TextView)accountDetailsContainer.findViewById(R.id.account_name_title);
            TextView signatureTitleTV = (TextView)accountDetailsContainer.findViewById(R.id.account_signature_title);
            Utils.setTextViewColor(new TextView[]{senderNameTitleTV, signatureTitleTV});
            // Shows the stored signature, or the default one when none is stored; this does
            // nothing if the account has not loaded yet.
            this.loadSignature();
        }
        ((TextView)view.findViewById(R.id.account_servers_header).findViewById(android.R.id.title)).setText(R.string.account_settings_servers);
        View incoming = view.findViewById(R.id.account_incoming);
        TextView incomingTV = (TextView)incoming.findViewById(android.R.id.title);
        incomingTV.setText(R.string.account_settings_incoming_label);
        // The listener is set here as well as in populateViews, but clicks still do nothing until
        // loaded is true.
        incoming.setOnClickListener(this.clickListener);
        View outgoing = view.findViewById(R.id.account_outgoing);
        TextView outgoingTV = (TextView)outgoing.findViewById(android.R.id.title);
        outgoingTV.setText(R.string.account_settings_outgoing_label);
        outgoing.setOnClickListener(this.clickListener);
        View deleteAccount = view.findViewById(R.id.account_delete);
        TextView tv = (TextView)deleteAccount.findViewById(android.R.id.title);
        tv.setText(R.string.account_settings_menu_delete_dialog_ok);
        deleteAccount.setOnClickListener(this.clickListener);
        return view;
    }

    /**
     * Covers the cases where loading finished while the fragment was stopped, and where loaded was
     * cleared by opening the incoming screen.
     */
    public void onStart() {
        super.onStart();
        this.started = true;
        if (this.account != null && !this.loaded) {
            this.populateViews();
        }
    }

    public void onResume() {
        super.onResume();
        if (this.accountChanged) {
            // Reload the server settings, which may have been edited in another screen
            this.account.hostAuthRecv = HostAuth.restoreHostAuthWithId(AccountSettingsFragment.this.mContext, this.account.hostAuthKeyRecv);
            this.account.hostAuthSend = HostAuth.restoreHostAuthWithId(AccountSettingsFragment.this.mContext, this.account.hostAuthKeySend);
            // The account row is read again only to copy its flags. If the row or the receive host
            // auth is gone, dirty is cleared so onPause writes nothing, and the host is told the
            // account is unavailable. accountChanged is only set by clicks that need loaded, so
            // account is non-null here.
            Account currentAccount = Account.restoreAccountWithId(AccountSettingsFragment.this.mContext, this.account.id);
            if (currentAccount != null && this.account.hostAuthRecv != null) {
                this.account.setFlags(currentAccount.getFlags());
                this.accountChanged = false;
            } else {
                this.dirty = false;
                this.callback.onAccountUnavailable();
                return;
            }
        }
        // Brings the keyboard back 300 ms later if an edit field still has focus.
        View f = getActivity().getCurrentFocus();
        if (f != null && f instanceof EditText) {
            UiUtilities.showKeyboardDelayed(f, this.mContext, 300);
        }
    }

    public void onPause() {
        super.onPause();
        // A blank description or sender name keeps the stored value. Nothing is written when no
        // service info matches the account's protocol.
        if (this.dirty && !this.finishing) {
            String tempAccountManagerName = this.account.getAccountProtocol(this.mContext);
            EmailServiceUtils$EmailServiceInfo info = EmailServiceUtils.getServiceInfo(AccountSettingsFragment.this.mContext, tempAccountManagerName);
            if (info != null) {
                android.accounts.Account androidAccount = new android.accounts.Account(this.account.emailAddress, info.accountType);
                String name = this.descriptionEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    this.account.displayName = name;
                }
                name = this.senderNameEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(name)) {
                    this.account.senderName = name;
                }
                // A signature equal to the default one is stored as null
                String signature = this.signatureEdit.getText().toString().trim();
                if(!signature.equals(Model.getDisplayName(mContext))) {
                    this.account.signature = signature;
                } else {
                    this.account.signature = null;
                }
                // syncWindowView exists only when the service offers a lookback. The listener's
                // index picks the value; for example, index 2 stores syncWindowValues[2].
                if(this.syncWindowView != null) {
                    this.account.syncLookback = Integer.parseInt(this.syncWindowValues[this.syncWindowListener.index].toString());
                }

                // Writes every account column back, then starts the async services refresh.
                ContentValues values = this.account.toContentValues();
                this.account.update(AccountSettingsFragment.this.mContext, values);
                MailActivityEmail.setServicesEnabledAsync(mContext);
            }
        }
    }

    public void onStop() {
        super.onStop();
        this.started = false;
        // Closes a deletion progress dialog that is still showing when the screen stops.
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops a load that has not finished, so its result never touches a destroyed fragment.
        Utility.cancel(this.mLoadTask, true);
        this.mLoadTask = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items first, so only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.smartisan_account_settings_option, menu);
    }

    /**
     * Sets loaded and clears dirty before filling the fields. It needs an account with a receive
     * host auth, which LoadAccountTask guarantees, and it looks rows up through the activity, so
     * the fragment's view must already be attached. If no service info matches the protocol, it
     * leaves the screen instead.
     */
    final void populateViews() {
        this.loaded = true;
        this.dirty = false;
        String tempAccountManagerName = this.account.hostAuthRecv.protocol;
        EmailServiceUtils$EmailServiceInfo info = EmailServiceUtils.getServiceInfo(AccountSettingsFragment.this.mContext, tempAccountManagerName);
        if(info == null) {
            LogUtils.w(Logging.LOG_TAG, "Could not find service info for account " + this.account.id + " with protocol " + tempAccountManagerName);
            this.getActivity().onBackPressed();
        } else {
            this.descriptionEdit.setText(this.account.displayName);
            String sender = this.account.senderName;
            if(sender == null) {
                sender = "";
            }
            this.senderNameEdit.setText(sender);
            this.loadSignature();
            // The server rows and sync window are wired only when the account has no policy or its
            // policy has loaded.
            if(this.account.policyKey == 0L || this.policy != null) {
                Activity activity = this.getActivity();
                View incoming = activity.findViewById(R.id.account_incoming);
                final View outgoingView = activity.findViewById(R.id.account_outgoing);
                if(info.offerLookback) {
                    // A ViewStub leaves the hierarchy once inflated, so later calls find null and
                    // keep the container saved from the first inflate.
                    ViewStub viewStub = (ViewStub)activity.findViewById(R.id.sync_window_stub);
                    if(viewStub != null) {
                        this.syncWindowContainer = viewStub.inflate();
                    }

                    // The policy may limit how many sync window choices are offered
                    int maxWindow = this.policy != null?this.policy.maxSyncLookback:0;
                    Resources r = this.mContext.getResources();
                    this.syncWindowLabels = r.getTextArray(R.array.account_settings_mail_window_entries);
                    this.syncWindowValues = r.getTextArray(R.array.account_settings_mail_window_values);
                    // For example, a maxWindow of 3 keeps the first three labels and values; 0
                    // keeps the full arrays.
                    if(maxWindow > 0) {
                        this.syncWindowLabels = Arrays.copyOf(this.syncWindowLabels, maxWindow);
                        this.syncWindowValues = Arrays.copyOf(this.syncWindowValues, maxWindow);
                    }

                    this.syncWindowView = (TextView)this.syncWindowContainer.findViewById(R.id.sync_window_status);

                    // Shows the label at syncLookback - 1, the same position the dialog checks.
                    this.syncWindowView.setText(this.syncWindowLabels[this.account.syncLookback - 1]);
                    this.syncWindowContainer.findViewById(R.id.sync_window).setOnClickListener(this.clickListener);
                }

                incoming.setOnClickListener(this.clickListener);
                // The outgoing row is clickable only for SMTP services that have a send host auth.
                // Otherwise both rows are hidden (8 is View.GONE) and an error row that opens the
                // incoming settings is shown.
                if(info.usesSmtp && this.account.hostAuthSend != null) {
                    outgoingView.setOnClickListener(this.clickListener);
                } else {
                    if(info.usesSmtp) {
                        LogUtils.w(Logging.LOG_TAG, "Account %d has a bad outbound hostauth", new Object[]{Long.valueOf(this.account.id)});
                    }

                    outgoingView.setVisibility(8);
                    incoming.setVisibility(8);
                    View incomingError = activity.findViewById(R.id.account_incoming_error);
                    ((TextView)incomingError.findViewById(android.R.id.title)).setText(R.string.account_settings_incoming_error_label);
                    incomingError.setVisibility(View.VISIBLE);
                    incomingError.setOnClickListener(this.clickListener);
                }

            }
        }
    }

    /**
     * A null stored signature shows the default from Model.getDisplayName, and onPause turns that
     * text back into null. This is called from both onCreateView and populateViews, so it works
     * whichever of the view and the account is ready first.
     */
    private void loadSignature() {
        if(this.account != null && this.signatureEdit != null) {
            String signature = this.account.signature;
            if(signature == null) {
                signature = Model.getDisplayName(this.getActivity());
            }

            this.signatureEdit.setText(signature);
        }
    }

    /**
     * Reports the change to the callback, then marks the fragment dirty so onPause saves it.
     */
    final void notifyFieldChanged(String key, Object value) {
        this.callback.onFieldChanged(this.account, key, value);
        this.dirty = true;
    }

    /**
     * Runs for all three fields. Only the description is compared against the stored value and
     * reported, but any change sets dirty.
     */
    public void afterTextChanged(Editable s) {
        if(this.account != null) {
            if(!this.descriptionEdit.getText().toString().equals(this.account.displayName)) {
                this.notifyFieldChanged("account_description", this.descriptionEdit.getText().toString().trim());
            }

            this.dirty = true;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Chooses the field to strip by the focused view's id, not by s. Only the description and
     * sender name ids are matched.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(this.getActivity().getCurrentFocus() != null) {
            EditText edit = null;
            switch(this.getActivity().getCurrentFocus().getId()) {
                case R.id.account_description:
                    edit = this.descriptionEdit;
                    break;
                case R.id.account_name:
                    edit = this.senderNameEdit;
            }

            UiUtilities.stripSpecialChars(edit);
        }
    }

    /**
     * No-op callback that is used until a real one is set; its private constructor keeps EMPTY as
     * the only instance.
     */
    static class EmptyCallback implements AccountSettingsFragment.Callback {
        public static final AccountSettingsFragment.Callback EMPTY = new AccountSettingsFragment.EmptyCallback();

        private EmptyCallback() {
        }

        public final void onFieldChanged(Account account, String key, Object value) {
        }

        public final void onIncomingSettings(Account account) {
        }

        public final void onOutgoingSettings(Account account) {
        }

        public final void onAccountUnavailable() {
        }
    }

    /**
     * Holds the fragment it was created for and writes its results straight into that fragment's
     * fields on the main thread.
     */
    static class LoadAccountTask extends AsyncTask<Long, Void, Map<String, Object>> {
        private AccountSettingsFragment fragment;

        LoadAccountTask(AccountSettingsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * A missing receive host auth counts as a missing account. The policy is read only for a
         * nonzero key, so both map entries may be null.
         */
        protected Map<String, Object> doInBackground(Long... accountIds) {
            long accountId = accountIds[0].longValue();
            Account account = Account.restoreAccountWithId(this.fragment.mContext, accountId);
            if (account != null) {
                account.hostAuthRecv = HostAuth.restoreHostAuthWithId(
                        this.fragment.mContext, account.hostAuthKeyRecv);
                account.hostAuthSend = HostAuth.restoreHostAuthWithId(
                        this.fragment.mContext, account.hostAuthKeySend);
                if (account.hostAuthRecv == null) {
                    account = null;
                }
            }
            Policy policy = null;
            if (account != null && account.policyKey != 0) {
                policy = Policy.restorePolicyWithId(
                        this.fragment.mContext, account.policyKey);
            }
            Map<String, Object> result = new HashMap<String, Object>(2);
            result.put("account", account);
            result.put("policy", policy);
            return result;
        }

        /**
         * A null account clears dirty and reports the account as unavailable. Otherwise the
         * listener index becomes syncLookback - 1 (a lookback of 2 gives index 1), and the views
         * are filled now only if the fragment is started and not yet loaded; otherwise onStart
         * does it.
         */
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (isCancelled()) {
                return;
            }
            Account account = (Account) resultMap.get("account");
            Policy policy = (Policy) resultMap.get("policy");
            if (account == null) {
                this.fragment.dirty = false;
                this.fragment.callback.onAccountUnavailable();
                return;
            }
            this.fragment.account = account;
            this.fragment.policy = policy;
            if (this.fragment.syncWindowListener != null && this.fragment.account != null) {
                this.fragment.syncWindowListener.index = this.fragment.account.syncLookback - 1;
            }
            if (this.fragment.started && !this.fragment.loaded) {
                this.fragment.populateViews();
            }
        }

    }

    /**
     * index holds the selected list position, which onPause uses to pick the stored lookback
     * value.
     */
    static class SyncWindowClickListener implements DialogInterface.OnClickListener {
        int index;

        private AccountSettingsFragment fragment;

        SyncWindowClickListener(AccountSettingsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * List items give item 0 or more. The cancel button gives a negative value, so only the
         * dismiss runs.
         */
        public void onClick(DialogInterface dialog, int item) {
            if(item >= 0) {
                if(this.fragment.syncWindowView != null) {
                    this.fragment.syncWindowView.setText(this.fragment.syncWindowLabels[item].toString());
                }

                this.index = item;
                this.fragment.account.syncLookback = Integer.valueOf(this.fragment.syncWindowValues[item].toString());
                // Reports the change under the "account_description" key with the chosen label as
                // value; notifyFieldChanged also sets dirty.
                this.fragment.notifyFieldChanged("account_description", this.fragment.syncWindowLabels[item].toString());
            }

            dialog.dismiss();
        }
    }

    /**
     * Events the fragment sends to its host: opening the server screens, field changes, and an
     * account that can no longer be loaded.
     */
    public interface Callback {
        void onIncomingSettings(Account account);

        void onOutgoingSettings(Account account);

        void onFieldChanged(Account account, String key, Object value);

        void onAccountUnavailable();
    }
}
