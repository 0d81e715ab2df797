/*
 * Assigns each of 162 named entries a distinct int identifier, running from 2131558400 to
 * 2131558561 in steps of one with no gaps. Apart from the first entry, values rise in the ASCII
 * order of the names, so every capitalised name comes before every lower-case one. The class holds
 * no state and no methods, and callers only read these constants. Each is a compile-time constant,
 * so its value is copied into the calling code when that code is compiled.
 */
package com.draberen.email;

/**
 * Declared final so it cannot be extended; it has only the implicit constructor, and an instance
 * offers nothing because every member is static.
 */
public final class R$style {
	/**
	 * Holds the lowest value although by name it would sit between RecipientComposeHintNum and
	 * RecipientEditTextViewStyle, making it the only entry out of name order. A value must stay
	 * unique across the class, since a caller comparing ids cannot tell two names with the same
	 * number apart.
	 */
	public static final int RecipientEditTextView = 2131558400;
	/**
	 * An entry's position in the sequence is its value minus 2131558400: this one is 1, and
	 * AppTheme, at 2131558412, is 12, i.e. the thirteenth constant.
	 */
	public static final int AbstractConversationSubjectStyle = 2131558401;
	public static final int AbstractMessageAttachmentsHeaderStyle = 2131558402;
	public static final int AbstractMessageHeaderShowPicsStyle = 2131558403;
	public static final int AbstractNewMessageButtonStyle = 2131558404;
	public static final int AbstractUndoTextStyle = 2131558405;
	public static final int AccountItemIcon = 2131558406;
	public static final int AccountSpinnerAnchorTextPrimary = 2131558407;
	public static final int AccountSpinnerAnchorTextSecondary = 2131558408;
	public static final int AccountSpinnerStyle = 2131558409;
	public static final int AlertDialogTheme = 2131558410;
	public static final int AppBaseTheme = 2131558411;
	/**
	 * Nothing here links AppBaseTheme and AppTheme; each is an independent int that differs from
	 * its neighbour by one.
	 */
	public static final int AppTheme = 2131558412;
	public static final int AttachmentButtonStyle = 2131558413;
	public static final int AttachmentContainer = 2131558414;
	public static final int AttachmentDownloadCount = 2131558415;
	public static final int AttachmentIconStyle = 2131558416;
	public static final int AttachmentMarginStyle = 2131558417;
	public static final int AttachmentName = 2131558418;
	public static final int AttachmentSize = 2131558419;
	public static final int AttachmentThumbnail = 2131558420;
	public static final int BottomDialog = 2131558421;
	public static final int BottomDialogTextStyle = 2131558422;
	public static final int BugTheme = 2131558423;
	public static final int CheckedTextStyle = 2131558424;
	public static final int ComposeActivityStyle = 2131558425;
	public static final int ComposeBodyView = 2131558426;
	public static final int ComposeButton = 2131558427;
	public static final int ComposeEditTextView = 2131558428;
	public static final int ComposeFieldLayout = 2131558429;
	public static final int ComposeHeading = 2131558430;
	public static final int ComposeLineStyle = 2131558431;
	public static final int ComposeSubjectView = 2131558432;
	public static final int ComposeTheme = 2131558433;
	public static final int ConversationHeaderFolderStyle = 2131558434;
	public static final int ConversationHeaderSideMarginStyle = 2131558435;
	public static final int ConversationListFade = 2131558436;
	public static final int ConversationListStickyHeaderTextStyle = 2131558437;
	public static final int ConversationSubject = 2131558438;
	public static final int ConversationSubjectStyle = 2131558439;
	public static final int ConversationViewSideMarginMinusGradientStyle = 2131558440;
	public static final int ConversationViewSideMarginStyle = 2131558441;
	public static final int DetailsExpanderStyle = 2131558442;
	public static final int DismissButtonStyle = 2131558443;
	public static final int DismissSeparatorStyle = 2131558444;
	public static final int DraftTextAppearance = 2131558445;
	public static final int EditEventCustomActionButtonText = 2131558446;
	public static final int EmailDefaultTheme = 2131558447;
	public static final int EmailSplashTheme = 2131558448;
	public static final int EmailTheme = 2131558449;
	public static final int EmailThemeWithBackground = 2131558450;
	public static final int FillRowStyle = 2131558451;
	public static final int FolderColorBoxStyle = 2131558452;
	public static final int FolderItemIcon = 2131558453;
	public static final int FolderListItemEndStyle = 2131558454;
	public static final int FolderListItemStartStyle = 2131558455;
	public static final int FolderListItemStyle = 2131558456;
	public static final int FolderSelectionItemStyle = 2131558457;
	/**
	 * Underscored names such as this one and Light_TitleBarStyle are ordinary Java identifiers,
	 * and the class attaches no meaning to the underscore.
	 */
	public static final int Holo_ActionBar = 2131558458;
	public static final int InvisibleShortcutWidgetTheme = 2131558459;
	public static final int Light_TitleBarStyle = 2131558460;
	public static final int Light_TitleButtonStyle = 2131558461;
	public static final int LinksInTipTextAppearance = 2131558462;
	public static final int ListShadowStyle = 2131558463;
	public static final int MenuDialogTheme = 2131558464;
	public static final int MessageAttachmentButtonBaseStyle = 2131558465;
	public static final int MessageAttachmentButtonStyle = 2131558466;
	public static final int MessageAttachmentsHeaderStyle = 2131558467;
	public static final int MessageCalendarButtonStyle = 2131558468;
	public static final int MessageDetailsHeaderStyle = 2131558469;
	public static final int MessageDetailsValueStyle = 2131558470;
	public static final int MessageHeaderActionButtonStyle = 2131558471;
	public static final int MessageHeaderContactImageStyle = 2131558472;
	public static final int MessageHeaderDetailsHeadingStyle = 2131558473;
	public static final int MessageHeaderPresenceStyle = 2131558474;
	public static final int MessageHeaderShowPicsStyle = 2131558475;
	public static final int MessageHeaderSmallStyle = 2131558476;
	public static final int MessageHeaderSnippetStyle = 2131558477;
	public static final int MessageHeaderSubtitleStyle = 2131558478;
	public static final int MessageHeaderUpperDateStyle = 2131558479;
	public static final int MessageInfoReadTextAppearance = 2131558480;
	public static final int MessageInfoUnreadTextAppearance = 2131558481;
	public static final int MessageInviteInfoTextStyle = 2131558482;
	public static final int MessageInviteInfoViewStyle = 2131558483;
	public static final int MessageSenderNameStyle = 2131558484;
	public static final int MessageUpperHeaderTextStyle = 2131558485;
	/**
	 * Values are fixed literals, not computed, so reordering or renaming lines leaves every number
	 * unchanged; the value-follows-name pattern holds only while edits keep it.
	 */
	public static final int MinTimeAnimationStyle = 2131558486;
	public static final int MinTimeProgressDialogStyle = 2131558487;
	public static final int MinTimeProgressViewStyle = 2131558488;
	public static final int NewMessageButtonStyle = 2131558489;
	public static final int NotificationPrimaryText = 2131558490;
	public static final int NotificationSecondaryText = 2131558491;
	public static final int NotificationSendersReadTextAppearance = 2131558492;
	public static final int NotificationSendersUnreadTextAppearance = 2131558493;
	public static final int OverflowButtonStyle = 2131558494;
	public static final int PhotoViewTheme = 2131558495;
	public static final int PlainActionBarStyle = 2131558496;
	public static final int PlainSpinnerDropdown = 2131558497;
	public static final int PlainUnifiedEmailTheme = 2131558498;
	public static final int ProviderIcon = 2131558499;
	public static final int QuotedTextHeaderStyle = 2131558500;
	public static final int RecipientComposeFieldLayout = 2131558501;
	public static final int RecipientComposeFieldSpacer = 2131558502;
	public static final int RecipientComposeHeading = 2131558503;
	public static final int RecipientComposeHintNum = 2131558504;
	public static final int RecipientEditTextViewStyle = 2131558505;
	public static final int RecipientSummaryStyle = 2131558506;
	public static final int RespondInlineButtonStyle = 2131558507;
	/**
	 * Upper-case O sorts before lower-case e in ASCII, which is why these entries precede
	 * SendMailStyle; a case-insensitive sort would instead place them between ShortcutWidgetTheme
	 * and SqueezeShortcutsMenu.
	 */
	public static final int SOCIALSHARING_NotifyUploadProgress_Message = 2131558508;
	public static final int SOCIALSHARING_SetProfile = 2131558509;
	public static final int SOCIALSHARING_UploadErrorDlg = 2131558510;
	/**
	 * Its value, 2131558511, is one above SOCIALSHARING_UploadErrorDlg only because the names sort
	 * next to each other; nothing in the class ties the two together.
	 */
	public static final int SOCIALSHARING_UploadErrorDlg_ImageThumb = 2131558511;
	public static final int SOCIALSHARING_UploadErrorDlg_TextMessage = 2131558512;
	public static final int SendMailStyle = 2131558513;
	public static final int SendersReadTextAppearance = 2131558514;
	public static final int SendersUnreadTextAppearance = 2131558515;
	public static final int SendingTextAppearance = 2131558516;
	public static final int SettingItemHeaderStyle = 2131558517;
	public static final int SettingItemSwitchStyle = 2131558518;
	public static final int SettingItemTextShadowStyle = 2131558519;
	public static final int SettingItemTipsStyle = 2131558520;
	public static final int SettingItemTitleStyle = 2131558521;
	public static final int SettingTheme = 2131558522;
	public static final int ShareDialogTheme = 2131558523;
	public static final int ShareItemStyle = 2131558524;
	public static final int ShortcutNameStyle = 2131558525;
	public static final int ShortcutNameWrapper = 2131558526;
	public static final int ShortcutWidgetTheme = 2131558527;
	public static final int SqueezeShortcutsMenu = 2131558528;
	public static final int SubActionBarTextStyle = 2131558529;
	public static final int SubjectAppearanceReadStyle = 2131558530;
	public static final int SubjectAppearanceUnreadStyle = 2131558531;
	public static final int TeaserTextStyle = 2131558532;
	public static final int ToastBarStyle = 2131558533;
	public static final int UndoNotificationStyle = 2131558534;
	public static final int UndoTextStyle = 2131558535;
	public static final int UnifiedEmailTheme = 2131558536;
	public static final int UnreadCount = 2131558537;
	public static final int UnreadCountWithMarginEndStyle = 2131558538;
	public static final int UnseenCount = 2131558539;
	public static final int UnseenCountWithMarginEndStyle = 2131558540;
	public static final int WaitFragmentTitle = 2131558541;
	public static final int WidgetSubtitle = 2131558542;
	public static final int WidgetTitle = 2131558543;
	/**
	 * Last of the capitalised block at 2131558544; the lower-case block below carries on at
	 * 2131558545 without a gap, so the blank line marks no break in numbering.
	 */
	public static final int WindowAnim = 2131558544;

