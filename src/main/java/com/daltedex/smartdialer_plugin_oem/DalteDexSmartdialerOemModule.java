package com.daltedex.smartdialer_plugin_oem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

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
    public final static ComponentName COMPONENT = new ComponentName(
            PKG_NAME, CLS_NAME);

    private final Context mContext;
    private final ServiceConnection mConnection = new DalteDexSmartdialerOemModule$1(this);
    /** The host's service, null until it is connected. */
    private IOemModule mOemModule;

    /**
     * Binds the host's module service; marking works once it is connected.
     */
    public DalteDexSmartdialerOemModule(Context context) {
        mContext = context;
        INTENT.setComponent(COMPONENT);
        mContext.bindService(INTENT, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        mContext.unbindService(mConnection);
        mOemModule = null;
    }

    /**
     * Looks the number up in the host's caller ID provider (columns number, name, mark as a
     * MarkClassfiy ordinal or null, mark_count) and hands the result to the receiver.
     */
    public void queryCallerId(String number, DalteDexSmartdialerOemModule$ICallerIdResultReceiver receiver) {
        CallerIdResult result = null;
        Cursor cursor = mContext.getContentResolver().query(sCallerIdContentUri,
                new String[] { "name", "mark", "mark_count" }, "number=?", new String[] { number }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = new CallerIdResult(number, cursor.getString(0), cursor.isNull(1) ? null
                            : DalteDexSmartdialerOemModule$MarkClassfiy.values()[cursor.getInt(1)], cursor.getInt(2));
                }
            } finally {
                cursor.close();
            }
        }
        receiver.onCallerIdResult(result);
    }

    /**
     * Marks the number through the host's service; false while the service is not connected or
     * when the host does not store the mark.
     */
    public boolean markNumber(String number, DalteDexSmartdialerOemModule$MarkClassfiy classify) {
        if (mOemModule == null) {
            return false;
        }
        try {
            return mOemModule.markNumber(number, classify.ordinal());
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Called by DalteDexSmartdialerOemModule$1 with the interface obtained once the service
     * connects.
     */
    static void setOemModule(DalteDexSmartdialerOemModule module, IOemModule oemModule) {
        module.mOemModule = oemModule;
    }
}
