package com.draberen.email;

/**
 * Attribute ID arrays, each paired with index constants. An array lists attr resource IDs. The
 * constant named Array_attr gives that attribute's position in the array, which is also its slot
 * in the TypedArray that obtainStyledAttributes returns for the array. An array and its indices
 * must change together, because inserting an ID moves every later index. Each array here is in
 * ascending ID order, and where platform IDs (0x0101...) are mixed in, they come before app IDs.
 * The app IDs all share 0x7f01 and run from 0x7f010000 to 0x7f010058 across the arrays, with no ID
 * used twice. Both "int[] X" and "int X[]" declare the same array type in Java.
 */
public final class R$styleable {
	/**
	 * Three IDs, so the valid indices are 0 to 2; index 3 is outside the returned TypedArray.
	 */
	public static final int[] ButteryProgressBar = { 0x7f010000, 0x7f010001,
			0x7f010002 };
	public static final int ButteryProgressBar_barColor = 0;
	public static final int ButteryProgressBar_barHeight = 1;
	public static final int ButteryProgressBar_detentWidth = 2;

	/**
	 * Thirty IDs, 0x7f010003 through 0x7f010020, so the valid indices are 0 to 29. requiresSetup
	 * at 29 is the last slot.
	 */
	public static final int EmailServiceInfo[] = { 0x7f010003, 0x7f010004,
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
			0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
			0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
			0x7f01001e, 0x7f01001f, 0x7f010020 };
	public static final int EmailServiceInfo_protocol = 0;
	public static final int EmailServiceInfo_name = 1;
	public static final int EmailServiceInfo_hide = 2;
	public static final int EmailServiceInfo_accountType = 3;
	public static final int EmailServiceInfo_serviceClass = 4;
	public static final int EmailServiceInfo_intent = 5;
	public static final int EmailServiceInfo_intentPackage = 6;
	public static final int EmailServiceInfo_port = 7;
	public static final int EmailServiceInfo_portSsl = 8;
	public static final int EmailServiceInfo_defaultSsl = 9;
	public static final int EmailServiceInfo_offerTls = 10;
	public static final int EmailServiceInfo_offerCerts = 11;
	/**
	 * This is declared before offerLocalDeletes but holds 13. The numbers, not the declaration
	 * order, decide the slot that is read. offerLocalDeletes at 12 reads 0x7f01000f, and this one
	 * reads 0x7f010010.
	 */
	public static final int EmailServiceInfo_defaultLocalDeletes = 13;
	public static final int EmailServiceInfo_offerLocalDeletes = 12;
	public static final int EmailServiceInfo_offerPrefix = 14;
	public static final int EmailServiceInfo_usesSmtp = 15;
	public static final int EmailServiceInfo_syncChanges = 16;
	public static final int EmailServiceInfo_syncContacts = 17;
	public static final int EmailServiceInfo_syncCalendar = 18;
	public static final int EmailServiceInfo_usesAutodiscover = 19;
	public static final int EmailServiceInfo_offerLookback = 20;
	public static final int EmailServiceInfo_offerLoadMore = 21;
	public static final int EmailServiceInfo_offerMoveTo = 22;
	public static final int EmailServiceInfo_defaultLookback = 23;
	public static final int EmailServiceInfo_offerAttachmentPreload = 24;
	public static final int EmailServiceInfo_syncIntervalStrings = 25;
	public static final int EmailServiceInfo_syncIntervals = 26;
	public static final int EmailServiceInfo_defaultSyncInterval = 27;
	public static final int EmailServiceInfo_inferPrefix = 28;
	public static final int EmailServiceInfo_requiresSetup = 29;

	/**
	 * IDs 0x7f01002e to 0x7f010033, indices 0 to 5. The IDs 0x7f010021 through 0x7f01002d between
	 * EmailServiceInfo and this array belong to FolderItemViewDrawableState and the two GridLayout
	 * arrays further down.
	 */
	public static final int[] ItemCheck = { 0x7f01002e, 0x7f01002f, 0x7f010030,
			0x7f010031, 0x7f010032, 0x7f010033 };
	public static final int ItemCheck_itemCheckGravity = 0;
	public static final int ItemCheck_itemCheckIcon = 1;
	public static final int ItemCheck_itemCheckTitle = 2;
	public static final int ItemCheck_itemCheckSummary = 3;
	public static final int ItemCheck_itemCheckTitleSize = 4;
	public static final int ItemCheck_itemCheckSummarySize = 5;

