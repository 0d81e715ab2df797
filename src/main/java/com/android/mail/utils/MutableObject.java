/*
 * Class with no fields and only a public no-argument constructor.
 */
package com.android.mail.utils;

public class MutableObject {
    public MutableObject() {
        super();
    }
}
