/*
 * Lists attribute resource IDs, the numbers Android uses to name XML attributes defined by the
 * app, all under package 0x7f with type byte 0x01. Each is a compile-time constant, so callers
 * carry a copy of the number and must be recompiled when it changes. Fields are not declared in ID
 * order, yet the 89 of them fill indices 0x00 through 0x58 with none skipped.
 */
package com.draberen.email;

public final class R$attr {
    /**
     * Its uppercase initial puts it first in the list, but its index is 0x4e, while barColor
     * further down holds 0x00; position in this class says nothing about the number.
     */
    public static final int SearchTabRadioButton=0x7f01004e;
    public static final int accountType=0x7f010006;
    public static final int alignmentMode=0x7f010026;
    public static final int backText=0x7f010052;
    public static final int backTextColor=0x7f010053;
    public static final int backTextSize=0x7f010054;
    public static final int barColor=0x7f010000;
    public static final int barHeight=0x7f010001;
    public static final int chipAlternatesLayout=0x7f010049;
    public static final int chipBackground=0x7f010046;
    public static final int chipBackgroundPressed=0x7f010047;
    public static final int chipDelete=0x7f010048;
    public static final int chipFontSize=0x7f01004c;
    public static final int chipHeight=0x7f01004b;
    public static final int chipPadding=0x7f01004a;
    public static final int columnCount=0x7f010024;
    /**
     * Although it sits between columnCount and defaultLocalDeletes, it holds 0x4d, right after the
     * chip run 0x45 to 0x4c (invalidChipBackground through chipFontSize) and just before
     * SearchTabRadioButton at 0x4e.
     */
    public static final int shadowColors=0x7f01004d;
    public static final int defaultLocalDeletes=0x7f010010;
    public static final int defaultLookback=0x7f01001a;
    public static final int defaultSsl=0x7f01000c;
    public static final int defaultSyncInterval=0x7f01001e;
    public static final int detentWidth=0x7f010002;
    public static final int hide=0x7f010005;
    public static final int inferPrefix=0x7f01001f;
    public static final int intent=0x7f010008;
    public static final int intentPackage=0x7f010009;
    public static final int invalidChipBackground=0x7f010045;
    public static final int isOffset=0x7f010058;
    public static final int itemCheckGravity=0x7f01002e;
    public static final int itemCheckIcon=0x7f01002f;
    public static final int itemCheckSummary=0x7f010031;
    public static final int itemCheckSummarySize=0x7f010033;
    public static final int itemCheckTitle=0x7f010030;
    public static final int itemCheckTitleSize=0x7f010032;
    public static final int itemSwitchIcon=0x7f010034;
    public static final int itemSwitchIsEnable=0x7f010037;
    public static final int itemSwitchSummary=0x7f010036;
    public static final int itemSwitchSummarySize=0x7f010039;
    public static final int itemSwitchTitle=0x7f010035;
    public static final int itemSwitchTitleColor=0x7f01003a;
    public static final int itemSwitchTitleSize=0x7f010038;
    public static final int itemTextArrow=0x7f010042;
    public static final int itemTextClickable=0x7f010044;
    public static final int itemTextGravity=0x7f01003b;
    public static final int itemTextIcon=0x7f01003c;
    public static final int itemTextShowArrow=0x7f01003f;
    public static final int itemTextSubTitle=0x7f010040;
    public static final int itemTextSubTitleFontSize=0x7f010041;
    public static final int itemTextSummary=0x7f01003e;
    public static final int itemTextTitle=0x7f01003d;
    public static final int itemTextTitleMaxWidth=0x7f010043;
    public static final int layout_column=0x7f01002b;
    public static final int layout_columnSpan=0x7f01002c;
    public static final int layout_gravity=0x7f01002d;
    public static final int layout_row=0x7f010029;
    public static final int layout_rowSpan=0x7f01002a;
    public static final int name=0x7f010004;
    public static final int offerAttachmentPreload=0x7f01001b;
    public static final int offerCerts=0x7f01000e;
    public static final int offerLoadMore=0x7f010018;
    public static final int offerLocalDeletes=0x7f01000f;
    public static final int offerLookback=0x7f010017;
    public static final int offerMoveTo=0x7f010019;
    public static final int offerPrefix=0x7f010011;
    public static final int offerTls=0x7f01000d;
    public static final int okText=0x7f010055;
    public static final int okTextColor=0x7f010056;
    public static final int okTextSize=0x7f010057;
    /**
     * orientation at 0x22 opens a consecutive run ending at layout_gravity 0x2d: rowCount 0x23,
     * columnCount 0x24, useDefaultMargins 0x25, alignmentMode 0x26, rowOrderPreserved 0x27,
     * columnOrderPreserved 0x28, then layout_row 0x29 through layout_gravity.
     */
    public static final int orientation=0x7f010022;
    public static final int port=0x7f01000a;
    public static final int portSsl=0x7f01000b;
    public static final int protocol=0x7f010003;
    public static final int requiresSetup=0x7f010020;
    public static final int rowCount=0x7f010023;
    /**
     * useDefaultMargins, rowOrderPreserved and columnOrderPreserved are declared out of name
     * order, but their values 0x25, 0x27 and 0x28 still sit inside that run.
     */
    public static final int useDefaultMargins=0x7f010025;
    public static final int rowOrderPreserved=0x7f010027;
    public static final int screenTitle=0x7f01004f;
    public static final int serviceClass=0x7f010007;
    public static final int columnOrderPreserved=0x7f010028;
    public static final int state_drag_mode=0x7f010021;
    public static final int syncCalendar=0x7f010015;
    public static final int syncChanges=0x7f010013;
    public static final int syncContacts=0x7f010014;
    public static final int syncIntervalStrings=0x7f01001c;
    public static final int syncIntervals=0x7f01001d;
    public static final int titleColor=0x7f010050;
    public static final int titleSize=0x7f010051;
    public static final int usesAutodiscover=0x7f010016;
    /**
     * usesSmtp is declared last with index 0x12, while the highest index, 0x58, belongs to
     * isOffset in the middle of the list.
     */
    public static final int usesSmtp=0x7f010012;
}
