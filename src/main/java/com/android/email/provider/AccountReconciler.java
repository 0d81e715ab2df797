package com.android.email.provider;

/**
 * Tells whether the accounts are being reconciled with the system's account list; an account is
 * not deleted from the settings screen meanwhile.
 */
public class AccountReconciler {
    private static volatile boolean reconciling;

    public static boolean isReconciling() {
        return reconciling;
    }

    public static void setReconciling(boolean reconciling) {
        AccountReconciler.reconciling = reconciling;
    }
}
