/*
 * Lets a composite adapter expose its child adapters and map row positions between itself and each
 * child, in both directions.
 */
package com.android.mail.adapter;

import android.widget.Adapter;

public interface AdapterParent {
    int getChildCount();
    Adapter getChildAdapter(int position);
    int getPositionOf(Adapter child, int position);
    AdapterPosition getPositionInfo(int position);
}
