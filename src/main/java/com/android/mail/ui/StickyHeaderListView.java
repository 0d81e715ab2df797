/*
 * Pins a header view for the current section over a list and slides it up as the next section
 * reaches the top. Scroll, overscroll, size and adapter-change events all run updateStickyHeader.
 * It finds the top visible position, asks the indexer for its section, gets a header view from the
 * adapter when the section changes, and sets the header's vertical offset. setListView must be
 * called before any of these events, and the header is only rebuilt or moved once an adapter, an
 * indexer and attachment are all in place.
 */
package com.android.mail.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.android.mail.adapter.MergedOnScrollListener;

public class StickyHeaderListView extends android.widget.RelativeLayout implements AbsListView.OnScrollListener, OverScrollListener {

     private boolean headerCreated;

     private Context mContext;

     private Adapter adapter;

     private StickyHeaderListView$HeaderIndexer indexer;

     private StickyHeaderListView$HeaderHeightListener heightListener;

     private View spacerView;

     /**
      * Must be set through setListView before any update, because updateStickyHeader reads it
      * without a null check.
      */
     protected ListView listView;

     private AbsListView.OnScrollListener scrollListener;

     /**
      * Updated only while a height listener is set.
      */
     private int headerHeight;

     /**
      * Section whose header is shown, or -1 for none; starting at -1 makes the first real section
      * build the header.
      */
     private int currentSection;

     /**
      * Section + item count + 1 for the shown section; used to find the list child that starts the
      * next section.
      */
     private int nextSectionStart;

     /**
      * Number of the list's own header views, cached when setListView runs.
      */
     private int headerViewCount;

     private boolean attachedToWindow;

     /**
      * Package-visible so the adapter observer can check it.
      */
     boolean headerEnabled = true;

     private View headerView;
     private DataSetObserver dataSetObserver = new StickyHeaderListView$1(this);

     public StickyHeaderListView(Context context) {
          super(context, null);
          headerCreated = false;
          attachedToWindow = false;
          mContext = null;
          adapter = null;
          indexer = null;
          heightListener = null;
          headerView = null;
          spacerView = null;
          listView = null;
          scrollListener = null;
          headerHeight = 0;
          currentSection = -1;
          nextSectionStart = -1;
          headerViewCount = 0;
          mContext = context;
     }

     public StickyHeaderListView(Context context, AttributeSet attrs) {
          super(context, attrs);
          headerCreated = false;
          attachedToWindow = false;
          mContext = null;
          adapter = null;
          indexer = null;
          heightListener = null;
          headerView = null;
          spacerView = null;
          listView = null;
          scrollListener = null;
          headerHeight = 0;
          currentSection = -1;
          nextSectionStart = -1;
          headerViewCount = 0;
          mContext = context;
     }

