/*
 * Maps 25 names to distinct int identifiers, assigned in ascending name order from 2131165184
 * through 2131165208 in steps of one. That range lies below and apart from the style constants'
 * range, so a value here never equals one from the style class. As compile-time constants, these
 * values are copied into referencing code when it is compiled.
 */
package com.draberen.email;

public final class R$xml {
	/**
	 * As the first entry, this holds the base value; any other entry's position is its value minus
	 * 2131165184, so services, at 2131165203, is 19 places on.
	 */
	public static final int account_preferences = 2131165184;
	public static final int account_settings_preferences = 2131165185;
	public static final int authenticator_alternate = 2131165186;
	public static final int authenticator_eas = 2131165187;
	public static final int authenticator_imap = 2131165188;
	public static final int authenticator_legacy_eas = 2131165189;
	public static final int authenticator_legacy_email = 2131165190;
	public static final int authenticator_legacy_imap = 2131165191;
	public static final int authenticator_pop3 = 2131165192;
	public static final int device_admin = 2131165193;
	public static final int eastest_authenticator = 2131165194;
	public static final int general_preferences = 2131165195;
	public static final int mailbox_preferences = 2131165196;
	public static final int providers = 2131165197;
	public static final int providers_product = 2131165198;
	public static final int searchable = 2131165199;
	public static final int searchable_to_be_removed = 2131165200;
	public static final int senders = 2131165201;
	public static final int senders_product = 2131165202;
	public static final int services = 2131165203;
	public static final int syncadapter_calendar = 2131165204;
	public static final int syncadapter_contacts = 2131165205;
	public static final int syncadapter_email = 2131165206;
	public static final int syncadapter_legacy_imap = 2131165207;
	public static final int syncadapter_pop3 = 2131165208;
}
