/*
 * One entry of ActivityControllerStack's frame stack, holding the ControllerFragment shown for
 * that entry.
 */
package com.android.mail.ui;

import android.view.View;

class ActivityControllerStack$ControllerFrame
{
    ControllerFragment fragment;
    
    public ActivityControllerStack$ControllerFrame(final ControllerFragment fragment, final View view) {
        this.fragment = fragment;
    }
}
