/*
 * Subject field that adjusts the editor options handed to the soft keyboard. When the action bits
 * share a bit with NEXT, the action is forced to exactly NEXT. The no-enter-action flag is also
 * cleared so the keyboard shows that action on its enter key.
 */
package com.android.mail.compose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class EnterSubject extends EditText {
    public EnterSubject(Context context) {
        super(context);
    }

    public EnterSubject(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterSubject(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Only the action field is extracted, so flag bits elsewhere in imeOptions are not tested.
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeActions & EditorInfo.IME_ACTION_NEXT) != 0) {
            // XOR with the extracted bits zeroes just the action field before NEXT is written into
            // it, leaving every flag bit as it was.
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
        }
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            // With this flag cleared, the keyboard may show the action instead of a plain enter
            // key.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }
}
