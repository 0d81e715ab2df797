package com.android.email.view;

/**
 * The screen that lets the user pick a client certificate for the selector.
 */
public interface CertificateSelector$HostCallback {
    void requestCertificate();
}
