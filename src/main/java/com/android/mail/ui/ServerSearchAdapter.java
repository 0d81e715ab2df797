/*
 * Wraps an animated conversation adapter and inserts header rows into search results. When the
 * cursor marks an all-folder search, one header precedes the local results and another starts each
 * run of server results from the same account. Headers live in a SparseArray keyed by list
 * position. Row calls check it first and map other positions to cursor positions by subtracting
 * the headers before them. The adapter observes the wrapped one, so each change or invalidation
 * rebuilds the headers and notifies this adapter's own observers.
 */
package com.android.mail.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.android.mail.R;
import com.android.mail.adapter.AdapterChild;
import com.android.mail.adapter.AdapterParent;
import com.android.mail.adapter.AdapterPosition;
import com.android.mail.adapter.HeaderShadowAdapter;
import com.android.mail.browse.ConversationCursor;
import com.android.mail.browse.MergedAdapter;
import com.android.mail.providers.Account;
import com.android.mail.providers.MailAppProvider;

public class ServerSearchAdapter extends DataSetObserver implements WrapperListAdapter, AdapterChild, AdapterParent, HeaderShadowAdapter, MergedAdapter.ListSpinnerAdapter, StickyHeaderListView$HeaderIndexer {
    private Context mContext;
    private Drawable headerDivider;
    /** The adapter that wraps around this adapter */
    private AdapterParent parent;
    private AnimatedAdapter wrappedAdapter;
    private boolean isSearching = false;
    private String searchQuery;

    /**
     * Section headers keyed by their list position.
     */
    private SparseArray sectionHeaders = new SparseArray<ServerSearchAdapter$SectionHeader>();

    /** Set for observers to register */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public ServerSearchAdapter(Context context, AnimatedAdapter adapter) {
        mContext = context;
        wrappedAdapter = adapter;
        // Registers this adapter as the parent so the wrapped adapter can ask it to translate
        // positions through getPositionOf.
        adapter.setParent(this);
        rebuildSectionHeaders((ConversationCursor) wrappedAdapter.getCursor());
        // Registration follows the first rebuild, so later cursor changes rebuild the headers
        // through onChanged or onInvalidated.
        wrappedAdapter.registerDataSetObserver(this);
    }

    public final void setSearchQuery(String query) {
        searchQuery = query;
        // Only this adapter's observers are notified; header titles keep the query text used at
        // the last rebuild.
        dataSetObservable.notifyChanged();
    }

    private void rebuildSectionHeaders(ConversationCursor cursor) {
        if (cursor != null
                && ((Boolean) cursor.getExtra("tag-search-all-folder", Boolean.FALSE))
                .booleanValue()) {
            Bundle bundle = new Bundle(1);
            bundle.putInt("getLocalResultCount", 0);
            // The cursor reports its local result count through respond; i starts at the last
            // local index.
            int i = cursor.respond(bundle).getInt("getLocalResultCount") - 1;
            int j;
            // Walk back to the last local result with a valid position.
            do {
                j = cursor.getLocalResultPosition(i);
                i--;
                if (j < 0 == false || i < 0)
                    break;
            } while (true);
            // k is the first cursor row after the local results, or 0 when no valid local position
            // was found.
            int k = ((j >= 0) ? j : -1) + 1;
            SparseArray sparsearray = sectionHeaders;
            sparsearray.clear();
            int l = 0;
            if (k > 0) {
                String s = mContext.getString(R.string.search_local_results, new Object[] {
                        searchQuery
                });
                sparsearray.append(0, new ServerSearchAdapter$SectionHeader(this, s, 0L));
                l = 0 + 1;
            }
            // i1 is the list position of the first server row: the local header, if any, plus k
            // local rows.
            int i1 = l + k;
            String previousUrl = null;
            // This walk moves the cursor and leaves it past the last row.
            while (cursor.moveToPosition(k)) {
                String url = cursor.getString(13);
                // A header is added each time column 13's URL differs from the previous row's.
                // Example with 3 local rows: headers at 0 and 4, server rows at 5 and 6 for
                // account A, then a header at 7 for account B.
                if(url != null && !url.equals(previousUrl)) {
                    Uri uri = Uri.parse(url);
                    Account account = MailAppProvider.getAccountFromUri(uri);
                    String accountTitle = mContext.getString(R.string.search_server_results, new Object[]{account.name});
                    // The header id is the numeric last segment of the account URL; the local
                    // header uses 0.
                    long id = ContentUris.parseId(uri);
                    sparsearray.append(i1, new ServerSearchAdapter$SectionHeader(this, accountTitle, id));
                    i1++;
                    previousUrl = url;
                }
                k++;
                i1++;
            }
        } else {
            sectionHeaders.clear();
        }
        dataSetObservable.notifyChanged();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        if (isSectionHeader(i)) {
            return false;
        }
        return wrappedAdapter.isEnabled(toCursorPosition(i));
    }

