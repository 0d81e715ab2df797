package com.android.email.activity.setup;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the account setup flow. It holds the flow's SetupData, taken from the intent that
 * started it (or from its saved state), and can finish the setup screens opened before it.
 */
public abstract class AccountSetupActivity extends Activity implements SetupData$SetupDataContainer {
    static final String EXTRA_SETUP_DATA = "com.draberen.email.setupdata";

    /** The setup screens alive now, oldest first. */
    private static final List<Activity> STACK = new ArrayList<Activity>();

    protected SetupData setupData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setupData = savedInstanceState.getParcelable(EXTRA_SETUP_DATA);
        }
        if (setupData == null) {
            setupData = getIntent().getParcelableExtra(EXTRA_SETUP_DATA);
        }
        if (setupData == null) {
            setupData = new SetupData();
        }
        STACK.add(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_SETUP_DATA, setupData);
    }

    @Override
    protected void onDestroy() {
        STACK.remove(this);
        super.onDestroy();
    }

    @Override
    public SetupData getSetupData() {
        return setupData;
    }

    /** Finishes the setup screens that were opened before this one. */
    protected void clearSetupStack() {
        for (Activity activity : new ArrayList<Activity>(STACK)) {
            if (activity != this) {
                activity.finish();
            }
        }
    }

    /** Registers a setup screen that does not extend this class, such as the add-account entry. */
    static void addToSetupStack(Activity activity) {
        STACK.add(activity);
    }

    static void removeFromSetupStack(Activity activity) {
        STACK.remove(activity);
    }
}
