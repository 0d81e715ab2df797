/*
 * bind() builds the row's model from a conversation and asks for layout. onMeasure() then gets
 * coordinates for the measured width from the adapter's shared cache, or from the row's own cache
 * when no adapter is bound, and onDraw() paints from the model and those coordinates, drawing
 * nothing until both exist. Selection lives both in the shared selection set and in the view's
 * selected flag, and toggleSelectedState() flips them together. A tap is passed on to the
 * enclosing AdapterView, and a one-shot trigger fires at the row's next unpressed drawable-state
 * change. The height and swipe animators drive animatedHeight and translationX.
 */
package com.android.mail.browse;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.android.mail.R;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.EditAnimHelper;
import com.android.mail.providers.Folder;
import com.android.mail.ui.AnimatedAdapter;
import com.android.mail.ui.AnimatedAdapter$ConversationListListener;
import com.android.mail.ui.ControllableActivity;
import com.android.mail.ui.ConversationSelectionSet;
import com.android.mail.utils.EventTrigger;

/**
 * The conversation list row. It draws, at the places ConversationItemViewCoordinates measures on
 * the conversation_item_view template: senders (bold with an unread dot while unread), the
 * message count, an attachment mark, the date and the star on the first line; a VIP tag and the
 * subject on the second; the snippet on the third. In edit mode its content slides right by the
 * shared edit progress to show a check mark, filled when the row is selected.
 */
public class ConversationItemView extends View implements ToggleableItem {
    /**
     * Length in milliseconds of the flash in selectItem() and of both the height and swipe
     * animators.
     */
    public static final int ANIMATION_DURATION = 300;
    /**
     * Colours: main text, secondary text and outlines, accent for unread marks and the edit check,
     * the star and VIP tag fill, and the selected or pressed background.
     */
    private static final int TEXT = Color.rgb(33, 33, 33);
    private static final int SECONDARY = Color.rgb(117, 117, 117);
    private static final int ACCENT = Color.rgb(30, 136, 229);
    private static final int STAR = Color.rgb(255, 179, 0);
    private static final int SELECTED = Color.rgb(227, 242, 253);

    /**
     * Model of the bound conversation, null until bind() runs; onDraw() and toggleSelectedState()
     * do nothing while it is null.
     */
    public ConversationItemViewModel mHeader;
    /**
     * Used only when no adapter is bound, so a row on its own still gets coordinates.
     */
    private final ConversationItemViewCoordinates$CoordinatesCache ownCache =
            new ConversationItemViewCoordinates$CoordinatesCache();
    /**
     * Replaced on each onMeasure(); while it is null, onDraw() draws nothing and
     * createHeightAnimation() falls back to getHeight().
     */
    private ConversationItemViewCoordinates coordinates;
    private AnimatedAdapter adapter;
    private ConversationSelectionSet selectionSet;
    private AnimatedAdapter$ConversationListListener listListener;
    /**
     * Shared edit-mode progress; null means the content is never shifted and no check mark is
     * drawn.
     */
    private EditAnimHelper editAnimHelper;
    /**
     * Cleared before its callbacks run, so each trigger fires at most once.
     */
    private EventTrigger stateChangedTrigger;
    /**
     * Set by aboutToStartReadAnim() and cleared by startReadAnimation().
     */
    private boolean aboutToStartReadAnim;
    /**
     * Height forced by the height animator; -1 means the coordinates' height is used. It keeps the
     * animator's last value, so a row shrunk to 0 stays collapsed until the height is set again.
     */
    private int animatedHeight = -1;
    /**
     * Both paints are reused for every draw, so each drawing step sets the size, colour, typeface
     * or style it needs instead of relying on an earlier step.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ConversationItemView(Context context) {
        this(context, null);
    }

    public ConversationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that taps reach performClick().
        setClickable(true);
    }

    public void bindAccountName(Context context, String accountName) {
        // Rows of one account's list name no account.
    }

    /**
     * Only the adapter, selection set, listener, conversation and folder are used; the other
     * arguments are ignored. The selected flag is read from the set, so a recycled row shows the
     * new conversation's selection.
     */
    public void bind(Conversation conversation, ControllableActivity activity, Fragment fragment,
            AnimatedAdapter$ConversationListListener listener, ConversationSelectionSet set, Folder folder,
            int listMode, boolean useAccountFlag, boolean messageListPrefOne, boolean messageListPrefTwo,
            boolean accountFlagTwo, boolean accountFlagOne, AnimatedAdapter adapter) {
        this.adapter = adapter;
        this.selectionSet = set;
        this.listListener = listener;
        mHeader = ConversationItemViewModel.forConversation(conversation, folder);
        setSelected(set != null && set.contains(conversation));
        // Built after mHeader is assigned, since describe() reads its senders text.
        setContentDescription(describe(conversation));
        requestLayout();
        invalidate();
    }