    private boolean isSectionHeader(int i) {
        SparseArray sparsearray;
        int j;
        sparsearray = sectionHeaders;
        j = sparsearray.indexOfKey(i);
        if (j < 0) {
            return false;
        }
        return true;
    }

    /**
     * Subtracts the headers positioned before i. With headers at 0, 4 and 7, list position 5 maps
     * to cursor row 5 - 2 = 3. Header positions have no cursor row and throw.
     */
    private int toCursorPosition(int i) {
        SparseArray sparsearray = sectionHeaders;
        int j = 0;
        for(int k = 0; k < sparsearray.size(); k++) {
            int l = sparsearray.keyAt(k);
            if(l < i) {
                j++;
            } else {
                if(l == i) {
                    throw new IllegalArgumentException((new StringBuilder()).append("Get cursor position failed. Index ").append(i).append(" is an account header position").toString());
                }
                break;
            }
        }
        return i - j;
    }

    @Override
    public final int getPositionOf(Adapter adapter, int i) {
        if (adapter != wrappedAdapter) {
            return -1;
        }
        if (sectionHeaders == null || sectionHeaders.size() == 0) {
            return i;
        }
        SparseArray sparsearray = sectionHeaders;
        for (int j = 0; j < sparsearray.size(); j++) {
            if (sparsearray.keyAt(j) <= i)
                i++;
        }
        return i;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are attached to both sources, so they hear about cursor changes and about
        // header rebuilds.
        wrappedAdapter.registerDataSetObserver(observer);
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
        dataSetObservable.unregisterObserver(observer);
    }

    @Override
    public void onChanged() {
            super.onChanged();
            // Headers are recomputed from the current cursor, and the rebuild notifies this
            // adapter's observers.
            rebuildSectionHeaders((ConversationCursor) wrappedAdapter.getCursor());
    }

    @Override
    public void onInvalidated() {
            super.onInvalidated();
            rebuildSectionHeaders((ConversationCursor) wrappedAdapter.getCursor());
    }

    @Override
    public int getCount() {
        ConversationCursor conversationcursor = (ConversationCursor) wrappedAdapter.getCursor();
        // A missing or closed cursor counts as empty even if headers remain from an earlier
        // rebuild.
        if(conversationcursor == null || conversationcursor.isClosed()) {
            return 0;
        }
        return wrappedAdapter.getCount() + sectionHeaders.size();
    }

    @Override
    public Object getItem(int i) {
        if(isSectionHeader(i))
            return null;
        else
            return wrappedAdapter.getItem(toCursorPosition(i));
    }

    @Override
    public long getItemId(int i) {
        if(isSectionHeader(i)) {
            long l = ((ServerSearchAdapter$SectionHeader)sectionHeaders.get(i)).id;
            // Header ids are the account id plus the offset 0xf0000000, so the local header's id
            // is 0xf0000000.
            return 0xf0000000L + l;
        } else {
            return wrappedAdapter.getItemId(toCursorPosition(i));
        }
    }

