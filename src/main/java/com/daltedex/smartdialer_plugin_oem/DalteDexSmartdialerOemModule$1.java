package com.daltedex.smartdialer_plugin_oem;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daltedex.smartdialer.aidl.IOemModule$Stub;

/**
 * Bind callback: wraps the binder as IOemModule and hands it to the owning module through
 * setOemModule.
 */
class DalteDexSmartdialerOemModule$1 implements ServiceConnection {
    private DalteDexSmartdialerOemModule module;

    DalteDexSmartdialerOemModule$1(DalteDexSmartdialerOemModule module) {
        this.module = module;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DalteDexSmartdialerOemModule.setOemModule(module, IOemModule$Stub.asInterface(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
