/*
 * Connection callback for the search class. When the module service connects, it wraps the binder
 * as IOemModule and stores it in oemModule, where later searches call it. A disconnect leaves the
 * field as it is.
 */
package com.daltedex.smartdialer_plugin_oem.search;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daltedex.smartdialer.aidl.IOemModule$Stub;

class DalteDexSmartDialerSearch$1 implements ServiceConnection {
    private DalteDexSmartDialerSearch search;

    DalteDexSmartDialerSearch$1(DalteDexSmartDialerSearch search) {
        this.search = search;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        search.oemModule = IOemModule$Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
