/*
 * Kinds of mark; the host sends and receives each as its ordinal, so their order matters.
 */
package com.daltedex.smartdialer_plugin_oem;

public enum DalteDexSmartdialerOemModule$MarkClassfiy {
    HOUSE_AGENT, PROMOTE_SALES, EXPRESS, FRAUD, CRANK
}
