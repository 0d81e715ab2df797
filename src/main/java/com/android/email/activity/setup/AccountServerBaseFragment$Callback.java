package com.android.email.activity.setup;

/**
 * What a server settings fragment asks of the setup screen that hosts it.
 */
public interface AccountServerBaseFragment$Callback {
    /** Checks the settings with the servers; mode 3 checks incoming and outgoing, 4 auto-discovers. */
    void showCheckSettings(int mode, AccountServerBaseFragment fragment);

    void setNextEnabled(boolean enabled);

    /** The settings passed their check (mode 0, or 4 when auto-discovered). */
    void onSetupStep(int mode, SetupData setupData);
}
