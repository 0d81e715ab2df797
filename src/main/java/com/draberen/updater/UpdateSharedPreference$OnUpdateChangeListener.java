/*
 * Declares no methods; it types the listener field that the change listener checks.
 */
package com.draberen.updater;

public interface UpdateSharedPreference$OnUpdateChangeListener {
}
