/*
 * Draws a vertical letter index along the right edge of the screen. Dragging the index left slides
 * out a grid of three columns by nine rows. A tap on a grid cell reports its letter to a
 * QBListener and then animates the grid back. In a Chinese locale, a long press on a letter cell
 * can open a popup of surnames supplied by a SurnameListener, and a second small popup shows the
 * surname under the finger. dispatchTouchEvent drives everything by updating the shared fields:
 * state, the view's x position, the selection and the touch flags. onDraw then paints from those
 * fields, and the two animators move x between hiddenX and shownX, setting the final state when
 * they end.
 */
package mitara.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The widget draws everything itself in onDraw. Its x position, changed with setX or by an
 * animation of the "x" property, is what tells the collapsed strip from the open grid.
 */
public class QuickBar extends View {

    private static int POUND_POSITION_LEFT = 0;
    private static int POUND_POSITION_CENTER = 1;
    private static int POUND_POSITION_TOP = 1;
    private static int POUND_POSITION_BOTTOM = 2;
    private boolean poundVisible = true;
    /**
     * This is the number of trailing entries in LETTERS that are not A to Z. Subtracting it limits
     * loops and bounds checks to the first 26 entries.
     */
    public static final int POUND_COUNT = 1;

    /**
     * buildLetters compares this only against POUND_POSITION_TOP. Any other value, including this
     * default of 2, appends "#" at the end.
     */
    private int poundPosition = POUND_POSITION_BOTTOM;

    PopupWindow surnamePopup;
    private PopupWindow secondPopup;
    private TextView secondPopupText;
    /**
     * This is the window y minus the on-screen y of the bar. It is added to every showAtLocation
     * y, so that popup positions computed from screen coordinates use the same vertical frame as
     * the bar's window.
     */
    int popupYOffset = 0;
    /**
     * This holds the letters shown on the strip: 26 letters, plus "#" when poundVisible is set.
     * Strip indices, selectedIndex and getDisplayIndices all refer to this list, not to LETTERS.
     */
    private ArrayList letters = new ArrayList();

    // "#" stays last here; it is left out and added again at poundPosition
    String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private NinePatch highlightNinePatch;
    private Bitmap highlightBitmap;
    private Bitmap dotBitmap;
    /**
     * -1 means buildLetters must run again. It is 0 after buildLetters. onDraw also uses it as the
     * first slot to draw, and the grid tap subtracts it from the cell index.
     */
    private int letterOffset = -1;
    private int marginX;
    private int tableWidth;
    private long animDuration = 200L;

    // 3: idle, 1: being dragged, 4: letter grid fully shown
    int state = 3;

    /**
     * This is an index into letters, or -1 when nothing is selected. Hiding the grid and returning
     * to hiddenX both reset it to -1.
     */
    int selectedIndex = -1;
    private int selectedColor;
    private int textColor;
    private int fontX, fontY;
    private int fontSize;
    private int highlightX, highlightY;
    private int iconMeX, iconMeY;
    private int dotOffsetY;
    int barWidth;

    private float touchX, touchY;
    private Paint paint = new Paint();
    /**
     * downIndex is the grid cell index returned by getLetterIndex at ACTION_DOWN. Comparing it
     * with the cell under each move tells a tap apart from a slide.
     */
    private int downIndex = -1;

    private int moveIndex = -1;
    float letterHeight;
    float columnWidth;

    boolean dragging = false;
    /**
     * This becomes true once the finger leaves the cell it went down on, so a later UP picks no
     * grid letter. It starts true until the first ACTION_DOWN clears it.
     */
    boolean touchCancelled = true;
    boolean highlightVisible = false;

    /**
     * hiddenX leaves only the barWidth strip on screen; shownX exposes the full tableWidth.
     * moveBarTo clamps the x position between them.
     */
    int shownX, hiddenX;
    private int previousState;
    private NinePatchDrawable background = null;
    private int state_idle = 3;
    private int state_move = 1;
    private int state_showing = 4;
    /**
     * This is the distance from the finger to the bar's left edge at ACTION_DOWN, when the grid is
     * open. Subtracting it in moveBarTo keeps the bar from jumping under the finger.
     */
    private float dragOffset = 0;
    /**
     * previousRawX and lastRawX are the last two raw x values. Their difference gives the
     * direction of the most recent step, which decides between opening and closing on release and
     * whether a drag closes the open grid.
     */
    private float previousRawX = 0;
    private float lastRawX = 0;
    private int viewHeight = 0;
    private int minLetterHeight;

    boolean animatingIn = false;
    boolean animatingOut = false;
    /**
     * This is set when a hide starts. It swallows ACTION_MOVE events from that gesture, and the
     * next non-move event that gets through clears it.
     */
    private boolean justHidden = false;

    Context mContext;

    private boolean heightFixed = false;

    /**
     * This records that an ACTION_DOWN closed an open surname popup. The matching UP then only
     * clears the highlight, instead of picking a cell.
     */
    private boolean dismissedPopup = false;

