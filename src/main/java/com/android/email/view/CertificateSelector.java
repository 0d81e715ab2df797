package com.android.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The client certificate of a server setting: a button that shows the chosen alias, or asks the
 * host to have one picked.
 */
public class CertificateSelector extends Button implements View.OnClickListener {
    /** The alias of the chosen certificate, or null. */
    public String mValue;
    private CertificateSelector$HostCallback host;

    public CertificateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setHostActivity(CertificateSelector$HostCallback host) {
        this.host = host;
    }

    public void setCertificate(String alias) {
        mValue = alias;
        setText(alias);
    }

    @Override
    public void onClick(View v) {
        if (host != null) {
            host.requestCertificate();
        }
    }
}
