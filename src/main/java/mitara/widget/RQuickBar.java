/*
 * Provides a side index view docked at the right screen edge. When hidden only a bar of letters
 * barWidth wide shows, and dragging left reveals a table of 27 cells, three columns by nine rows,
 * beside it. dispatchTouchEvent drives a state with three values: 3 hidden at hiddenX, 1 following
 * the finger, and 4 shown at shownX; the animators with RQuickBar$1 and RQuickBar$2 settle it
 * between the ends. Letters touched on the bar or tapped in the table go to the QBListener, which
 * can refuse them. A long press in the shown table posts RQuickBar$3 to open a surname popup,
 * after which moves and the release are routed into that grid; the package-private fields are
 * shared with these helper classes.
 */
package mitara.widget;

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
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class RQuickBar extends View {

    // Pound sign positions.
    private static int POUND_NONE = 0;
    /**
     * POUND_TOP equals POUND_FIRST, so setPoundPosition(1) puts "#" first and any other value,
     * POUND_NONE included, puts it last.
     */
    private static int POUND_FIRST = 1;
    private static int POUND_TOP = POUND_FIRST;
    private static int POUND_BOTTOM = 2;
    /**
     * The state at the last ACTION_DOWN, compared with the state at release to recognise a tap
     * made entirely in the shown table.
     */
    private int previousState;
    private RQuickBar$QBTouchListener qbTouchListener;
    private RQuickBar$QBListener qbListener;

    /**
     * Width of bar plus table; hiddenX and shownX are derived from it and barWidth.
     */
    private int tableWidth;
    int barWidth;
    private int minCellHeight;
    /**
     * Left x when collapsed with only the bar on screen, and when fully shown. Example: a 1080 px
     * screen, a 40 px bar and a 400 px table give hiddenX 1040 and shownX 680.
     */
    int hiddenX;
    int shownX;
    private int fontSize;
    private int textX;
    private int textY;
    private Bitmap highlightBitmap;
    private int highlightX;
    private int highlightY;
    private int dotShiftY;
    private Bitmap dotBitmap;
    private int dimTextColor;
    private int normalTextColor;
    private int edgeMargin;
    private int meIconX;
    private int meIconY;

    private NinePatch backgroundPatch;

    private boolean poundVisible = true;
    private int poundPosition = POUND_BOTTOM;


    /**
     * Letters drawn on the bar in bar order, A to Z with "#" at the front or back while
     * poundVisible; rebuilt by buildLetters.
     */
    private ArrayList letters = new ArrayList();

    /**
     * The table keeps this fixed order: at release, cell n from indexAt maps to alphabet[n - 1],
     * wherever "#" sits in letters.
     */
    String [] alphabet = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };
    /**
     * Index into letters of the highlighted letter, or -1 for none.
     */
    int selectedIndex = -1;
    private Paint paint = new Paint();
    boolean dragging = false;
    private NinePatchDrawable backgroundDrawable = null;
    // tri-state
    int state = 3;
    /**
     * Distance from the finger to shownX at a down in the shown state, so a drag moves the view
     * without a jump. It is 0 when dragging out from hidden, so the view's left edge follows the
     * finger.
     */
    private float dragOffset = 0f;
    /**
     * The two latest raw x positions; their difference at release gives the direction of the last
     * move.
     */
    private float previousRawX = 0f;
    private float lastRawX = 0f;
    /**
     * Height from the last measure: 0 before the first measure or under an unspecified height
     * spec.
     */
    private int viewHeight = 0;

    private long animDuration = 200;
    boolean hideAnimating = false;
    boolean showAnimating = false;

    private int dotOffsetX = 10;
    /**
     * First slot that onDraw draws letters in, also subtracted from table cells at release.
     * buildLetters sets it to 0, and each pound setter sets it to -1 just before rebuilding.
     */
    private int drawStartIndex = -1;
    PopupWindow surnamePopup;
    int arrowOffset;
    int cellHeight;
    int cellWidth;
    int gridPaddingY;
    int gridPaddingX;
    int maxGridHeight;
    SurnameGridView surnameGrid;
    int screenWidth;
    Context mContext;
    float rowHeight;
    float columnWidth;
    private PopupWindow secondPopup;
    private TextView secondPopupText;

    /**
     * True between gestures and once the finger leaves the cell it went down in; a cancelled touch
     * is not treated as a table tap at release.
     */
    boolean touchCancelled = true;
    boolean touching = false;
    /**
     * Table cells from indexAt at the down and at the latest move; -1 means the bar.
     */
    private int downIndex = -1;
    private int moveIndex = -1;
    boolean enabled = true;
    /**
     * Set when a hide starts so leftover ACTION_MOVE events are dropped until another event type
     * arrives.
     */
    private boolean ignoreMoves = false;
    private boolean heightFixed = false;
    /**
     * Set when a down in the shown state closed the surname popup, so the matching release only
     * ends the touch.
     */
    private boolean surnameDismissed = false;
    private boolean longPressEnabled = false;
    /**
     * Surname grid position under the finger while the surname popup is open, or -1.
     */
    private int pressedPosition = -1;
    /**
     * While true, moves and the release go to the surname grid instead of the bar.
     */
    boolean surnameGridShowing;
    RQuickBar$SurnameListener surnameListener;
    private Runnable longPressRunnable = new RQuickBar$3(this);
    /**
     * Window y minus screen y of this view, set when the surname popup opens and added to popup y
     * positions.
     */
    int windowOffsetY = 0;
    /**
     * Copy of the down event that may start a long press; RQuickBar$3 reads it and cancelLongPress
     * clears it.
     */
    MotionEvent pendingTouchEvent;

    public RQuickBar(Context mContext) {
        this(mContext, null);
    }

    /**
     * All resources, sizes and letters are loaded here. The three-argument constructor only calls
     * super.
     */
    public RQuickBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // The display width sets the docked positions, which are computed only here.
        Point point = new Point();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getSize(point);
        screenWidth = point.x;

        Resources resources = getResources();
        tableWidth = resources.getDimensionPixelSize(
                R.dimen.quickbartable_width);
        barWidth = resources.getDimensionPixelSize(R.dimen.quickbar_width);
        minCellHeight = dpToPx(12);
        hiddenX = screenWidth - barWidth;
        shownX = screenWidth - tableWidth;
        fontSize = resources.getDimensionPixelSize(R.dimen.quickbar_font_size);
        textX = resources.getDimensionPixelSize(R.dimen.quickbar_font_x);
        // The division is done on integers before conversion to float, so columnWidth is whole
        // pixels; for example (400 - 40) / 3 = 120.
        columnWidth = (tableWidth - barWidth) / 3;
        textY = resources.getDimensionPixelSize(R.dimen.quickbar_font_y);
        edgeMargin = resources.getDimensionPixelSize(R.dimen.quickbar_x);
        highlightBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.quickbar_highlight);
        highlightX =
                resources.getDimensionPixelSize(R.dimen.quickbar_highlight_x);
        highlightY =
                resources.getDimensionPixelSize(R.dimen.quickbar_highlight_y);
        meIconX = resources.getDimensionPixelSize(R.dimen.quickbar_iconme_x);
        meIconY = resources.getDimensionPixelSize(R.dimen.quickbar_iconme_y);
        dotBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.quickbar_dot);
        dotShiftY = dpToPx(0.67);
        dimTextColor = Color.parseColor("#828591");
        normalTextColor = Color.parseColor("#4c040d1e");

        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        // Starts collapsed with only the bar on screen.
        setX(hiddenX);
        buildLetters();
        if (backgroundDrawable == null) {
            backgroundDrawable =
                    (NinePatchDrawable) getResources().getDrawable(
                            R.drawable.quickbar_bg);
            Bitmap ninePatchBitmap =
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.quickbar_bg_down);
            // The pressed-cell highlight is a nine-patch built from the bitmap's chunk, so it
            // stretches over any cell rectangle in onDraw.
            this.backgroundPatch = new NinePatch(ninePatchBitmap,
                    ninePatchBitmap.getNinePatchChunk(), null);
            // viewHeight is still 0 here; onDraw resizes the bounds once the height differs.
            backgroundDrawable.setBounds(new Rect(0, 0, tableWidth, viewHeight));
        }
    }

    public RQuickBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The drawStartIndex guard makes this run only while drawStartIndex is -1: from the
     * constructor, and again after each pound setter resets it.
     */
    private void buildLetters() {
        if (drawStartIndex != 0) {
            drawStartIndex = 0;
            letters.clear();
            // Skips the last alphabet entry, "#", which is added below only while poundVisible.
            for (int i = 0; i < alphabet.length - 1; i++) {
                letters.add(alphabet[i]);
            }
            if (poundVisible) {
                if (poundPosition == POUND_TOP) {
                    letters.add(0, "#");
                } else {
                    letters.add("#");
                }
            }
            new StringBuilder("mLetters: ").append(letters.toString());
            invalidate();
        }
    }

    public void setPoundVisibility(boolean visible) {
        poundVisible = visible;
        drawStartIndex = -1;
        buildLetters();
    }

    public void setPoundPosition(int position) {
        poundPosition = position;
        drawStartIndex = -1;
        buildLetters();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Under an unspecified spec the height stays 0, which also leaves rowHeight at 0 for cell
        // lookups.
        viewHeight = MeasureSpec.AT_MOST == modeHeight
                || MeasureSpec.EXACTLY == modeHeight ? sizeHeight : 0;
        // Nine rows of three columns make the 27 table cells numbered by indexAt.
        rowHeight = viewHeight / 9f;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        final int height = getHeight();
        final int length = letters.size();
        // The table background is drawn only during a touch or while the view is away from
        // hiddenX.
        if ((dragging || getX() != hiddenX) && backgroundDrawable != null) {
            if (viewHeight != backgroundDrawable.copyBounds().height()) {
                Rect bounds = new Rect(0, 0, tableWidth, viewHeight);
                backgroundDrawable.setBounds(bounds);
            }
            backgroundDrawable.draw(canvas);
        }

        // Slot height per letter. Unless heightFixed it is at least minCellHeight, and when the
        // letters do not fit only the subset from getVisibleIndices is drawn.
        int divHeight = height / length;
        float textWidth;
        if (!heightFixed) {
            divHeight = Math.max(divHeight, minCellHeight);
        }
        final ArrayList visibleIndices = getVisibleIndices();
        int whiteSpace = 0;
        // With only some letters visible, the spare height becomes an extra gap per slot. The
        // divisor counts 2 × visible - 1 slots, one fewer when the second-to-last visible letter
        // is letters' second-to-last. The gap is the height left after minCellHeight per slot,
        // shared out and never negative. Example: viewHeight 600, minCellHeight 24, 7 visible with
        // 25 of 27 second-to-last gives 12 slots and a gap of (600 - 288) / 12 = 26.
        if (!heightFixed && null != visibleIndices
                && 0 != visibleIndices.size()) {
            if (visibleIndices.size() != letters.size()) {
                whiteSpace = visibleIndices.size() * 2 - 1;
                if (visibleIndices.size() >= 2) {
                    if ((Integer) visibleIndices.get(visibleIndices.size() - 2)
                            == letters.size() - 2) {
                        whiteSpace--;
                    }
                }
                whiteSpace = (viewHeight - minCellHeight * whiteSpace)
                        / whiteSpace;
                if (whiteSpace <= 0) {
                    whiteSpace = 0;
                }
            } else {
                whiteSpace = 0;
            }
        } else {
            whiteSpace = 0;
        }

        boolean showDot = (whiteSpace > 0
                && visibleIndices.size() < letters.size());
        Iterator localIterator =
                (Iterator) visibleIndices.iterator();

        int dotCount = 0;
        while (localIterator.hasNext()) {
            int index = ((Integer) ((Iterator) localIterator).next())
                    .intValue();
            textWidth = textX - paint.measureText((String) letters.get(index)) / 2;
            // dotCount counts drawn slots, letters and dots alike, so a slot's centre is at
            // (divHeight + gap) × slot + divHeight / 2.
            float textHeight = (divHeight + whiteSpace) * dotCount
                    + divHeight / 2;
            // The highlight bitmap and white text mark the selection only while hidden; otherwise
            // every letter turns dim once anything is selected.
            if (index == selectedIndex && state == 3) {
                paint.setColor(Color.WHITE);
                paint.setFakeBoldText(true);
                canvas.drawBitmap(highlightBitmap,
                        highlightX, textHeight - highlightY, null);
            } else {
                paint.setColor(
                        selectedIndex == -1 ? normalTextColor : dimTextColor);
                paint.setFakeBoldText(false);
            }
            if (dotCount >= drawStartIndex) {
                canvas.drawText((String) letters.get(index),
                        textWidth, textHeight + textY, paint);
            }
            dotCount = dotCount + 1;
            // A dot follows each drawn letter except letters' second-to-last one; it takes its own
            // slot and is raised by dotShiftY.
            if (showDot && index != (letters.size() - 2)) {
                textWidth = (barWidth + dotOffsetX - dotBitmap.getWidth()) / 2;
                textHeight = (divHeight + whiteSpace) * dotCount
                        + divHeight / 2 - dotShiftY;
                canvas.drawBitmap(dotBitmap, textWidth, textHeight, null);
                dotCount++;
            }
        }

        // During a touch in the table area, the touched cell is covered with the pressed
        // nine-patch. Column 3, a finger at the right edge, is drawn as column 2, and rows 8 and 9
        // are drawn as row 8 stretched down to viewHeight.
        if (dragging && touching && !(touchX <= barWidth)) {
            int gridWidth = (int) ((touchX - barWidth) / columnWidth);
            int gridHeight = (int) (touchY / rowHeight);
            int left;
            if (gridWidth == 3) {
                left = gridWidth - 1;
            } else {
                left = gridWidth;
            }
            float top;
            if (gridHeight < 8) {
                top = (gridHeight + 1) * rowHeight;
            } else {
                if (gridHeight == 9) {
                    gridHeight--;
                }
                top = viewHeight;
            }
            RectF descRect = new RectF(barWidth + columnWidth * left,
                    gridHeight * rowHeight, barWidth + columnWidth * (left + 1),
                    top);
            backgroundPatch.draw(canvas, descRect);
        }
        canvas.restore();
    }

    private ArrayList getVisibleIndices() {
        ArrayList indices = new ArrayList();
        int step = 1;
        // When the letters do not fit, step is twice the ceiling of letters per available slot
        // (viewHeight / minCellHeight - 1), and at least 2. Example: 27 letters, viewHeight 270
        // and minCellHeight 24 give 11 - 1 = 10, ceil(2.7) = 3 and step 6, so indices 0, 6, 12,
        // 18, 24 and 26.
        if (!heightFixed && viewHeight / letters.size() < minCellHeight) {
            step = Math.max(2, (int) Math.ceil((float) letters.size()
                    / (viewHeight / minCellHeight - 1)) * 2);
        }
        // The first letter is always included. The last is included whenever step is below the
        // count, and the intermediate ones only when step is under half the count.
        indices.add(Integer.valueOf(0));
        if (step < letters.size() / 2) {
            for (int i = step; i < letters.size() - 1; i += step) {
                indices.add(Integer.valueOf(i));
            }
        }
        if (step < letters.size()) {
            indices.add(Integer.valueOf(letters.size() - 1));
        }
        return indices;
    }

    private float touchX;
    private float touchY;

    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first, and returning true keeps the whole gesture coming to this view even
        // when an event is ignored.
        super.dispatchTouchEvent(event);
        int action = event.getAction();
        if (enabled) {
            // Action 2 is ACTION_MOVE: after a hide starts, moves are dropped until another event
            // clears ignoreMoves. Nothing is handled while disabled or during a hide animation.
            if (!ignoreMoves || action != 2) {
                if (!hideAnimating) {
                    ignoreMoves = false;
                    float rawX = event.getRawX();
                    this.touchX = event.getX();
                    this.touchY = event.getY();
                    int oldIndex = selectedIndex;
                    // Letter under the finger on the bar, in proportion to the view height; it may
                    // fall outside letters, so each use checks the range.
                    int index = (int) (touchY / getHeight() * letters.size());
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            surnameGridShowing = false;
                            previousRawX = rawX;
                            lastRawX = rawX;
                            downIndex = indexAt(touchX, touchY);
                            touchCancelled = false;
                            touching = true;
                            previousState = state;
                            dragging = true;
                            // In the shown state the finger's offset from shownX is kept, so a
                            // following drag does not jump.
                            if (state == 4) {
                                dragOffset = rawX - shownX;
                            }
                            // In the hidden state a down selects the letter under the finger
                            // without asking the listener, but only when a listener is set.
                            if (state == 3) {
                                dragOffset = 0;
                                if (oldIndex != index && qbListener != null) {
                                    if (index >= 0 && index < letters.size()) {
                                        selectedIndex = index;
                                    }
                                }
                            }
                            invalidate();
                            // A down in the shown table closes an open surname popup and, when
                            // long press is enabled, schedules the task that opens a new one.
                            if (state == 4) {
                                if (surnamePopup != null
                                        && surnamePopup.isShowing()) {
                                    surnamePopup.dismiss();
                                    surnameDismissed = true;
                                }
                                if (longPressEnabled) {
                                    // A copy: the framework recycles the event once it
                                    // is dispatched.
                                    pendingTouchEvent = MotionEvent.obtain(event);
                                    postDelayed(longPressRunnable,
                                            ViewConfiguration.getLongPressTimeout());
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // With the surname popup open, moves go to its grid. Raw screen
                            // coordinates are made grid-local, the press moves to the cell under
                            // the finger along with its second popup, and leaving the grid
                            // releases the press. The view itself does not move.
                            if (surnameGridShowing) {
                                if (surnamePopup != null
                                        && surnamePopup.isShowing()) {
                                    int rawXInt = (int) event.getRawX();
                                    int rawYInt = (int) event.getRawY();
                                    if (surnameGrid != null) {
                                        int[] location = new int[2];
                                        surnameGrid.getLocationOnScreen(location);
                                        int posindex = surnameGrid.pointToPosition(
                                                rawXInt - location[0], rawYInt - location[1]);
                                        if (posindex >= 0) {
                                            if (pressedPosition != posindex) {
                                                View child = surnameGrid.getChildAt(
                                                        pressedPosition);
                                                if (child != null) {
                                                    child.setPressed(false);
                                                    showSecondPopup(null);
                                                }
                                                child = surnameGrid.getChildAt(posindex);
                                                if (child != null) {
                                                    child.setPressed(true);
                                                    child.setTag(
                                                            (String) surnameGrid.getAdapter().getItem(
                                                                    posindex));
                                                    showSecondPopup(child);
                                                }
                                            }
                                        } else {
                                            View child = surnameGrid.getChildAt(pressedPosition);
                                            if (child != null) {
                                                child.setPressed(false);
                                                showSecondPopup(null);
                                            }
                                        }
                                        pressedPosition = posindex;
                                    }
                                }
                                return true;
                            }
                            // Once the view is away from shownX, the pending long press is
                            // dropped.
                            if (getX() != shownX) {
                                cancelLongPress();
                            }
                            dragging = true;
                            previousRawX = lastRawX;
                            lastRawX = rawX;
                            moveIndex = indexAt(touchX, touchY);
                            // Moving to another table cell than the down cell ends the tap, so
                            // there is no table selection at release and no long press.
                            if (!touchCancelled && moveIndex != downIndex) {
                                touchCancelled = true;
                                touching = false;
                                cancelLongPress();
                            }
                            // Hidden changes to dragging once the finger passes left of hiddenX.
                            // Shown changes only on a rightward move of more than 5 px that starts
                            // right of shownX. While dragging the view follows the finger, and
                            // setDragOffset may settle it back to 3 or 4.
                            if (state == 3) {
                                if (rawX < hiddenX) {
                                    state = 1;
                                    setDragOffset(rawX, dragOffset);
                                }
                            } else if (state == 4) {
                                if (lastRawX - previousRawX > 5
                                        && previousRawX > shownX) {
                                    state = 1;
                                    setDragOffset(rawX, dragOffset);
                                }
                            } else if (state == 1) {
                                setDragOffset(rawX, dragOffset);
                            }
                            boolean allowSelectLetter;
                            // Bar letters follow the finger unless the view is shown or dragging
                            // with its left edge at or left of screenWidth - 100.
                            if ((state != 4 && state != 1) || getX() > screenWidth - 100) {
                                allowSelectLetter = true;
                            } else {
                                allowSelectLetter = false;
                            }

                            if (allowSelectLetter) {
                                if (oldIndex != index && qbListener != null) {
                                    if (index >= 0 && index < letters.size()) {
                                        // The listener can refuse a letter; the highlight moves
                                        // only when it returns true.
                                        if (qbListener.onLetterSelect((String) letters.get(index))) {
                                            selectedIndex = index;
                                        }
                                    }
                                }
                            }
                            invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            cancelLongPress();
                            // With the surname popup open, the release clicks the pressed surname,
                            // whose click handler in RQuickBar$5 hides the table, and handling
                            // ends here.
                            if (surnameGridShowing) {
                                if (pressedPosition >= 0) {
                                    if (surnameGrid != null) {
                                        View child = surnameGrid.getChildAt(pressedPosition);
                                        if (child != null) {
                                            child.setPressed(false);
                                            surnameGrid.performItemClick(child,
                                                    pressedPosition, -1);
                                        }
                                    }
                                }
                                pressedPosition = -1;
                                this.touching = false;
                                invalidate();
                                return true;
                            }
                            // The release of a down that closed the surname popup does nothing
                            // more while the table stays shown.
                            if (surnameDismissed) {
                                surnameDismissed = false;
                                if (state == 4) {
                                    this.touching = false;
                                    invalidate();
                                    return true;
                                }
                            }
                            if (state == 3 && qbListener != null) {
                                if (index >= 0 && index < letters.size()) {
                                    if (qbListener.onLetterSelect((String) letters.get(index))) {
                                        selectedIndex = index;
                                    }
                                }
                            }
                            int stateBeforeUp = previousState;
                            int stateAfterUp = state;
                            float x = event.getX();
                            int indexAtDown = downIndex;
                            // A tap that stayed in one cell and began and ended in state 4 acts on
                            // that cell. Cell 27 only hides the table; other cells offer
                            // alphabet[cell - 1] to the listener and then hide. Touches ending
                            // over the bar (x < barWidth) skip this.
                            if (touchCancelled) {
                                touching = false;
                                invalidate();
                            } else {
                                if (!(x < barWidth)) {
                                    if (stateBeforeUp == 4 && stateAfterUp == 4) {
                                        if (indexAtDown == 27) {
                                            hideLetterGridWithAnim(0);
                                        } else if (qbListener != null) {
                                            if (indexAtDown >= 0 && indexAtDown < alphabet.length) {
                                                if (qbListener.onLetterSelect(alphabet[indexAtDown - 1])) {
                                                    selectedIndex = indexAtDown - drawStartIndex;
                                                    invalidate();
                                                }
                                                hideLetterGridWithAnim(0);
                                            }
                                        }
                                    } else {
                                        invalidate();
                                    }
                                }
                            }
                            dragOffset = 0;
                            // A view ending at hiddenX is reset to the hidden state. A view left
                            // mid-drag settles by its last move: a rightward move hides it.
                            // Otherwise it shows when its left edge is left of screenWidth -
                            // edgeMargin, and hides when it is not.
                            if (getX() == hiddenX) {
                                setX(hiddenX);
                                dragging = false;
                                selectedIndex = -1;
                                state = 3;
                                invalidate();
                            } else if (state == 1) {
                                touching = false;
                                invalidate();
                                if (lastRawX - previousRawX > 0) {
                                    hideLetterGridWithAnim(0);
                                } else if (getX() < screenWidth - edgeMargin) {
                                    showLetterGridWithAnim();
                                } else {
                                    hideLetterGridWithAnim(0);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Table cell under a point in view coordinates: -1 over the bar, otherwise 3 × row + column +
     * 1, so cells start at 1. Example: x = barWidth + 1.5 columnWidth and y = 2.5 rowHeight give 3
     * × 2 + 1 + 1 = 8.
     */
    final int indexAt(final float f, final float f2) {
        if (f < barWidth) {
            return -1;
        }
        float f3;
        float f4;
        f3 = f - barWidth;
        f4 = f2 / rowHeight;
        return 3 * (int) (f4) + 1 + (int) ((f3) / columnWidth);
    }

    /**
     * Without a listener no letter is ever selected, on the bar or in the table.
     */
    public void setQBListener(RQuickBar$QBListener qbListener) {
        this.qbListener = qbListener;
    }

    public void setQBTouchListener(
            RQuickBar$QBTouchListener qbTouchListener) {
        this.qbTouchListener = qbTouchListener;
    }

    /**
     * True from start to end of either the show or the hide animation, as set by the two
     * listeners.
     */
    public boolean isPerformingAnim() {
        return showAnimating || this.hideAnimating;
    }

    /**
     * With heightFixed, slots are height / letters with no minimum, so every letter is drawn and
     * no dots or gaps are added.
     */
    public void setHeightFixed(boolean isFixed) {
        heightFixed = isFixed;
    }

    private void showLetterGridWithAnim() {

        // Animates x from where the view is to shownX; RQuickBar$1 sets state 4 when it ends.
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("x", getX(), shownX)));
        animSet.setDuration(animDuration);
        animSet.addListener(new RQuickBar$1(this));
        animSet.start();
    }

    void hideLetterGridWithAnim(final int visibility) {
        // The popups are dismissed and dropped, so the next long press builds them again.
        if (surnamePopup != null) {
            surnamePopup.dismiss();
            surnamePopup = null;
            surnameGrid = null;
        }
        if (secondPopup != null) {
            secondPopup.dismiss();
            secondPopup = null;
            secondPopupText = null;
        }
        cancelLongPress();
        // Keeps leftover moves from restarting a drag during the slide.
        ignoreMoves = true;
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(ObjectAnimator.ofPropertyValuesHolder(
                this, PropertyValuesHolder.ofFloat(
                        "x", getX(), hiddenX)));
        animSet.setDuration(animDuration);
        animSet.addListener(new RQuickBar$2(this, visibility));
        animSet.start();
    }

    private void setDragOffset(float rawX, float dragOffset) {
        // The view's left edge is the finger minus dragOffset, clamped between shownX and hiddenX,
        // and reaching either end sets that end's state. Example: with shownX 680 and hiddenX
        // 1040, rawX 900 at offset 0 gives x 900 in state 1, and rawX 1100 gives hiddenX in state
        // 3.
        float left = rawX - dragOffset;
        if (left >= hiddenX) {
            setX(hiddenX);
            state = 3;
        } else if (left <= shownX) {
            setX(shownX);
            state = 4;
        } else if (left > shownX) {
            setX(left);
            state = 1;
        }
    }

    final int dpToPx(double dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 0.67 dp at
        // density 3 gives 2.01 + 0.5, so 2.
        return (int) ((mContext.getResources().getDisplayMetrics().density * dp) + 0.5);
    }

    public void setSurnameListener(RQuickBar$SurnameListener surnameListener) {
        this.surnameListener = surnameListener;
    }

    /**
     * Only downs in the shown state schedule the surname popup, and only while this is true.
     */
    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    @Override
    public void cancelLongPress() {
        // Also removes the pending surname task and drops its event copy, so RQuickBar$3 cannot
        // run after the touch has moved on.
        super.cancelLongPress();
        removeCallbacks(longPressRunnable);
        pendingTouchEvent = null;
    }

    /**
     * A null view dismisses the popup but keeps the window for reuse.
     */
    final void showSecondPopup(View view) {
        if (view == null) {
            if (secondPopup != null) {
                secondPopup.dismiss();
            }
        } else {
            if (secondPopup == null) {
                secondPopup = new PopupWindow();
                secondPopup.setWindowLayoutMode(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                secondPopup.setBackgroundDrawable(getResources().getDrawable(
                        android.R.color.transparent));
                secondPopup.setClippingEnabled(true);
                secondPopupText =
                        (TextView) LayoutInflater.from(getContext()).inflate(
                                R.layout.surname_second_popup, null);
            }
            secondPopup.setContentView(secondPopupText);
            int[] screenCoordinates = new int[2];
            view.getLocationOnScreen(screenCoordinates);
            // The text is the surname that the caller stored in the cell's tag.
            String tag = String.valueOf(view.getTag());
            secondPopupText.setText(tag);
            secondPopupText.measure(0, 0);
            int secondPopupWidth = secondPopupText.getMeasuredWidth();
            int secondPopupHeight = secondPopupText.getMeasuredHeight();
            // The popup is centred over the cell horizontally, with its bottom dpToPx(6.78) above
            // the cell's vertical middle. Example: a 60 px wide popup over a 40 px cell starts 10
            // px left of it.
            int secondPopupX = screenCoordinates[0] -
                    (secondPopupWidth - cellWidth) / 2;
            int secondPopupY = screenCoordinates[1] - secondPopupHeight +
                    cellHeight / 2 - dpToPx(6.78f);
            secondPopup.showAtLocation(this, Gravity.NO_GRAVITY, secondPopupX,
                    secondPopupY + windowOffsetY);
        }
    }

}
