/*
 * Tag on each list item view; needsReset makes the next getView reset that item.
 */
package com.android.mail.ui;

public class AnimatedAdapter$ViewHolder {
    public boolean needsReset;

    public AnimatedAdapter$ViewHolder(AnimatedAdapter adapter) {}
}