    public boolean hasStableIds() {
            return wrappedAdapter.hasStableIds();
        }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if(isSectionHeader(i)) {
            if(view == null) {
                view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.conversation_account_header, viewgroup, false);
            }
            ServerSearchAdapter$SectionHeader sectionheader = (ServerSearchAdapter$SectionHeader)sectionHeaders.get(i);
            TextView textview = (TextView) view.findViewById(R.id.text);
            textview.setText(sectionheader.title);
        } else {
            view = wrappedAdapter.getView(toCursorPosition(i), view, viewgroup);
        }
        return view;
    }

    @Override
    public int getItemViewType(int i) {
        if(isSectionHeader(i)) {
            // Type 0 is reserved for headers; wrapped types are shifted up by one, and -1 is kept
            // as -1.
            return 0;
        } else {
            int k = wrappedAdapter.getItemViewType(toCursorPosition(i));
            if(k == -1) {
                return -1;
            } else {
                return 1 + k;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1 + wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
            // Any header makes the list non-empty, even with no conversations.
            return sectionHeaders.size() == 0 && wrappedAdapter.isEmpty();
        }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return null;
    }

    @Override
    public final AdapterPosition getPositionInfo(int i) {
        if(isSectionHeader(i)) {
            // Header rows belong to this adapter; other rows are reported against the wrapped
            // adapter at their cursor position.
            return new AdapterPosition(this, i);
        } else {
            return new AdapterPosition(wrappedAdapter, toCursorPosition(i));
        }
    }

    @Override
    public final int getChildCount() {
        return wrappedAdapter != null ? 1 : 0;
    }

    @Override
    public final Adapter getChildAdapter(int i) {
        return i == 0 ? wrappedAdapter : null;
    }

    @Override
    public final AdapterParent getParent() {
        return parent;
    }

    @Override
    public final void setParent(AdapterParent adapterparent) {
        parent = adapterparent;
    }

    @Override
    public final void drawShadow(Canvas canvas) {
        // The shadow is drawn only when position 0 is a header. The drawable is loaded once, and
        // its bounds sit just above y = 0 at the width of the first canvas drawn.
        if(isSectionHeader(0)) {
            if(headerDivider == null) {
                headerDivider = mContext.getResources().getDrawable(R.drawable.search_header_shadow);
                headerDivider.setBounds(0, -headerDivider.getIntrinsicHeight(), canvas.getWidth(), 0);
            }
            headerDivider.draw(canvas);
        }
    }

    @Override
    public final int getSectionForPosition(int i) {
        // Returns the position of the header that owns i: the last header at or before it. With
        // headers at 0, 4 and 7, position 5 belongs to 4. A position before the first header
        // throws, and -1 means there are no headers.
        if (isSectionHeader(i)) {
            return i;
        }
        for(int j = 0; j < sectionHeaders.size(); j++) {
            int k = sectionHeaders.keyAt(j);
            if(i < k) {
                throw new IllegalArgumentException((new StringBuilder()).append("Invalid position ").append(j).toString());
            }
            boolean flag;
            if(j + 1 < sectionHeaders.size()) {
                flag = true;
            } else {
                flag = false;
            }
            if(!flag) {
                return k;
            }
            if(i < sectionHeaders.keyAt(j + 1)) {
                return k;
            }
        }

        return -1;
    }

    @Override
    public final int getItemCountForSection(int i) {
        // i must be a header position. The count runs to the next header, or to the end of the
        // list for the last section: with headers at 0, 4 and 7 and 10 rows, section 0 has 3 rows
        // and section 7 has 2.
        int j = sectionHeaders.indexOfKey(i);
        int k;
        if(sectionHeaders.size() > 1 + j) {
            int l = sectionHeaders.keyAt(j + 1);
            k = l - i - 1;
        } else {
            int i1 = getCount() - 1;
            k = i1 - i;
        }
        return k;
    }
}
