package com.daltedex.smartdialer_plugin_oem;

/**
 * Result from a caller id query.
 */
public class CallerIdResult {
    public final String number;
    /** The name or tag the host knows the number by, or null. */
    public final String name;
    /** How the number is marked, or null when it is not. */
    public final DalteDexSmartdialerOemModule$MarkClassfiy markClassify;
    /** How many times the number has been marked. */
    public final int markCount;

    public CallerIdResult(String number, String name, DalteDexSmartdialerOemModule$MarkClassfiy markClassify,
            int markCount) {
        this.number = number;
        this.name = name;
        this.markClassify = markClassify;
        this.markCount = markCount;
    }
}
