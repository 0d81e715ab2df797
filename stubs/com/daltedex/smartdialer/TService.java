package com.daltedex.smartdialer;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.daltedex.smartdialer.aidl.IOemModule$Stub;
import com.daltedex.smartdialer.aidl.ParcelableSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the module service of the dialer host app (outside this project). It searches and
 * marks in HostDatabase; its binder reaches clients as from another process, through parcels.
 */
public class TService extends Service {
    private HostDatabase database;

    @Override
    public void onCreate() {
        database = new HostDatabase(this);
    }

    @Override
    public void onDestroy() {
        database.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        final IOemModule$Stub module = new IOemModule$Stub() {
            @Override
            public List<ParcelableSearchResult> searchCallerIds(String query) {
                return search("calls", "date", query, 1);
            }

            @Override
            public List<ParcelableSearchResult> searchContacts(String query) {
                return search("contacts", "updated", query, 0);
            }

            @Override
            public boolean markNumber(String number, int classify) {
                SQLiteDatabase db = database.getWritableDatabase();
                db.execSQL("INSERT OR IGNORE INTO callerid (number) VALUES (?)", new Object[] { number });
                db.execSQL("UPDATE callerid SET mark = ?, mark_count = mark_count + 1 WHERE number = ?",
                        new Object[] { classify, number });
                return true;
            }
        };
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return module.transact(code, data, reply, flags);
            }
        };
    }

    /** Rows of the table whose name or number contains the query, newest first. */
    private List<ParcelableSearchResult> search(String table, String time, String query, int type) {
        String like = "%" + query + "%";
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT _id, name, number, " + time
                + " FROM " + table + " WHERE name LIKE ? OR number LIKE ? ORDER BY " + time + " DESC",
                new String[] { like, like });
        List<ParcelableSearchResult> results = new ArrayList<ParcelableSearchResult>();
        try {
            while (cursor.moveToNext()) {
                ParcelableSearchResult result = new ParcelableSearchResult();
                result.id = cursor.getLong(0);
                result.name = cursor.getString(1);
                result.phoneNumber = cursor.getString(2);
                result.displayText = result.name != null ? result.name : result.phoneNumber;
                result.type = type;
                result.matchCount = query.length();
                result.createTime = cursor.getLong(3);
                result.updateTime = cursor.getLong(3);
                results.add(result);
            }
        } finally {
            cursor.close();
        }
        return results;
    }
}