    private QBListener qbListener;
    private QBTouchListener qbTouchListener;

    boolean enabled = true;
    int screenWidth;
    private int letterPadding = 10;
    int popupArrowOffset, surnameMaxHeight;
    int surnameGridPaddingY, surnameCellHeight, surnameGridPaddingX, surnameCellWidth;

    SurnameListener surnameListener;
    private boolean longPressEnabled = false;
    MotionEvent lastEvent;
    /**
     * This is the adapter position currently pressed in the surname grid during a drag, or -1. On
     * UP it becomes an item click.
     */
    private int pressedChildIndex = -1;
    SurnameGridView surnameGridView;
    boolean surnameShowing;

    /**
     * The long-press callback is posted from ACTION_DOWN while the grid is open. It builds the
     * surname popup and anchors it to the pressed cell. It needs lastEvent, which cancelLongPress
     * sets to null at the same time it removes this callback.
     */
    private Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            String lang = Locale.getDefault().getLanguage();
            if (!"zh".equals(lang)) {
                return;
            }
            // getLetterIndex numbers cells from 1, so subtracting 1 gives a 0-based cell. Cells 0
            // to 25 are A to Z; the bounds check rejects the strip (-1) and the cells from 26 on,
            // including the "#" cell.
            int letterIndex = getLetterIndex(lastEvent.getX(), lastEvent.getY()) - 1;
            if (letterIndex < 0 || letterIndex >= LETTERS.length - POUND_COUNT) {
                return;
            }
            surnameShowing = true;
            surnameCellWidth = dpToPx(40);
            surnameCellHeight = dpToPx(33);
            popupArrowOffset = dpToPx(7);
            surnameMaxHeight = dpToPx(283);
            surnameGridPaddingY = dpToPx(16);
            surnameGridPaddingX = dpToPx(6);
            // The runnable throws when no SurnameListener is set. surnameShowing is already true
            // at that point.
            if (null == surnameListener) {
                throw new IllegalArgumentException("You must implements SurnameListener");
            }
            List surnames = surnameListener.getSurnames();
            if (null == surnames || surnames.size() == 0) {
                surnameShowing = false;
                return;
            }
            SurnameAdapter adapter = new SurnameAdapter(mContext, surnames);

