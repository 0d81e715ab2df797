/*
 * Unchecked exception with no message, no cause and no data of its own.
 */
package com.android.mail.utils;

public class Model$InvalidModelException extends RuntimeException {
    public Model$InvalidModelException() {
        super();
    }
}
