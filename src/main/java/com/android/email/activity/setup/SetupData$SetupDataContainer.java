/*
 * Gives access to the SetupData object held by an implementing class.
 */
package com.android.email.activity.setup;

public interface SetupData$SetupDataContainer {
    SetupData getSetupData();
}