    /**
     * Senders, subject and date joined by commas, then the unread and starred words when they
     * apply; an unread starred conversation ends with both.
     */
    private String describe(Conversation conversation) {
        StringBuilder text = new StringBuilder(mHeader.sendersText).append(", ")
                .append(conversation.subject).append(", ").append(dateText(conversation.date));
        if (!conversation.read) {
            text.append(", ").append(getResources().getString(R.string.conversation_unread));
        }
        if (conversation.starred) {
            text.append(", ").append(getResources().getString(R.string.conversation_starred));
        }
        return text.toString();
    }

    private String dateText(long date) {
        // Dates from today show only the time; other dates show the date with an abbreviated
        // month.
        int flags = DateUtils.isToday(date) ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(getContext(), date, flags);
    }

    public void setEditAnimHelper(EditAnimHelper helper) {
        editAnimHelper = helper;
    }

    /** The trigger's event 0 fires once, at this row's next change of drawable state. */
    public void setStateChangedTrigger(EventTrigger trigger) {
        stateChangedTrigger = trigger;
    }

    private void fireStateChangedTrigger() {
        // The field is cleared before the callbacks run, so a callback that causes another state
        // change, or sets a new trigger, does not fire this one again.
        EventTrigger trigger = stateChangedTrigger;
        if (trigger != null) {
            stateChangedTrigger = null;
            trigger.runCallbacks(0);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressing also changes the drawable state; only a change that leaves the row unpressed,
        // such as the release, fires the trigger.
        if (!isPressed()) {
            fireStateChangedTrigger();
        }
    }

    /**
     * A tap is an item click of the list that holds the row, with this row as the clicked view.
     * While the list is not interactive the tap does nothing.
     */
    @Override
    public boolean performClick() {
        // The normal click listener runs first, even when the list is not interactive.
        boolean handled = super.performClick();
        if (listListener != null && !listListener.isListInteractive()) {
            return handled;
        }
        ViewParent parent = getParent();
        // Climbs to the nearest AdapterView ancestor; a row with no such ancestor only gets its
        // own click handling.
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            AdapterView list = (AdapterView) parent;
            int position = list.getPositionForView(this);
            // The list returns INVALID_POSITION when it no longer shows this row, and then no item
            // click is made.
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
        // A tap made without a press (as by accessibility) has no later state change to wait for.
        if (!isPressed()) {
            fireStateChangedTrigger();
        }
        // Reports the tap as handled even when no list was found.
        return true;
    }

    @Override
    public boolean toggleSelectedState() {
        // An unbound row cannot be toggled; false tells callers that nothing changed.
        if (selectionSet == null || mHeader == null) {
            return false;
        }
        // Flips the set entry and the view's own flag together.
        selectionSet.toggle(mHeader.conversation);
        setSelected(!isSelected());
        invalidate();
        return true;
    }

    public void setSelectedState(boolean selected, Runnable afterChange) {
        // afterChange runs only when the state really changes: asking for the current state, or
        // asking an unbound row, skips it.
        if (selected != isSelected() && toggleSelectedState() && afterChange != null) {
            afterChange.run();
        }
    }

    /** Flashes the row once, after a revealed action has been applied to it. */
    public void selectItem() {
        // Pressed draws the selected background, and the later release is a state change that can
        // fire the state-changed trigger.
        setPressed(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setPressed(false);
            }
        }, ANIMATION_DURATION);
    }

    public void aboutToStartReadAnim() {
        aboutToStartReadAnim = true;
    }

    public boolean isAboutToStartReadAnim() {
        return aboutToStartReadAnim;
    }

    public void startReadAnimation() {
        aboutToStartReadAnim = false;
        invalidate();
    }

    /**
     * The height animator calls this through its property name "animatedHeight"; each frame asks
     * for a new layout.
     */
    public void setAnimatedHeight(int height) {
        animatedHeight = height;
        requestLayout();
    }

    /** Grows the row from nothing to its height, or shrinks it away. */
    public ObjectAnimator createHeightAnimation(boolean show) {
        // Before the first measure, the current height is used. For a 72-pixel row, showing
        // animates 0 to 72 and hiding animates 72 to 0.
        int height = coordinates != null ? coordinates.height : getHeight();
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "animatedHeight",
                show ? 0 : height, show ? height : 0);
        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }

    /** Slides the row out to the right, or back in when undoing. */
    public ObjectAnimator createSwipeAnimation(boolean undo) {
        int width = getWidth();
        // Undo slides from one full width to the right back to 0; a swipe goes from 0 to the full
        // width, off the right edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX",
                undo ? width : 0, undo ? 0 : width);
        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is used; the height spec is ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ConversationItemViewCoordinates$Config config = new ConversationItemViewCoordinates$Config();
        config.width = width;
        coordinates = ConversationItemViewCoordinates.getInstance(getContext(), config,
                adapter != null ? adapter.mCoordinatesCache : ownCache);
        // A height set by the animator overrides the coordinates' height.
        setMeasuredDimension(width, animatedHeight >= 0 ? animatedHeight : coordinates.height);
    }

    private void drawText(Canvas canvas, String text, float size, int color, boolean bold,
            float left, float top, float width) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // A null text draws as empty, and text that is too long is cut with an ellipsis to fit the
        // width.
        CharSequence shown = TextUtils.ellipsize(text == null ? "" : text, textPaint, width,
                TextUtils.TruncateAt.END);
        // top is the line's top edge; subtracting the negative ascent moves down to the baseline.
        // With top 10 and ascent -12, the text is drawn at baseline 22.
        canvas.drawText(shown, 0, shown.length(), left, top - textPaint.ascent(), textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHeader == null || coordinates == null) {
            return;
        }
        ConversationItemViewCoordinates c = coordinates;
        Conversation conversation = mHeader.conversation;
        boolean unread = !conversation.read;
        // Selected and pressed rows share one background; the pressed case is what selectItem()
        // flashes.
        if (isSelected() || isPressed()) {
            canvas.drawColor(SELECTED);
        }
        // In edit mode the left column moves right to make room for the check mark.
        float shift = editAnimHelper == null ? 0
                : (float) editAnimHelper.progress * c.imageSize / EditAnimHelper.MAX_PROGRESS;
        // The shift grows with progress, e.g. half of MAX_PROGRESS gives half of imageSize. The
        // check mark is centred in the freed strip with a quarter of the shift as its radius, so a
        // 48-pixel shift gives a circle at x 24 with radius 12.
        if (shift > 0) {
            shapePaint.setColor(ACCENT);
            shapePaint.setStyle(isSelected() ? Paint.Style.FILL : Paint.Style.STROKE);
            shapePaint.setStrokeWidth(c.senderTextSize / 8);
            canvas.drawCircle(shift / 2, getHeight() / 2f, shift / 4, shapePaint);
        }
        // All first-line items share this top and its vertical middle.
        float lineTop = c.dateTop;
        float lineMiddle = lineTop + c.dateHeight / 2f;
        // Resets the fill style after the check mark may have set stroke, since the paint is
        // shared.
        shapePaint.setStyle(Paint.Style.FILL);
        if (unread) {
            shapePaint.setColor(ACCENT);
            // The unread dot sits halfway into the margin left of the senders.
            canvas.drawCircle(shift + c.senderLeft / 2f, lineMiddle, c.senderTextSize / 5, shapePaint);
        }
        // The senders width shrinks by the shift, so the shifted text stays inside its column.
        drawText(canvas, mHeader.sendersText, c.senderTextSize, TEXT, unread, shift + c.senderLeft, lineTop,
                c.senderWidth - shift);
        // The count is drawn with textPaint set here directly, not through drawText(), so its
        // colour and typeface must be set first.
        textPaint.setColor(SECONDARY);
        textPaint.setTypeface(Typeface.DEFAULT);
        // A count appears only for two or more messages, right-aligned to the badge edge.
        if (conversation.size > 1) {
            String count = Integer.toString(conversation.size);
            textPaint.setTextSize(c.badgeTextSize);
            canvas.drawText(count, c.badgeRightEdge - textPaint.measureText(count), c.badgeBaseline, textPaint);
        }
        // The attachment mark is a square half the date size wide, centred on the first line.
        if (conversation.hasAttachments) {
            shapePaint.setColor(SECONDARY);
            float size = c.dateTextSize / 2;
            canvas.drawRect(c.attachmentIconLeft, lineMiddle - size / 2, c.attachmentIconLeft + size,
                    lineMiddle + size / 2, shapePaint);
        }
        // The date ends half a character before the star.
        String date = dateText(conversation.date);
        textPaint.setTextSize(c.dateTextSize);
        textPaint.setColor(unread ? ACCENT : SECONDARY);
        // Unread dates use the accent colour. A date 60 wide at size 14 with starLeft 300 is drawn
        // from x 233.
        canvas.drawText(date, c.starLeft - textPaint.measureText(date) - c.dateTextSize / 2,
                lineTop - textPaint.ascent(), textPaint);
        // The star is a circle of 0.8 times half the date size, centred one radius past starLeft,
        // filled when starred and outlined otherwise.
        float starRadius = c.dateTextSize / 2;
        shapePaint.setColor(conversation.starred ? STAR : SECONDARY);
        shapePaint.setStyle(conversation.starred ? Paint.Style.FILL : Paint.Style.STROKE);
        shapePaint.setStrokeWidth(starRadius / 4);
        canvas.drawCircle(c.starLeft + starRadius, lineMiddle, starRadius * 0.8f, shapePaint);
        // The subject and the third line both end at the subject column's right edge, which does
        // not move with the shift.
        float right = c.subjectLeft + c.subjectWidth;
        float subjectLeft = shift + c.labelLeft;
        // With the VIP tag drawn, the subject moves to the subject column; without it, the subject
        // starts where the tag would be.
        if (conversation.vip) {
            shapePaint.setColor(STAR);
            shapePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(subjectLeft, c.subjectTop, subjectLeft + c.labelWidth * 0.9f,
                    c.subjectTop + c.subjectHeight, shapePaint);
            // The tag text is 80% of the subject size, placed inside the middle 80% of the label
            // width, on a box 90% as wide.
            drawText(canvas, getResources().getString(R.string.conversation_vip), c.subjectTextSize * 0.8f,
                    TEXT, true, subjectLeft + c.labelWidth * 0.1f, c.subjectTop, c.labelWidth * 0.8f);
            subjectLeft = shift + c.subjectLeft;
        }
        // The subject is bold while unread.
        drawText(canvas, conversation.subject, c.subjectTextSize, TEXT, unread, subjectLeft, c.subjectTop,
                right - subjectLeft);
        // The third line draws getDisplaySubject() in the secondary colour, shifted like the lines
        // above.
        drawText(canvas, conversation.getDisplaySubject(), c.snippetTextSize, SECONDARY, false,
                shift + c.snippetLeft, c.snippetTop, right - shift - c.snippetLeft);
    }
}
