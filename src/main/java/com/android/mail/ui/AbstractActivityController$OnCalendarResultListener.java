package com.android.mail.ui;

/**
 * Interface for callback when calendar processing is finished.
 */
public interface AbstractActivityController$OnCalendarResultListener {
    /**
     * Carries no result data, so implementations only learn that processing ended.
     */
    void onCalendarResult();
}