     public StickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
          headerCreated = false;
          attachedToWindow = false;
          mContext = null;
          adapter = null;
          indexer = null;
          heightListener = null;
          headerView = null;
          spacerView = null;
          listView = null;
          scrollListener = null;
          headerHeight = 0;
          currentSection = -1;
          nextSectionStart = -1;
          headerViewCount = 0;
          mContext = context;
     }

     public void setHeaderEnabled(boolean enabled) {
          // Only an existing header changes visibility; the flag is set before the forced update
          // so that the update shows the header.
          if (headerView != null && headerEnabled != enabled) {
               if (enabled) {
                    headerView.setVisibility(0);
                    headerEnabled = true;
                    updateStickyHeader(true);
               } else {
                    headerView.setVisibility(View.INVISIBLE);
               }
          }
          headerEnabled = enabled;
     }

     /**
      * Forces a rebuild even when the section has not changed, as after adapter data changes.
      */
     public final void refreshHeader() {
          updateStickyHeader(true);
     }

     protected void onSizeChanged(int w, int h, int oldw, int oldh) {
          super.onSizeChanged(w, h, oldw, oldh);
          // Width-only changes leave the header as it is.
          if (h != oldh) {
               updateStickyHeader(false);
          }
     }

     public void setAdapter(Adapter adpt) {
          // Null and the adapter already held are ignored; otherwise the observer moves from the
          // old adapter to the new one, so it is registered once.
          if (adpt != null && adapter != adpt) {
               if (adapter != null) {
                    adapter.unregisterDataSetObserver(dataSetObserver);
               }
               adapter = adpt;
               if (adapter != null) {
                    adapter.registerDataSetObserver(dataSetObserver);
               }
          }
     }

     public void setIndexer(StickyHeaderListView$HeaderIndexer idx) {
          indexer = idx;
     }

     public void setListView(ListView lv, MergedOnScrollListener mergedScroller) {
          listView = lv;
          // With a merged listener this view joins its listeners; otherwise it becomes the list's
          // scroll listener.
          if (mergedScroller != null) {
               mergedScroller.addListener(this);
          } else {
               lv.setOnScrollListener(this);
          }
          // Header views added to the list after this call are not counted.
          headerViewCount = listView.getHeaderViewsCount();
          if (listView instanceof SwipeableListView) {
               ((SwipeableListView) listView).setOverScrollListener(this);
          }
     }

     public void setOnScrollListener(AbsListView.OnScrollListener l) {
          scrollListener = l;
     }

     public void setHeaderHeightListener(StickyHeaderListView$HeaderHeightListener l) {
          heightListener = l;
     }

     public void onScrollStateChanged(AbsListView view, int scrollState) {
          if (scrollListener != null) {
               scrollListener.onScrollStateChanged(view, scrollState);
          }
     }

     /**
      * The header is repositioned before the outside listener hears of the scroll.
      */
     public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
          updateStickyHeader(false);
          if (scrollListener != null) {
               scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
          }
     }

     @Override
     public final void onOverScroll() {
          updateStickyHeader(false);
     }

     private void updateStickyHeader(boolean forceRefresh) {
          int h;
          ListView lv;
          int scrollY;
          int position;
          boolean under_offset;
          lv = listView;
          scrollY = lv.getScrollY();
          // A negative scroll offset hides the header.
          boolean hideHeader = scrollY < 0 && headerView != null;
          if (hideHeader){headerView.setVisibility(View.GONE);
          }else if (scrollY >= 0) {
               h = 0;
               // With a positive offset, walks the children summing heights until the sum passes
               // the offset; heights 100 and 100 with offset 150 pick child 1. If none passes,
               // child 0 is used.
               if (scrollY != 0) {
                    if (scrollY > 0) {
                         h = 0;
                         int totalHeight = 0;
                         int i = 0;
                         do {
                              if (i >= lv.getChildCount()) {
                                   break;
                              }
                              totalHeight += lv.getChildAt(i).getHeight();
                              if (totalHeight > scrollY) {
                                   h = i;
                                   break;
                              }
                              i++;
                         } while (true);
                    }
               }
               position = h + lv.getFirstVisiblePosition();
               // Adopts the list's adapter on first use, which also registers the data observer.
               if (adapter == null && listView != null) {
                    setAdapter(listView.getAdapter());
               }

               // Positions inside the list's own header views belong to no section.
               under_offset = position - headerViewCount < 0;
               // Nothing is rebuilt or moved until an adapter, an indexer and attachment are all
               // present.
               if (adapter != null && indexer != null && attachedToWindow) {
                    int section;
                    if (under_offset) {
                         section = -1;
                    } else {
                         section = indexer.getSectionForPosition(position - headerViewCount);
                    }

                    if (section != currentSection || forceRefresh) {
                         int count = 0;
                         if (section != -1) {
                              count = indexer.getItemCountForSection(section);
                              // Asks the adapter for the view at headerViewCount + section,
                              // offering the current header for reuse. It is then measured at the
                              // list's exact width and unbounded height, so its height is known
                              // before layout.
                              View view = adapter.getView(headerViewCount + section, headerView, listView);
                              if (!headerEnabled) {
                                   view.setVisibility(View.INVISIBLE);
                              } else if (view.getVisibility() != 0) {
                                   view.setVisibility(View.VISIBLE);
                              }
                              view.measure(android.view.View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                                   android.view.View.MeasureSpec.makeMeasureSpec(listView.getHeight(), View.MeasureSpec.UNSPECIFIED));

                              // A different returned view replaces the old one inside this layout.
                              if (headerView != view) {
                                   removeView(headerView);
                                   headerView = view;
                                   addView(headerView);
                              }
                         } else if (headerView != null) {
                              headerView.setVisibility(View.GONE);
                         }
                         currentSection = section;
                         // Example: section 0 with 5 items gives 6.
                         nextSectionStart = section + count + 1;
                    }
                    if (headerView != null) {
                         if (headerEnabled && currentSection != -1 && headerView.getVisibility() != View.VISIBLE) {
                              headerView.setVisibility(View.VISIBLE);
                         }
                         // Continuing the example, a top position 2 past the headers gives child
                         // index 6 - 2 - 1 = 3.
                         int nextSectionOffset = nextSectionStart - (position - headerViewCount) - 1;
                         int height = headerView.getHeight();
                         // Before layout the height is 0, so the measured height is used.
                         if (height == 0) {
                              height = headerView.getMeasuredHeight();
                         }
                         if (heightListener != null && headerHeight != height) {
                              headerHeight = height;
                         }
                         View nextView = listView.getChildAt(nextSectionOffset);
                         // When that child's bottom rises to the header's height or above, the
                         // header slides up with it: height 48 and bottom 30 give an offset of
                         // -18. Otherwise, with a known height, it returns to 0; getChildAt gives
                         // null for out-of-range indexes.
                         if (nextView != null && (nextView.getBottom() <= height)) {
                              scrollY = nextView.getBottom() - height;
                              headerView.setTranslationY(scrollY);
                         } else if (height != 0) {
                              headerView.setTranslationY(0);
                         }
                    }
               }
          }
     }

     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
     }

     protected void onFinishInflate() {
          super.onFinishInflate();
          // Both inflation and attachment create the spacer once and mark the view attached, which
          // updates require.
          if (!headerCreated) {
               initSpacerView();
          }
          attachedToWindow = true;
     }

     protected void onAttachedToWindow() {
          super.onAttachedToWindow();
          if (!headerCreated) {
               initSpacerView();
          }
          attachedToWindow = true;
     }



     private void initSpacerView() {
          spacerView = new View(mContext);
          // MATCH_PARENT width (-1) and 1 px height, pinned to the parent's top by rule 10, with a
          // fully transparent background (color 0).
          android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, 1);
          layoutParams.addRule(10);
          spacerView.setLayoutParams(layoutParams);
          spacerView.setBackgroundColor(0);
          headerCreated = true;
    }
}
