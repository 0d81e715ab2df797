/*
 * Layout inputs that ConversationItemViewCoordinates.getInstance turns into a cache key and that
 * the constructor measures against; every field starts at zero or false.
 */
package com.android.mail.browse;

public final class ConversationItemViewCoordinates$Config {
    int density;
    int extraHeight;
    private boolean extraOption;
    private boolean secondaryOption;
    int layoutVariant;
    boolean showCheckbox;
    int width;

    public ConversationItemViewCoordinates$Config() {
        this.layoutVariant = 0;
        this.density = 0;
        this.extraHeight = 0;
        this.extraOption = false;
        this.showCheckbox = false;
        this.secondaryOption = false;
    }
}