            View layout = LayoutInflater.from(mContext).inflate(R.layout.surname_popup, null);
            surnameGridView = (SurnameGridView) layout.findViewById(R.id.surname_content);
            final int numColumns;
            // At most eight columns are used. For example, 20 surnames give 8 columns and ceil(20
            // / 8) = 3 rows, and 5 surnames give 5 columns and 1 row.
            if (surnames.size() >= 8) {
                numColumns = 8;
            } else {
                numColumns = surnames.size();
            }
            int rows = (int) Math.ceil(surnames.size() * 1.0 / numColumns);
            surnameGridView.setNumColumns(numColumns);
            int surnameWidth = surnameCellWidth * numColumns + surnameGridPaddingX * 2;
            // The grid is sized from the cell and padding sizes. With 20 surnames it is 40dp × 8 +
            // 6dp × 2 = 332dp wide and 33dp × 3 + 16dp × 2 = 131dp high. More than eight rows caps
            // the grid height at 283dp before padding.
            int surnameHeight = rows > 8 ? surnameMaxHeight : surnameCellHeight * rows;
            surnameHeight += surnameGridPaddingY * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(surnameWidth,
                    surnameHeight);
            surnameGridView.setLayoutParams(params);
            surnameGridView.setGravity(Gravity.CENTER);
            surnameGridView.setAdapter(adapter);
            surnameGridView.setOnPressChangeListener(new SurnameGridView$OnPressChangeListener() {

                @Override
                public void onPressChanged(int index) {
                    // -1 means no item is pressed. The second popup is hidden 100 ms later on the
                    // main looper, not at once.
                    if (index == -1) {
                        Handler h = new Handler(Looper.getMainLooper());
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSecondPopup(null);
                            }
                        }, 100);
                    } else {
                        // The adapter position is converted to a child index by subtracting the
                        // first visible position. The cell's surname is put in its tag for
                        // showSecondPopup to read.
                        View view = surnameGridView.getChildAt(index
                                - surnameGridView.getFirstVisiblePosition());
                        if (null != view) {
                            view.setTag((String) surnameGridView.getAdapter().getItem(index));
                            showSecondPopup(view);
                        }
                    }
                }
            });
            surnameGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    parent.getItemAtPosition(position);
                    // A surname pick only closes the grid. The fetched item is not used, and
                    // nothing happens while the bar is idle or already animating out.
                    if (enabled && !animatingOut && state != state_idle) {
                        hideLetterGridWithAnim(0);
                    }
                }
            });

            // The popup window is created once and reused until hideLetterGridWithAnim sets it to
            // null. A new content layout is set on each long press.
            if (surnamePopup == null) {
                surnamePopup = new PopupWindow();
                surnamePopup.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                surnamePopup.setBackgroundDrawable(getResources().getDrawable(
                        android.R.color.transparent));
                surnamePopup.setClippingEnabled(true);
            }
            surnamePopup.setContentView(layout);

            int[] qbScreenLocation = new int[2];
            int[] qbContentLocation = new int[2];
            getLocationOnScreen(qbScreenLocation);
            getLocationInWindow(qbContentLocation);

            popupYOffset = qbContentLocation[1] - qbScreenLocation[1];

            float quickBarX = qbScreenLocation[0];
            float quickBarY = qbScreenLocation[1];
            // This is the screen centre of the pressed cell. For letterIndex 4 ("E"), the column
            // is 4 % 3 = 1 and the row is 4 / 3 = 1, so the centre is barWidth + 1.5 column widths
            // across and 1.5 letter heights down from the bar's on-screen origin.
            int centerX = (int) (quickBarX + barWidth + ((letterIndex % 3) + 0.5) * columnWidth);
            int centerY = (int) (quickBarY + ((letterIndex / 3) + 0.5) * letterHeight);
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popMeasureWidth = layout.getMeasuredWidth();
            int popMeasureHeight = layout.getMeasuredHeight();
            int phoneScreenWidth = screenWidth;
            int minDistanceByWidth = popMeasureWidth / 2;
            // xOffsetByWidth is half the popup width, unless the cell centre is closer than that
            // to the right screen edge.
            int xOffsetByWidth = Math.min(phoneScreenWidth - centerX, minDistanceByWidth);
            int popupX = centerX - popMeasureWidth / 2;
            // The arrow is placed relative to a popup whose right edge would sit at the screen
            // edge when space runs out. Its offset is width − distance from the centre to the edge
            // − half the 17.33dp arrow, which puts it under centerX. With room to spare, this
            // reduces to half the width minus half the arrow.
            int arrowX = popMeasureWidth - xOffsetByWidth - dpToPx(17.33F) / 2;
            ImageView topMask = (ImageView) layout.findViewById(R.id.surname_top_mask);
            FrameLayout.LayoutParams topMaskParams = (FrameLayout.LayoutParams) topMask.getLayoutParams();
            topMaskParams.width = surnameCellWidth * numColumns;
            ImageView bottomMask = (ImageView) layout.findViewById(R.id.surname_bottom_mask);
            FrameLayout.LayoutParams bottomMaskParams = (FrameLayout.LayoutParams) bottomMask.getLayoutParams();
            bottomMaskParams.width = surnameCellWidth * numColumns;

            final LinearLayout container = (LinearLayout) layout.findViewById(R.id.surname_container);
            // A full eight-column grid gets its own padding, a 2dp arrow shift and mask margins.
            // Narrower grids move the popup 1px left instead.
            if (numColumns == 8) {
                container.setPadding(dpToPx(14), dpToPx(1.5), dpToPx(17), dpToPx(4));
                arrowX += dpToPx(2);
                topMaskParams.leftMargin = dpToPx(20);
                bottomMaskParams.leftMargin = dpToPx(20);
            } else {
                popupX--;
            }

            topMask.setLayoutParams(topMaskParams);
            bottomMask.setLayoutParams(bottomMaskParams);

            // The popup goes below the cell, with its top arrow, only when the grid has more rows
            // than fit above that letter row. Rows 0 to 3 of the letter grid need more than 1, 3,
            // 5 and 7 surname rows. Otherwise it sits above the cell with the bottom arrow.
            boolean showTopArrow = ((letterIndex < 3) && rows > 1 )
                    || ((letterIndex >= 3) && (letterIndex < 6) && rows > 3)
                    || ((letterIndex >= 6) && (letterIndex < 9) && rows > 5)
                    || ((letterIndex >= 9) && (letterIndex < 12) && rows > 7);

            // Either way the popup is held popupArrowOffset (7dp) away from the cell centre.
            int popupY = showTopArrow ? centerY + popupArrowOffset
                    : centerY - popMeasureHeight - popupArrowOffset;
            if (showTopArrow) {
                ImageView arrowImageView = (ImageView) layout.findViewById(R.id.surname_popup_top_arrow);
                arrowImageView.setTranslationX(arrowX);
                arrowImageView.setVisibility(View.VISIBLE);
            } else {
                ImageView arrowImageView = (ImageView) layout.findViewById(R.id.surname_popup_bottom_arrow);
                arrowImageView.setTranslationX(arrowX);
                arrowImageView.setVisibility(View.VISIBLE);
            }
            surnamePopup.showAtLocation(QuickBar.this, Gravity.NO_GRAVITY, popupX, popupY
                    + popupYOffset);
        }
    };

    public QuickBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuickBar(Context context) {
        this(context, null);
    }

    /**
     * All setup happens here. The three-argument constructor does none of it, so mContext stays
     * unset there.
     */
    public QuickBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The display size is read once, here. hiddenX and shownX are fixed from it and are not
        // recomputed later.
        Point p = new Point();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getSize(p);
        screenWidth = p.x;
        final Resources res = getResources();
        tableWidth = res.getDimensionPixelSize(R.dimen.quickbartable_width);
        barWidth = res.getDimensionPixelSize(R.dimen.quickbar_width);
        minLetterHeight = dpToPx(12);
        hiddenX = screenWidth - barWidth;
        shownX = screenWidth - tableWidth;

        fontSize = res.getDimensionPixelSize(R.dimen.quickbar_font_size);
        fontX = res.getDimensionPixelSize(R.dimen.quickbar_font_x);
        // The width left over beside the strip is split into three grid columns. The division is
        // on ints, so a remainder is dropped before the value is stored as a float.
        columnWidth = (tableWidth - barWidth) / 3;
        fontY = res.getDimensionPixelSize(R.dimen.quickbar_font_y);

        marginX = res.getDimensionPixelSize(R.dimen.quickbar_x);

        highlightBitmap = BitmapFactory.decodeResource(res, R.drawable.quickbar_highlight);
        highlightX = res.getDimensionPixelSize(R.dimen.quickbar_highlight_x);
        highlightY = res.getDimensionPixelSize(R.dimen.quickbar_highlight_y);

        iconMeX = res.getDimensionPixelSize(R.dimen.quickbar_iconme_x);
        iconMeY = res.getDimensionPixelSize(R.dimen.quickbar_iconme_y);
        dotBitmap = BitmapFactory.decodeResource(res, R.drawable.quickbar_dot);
        dotOffsetY = dpToPx(0.67);

        textColor = Color.parseColor("#828591");
        selectedColor = Color.parseColor("#4c040d1e");

        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);

        setX((float) hiddenX);
        buildLetters();

        // The pressed-cell highlight comes from the nine-patch chunk of a separate bitmap. The
        // background starts with height 0 until onDraw sees a measured viewHeight.
        if (null == background) {
            background = (NinePatchDrawable) getResources().getDrawable(R.drawable.quickbar_bg);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quickbar_bg_down);
            highlightNinePatch = new NinePatch(bitmap,
                    bitmap.getNinePatchChunk(),null);
            background.setBounds(new Rect(0, 0, tableWidth, viewHeight));
        }
    }

    private void buildLetters() {
        // Runs only when letterOffset is -1, moving it to 0. Calls made while it is 0 return
        // early.
        if (letterOffset != 0) letterOffset = 0;
        else return;
        // The list is rebuilt from the first 26 entries of LETTERS, so "#" is placed only by the
        // poundVisible branch below.
        letters.clear();

        for (int i = 0; i < LETTERS.length - POUND_COUNT; i++) {
            letters.add(LETTERS[i]);
        }

        if (poundVisible) {
            // A position of 1 puts "#" first; any other value appends it after Z.
            if (poundPosition == POUND_POSITION_TOP) {
                letters.add(0, "#");
            } else {
                letters.add("#");
            }
        }
        invalidate();
    }

    public void setPoundVisibility(boolean visible) {
        poundVisible = visible;
        letterOffset = -1;
        buildLetters();
    }

    public void setPoundPosition(int position) {
        // Read only by buildLetters, which runs again after each change.
        poundPosition = position;
        letterOffset = -1;
        buildLetters();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode;
        int heightSpecSize;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = 0;
        // UNSPECIFIED height leaves viewHeight at 0. The strip then draws only the first and last
        // letters, and letterHeight becomes 0.
        if (heightSpecMode == MeasureSpec.AT_MOST
                || heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        }
        // Grid rows use a ninth of the height each. For viewHeight 900, every cell is 100px high,
        // and getLetterIndex and the drag highlight divide by this value.
        letterHeight = viewHeight / 9F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        int barHeight = getHeight();

        // The background is drawn only while dragging or when the bar is not parked at hiddenX.
        // Its bounds follow viewHeight lazily.
        if ((dragging || getX() != hiddenX) && background != null) {
            if (viewHeight != background.copyBounds().height()) {
                Rect rect = new Rect(0, 0, tableWidth, viewHeight);
                background.setBounds(rect);
            }
            background.draw(canvas);
        }
        // The strip rows share the height equally, but stay at least minLetterHeight high unless
        // the height is fixed. The local variable hides the grid-row field of the same name.
        int letterHeight = barHeight / letters.size();

        if (!heightFixed) {
            letterHeight = Math.max(letterHeight, minLetterHeight);
        }
        ArrayList numbers = getDisplayIndices();

        // extra space between drawn rows when only some of the letters fit
        int letterGap;
        int objsToPad;
        // When only some letters fit, each drawn letter and each dot between them takes one
        // minLetterHeight slot, and the leftover height is spread as a gap. For example,
        // viewHeight 300, minLetterHeight 24 and 27 letters give indices 0, 6, 12, 18, 24, 26.
        // That makes 2 × 6 − 1 = 11 slots and a gap of (300 − 264) / 11 = 3.
        if (!heightFixed && (numbers != null) && numbers.size() != 0) {
            if (numbers.size() != letters.size()) {
                objsToPad = 2 * numbers.size() - 1;
                if (numbers.size() >= 2
                        && ((Integer) numbers.get(numbers.size() - 2)) == letters.size() - 2) {
                    objsToPad -= 1;
                }
                // A negative gap, when even the slots overflow, is clamped to 0 just below.
                letterGap = (viewHeight - minLetterHeight * objsToPad) / objsToPad;
                if (letterGap <= 0) {
                    letterGap = 0;
                }
            } else {
                letterGap = 0;
            }
        } else {
            letterGap = 0;
        }
        objsToPad = 0;
        // objsToPad is reused from here as the running slot counter that places each letter and
        // dot.
        boolean isIndicatorVisible = letterGap > 0 && numbers.size() < letters.size();

        for (Object number : numbers) {
            int i = (Integer) number;
            float x = fontX - paint.measureText((String) letters.get(i)) / 2;
            float center = ((letterHeight + letterGap) * objsToPad) + (letterHeight / 2);
            float y = center + fontY;

            // The white text and highlight bitmap show only while the bar is idle. In the open
            // grid, the selection is not marked on the strip.
            if (i == selectedIndex && state == state_idle) {
                paint.setColor(Color.WHITE);
                paint.setFakeBoldText(true);
                canvas.drawBitmap(highlightBitmap, highlightX, center - highlightY, null);
            } else {
                // textColor is used while any index is selected and selectedColor otherwise, so
                // the other letters change colour once a selection exists.
                int color = (selectedIndex != -1 ? textColor : selectedColor);
                paint.setColor(color);
                paint.setFakeBoldText(false);
            }
            // Slots below letterOffset are skipped; with letterOffset 0, every slot is drawn.
            if (objsToPad >= letterOffset) {
                canvas.drawText((String) letters.get(i), x, y, paint);
            }
            objsToPad++;

            // A dot marks skipped letters after each drawn letter except index size − 2, and it
            // advances the slot counter.
            if (isIndicatorVisible && i != letters.size() - POUND_COUNT - 1) {
                float dotCenter = ((letterHeight + letterGap) * objsToPad) + (letterHeight / 2);
                float dotX = (barWidth + letterPadding - dotBitmap.getWidth()) / 2;
                float dotY = dotCenter - dotOffsetY;
                canvas.drawBitmap(dotBitmap, dotX, dotY, null);
                objsToPad++;
            }
        }
        // The pressed grid cell is highlighted while a touch is in progress. A finger over the
        // strip highlights nothing.
        if (dragging && highlightVisible) {
            if (touchX <= barWidth) {
                canvas.restore();
                return;
            }
            // The column is folded from 3 back to 2 for a touch on the right edge. Rows 8 and 9
            // both map to row 8, whose bottom is stretched to viewHeight to cover the rounding
            // remainder.
            int i = (int) ((touchX - barWidth) / columnWidth);
            int j = (int) (touchY / this.letterHeight);
            if (i == 3) {
                i--;
            }
            float bottom;
            if (j >= 8) {
                if (j == 9)
                    j -= 1;
                bottom = viewHeight;
            } else {
                bottom = (j + 1) * this.letterHeight;
            }
            float top = j * this.letterHeight;
            float left = (i * columnWidth) + barWidth;
            float right = ((i + 1) * columnWidth) + barWidth;
            RectF rect2 = new RectF(left, top, right, bottom);
            highlightNinePatch.draw(canvas, rect2);
        }

        canvas.restore();
    }

    private ArrayList getDisplayIndices() {
        // rangeSize is the step between shown indices; 1 shows every letter. When the rows would
        // fall below minLetterHeight, the step is doubled and at least 2. For 300px and 24px rows:
        // ceil(27 / (12 − 1)) = 3, so the step is 6.
        int rangeSize = 1;
        ArrayList nums = new ArrayList();

        if (!heightFixed) {
            // When viewHeight / minLetterHeight is 1, the float division gives infinity. The cast
            // yields Integer.MAX_VALUE, doubling it overflows to −2, and Math.max then sets the
            // step to 2.
            if (viewHeight / letters.size() < minLetterHeight) {
                rangeSize = (int) Math.ceil((float) letters.size()
                        / ((viewHeight / minLetterHeight) - 1));
                rangeSize = Math.max(2, rangeSize * 2);
            }
        }
        // The first and last letters are always included. The middle steps are added only when the
        // step is under half the list, and the last index is added only when the step is smaller
        // than the list size.
        nums.add(0);
        if (rangeSize < letters.size() / 2) {
            for (int i = rangeSize; i < letters.size() - 1; i += rangeSize) {
                nums.add(i);
            }
        }
        if (rangeSize < letters.size()) {
            nums.add(letters.size() - 1);
        }
        return nums;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every path returns true, so this view keeps the whole gesture after super has dispatched
        // it.
        super.dispatchTouchEvent(event);
        int action = event.getAction();
        // Events are ignored while the bar is disabled or animating out, and ignored moves right
        // after a hide. Nothing here resets justHidden until a non-move event passes.
        if (!enabled || (justHidden && action == MotionEvent.ACTION_MOVE)) {
            return true;
        }
        if (animatingOut) {
            return true;
        }

        justHidden = false;
        float y = event.getY();
        float rawX = event.getRawX();
        touchX = event.getX();
        touchY = y;
        int currentSelection = selectedIndex;
        // This is the strip letter under the finger, found by scaling y by the view height. For a
        // 540px view with 27 letters, y = 100 gives index 5.
        int letterIndex = (int) ((y / getHeight()) * letters.size());
        if (action == MotionEvent.ACTION_DOWN) {
            surnameShowing = false;
            previousRawX = rawX;
            lastRawX = rawX;
            // The grid cell under the finger is fetched even when the bar is idle; over the strip
            // it is −1.
            downIndex = getLetterIndex(touchX, touchY);
            touchCancelled = false;
            highlightVisible = true;
            previousState = state;
            dragging = true;
            if (state == state_showing) {
                // On an open grid, the offset is kept so a drag moves the bar relative to where
                // the finger landed. An idle bar uses 0, so the bar edge follows the raw x.
                dragOffset = rawX - shownX;
            }
            if (state == state_idle) {
                dragOffset = 0;
                // On ACTION_DOWN an idle strip selects the touched letter whenever a QBListener
                // exists, without asking canSelectLetter.
                if (currentSelection != letterIndex && qbListener != null && letterIndex >= 0
                        && letterIndex < letters.size()) {
                    selectedIndex = letterIndex;
                }
            }
            invalidate();

            if (state == state_showing) {
                // A new touch on the open grid first closes an open surname popup. A long press is
                // then scheduled only if enabled.
                if (null != surnamePopup && surnamePopup.isShowing()) {
                    surnamePopup.dismiss();
                    dismissedPopup = true;
                }
                if (longPressEnabled) {
                    // A copy: the framework recycles the event once it is dispatched.
                    lastEvent = MotionEvent.obtain(event);
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // A release or cancel ends any pending long press before the surname handling.
            cancelLongPress();
            if (surnameShowing) {
                // The pressed surname cell becomes an item click. That click runs onItemClick,
                // which hides the grid.
                if (pressedChildIndex >= 0 && surnameGridView != null) {
                    View child = surnameGridView.getChildAt(pressedChildIndex);
                    if (null != child) {
                        child.setPressed(false);
                        surnameGridView.performItemClick(child, pressedChildIndex, -1);
                    }
                }
                pressedChildIndex = -1;
                highlightVisible = false;
                invalidate();

                return true;
            }
            // The UP that follows a popup dismissal only clears the highlight while the grid stays
            // open.
            if (dismissedPopup) {
                dismissedPopup = false;
                if (state == state_showing) {
                    highlightVisible = false;
                    invalidate();
                    return true;
                }
            }
            // An idle release selects the strip letter only if canSelectLetter accepts it.
            if (state == state_idle && qbListener != null) {
                if (letterIndex >= 0 && letterIndex < letters.size()
                        && qbListener.canSelectLetter((String) letters.get(letterIndex))) {
                    selectedIndex = letterIndex;
                }
            }

            int finalState = previousState;
            int endState = state;
            float upX = event.getX();
            int index = downIndex;
            // A grid pick needs a touch that stayed in its cell, lifted right of the strip, and
            // began and ended with the grid open. Cell 27, the last cell of row 8, only closes the
            // grid. Cells 1 to 26 ask about LETTERS[index − 1], and then close either way.
            if (touchCancelled) {
                highlightVisible = false;
                invalidate();
            } else if (upX < barWidth) {
            } else if (finalState == state_showing && endState == state_showing) {
                if (index == LETTERS.length) {
                    hideLetterGridWithAnim(0);
                } else if (qbListener != null && index >= 0 && index < LETTERS.length) {
                    if (qbListener.canSelectLetter(LETTERS[index - 1])) {
                        selectedIndex = index - letterOffset;
                        invalidate();
                    }
                    hideLetterGridWithAnim(0);
                }
            } else {
                invalidate();
            }
            dragOffset = 0;
            // A bar back at hiddenX is fully reset to idle. A bar left mid-drag opens if the last
            // step went left or stood still and its x is left of screenWidth − marginX; otherwise
            // it closes.
            if (getX() == hiddenX) {
                setX((float) hiddenX);
                dragging = false;
                selectedIndex = -1;
                state = state_idle;
                invalidate();
                return true;
            } else if (state == state_move) {
                highlightVisible = false;
                invalidate();
                if ((lastRawX - previousRawX) <= 0 && getX() < screenWidth - marginX) {
                    showLetterGridWithAnim();
                } else {
                    hideLetterGridWithAnim(0);
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (surnameShowing) {
                // While the surname popup is up, moves only retarget the pressed surname. Raw
                // coordinates are converted to grid coordinates with the grid's screen location.
                if (null != surnamePopup && surnamePopup.isShowing()) {
                    int rawWidth = (int) event.getRawX();
                    int rawHeight = (int) event.getRawY();
                    if (surnameGridView != null) {
                        int[] location = new int[2];
                        surnameGridView.getLocationOnScreen(location);
                        int index = surnameGridView.pointToPosition(rawWidth - location[0],
                                rawHeight - location[1]);
                        if (index >= 0) {
                            if (pressedChildIndex != index) {
                                View child = surnameGridView.getChildAt(pressedChildIndex);
                                if (null != child) {
                                    child.setPressed(false);

                                    // modify the second popup status
                                    showSecondPopup(null);
                                }
                                child = surnameGridView.getChildAt(index);
                                if (null != child) {
                                    child.setPressed(true);
                                    child.setTag((String) surnameGridView.getAdapter().getItem(index));

                                    //modify the second popup status
                                    showSecondPopup(child);
                                }
                            }
                        } else {
                            View child = surnameGridView.getChildAt(pressedChildIndex);
                            if (null != child) {
                                child.setPressed(false);

                                // modify the second popup status
                                showSecondPopup(null);
                            }
                        }
                        // Moving off every item stores −1, which makes the release skip the item
                        // click.
                        pressedChildIndex = index;
                    }
                }

                return true;
            }

            // Any movement while the bar is not fully open drops a pending long press.
            if (getX() != shownX) {
                cancelLongPress();
            }
            dragging = true;
            previousRawX = lastRawX;
            lastRawX = rawX;
            moveIndex = getLetterIndex(touchX, touchY);
            // Leaving the cell touched at ACTION_DOWN turns the tap into a slide and drops the
            // highlight and the long press.
            if (!touchCancelled && moveIndex != downIndex) {
                touchCancelled = true;
                highlightVisible = false;
                cancelLongPress();
            }

            if (state == state_idle) {
                // An idle bar starts moving only once the finger crosses left of the strip's edge.
                if (rawX < hiddenX) {
                    state = state_move;
                    moveBarTo(rawX, dragOffset);
                    if (qbListener != null) {
                    }
                }
            } else if (state == state_showing) {
                // An open grid is dragged closed only by a rightward step of more than 5px that
                // starts right of shownX.
                if (lastRawX - previousRawX > 5 && previousRawX > shownX) {
                    state = state_move;
                    moveBarTo(rawX, dragOffset);
                }
            } else if (state == state_move) {
                moveBarTo(rawX, dragOffset);
            }
            // The strip keeps tracking letters while idle, or while the bar is within 100px of the
            // right screen edge.
            if ((state != state_showing && state != state_move) || getX() > screenWidth - 100) {
                if (currentSelection != letterIndex && qbListener != null) {
                    if (letterIndex >= 0 && letterIndex < letters.size()
                            && qbListener.canSelectLetter((String) letters.get(letterIndex))) {
                        selectedIndex = letterIndex;
                    }
                }
            }
            invalidate();
        }
        return true;
    }

    final int getLetterIndex(float x, float y) {
        int index;
        // Cells are numbered from 1, row by row, three per row. For x = barWidth + 1.5 columns and
        // y = 2.2 rows, the row is 2 and the column is (int)(1.5 + 1) = 2, so the index is 8,
        // which maps to LETTERS[7]. Touches over the strip give −1.
        if (x < barWidth) {
            index = -1;
        } else {
            float deltaX = x - barWidth;
            int numRow = (int) (y / this.letterHeight);
            int numColumn = (int) ((deltaX / this.columnWidth) + 1);
            index = 3 * numRow + numColumn;
        }
        return index;
    }

    public void setQBListener(QBListener listener) {
        qbListener = listener;
    }

    public void setQBTouchListener(QBTouchListener listener) {
        qbTouchListener = listener;
    }

    public boolean isPerformingAnim() {
        return animatingIn || animatingOut;
    }

    public void setHeightFixed(boolean fixed) {
        heightFixed = fixed;
    }

    private void showLetterGridWithAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view slides from its current x to shownX over animDuration. Only onAnimationEnd sets
        // state to showing.
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", getX(), (float) shownX);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(QuickBar.this, x);
        animatorSet.play(objectAnimator);
        animatorSet.setDuration(animDuration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animatingIn = true;
                dragging = true;
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatingIn = false;
                setX((float) shownX);
                dragging = true;
                state = state_showing;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    // visibility: 1 shows the bar afterwards, 2 makes it gone, anything else leaves it as is
    void hideLetterGridWithAnim(final int visibility) {
        // Both popups are dismissed and set to null, so the next long press builds fresh ones.
        if (null != surnamePopup) {
            surnamePopup.dismiss();
            surnamePopup = null;
            surnameGridView = null;
        }
        if (null != secondPopup) {
            secondPopup.dismiss();
            secondPopup = null;
            secondPopupText = null;
        }
        cancelLongPress();
        // This blocks the rest of the current gesture's moves. The end listener then resets every
        // touch flag and the selection, and applies the visibility code.
        justHidden = true;
        AnimatorSet animatorSet = new AnimatorSet();
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", getX(), (float) hiddenX);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(QuickBar.this, x);
        animatorSet.play(objectAnimator);
        animatorSet.setDuration(animDuration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animatingOut = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatingOut = false;
                touchCancelled = false;
                highlightVisible = false;
                dragging = false;
                selectedIndex = -1;
                state = state_idle;
                setX((float) hiddenX);

                switch (visibility) {
                    case 1:
                        QuickBar.super.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        QuickBar.super.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    private void moveBarTo(float x, float offset) {
        // The target x is clamped into [shownX, hiddenX]. Reaching either end sets state to idle
        // or showing, and anything between them is state_move.
        float newX = x - offset;
        if (newX >= hiddenX) {
            setX((float) hiddenX);
            state = state_idle;
        } else if (newX <= shownX) {
            setX((float) shownX);
            state = state_showing;
        } else {
            if (newX > shownX) {
                setX(newX);
                state = state_move;
            }
        }
    }

    /**
     * Any selection from a touch needs this listener. Each path that sets selectedIndex from a
     * touch first checks that it is non-null.
     */
    public interface QBListener {
        /** The touched letter; true lets the bar highlight it. */
        public boolean canSelectLetter(String letter);
    }

    public interface QBTouchListener {
    }

    /**
     * This is consulted on each long press. A null or empty list cancels the popup, and a missing
     * listener throws.
     */
    public interface SurnameListener {
        List<String> getSurnames();
    }

    final int dpToPx(double d) {
        // This converts dp to pixels, rounding to the nearest pixel. At density 2.0, 17.33dp gives
        // (int)(34.66 + 0.5) = 35px and 0.67dp gives 1px.
        return (int) ((mContext.getResources().getDisplayMetrics().density * d) + 0.5d);
    }

    public void setSurnameListener(SurnameListener listener) {
        this.surnameListener = listener;
    }

    public void setLongPressEnabled(boolean enable) {
        this.longPressEnabled = enable;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        // This also removes the pending surname callback and drops its saved event.
        removeCallbacks(longPressRunnable);
        lastEvent = null;
    }

    final void showSecondPopup(View v) {
        // A null view hides the second popup but keeps it for reuse.
        if (null == v) {
            if (null != secondPopup) {
                secondPopup.dismiss();
            }
            return;
        }
        // The window and its text view are created on first use and kept until
        // hideLetterGridWithAnim clears them.
        if (null == secondPopup) {
            secondPopup = new PopupWindow();
            secondPopup.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            secondPopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            secondPopup.setClippingEnabled(true);
            secondPopupText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.surname_second_popup, null);
        }
        secondPopup.setContentView(secondPopupText);
        int[] viewLocation = new int[2];
        v.getLocationOnScreen(viewLocation);

        String str = String.valueOf(v.getTag());
        secondPopupText.setText(str);
        secondPopupText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int secondPopupWidth = secondPopupText.getMeasuredWidth();
        int secondPopupHeight = secondPopupText.getMeasuredHeight();

        // The bubble is centred over the cell, with its bottom 6.78dp above the cell's middle. For
        // an 80px cell and a 120px bubble, x is the cell's left edge minus 20.
        int popupX = viewLocation[0] - (secondPopupWidth - surnameCellWidth) / 2;
        // The text comes from the view's tag, which callers set to the surname before calling.
        int popupY = viewLocation[1] - secondPopupHeight + surnameCellHeight / 2 - dpToPx(6.78F);
        secondPopup.showAtLocation(QuickBar.this, Gravity.NO_GRAVITY, popupX, popupY
                + popupYOffset);
    }

    /**
     * Each item is a TextView cell of surnameCellWidth by surnameCellHeight. It reads the list
     * passed in by the long-press callback.
     */
    final class SurnameAdapter extends BaseAdapter {

        private Context context;
        private List surnames;

        public SurnameAdapter(Context context, List surnames) {
            super();
            this.context = context;
            this.surnames = surnames;
        }

        @Override
        public final int getCount() {
            return null == surnames ? 0 : surnames.size();
        }

        @Override
        public final Object getItem(int position) {
            return null == surnames ? null : (String)surnames.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Every item reports id 0, so item clicks cannot tell items apart by id, only by
            // position.
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.surname_popup_item, null);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(surnameCellWidth, surnameCellHeight);
                v.setLayoutParams(param);
            } else {
                v = convertView;
            }

            // The background follows the column within rows of eight. Column 0 uses the drawable
            // named "right", and column 7 or the final item uses "left". A final item that is also
            // alone in its row uses "special": with 17 surnames, position 16 gets it.
            if (position % 8 == 0 && position == getCount() - 1) {
                v.setBackgroundResource(R.drawable.surname_popup_item_special);
            } else if (position % 8 == 0) {
                v.setBackgroundResource(R.drawable.surname_popup_item_right);
            } else if (position % 8 == 7 || position == getCount() - 1) {
                v.setBackgroundResource(R.drawable.surname_popup_item_left);
            } else {
                v.setBackgroundResource(R.drawable.surname_popup_item_middle);
            }
            TextView text = (TextView) v;
            text.setText(String.valueOf(surnames.get(position)));
            return v;
        }
    }
}
