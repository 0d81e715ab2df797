package com.android.email.activity.setup;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the account setup flow. It holds the flow's SetupData, taken from the intent that
 * started it (or from its saved state), and can finish the setup screens opened before it.
 */
public abstract class AccountSetupActivity extends Activity implements SetupData$SetupDataContainer {
    static final String EXTRA_SETUP_DATA = "com.draberen.email.setupdata";

    /** The setup screens alive now, oldest first. */
    private static final List<WeakReference<Activity>> STACK =
            new ArrayList<WeakReference<Activity>>();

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
        addToSetupStack(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_SETUP_DATA, setupData);
    }

    @Override
    protected void onDestroy() {
        removeFromSetupStack(this);
        super.onDestroy();
    }

    @Override
    public SetupData getSetupData() {
        return setupData;
    }

    /** Finishes the setup screens that were opened before this one. */
    protected void clearSetupStack() {
        for (WeakReference<Activity> screen : new ArrayList<WeakReference<Activity>>(STACK)) {
            Activity activity = screen.get();
            if (activity != null && activity != this) {
                activity.finish();
            }
        }
    }

    /** Registers a setup screen that does not extend this class, such as the add-account entry. */
    static void addToSetupStack(Activity activity) {
        STACK.add(new WeakReference<Activity>(activity));
    }

    static void removeFromSetupStack(Activity activity) {
        for (WeakReference<Activity> screen : new ArrayList<WeakReference<Activity>>(STACK)) {
            if (screen.get() == null || screen.get() == activity) {
                STACK.remove(screen);
            }
        }
    }
}
