package com.draberen.updater;

/**
 * Declares no members, so it serves only as a type.
 */
public interface UpdateUI {
}
