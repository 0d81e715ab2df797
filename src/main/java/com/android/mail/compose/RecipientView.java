/*
 * A recipient field that shows each accepted address as a clickable chip TextView, laid out in
 * wrapping rows, with one EditText kept as the last child for typing. Typed text is split on
 * commas, semicolons or spaces; valid addresses become chips and the rest can stay in the field.
 * Chips are always inserted just before the EditText, and recipientAddresses is appended in step,
 * so the child index of a chip matches its list index. onMeasure records the row height and
 * whether chips wrap, and onLayout uses both. In single-line mode, chips that do not fit are
 * removed into a hidden list and counted in a hint label; switching back to multi-line puts them
 * back.
 */
package com.android.mail.compose;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mail.R;
import com.android.mail.providers.ContactsHelper;
import com.android.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RecipientView extends ViewGroup {

	public interface OnRecipientViewSizeChangedListener {
		void onSizeChanged();
	}

	public interface OnRecipientChipCickedListener {
		void onRecipientChipClicked();
	}

	public interface OnEnterCickedListener {
		void onEnterClicked();
	}

	/**
	 * Chips the user has tapped into the selected state; Delete at the start of the field removes
	 * all of these at once.
	 */
	ArrayList selectedChips = new ArrayList();

	/**
	 * Chips taken out of the view in single-line mode because they did not fit;
	 * setSingleLine(false) adds them back before the EditText.
	 */
	private ArrayList hiddenChips = new ArrayList();

	/**
	 * Raw addresses of the chips, in the same order as the chip children, so a child index can be
	 * used as a list index.
	 */
	ArrayList recipientAddresses;
	/**
	 * Maps each raw address to the name stored when its chip was made; its size is the recipient
	 * count.
	 */
	public HashMap recipientNames;

	private boolean singleLine;

	/**
	 * Set by onMeasure when a child other than the EditText had to start a new row; onLayout reads
	 * it to decide whether to hide chips.
	 */
	private boolean hasOverflow;
	/**
	 * Height of every row: the tallest measured child plus 2 pixels, shared from onMeasure to
	 * onLayout.
	 */
	private int rowHeight;
	private Context mContext;
	EditText editText;
	private OnRecipientChipCickedListener chipClickedListener;
	ScrollView scrollView;
	private OnRecipientViewSizeChangedListener sizeChangedListener;
	private Toast toast;
	private TextWatcher textWatcher;
	/**
	 * True when the last formatText left unaccepted text in the field.
	 */
	private boolean hasFormattedRecipients;
	private Handler mHandler = new Handler();

	private TextView hintNumView;
	private TextView labelView;

	private OnEnterCickedListener enterClickedListener;

	public void setOnRecipientChipCickedListener(
			OnRecipientChipCickedListener listener) {
		chipClickedListener = listener;
	}

	public void setOnEnterCickedListener(
			OnEnterCickedListener listener) {
		enterClickedListener = listener;
	}

	public RecipientView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		recipientAddresses = new ArrayList();
		recipientNames = new HashMap();
		mContext = context;
		// Made once so formatText can show and later cancel the same toast.
		toast = Toast.makeText(mContext, getResources().getString(R.string.recipient_view_not_email), Toast.LENGTH_SHORT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		// Usable width and height inside the padding; the width must be bounded because rows wrap
		// against it.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom();

		int childCount = getChildCount();

		int x = getPaddingLeft();
		int y = getPaddingTop();

		int childHeightMeasureSpec;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.AT_MOST);
		} else {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		rowHeight = 0;
		hasOverflow = false;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;

			// Each child may be at most the full row width, so one very long chip takes a row by
			// itself.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					childHeightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			rowHeight = Math.max(rowHeight, childHeight + 2);

			// Flow layout with a 12-pixel gap. With a width of 300, no padding and children 100,
			// 150 and 80 wide: x goes 0, 112, 274, and 274 + 80 > 300 wraps the third child; since
			// it is the EditText, hasOverflow stays false.
			if (x + childWidth > width) {
				x = getPaddingLeft();
				y += rowHeight;
				if (child != editText)
					hasOverflow = true;
			}
			x += childWidth + 12;
		}
		// With no limit the view takes exactly its rows; with AT_MOST it shrinks to its rows but
		// never grows past the limit.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = y + rowHeight;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			if (y + rowHeight < height)
				height = y + rowHeight;
		}

		// Single-line mode shows just one row, once any child has been measured.
		if (singleLine && rowHeight != 0)
			height = rowHeight;

		setMeasuredDimension(width, height);

		// The enclosing ScrollView is resized to this view's height and scrolled to the bottom so
		// the newest row and the EditText are visible.
		if (scrollView != null) {
			android.view.ViewGroup.LayoutParams layoutparams = scrollView
					.getLayoutParams();
			layoutparams.height = height;
			scrollView.smoothScrollTo(0, height);
			scrollView.requestLayout();
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = getPaddingLeft();
		int y = getPaddingTop();

		// Space between the label and the hint count when both are set; otherwise only the view
		// width limits the single row.
		int AvailableWidth = Integer.MAX_VALUE;
		if (hintNumView != null && labelView != null) {
			AvailableWidth = hintNumView.getLeft() - labelView.getRight();
		}

		// i ends as the index of the first child that did not fit on the single line, or 0 if none was cut off
		int i = 0;
		for (; ; i++) {
			if (i >= getChildCount()) {
				i = 0;
				break;
			}
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (singleLine && hasOverflow) {
				// The row must leave room for the EditText, so a chip that would pass the width
				// minus the EditText width, or the label-to-hint gap, ends the row; the EditText
				// itself never ends it.
				if (x + childWidth
						> Math.min(width - editText.getMeasuredWidth(), AvailableWidth)
						&& child != editText)
					break;
				int childRight = x + childWidth;
				// The last child, the EditText, is stretched to the right edge so the whole
				// remaining row is tappable for input.
				if (i == getChildCount() - 1 && editText != null)
					childRight = r;

				// Each child is centred vertically within the shared row height.
				child.layout(x, y + (rowHeight - childHeight) / 2, childRight,
						y + childHeight + (rowHeight - childHeight) / 2);
				x += childWidth + 12;
			} else {
				if (x + childWidth > width) {
					x = getPaddingLeft();
					y += rowHeight;
				}
				int childRight = x + childWidth;
				if (i == getChildCount() - 1 && editText != null)
					childRight = r;
				child.layout(x, y + (rowHeight - childHeight) / 2, childRight,
						y + childHeight + (rowHeight - childHeight) / 2);
				x += childWidth + 12;
			}
		}

		if (singleLine) {
			if (hasOverflow) {
				int i2 = i;
				// Every child from the cut-off index up to the one before the EditText is
				// collected and then removed; removal happens after collecting so the indexes do
				// not shift while iterating.
				for (; i2 < getChildCount() - 1; i2++) {
					View child = getChildAt(i2);
					hiddenChips.add(child);
				}

				Iterator localIterator = hiddenChips.iterator();
				while (localIterator.hasNext()) {
					View child = (View) localIterator.next();
					removeView(child);
				}

				if (editText != null) {
					if (hintNumView != null) {
						int hiddenNum = hiddenChips.size();
						int viewHeight = editText.getMeasuredHeight();
						// The EditText is placed right after the last visible chip, since the pass
						// above laid it out before the hidden chips were taken away.
						editText.layout(x, y + (rowHeight - viewHeight) / 2, r, y
								+ viewHeight + (rowHeight - viewHeight) / 2);
						if (hiddenNum > 0) {

							Locale locale = getResources().getConfiguration().locale;
							if (locale.equals(Locale.CHINA) || locale.equals(Locale.TAIWAN)) {
								// In these two locales the label shows the total count: i equals
								// the number of chips left visible when no child before the cut
								// was GONE, so 3 visible and 2 hidden gives 5.
								hiddenNum += i;
							}   
							String label = getContext().getString(R.string.recipient_view_hidden_recipient, hiddenNum);
							hintNumView.setText(label);
							// The row measured the label before it had this text: it is measured again.
							hintNumView.post(hintNumView::requestLayout);
						} else if (!TextUtils.isEmpty(hintNumView.getText())) {
							hintNumView.setText("");
						}
					}
				}
			} else if (hintNumView != null) {
				// Without overflow a stale count is cleared, but only when no chips are still held
				// hidden.
				if (hiddenChips.isEmpty() 
						&& !TextUtils.isEmpty(hintNumView.getText())) {
					hintNumView.setText("");
				}
			}
		} else if (hintNumView != null
				&& !TextUtils.isEmpty(hintNumView.getText())) {
			hintNumView.setText("");
		}
	}

	/**
	 * Must run before the methods that use editText without a null check: setRecipients,
	 * setRecipientEditTextViewId and hasRecipientText. Since it is added as a child here and chips
	 * go in at getChildCount() - 1, the EditText stays last.
	 */
	public final void initEditText() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		editText = (EditText) inflater.inflate(R.layout.recipient_view_edit_text, null);
		editText.setHeight(getResources().getDimensionPixelOffset(R.dimen.recipient_item_height));
		editText.setTextSize(16.0F);
		addView(editText);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, or Enter sent as IME_NULL, with non-empty text that is not a valid address
				// notifies the listener; returning false leaves the default editor handling in
				// place.
				if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
						&& !Utils.isValidEmailAddress(editText.getText().toString())
						&& !TextUtils.isEmpty(editText.getText())
						&& enterClickedListener != null) {
					enterClickedListener.onEnterClicked();
				}
				return false;
			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DEL:
						// Delete only removes chips when the caret sits at position 0 with no
						// selection, so ordinary backspacing of typed text is untouched.
						if (editText != null
						&& !recipientAddresses.isEmpty()
						&& editText.getSelectionStart() == 0
						&& editText.getSelectionEnd() == 0) {
							if (!selectedChips.isEmpty()) {
								Iterator localIterator = selectedChips.iterator();
								while (localIterator.hasNext()) {
									View selectedChip = (View) localIterator.next();
									removeView(selectedChip);
									// The tag is the raw address, so this removes by value from
									// the list and by key from the map.
									recipientAddresses.remove(selectedChip.getTag());
									recipientNames.remove(selectedChip.getTag());
								}
								selectedChips.clear();
							} else {
								// With no chips selected, the chip just before the EditText is
								// removed, and its address at the same index is removed from both
								// records; this depends on chip order matching recipientAddresses.
								int lastToken = getChildCount() - 2;
								if (lastToken >= 0) {
									removeViewAt(lastToken);
									String addressText = (String) recipientAddresses.get(lastToken);
									recipientNames.remove(addressText);
									recipientAddresses.remove(lastToken);
								}
							}
						}
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Addresses that Utils.isValidEmailAddress rejects are dropped without any feedback. With a
	 * non-empty address, the chip shows name, or the address when name is empty, and the map
	 * stores address; otherwise the name comes from ContactsHelper.
	 */
	void addChip(String name, String address, String rawAddress, int index) {
		if (Utils.isValidEmailAddress(rawAddress)) {
			recipientAddresses.add(rawAddress);
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TextView contactTextView = (TextView) inflater.inflate(R.layout.recipient_view_contacts, null, false);
			String formatName = "";
			if (editText != null) {  
				contactTextView.setBackgroundResource(R.drawable.contact_chip_selected_bg);
			}
			if (!TextUtils.isEmpty(address)) {
				if (TextUtils.isEmpty(name)) {
					name = address;
				}
				formatName = formatChipText(name, rawAddress);
				recipientNames.put(rawAddress, address);
			} else {
				String displayName = getDisplayName(rawAddress);
				formatName = formatChipText(displayName, rawAddress);
				recipientNames.put(rawAddress, displayName);
			}
			contactTextView.setText(formatName);
			contactTextView.setTag(rawAddress);
			contactTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection toggles only once an EditText exists, but the click listener is
					// told of every click.
					if (editText != null) {
						if (v.isSelected()) {
							v.setSelected(false);
							selectedChips.remove(v);
						} else {
							v.setSelected(true);
							selectedChips.add(v);
						}
					}
					if (chipClickedListener != null)
					chipClickedListener.onRecipientChipClicked();
				}
			});
			addView(contactTextView, index);
		}
	}

	private String getDisplayName(String address) {
		return ContactsHelper.getInstance(mContext).getDisplayName(address);
	}

	private static String formatChipText(String name, String rawAddress) {
		return !TextUtils.isEmpty(name) ? new StringBuffer(name).append("(")
				.append(rawAddress).append(")").toString() : rawAddress;
	}

	public void setSingleLine(final boolean isSingleLine) {
		if (singleLine != isSingleLine) {
			singleLine = isSingleLine;
			if (!singleLine) {
				// Hidden chips are added back before the EditText in the order they were hidden,
				// and the scroll is posted so it runs after the new height is measured;
				// setScrollView must have been called first.
				Iterator<View> localIterator = hiddenChips.iterator();
				while (localIterator.hasNext()) {
					View chip = (View) localIterator.next();
					addView(chip, getChildCount() - 1);
				}
				hiddenChips.clear();
				mHandler.post(new Runnable() {
					public void run() {
						scrollView.smoothScrollTo(0, getMeasuredHeight());
					}
				});
			} else {
				// Going single-line only needs a new layout pass, where onLayout hides what does
				// not fit.
				requestLayout();
			}
		}
	}

	public final void commitText() {
		if (editText != null) {
			String s = editText.getText().toString().trim();
			// Split on comma, semicolon or space; adjacent separators give empty tokens, which are
			// skipped. Tokens already present are skipped too, and invalid ones are lost because
			// the field is cleared afterwards.
			String[] arrayOfString = s.split("(,|;| )");
			int i = arrayOfString.length;
			int j = 0;
			while (j < i) {
				String recipientName = arrayOfString[j];
				if ((recipientName.length() > 0)
						&& (!contains(recipientName, recipientAddresses)))
					addChip("", "", recipientName, getChildCount() - 1);
				j++;
			}
			if (!TextUtils.isEmpty(s))
				editText.setText(null);
		}
	}

	public final void formatText(boolean validAddressColor, boolean showToastIfInvalid) {
		if (editText != null) {
			String ss1 = editText.getText().toString();
			if (!TextUtils.isEmpty(ss1) && ss1.trim().length() != 0) {
				String[] arrayOfString = ss1.split("(,|;| )");
				StringBuilder builder = new StringBuilder();
				int j = 0;
				int k = arrayOfString.length;
				String recipientName;
				for (int m = 0; m < k; m++) {
					recipientName = arrayOfString[m].trim();
					if (recipientName.length() > 0) {
						if (!Utils.isValidEmailAddress(recipientName)) {
							if (j > 0)
								builder.append(";");
							builder.append(arrayOfString[m]);
							j++;
						} else {
							if (!contains(recipientName, recipientAddresses))
								addChip("", "", recipientName, getChildCount() - 1);
						}
					}
				}
				// Each trailing space of the original text is added back, so "bad " stays "bad "
				// and the caret position after it survives.
				int j2 = ss1.length() - 1;
				while (j2 >= 0 && ss1.charAt(j2) == ' ') {
					builder.append(" ");
					j2 -= 1;
				}
				if (editText != null) {
					recipientName = builder.toString();
					if (recipientName.trim().length() > 0) {
						hasFormattedRecipients = true;
						if (validAddressColor) {
							editText.setTextColor(getResources().getColor(R.color.recipient_view_recipient_input_valid));
							toast.show();
						}
						if (!recipientName.equals(ss1)) {
							// The watcher is detached while the text is rewritten so this rewrite
							// does not trigger it. With showToastIfInvalid the original text is
							// kept; otherwise only the kept tokens remain.
							removeTextWatcher();
							if (showToastIfInvalid) {
								editText.setText(ss1);  
								editText.setSelection(ss1.length());  
							} else {
								editText.setText(recipientName);  
								editText.setSelection(recipientName.length());  
							}
							addTextWatcherBack();
						}
					} else {
						// Everything was consumed, so the field is emptied and, when colouring is
						// on, the colour and toast are reset.
						hasFormattedRecipients = false;
						removeTextWatcher();
						editText.setText(null);
						addTextWatcherBack();
						if (validAddressColor) {
							editText.setTextColor(getResources().getColor(R.color.recipient_view_recipient_input));
							toast.cancel();
						}
					}
				}
			}
		}
	}

	/**
	 * Only fills the EditText with "a;b;" for addresses not already present; chips are made later
	 * by commitText or formatText.
	 */
	public final void setRecipients(ArrayList addresses) {
		StringBuilder builder = new StringBuilder();
		Iterator iterator = addresses.iterator();
		while (iterator.hasNext()) {
			String recipientName = (String) iterator.next();
			if (!TextUtils.isEmpty(recipientName) && !contains(recipientName, recipientAddresses)) {
				builder.append(recipientName);
				builder.append(";");
			}
		}
		String s = builder.toString();
		if (!TextUtils.isEmpty(s))
			editText.setText(s);
	}

	public final void addRecipient(String name, String address, String rwaAddress) {
		// rwaAddress must be non-null; duplicates are detected after trimming.
		if (rwaAddress.length() > 0 && !contains(rwaAddress, recipientAddresses)) {
			addChip(name, address, rwaAddress, getChildCount() - 1);
		}
	}

	public final String[] getRecipientAddresses() {
		int j = recipientAddresses.size();
		String[] array = new String[j];
		// Addresses come back in the order their chips were added.
		return (String[]) (String[]) recipientAddresses.toArray(array);
	}

	public final int getRecipientCount() {
		// Counts stored names, which are keyed by raw address, so there is one per chip.
		if (recipientNames == null) {
			return 0;
		}
		return recipientNames.size();
	}

	/**
	 * Comparison is case-sensitive after trimming both sides; an empty string or a null list gives
	 * false. The list must hold only Strings.
	 */
	public static boolean contains(String s, ArrayList list) {
		if (!TextUtils.isEmpty(s) && list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (s.trim().equals(((String) list.get(i)).trim())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public final void clearSelectedChips() {
		// Only clears the selected state; the chips stay in the view.
		Iterator<View> localIterator = selectedChips.iterator();
		while (localIterator.hasNext()) {
			View chip = (View) localIterator.next();
			chip.setSelected(false);
		}
		selectedChips.clear();
	}


	public void setScrollView(ScrollView scroll) {
		scrollView = scroll;
	}

	public final EditText getEditText() {
		return editText != null ? editText : null;
	}

	public void setTextColor(int color) {
		if (editText != null) {
			editText.setTextColor(color);
		}
	}

	public void setText(CharSequence text) {
		if (editText != null) {
			editText.setText(text);
		}
	}

	public final Editable getText() {
		return editText != null ? editText.getText() : null;
	}

	public final void addTextChangedListener(TextWatcher watcher) {
		if (editText != null) {
			// Only the latest watcher is remembered, so only it is detached and re-added by
			// formatText.
			textWatcher = watcher;
			editText.addTextChangedListener(watcher);
		}
	}

	private void addTextWatcherBack() {
		if (editText != null && textWatcher != null) {
			editText.addTextChangedListener(textWatcher);
		}
	}

	private void removeTextWatcher() {
		if (editText != null && textWatcher != null) {
			editText.removeTextChangedListener(textWatcher);
		}
	}


	/**
	 * Focus changes are routed to the EditText; before initEditText this call does nothing.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
		if (editText != null) {
			editText.setOnFocusChangeListener(onFocusChangeListener);
		}
	}

	public void setRecipientEditTextViewId(int id) {
		editText.setId(id);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Notified after every size change, including those caused by adding or removing chip
		// rows.
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged();
		}
	}

	public void setOnRecipientViewSizeChangedListener(OnRecipientViewSizeChangedListener listener) {
		sizeChangedListener = listener;
	}

	public final void updateDisplayNames(List addresses) {
		Iterator localIterator = addresses.iterator();
		while (localIterator.hasNext()) {
			String recipient = (String) localIterator.next();
			View chip = findViewWithTag(recipient);
			if (chip instanceof TextView) {
				String name = (String) recipientNames.get(recipient);
				// Only chips stored without a name are relabelled; the map is not updated, so
				// later calls look the name up again.
				if (name == null || name.length() == 0) {
					String displayName = formatChipText(getDisplayName(recipient), recipient);
					((TextView) chip).setText(displayName);
				}
			}
		}
	}

	public static class FilterContactsResult {

	}

	public void setHintNumView(TextView hintNumView) {
		this.hintNumView = hintNumView;
	}

	public void setLabelView(TextView labelView) {
		this.labelView = labelView;
	}

	public final boolean hasRecipientText() {
		// True only while the field has text and the last formatText left unaccepted addresses.
		return editText.getText().length() > 0 && hasFormattedRecipients;
	}
}