	/**
	 * Seven IDs, indices 0 to 6. Java reads hex digits in either case, so 0x7F010034 and
	 * 0x7f010034 are the same value.
	 */
	public static final int[] ItemSwitch = { 0x7F010034, 0x7F010035,
			0x7F010036, 0x7F010037, 0x7F010038, 0x7F010039, 0x7F01003a };
	public static final int ItemSwitch_itemSwitchIcon = 0;
	public static final int ItemSwitch_itemSwitchTitle = 1;
	public static final int ItemSwitch_itemSwitchSummary = 2;
	public static final int ItemSwitch_itemSwitchIsEnable = 3;
	public static final int ItemSwitch_itemSwitchTitleSize = 4;
	public static final int ItemSwitch_itemSwitchSummarySize = 5;
	public static final int ItemSwitch_itemSwitchTitleColor = 6;

	/**
	 * Ten IDs, 0x7F01003b to 0x7F010044, indices 0 to 9. itemTextClickable at 9 is the last slot.
	 */
	public static final int[] ItemText = { 0x7F01003b, 0x7F01003c, 0x7F01003d,
			0x7F01003e, 0x7F01003f, 0x7F010040, 0x7F010041, 0x7F010042,
			0x7F010043, 0x7F010044 };
	public static final int ItemText_itemTextGravity = 0;
	public static final int ItemText_itemTextIcon = 1;
	public static final int ItemText_itemTextTitle = 2;
	public static final int ItemText_itemTextSummary = 3;
	public static final int ItemText_itemTextShowArrow = 4;
	public static final int ItemText_itemTextSubTitle = 5;
	public static final int ItemText_itemTextSubTitleFontSize = 6;
	public static final int ItemText_itemTextArrow = 7;
	public static final int ItemText_itemTextTitleMaxWidth = 8;
	public static final int ItemText_itemTextClickable = 9;

    /**
     * Nine IDs, 0x7f01004f to 0x7f010057, indices 0 to 8. This block is declared after ItemText
     * but holds IDs above RecipientEditTextView's, which follows it.
     */
    public static final int[] Title = { 0x7f01004f, 0x7f010050, 0x7f010051,
            0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
            0x7f010057 };
    public static final int Title_screenTitle = 0;
    public static final int Title_titleColor = 1;
    public static final int Title_titleSize = 2;
    public static final int Title_backText = 3;
    public static final int Title_backTextColor = 4;
    public static final int Title_backTextSize = 5;
    public static final int Title_okText = 6;
    public static final int Title_okTextColor = 7;
    public static final int Title_okTextSize = 8;
    
    /**
     * Eight IDs, 0x7f010045 to 0x7f01004c, indices 0 to 7.
     */
    public static final int RecipientEditTextView[] = { 0x7f010045, 0x7f010046,
            0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c };
    public static final int RecipientEditTextView_invalidChipBackground = 0;
    public static final int RecipientEditTextView_chipBackground = 1;
    public static final int RecipientEditTextView_chipBackgroundPressed = 2;
    public static final int RecipientEditTextView_chipDelete = 3;
    public static final int RecipientEditTextView_chipAlternatesLayout = 4;
    public static final int RecipientEditTextView_chipPadding = 5;
    public static final int RecipientEditTextView_chipHeight = 6;
    public static final int RecipientEditTextView_chipFontSize = 7;

    /**
     * A one-entry array. Theme_SearchTabRadioButton is index 0 into this array and reads
     * 0x7f01004e. That is a separate attribute from the four-entry SearchTabRadioButton array
     * below, whose own last ID is 0x7f01004d.
     */
    public static final int Theme[] = { 0x7f01004e };
    public static final int Theme_SearchTabRadioButton = 0;
    
