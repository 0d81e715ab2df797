/*
 * Callback that runs once a load has finished, with no result.
 */
package com.android.mail.ui;

interface AbstractActivityController$LoadFinishedCallback {
    void onLoadFinished();
}
