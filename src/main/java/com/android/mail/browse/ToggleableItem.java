package com.android.mail.browse;

/**
 * A list row that a tap in selection mode selects or deselects.
 */
public interface ToggleableItem {
    /**
     * Flips the row's selection and reports whether it changed.
     */
    boolean toggleSelectedState();
}
