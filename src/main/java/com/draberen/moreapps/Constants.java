/*
 * Declares an empty public class with no fields or methods.
 */
package com.draberen.moreapps;

public class Constants {
}