    /**
     * Attributes for SearchTabRadioButton
     */
    public static final int SearchTabRadioButton[] = { 0x01010162, 0x01010163, 0x01010164, 0x7f01004d };
    /**
     * <p>This symbol is the offset where the shadowDx
     * attribute's value can be found in the {@link #SearchTabRadioButton} array.
     */
    public static final int SearchTabRadioButton_android_shadowDx = 0;
    /**
     * <p>This symbol is the offset where the shadowDy
     * attribute's value can be found in the {@link #SearchTabRadioButton} array.
     */
    public static final int SearchTabRadioButton_android_shadowDy = 1;
    /**
     * <p>This symbol is the offset where the shadowRadius
     * attribute's value can be found in the {@link #SearchTabRadioButton} array.
     */
    public static final int SearchTabRadioButton_android_shadowRadius = 2;
    /**
     * <p>This symbol is the offset where the shadowColors
     * attribute's value can be found in the {@link #SearchTabRadioButton} array.
     */
    public static final int SearchTabRadioButton_shadowColors = 3;
    
    /**
     * Attributes for GridLayout
     */
    public static final int GridLayout[] = { 0x7f010022, 0x7f010023, 0x7f010024,
            0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028};
    /**
     * <p>This symbol is the offset where the orientation
     * attribute's value can be found in the {@link #GridLayout} array.
     */
    public static final int GridLayout_orientation = 0;
    /**
     * <p>This symbol is the offset where the rowCount
     * attribute's value can be found in the {@link #GridLayout} array.
     */
    public static final int GridLayout_rowCount = 1;
    /**
     * <p>This symbol is the offset where the columnCount
     * attribute's value can be found in the {@link #GridLayout} array.
     */
    public static final int GridLayout_columnCount = 2;
    /**
     * <p>This symbol is the offset where the useDefaultMargins
     * attribute's value can be found in the {@link #GridLayout} array.
     */
    public static final int GridLayout_useDefaultMargins = 3;
    /**
     * <p>This symbol is the offset where the alignmentMode
     * attribute's value can be found in the {@link #GridLayout} array.
     */
    public static final int GridLayout_alignmentMode = 4;
    /**
     * <p>This symbol is the offset where the rowOrderPreserved
     * attribute's value can be found in the {@link #GridLayout} array.
     */
    public static final int GridLayout_rowOrderPreserved = 5;
    /**
     * <p>This symbol is the offset where the columnOrderPreserved
     * attribute's value can be found in the {@link #GridLayout} array.
     */
    public static final int GridLayout_columnOrderPreserved = 6;
    /**
     * Attributes for GridLayout_Layout
     */
    public static final int GridLayout_Layout[] = { 0x010100f4, 0x010100f5, 0x010100f6,
            0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa, 0x7f010029,
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d};
    /**
     * <p>This symbol is the offset where the android:layout_width
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_android_layout_width = 0;
    /**
     * <p>This symbol is the offset where the android:layout_height
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_android_layout_height = 1;
    /**
     * <p>This symbol is the offset where the android:layout_margin
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_android_layout_margin = 2;
    /**
     * <p>This symbol is the offset where the android:layout_marginLeft
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_android_layout_marginLeft = 3;
    /**
     * <p>This symbol is the offset where the android:layout_marginTop
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_android_layout_marginTop = 4;
    /**
     * <p>This symbol is the offset where the android:layout_marginRight
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_android_layout_marginRight = 5;
    /**
     * <p>This symbol is the offset where the android:layout_marginBottom
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_android_layout_marginBottom = 6;
    /**
     * <p>This symbol is the offset where the layout_row
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_layout_row = 7;
    /**
     * <p>This symbol is the offset where the layout_rowSpan
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_layout_rowSpan = 8;
    /**
     * <p>This symbol is the offset where the layout_column
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_layout_column = 9;
    /**
     * <p>This symbol is the offset where the layout_columnSpan
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_layout_columnSpan = 10;
    /**
     * <p>This symbol is the offset where the layout_gravity
     * attribute's value can be found in the {@link #GridLayout_Layout} array.
     */
    public static final int GridLayout_Layout_layout_gravity = 11;

    /**
     * Attributes for statusIconView
     */
    public static final int statusIconView[] = { 0x7f010058 };
    /**
     * <p>This symbol is the offset where the isOffset
     * attribute's value can be found in the {@link #statusIconView} array.
     */
    public static final int statusIconView_isOffset = 0;
    /**
     * Attributes for FolderItemViewDrawableState
     */
    public static final int FolderItemViewDrawableState[] = { 0x7f010021 };
    /**
     * <p>This symbol is the offset where the state_drag_mode
     * attribute's value can be found in the {@link #FolderItemViewDrawableState} array.
     */
    public static final int FolderItemViewDrawableState_state_drag_mode = 0;
}
