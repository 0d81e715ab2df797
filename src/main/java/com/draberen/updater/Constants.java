/*
 * Declares no members, so it holds no constants.
 */
package com.draberen.updater;

public class Constants {
}
