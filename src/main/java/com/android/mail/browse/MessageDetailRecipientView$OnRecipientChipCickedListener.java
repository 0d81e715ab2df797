/*
 * Interface with no methods, accepted by setOnRecipientChipCickedListener.
 */
package com.android.mail.browse;

public interface MessageDetailRecipientView$OnRecipientChipCickedListener {
}
