/*
 * Package-private class with only a default constructor and no state.
 */
package com.android.mail.utils;

class InputSmoother$1 {
    InputSmoother$1() {
        super();
    }
}
