/*
 * Maps row positions and finds adapters inside nested adapter trees. In these trees composites
 * implement AdapterParent, children implement AdapterChild, and platform wrappers such as
 * HeaderViewListAdapter sit between them. convertPosition climbs from an inner adapter to an outer
 * one, findAdapter searches downward by class, and resolvePosition drills from an outer position
 * down to the innermost adapter and its local row.
 */
package com.android.mail.adapter;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.WrapperListAdapter;

public class AdapterUtils {
    //Nested Adapters
    public static int convertPosition(Adapter overada, Adapter ada, int position) {
        // Climbs from ada toward overada and rewrites position at each level until the two meet.
        // The parent comes from AdapterChild.getParent, or is overada itself when overada directly
        // wraps ada; otherwise the method throws. An AdapterParent parent converts the position
        // through getPositionOf.
        while (overada != ada) {
            Adapter parent = null;
            if (ada instanceof AdapterChild) {
                parent = (Adapter) ((AdapterChild) ada).getParent();
            }
            if (parent == null) {
                //top adapter?
                if (overada instanceof WrapperListAdapter && ((WrapperListAdapter)overada).getWrappedAdapter() == ada) {
                    parent = overada;
                }
                if (parent == null) {
                    throw new IllegalStateException(overada.getClass() + " is not supported yet. Make it implements AdapterParent");
                }
            }

            if (parent == null) {
                //has no parent, arrive at top level
                position = -1;
                break;
            } else if (parent instanceof AdapterParent) {
                position = ((AdapterParent) parent).getPositionOf(ada, position);
            } else if (parent instanceof HeaderViewListAdapter) {
                // shift past the header rows
                position += ((HeaderViewListAdapter) parent).getHeadersCount();
            } else {
                throw new IllegalStateException(parent.getClass() + " is not supported yet. Make it implements AdapterParent");
            }

            // Example: with 2 headers, row 3 of the wrapped adapter becomes row 5 of the
            // HeaderViewListAdapter, and the climb continues from there.
            ada = parent;
        }

        return position;
    }

    /**
     * Returns parent itself when it already matches. Otherwise it unwraps WrapperListAdapter
     * layers; for an AdapterParent it searches each child depth-first in index order and returns
     * the first hit. A plain adapter with no match gives null, as does an AdapterParent whose
     * children hold no match. The wrapper check comes first, so an adapter that is both kinds is
     * only unwrapped.
     */
    public static Object findAdapter(Adapter parent, Class adapterClass) {
        Adapter find = parent;
        while (!adapterClass.isInstance(find)) {
            if (find instanceof WrapperListAdapter) {
                find = ((WrapperListAdapter) find).getWrappedAdapter();
            } else if (find instanceof AdapterParent) {
                AdapterParent pa = (AdapterParent) find;
                find = null;
                for (int i = 0; i < pa.getChildCount(); ++i) {
                    Adapter child = pa.getChildAdapter(i);
                    Object o = findAdapter(child, adapterClass);
                    if (o != null) {
                        return o;
                    }
                }
                return null;
            } else {
                find = null;
                break;
            }
        }
        return find;
    }

    /**
     * Descends while the resolved adapter is itself an AdapterParent or a WrapperListAdapter; a
     * plain adapter returns at once. A position that is not below getCount() at any level gives
     * null.
     */
    public static AdapterPosition resolvePosition(Adapter parent, int position) {
        AdapterPosition ap = null;
        while (true) {
            if (parent.getCount() > position) {
                if (parent instanceof AdapterParent) {
                    ap = ((AdapterParent) parent).getPositionInfo(position);
                } else if (parent instanceof WrapperListAdapter) {
                    if (parent instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter lda = (HeaderViewListAdapter) parent;
                        Adapter ada = lda.getWrappedAdapter();
                        int headcount = lda.getHeadersCount();
                        int count = ada.getCount();
                        // Example with 2 headers and 5 wrapped rows: 1 stays (lda, 1), 4 becomes
                        // (wrapped, 2), and 8 is a footer row that stays (lda, 8).
                        if (position < headcount) {
                            ap = new AdapterPosition(lda, position);
                        } else if (position < headcount + count) {
                            ap = new AdapterPosition(ada, position - headcount);
                        } else {
                            ap = new AdapterPosition(lda, position);
                        }
                    } else {
                        //ongoing: confirm if WrapperListAdapter can be universally applied
                        throw new RuntimeException(parent.getClass().getSimpleName() + " are not supported yet. It should implement interface AdapterParent.");
                    }
                } else {
                    return new AdapterPosition(parent, position);
                }
            } else {
                ap = null;
            }

            // Header and footer rows resolve back to the current adapter, so the ap.adapter !=
            // parent test ends the descent there.
            if (ap != null && (ap.adapter instanceof AdapterParent || ap.adapter instanceof WrapperListAdapter) && ap.adapter != parent) {
                parent = ap.adapter;
                position = ap.position;
            } else {
                break;
            }
        }
        return ap;
    }
}
