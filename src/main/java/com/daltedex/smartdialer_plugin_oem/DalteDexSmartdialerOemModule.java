package com.daltedex.smartdialer_plugin_oem;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.smartdialer.aidl.IOemModule;

/**
 * Entry point to the caller ID service of the OEM module.
 */
public class DalteDexSmartdialerOemModule {
    /**
     * Content URI of the caller ID provider, addressed by its authority and the callerid path.
     */
    private static final Uri sCallerIdContentUri = Uri.parse("content://com.daltedex.smartdialer.TouchPalCallerIdProvider_oem_module/callerid");
    private static final String PKG_NAME = "com.daltedex.smartdialer_oem_module";
    private static final String CLS_NAME = "com.daltedex.smartdialer.TService";

    private final static Intent INTENT = new Intent();
    /**
     * Pairs PKG_NAME and CLS_NAME so the service is addressed explicitly by package and class.
     */
    private final static ComponentName COMPONENT = new ComponentName(
            PKG_NAME, CLS_NAME);

    /**
     * Called by DalteDexSmartdialerOemModule$1 with the interface obtained once the service
     * connects.
     */
    static void access$100(DalteDexSmartdialerOemModule module, IOemModule module1) {
    }
}
