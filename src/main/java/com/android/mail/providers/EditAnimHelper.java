package com.android.mail.providers;

/**
 * State of the edit-mode switch animation that a list shares with its rows: progress runs from 0
 * (rows as in normal mode) to 121 (rows with their check boxes shown).
 */
public class EditAnimHelper {
    public static final int MAX_PROGRESS = 121;
    public int progress;
    public boolean animating;
}
