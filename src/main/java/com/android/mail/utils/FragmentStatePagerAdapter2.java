/*
 * Abstract PagerAdapter base with no behavior of its own; subclasses supply the adapter methods.
 */
package com.android.mail.utils;

import android.support.v4.view.PagerAdapter;

public abstract class FragmentStatePagerAdapter2 extends PagerAdapter {
    public FragmentStatePagerAdapter2() {
        super();
    }
}
