/*
 * An empty public class, with no fields, methods or state.
 */
package com.daltedex.smartdialer_plugin_oem;

public class DalteDexSmartdialerOemModulePreference {

}
