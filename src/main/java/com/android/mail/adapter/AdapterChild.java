/*
 * Lets an adapter store and report the parent adapter that nests it; AdapterUtils.convertPosition
 * climbs these links.
 */
package com.android.mail.adapter;

public interface AdapterChild {
    void setParent(AdapterParent parent);
    AdapterParent getParent();
}
