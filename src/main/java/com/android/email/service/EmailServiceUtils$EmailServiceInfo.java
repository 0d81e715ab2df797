package com.android.email.service;

/**
 * What a mail protocol offers, as res/xml/services.xml describes it.
 */
public class EmailServiceUtils$EmailServiceInfo {
    public String protocol;
    /** The type of the system accounts of this protocol (see res/xml/authenticator_*.xml). */
    public String accountType;
    /** The prefix that a server's name usually has, such as "imap". */
    public String hostPrefix;
    public int port;
    public int portSsl;
    public boolean defaultSsl;
    public boolean usesSmtp;
    public boolean usesAutodiscover;
    public boolean usesSyncAdapter;
    public boolean usesCalendarSync;
    public boolean syncCalendar;
    public boolean syncContacts;
    public boolean offerAttachmentPreload;
    public boolean offerLookback;
    public boolean offerSecurityPolicy;
    public boolean offerTls;
    public boolean offerPrefix;
    public boolean offerCerts;
}