	/**
	 * Lower-case names sort after every capitalised one under ASCII ordering, which puts this
	 * group at the end even though a name like accountSetupButton would otherwise fall near
	 * AccountSpinnerStyle.
	 */
	public static final int accountSettingsButton = 2131558545;
	/**
	 * Comes after accountSettingsButton because, after the shared prefix accountSet, 't' sorts
	 * before 'u'.
	 */
	public static final int accountSetupButton = 2131558546;
	public static final int accountSetupEdit = 2131558547;
	public static final int accountSetupHeadline = 2131558548;
	public static final int accountSetupInfoText = 2131558549;
	public static final int accountSetupText = 2131558550;
	public static final int app_list_status_icon_view_style = 2131558551;
	public static final int confirm_dialog_button_style = 2131558552;
	public static final int dialog_screen = 2131558553;
	public static final int feedback_editAccountInfoTextStyle = 2131558554;
	public static final int message_header_toggle_button_style = 2131558555;
	public static final int pop_info_dialog_style = 2131558556;
	public static final int progressBar = 2131558557;
	public static final int reportSenderText = 2131558558;
	public static final int settingActionBarStyle = 2131558559;
	public static final int solutionNumber = 2131558560;
	/**
	 * Highest value, 2131558561; an entry appended here would take 2131558562 to keep the run
	 * gapless, and a changed value reaches callers only once they are recompiled, since the
	 * constant is inlined.
	 */
	public static final int solutionText = 2131558561;

}
