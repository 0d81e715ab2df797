/*
 * Runs after a long press in the shown letter table and, only when the default locale language is
 * "zh", opens a popup grid of surnames for the pressed cell. It reads the cell from the copied
 * down event and fetches surnames from the owner's SurnameListener. It then sizes a grid of at
 * most eight columns and places the popup above or below the cell, with an arrow pointing at it.
 * The grid, popup and window offset are stored on the owner, whose touch handling then drives the
 * grid and the second popup.
 */
package mitara.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;
import java.util.Locale;

class RQuickBar$3 implements Runnable {
    private RQuickBar owner;

    RQuickBar$3(RQuickBar owner) {
        this.owner = owner;
    }

    public void run() {
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            // indexAt numbers table cells from 1, so subtracting 1 gives a zero-based cell. Only 0
            // to 25, one per letter of alphabet without "#", go on; the bar (-1) and the last cell
            // (27) do nothing.
            int index = owner.indexAt(owner.pendingTouchEvent.getX(),
                    owner.pendingTouchEvent.getY()) - 1;
            if (index >= 0 && index < owner.alphabet.length - 1) {
                // Set before the list check so the owner's move and release handlers route to the
                // grid; it is reset to false below when there is nothing to show.
                owner.surnameGridShowing = true;
                owner.cellWidth = owner.dpToPx(40);
                owner.cellHeight = owner.dpToPx(33);
                owner.arrowOffset = owner.dpToPx(7);
                owner.maxGridHeight = owner.dpToPx(283);
                owner.gridPaddingY = owner.dpToPx(16);
                owner.gridPaddingX = owner.dpToPx(6);
                // A missing listener throws instead of showing an empty popup.
                if (owner.surnameListener == null) {
                    throw new IllegalArgumentException("You must implements SurnameListener");
                }
                List list = owner.surnameListener.getSurnames();
                if (list == null || list.size() == 0) {
                    owner.surnameGridShowing = false;
                    return;
                }
                RQuickBar$SurnameAdapter adapter =
                        new RQuickBar$SurnameAdapter(owner,
                                owner.mContext, list);
                View content =
                        LayoutInflater.from(owner.mContext).inflate(
                                R.layout.surname_popup, null);
                owner.surnameGrid =
                        (SurnameGridView) content.findViewById(R.id.surname_content);
                int column = 0;
                // Example: 19 surnames give 8 columns and ceil(19 / 8) = 3 rows, while 5 surnames
                // give one row of 5. An empty list has already returned, so column is never 0
                // here.
                if (list.size() >= 8) {
                    column = 8;
                } else {
                    column = list.size();
                }
                int row = (int) Math.ceil(1.0D * list.size() / column);
                owner.surnameGrid.setNumColumns(column);
                int gridWidth = owner.cellWidth * column + 2 * owner.gridPaddingX;
                int gridHeight = 0;
                // More than eight rows caps the height at maxGridHeight plus padding; otherwise
                // each row takes cellHeight.
                if (row > 8) {
                    gridHeight =
                            owner.maxGridHeight + 2 * owner.gridPaddingY;
                } else {
                    gridHeight =
                            owner.cellHeight * row + 2 * owner.gridPaddingY;
                }
                new StringBuilder("surname GridView, width = ").append(
                        gridWidth).append(", height = ").append(gridHeight);
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(gridWidth,
                                gridHeight);
                owner.surnameGrid.setLayoutParams(layoutParams);
                owner.surnameGrid.setGravity(Gravity.CENTER);
                owner.surnameGrid.setAdapter(adapter);

                owner.surnameGrid.setOnPressChangeListener(new RQuickBar$4(
                        owner));

                owner.surnameGrid.setOnItemClickListener(new RQuickBar$5(owner));
                // The window is created once and reused until hideLetterGridWithAnim clears it;
                // only its content view is replaced on each long press.
                if (owner.surnamePopup == null) {
                    owner.surnamePopup = new PopupWindow();
                    owner.surnamePopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    owner.surnamePopup.setBackgroundDrawable(owner.getResources()
                            .getDrawable(android.R.color.transparent));
                    owner.surnamePopup.setClippingEnabled(true);
                }
                owner.surnamePopup.setContentView(content);
                int[] screenCoordinates = new int[2];
                int[] windowCoordinates = new int[2];
                owner.getLocationOnScreen(screenCoordinates);
                owner.getLocationInWindow(windowCoordinates);
                // Window y minus screen y, added back at showAtLocation so positions computed in
                // screen coordinates land correctly in this window.
                owner.windowOffsetY = windowCoordinates[1] - screenCoordinates[1];
                float quickBarX = screenCoordinates[0];
                float quickBarY = screenCoordinates[1];
                new StringBuilder("index = ").append(
                        index).append(", quickBarX = ").append(quickBarX).append(
                        ", quickBarY = ").append(quickBarY);
                // Centre of the pressed cell on screen, with three columns to the right of the
                // bar. Example: index 4 is column 1, row 1, so the anchor is barWidth + 1.5
                // columnWidth to the right of the bar's left edge and 1.5 rowHeight below its top.
                int anchorCenterX = (int) (quickBarX + owner.barWidth + (index % 3 + 0.5D) * owner.columnWidth);
                int anchorCenterY = (int) (quickBarY + (index / 3 + 0.5D) * owner.rowHeight);
                new StringBuilder("anchorX = ").append(anchorCenterX).append(", anchorY = ").append(anchorCenterY);
                // Measuring with 0 specs (unspecified) gives the content's natural size, which
                // drives horizontal centring and the arrow position.
                content.measure(0, 0);
                int popMeasureWidth = content.getMeasuredWidth();
                int popMeasureHeight = content.getMeasuredHeight();
                new StringBuilder("popMeasureWidth = ").
                        append(popMeasureWidth).append(
                        ", popMeasureHeight = ").append(popMeasureHeight);
                // The popup is centred on the anchor, and rightSpace is half its width unless the
                // screen edge is nearer. The arrow centre then sits at width - rightSpace: centred
                // normally, and pushed right by the shortfall near the edge. Example: with width
                // 400 and 120 px left to the edge the centre is at 200; with 80 px it moves to
                // 320.
                int rightSpace = Math.min(owner.screenWidth -
                        anchorCenterX, popMeasureWidth / 2);
                int leftMargin = anchorCenterX - popMeasureWidth / 2;
                int arrowMarginLeft = popMeasureWidth - rightSpace
                        - owner.dpToPx(17.33f) / 2;
                ImageView topMask = (ImageView) content.
                        findViewById(R.id.surname_top_mask);
                FrameLayout.LayoutParams topMaskParams =
                        (FrameLayout.LayoutParams) topMask.
                                getLayoutParams();
                topMaskParams.width = column * owner.cellWidth;
                ImageView bottomMask = (ImageView) content.
                        findViewById(R.id.surname_bottom_mask);
                FrameLayout.LayoutParams bottomMaskParams =
                        (FrameLayout.LayoutParams) bottomMask.getLayoutParams();
                bottomMaskParams.width = column * owner.cellWidth;
                LinearLayout surnameContent =
                        (LinearLayout) content.
                                findViewById(R.id.surname_container);
                // Full eight-column grids get extra padding, shifted masks and a shifted arrow;
                // narrower grids move one pixel left instead.
                if (column == 8) {
                    surnameContent.setPadding(owner.dpToPx(14), owner.dpToPx(1.5),
                            owner.dpToPx(17), owner.dpToPx(4));
                    topMaskParams.leftMargin = owner.dpToPx(20);
                    arrowMarginLeft += owner.dpToPx(2);
                    bottomMaskParams.leftMargin = owner.dpToPx(20);
                } else {
                    leftMargin--;
                }
                topMask.setLayoutParams(topMaskParams);
                bottomMask.setLayoutParams(bottomMaskParams);

                // The popup opens below the cell, with the top arrow, when the cell's table row r
                // (index / 3) is below 4 and the surname grid has more than 2r + 1 rows; otherwise
                // it opens above. Example: index 4 is row 1, so four surname rows open downward
                // and three open upward. Cells from index 12 on always open upward.
                boolean isShowTop = ((index < 3) && (row > 1)) ||
                        ((index >= 3) && (index < 6) && (row > 3)) ||
                        ((index >= 6) && (index < 9) && (row > 5)) ||
                        ((index >= 9) && (index < 12) && (row > 7)) ? true : false;
                int contentY;
                if (isShowTop) {
                    ImageView topArrow = (ImageView) content.
                            findViewById(R.id.surname_popup_top_arrow);
                    topArrow.setTranslationX(arrowMarginLeft);
                    topArrow.setVisibility(View.VISIBLE);
                    contentY = anchorCenterY + owner.arrowOffset;
                } else {
                    ImageView bottomArrow = (ImageView) content.
                            findViewById(R.id.surname_popup_bottom_arrow);
                    bottomArrow.setTranslationX(arrowMarginLeft);
                    bottomArrow.setVisibility(View.VISIBLE);
                    // Above the cell, the popup's bottom edge sits arrowOffset above the anchor
                    // centre.
                    contentY = (anchorCenterY - popMeasureHeight) - owner.arrowOffset;
                }
                owner.surnamePopup.showAtLocation(owner, Gravity.NO_GRAVITY,
                        leftMargin, contentY + owner.windowOffsetY);
            }
        }
    }
}
